package common.ui.kit.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter whose rows are inflated from getLayoutResId and bound by their holders; a new list
 * is diffed against the shown one with the subclass's diff callback.
 */
abstract class BaseRecyclerAdapter<T : Any, VH : BaseRecyclerAdapter.BaseViewHolder<T>, DC : BaseDiffCallback<T>> :
    RecyclerView.Adapter<VH>() {

    private val differ by lazy { AsyncListDiffer(this, populateDiffCallback()) }

    abstract fun populateDiffCallback(): DC

    abstract fun getViewHolder(itemsView: View, viewType: Int): VH

    abstract fun getLayoutResId(viewType: Int): Int

    fun submitList(items: List<T>) = differ.submitList(items)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        getViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutResId(viewType), parent, false), viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(differ.currentList[position], position)

    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T, position: Int)
    }
}
