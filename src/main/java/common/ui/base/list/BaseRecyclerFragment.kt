package common.ui.base.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that holds one list: subclasses fill the RecyclerView in setupRecyclerView.
 */
abstract class BaseRecyclerFragment : BottomSheetDialogFragment() {

    abstract fun setupRecyclerView(recyclerView: RecyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also { setupRecyclerView(it) }

    /** Closes the sheet (slid down when animate is set), then runs action. */
    fun dismissThen(animate: Boolean, action: () -> Unit) {
        (dialog as? com.google.android.material.bottomsheet.BottomSheetDialog)?.dismissWithAnimation = animate
        dismiss()
        action()
    }
}
