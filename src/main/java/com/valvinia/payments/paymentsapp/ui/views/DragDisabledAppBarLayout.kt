/*
 * An AppBarLayout that ignores drag gestures on its own content: once attached to a window it puts
 * a drag callback on its CoordinatorLayout behavior that refuses every drag.
 */
package com.valvinia.payments.paymentsapp.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class DragDisabledAppBarLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    /**
     * Disable the drag over the app bar content
     */
    fun disableDrag() {
        val params = layoutParams as? CoordinatorLayout.LayoutParams
        // If no behavior was set yet, the default from getBehavior() is attached so there is
        // something to hold the callback.
        if (params != null && params.behavior == null) {
            params.behavior = getBehavior()
        }
        // When the parent is not a CoordinatorLayout, or the behavior is another type, the safe
        // casts make this a no-op.
        val behavior = params?.behavior as? AppBarLayout.Behavior
        behavior?.setDragCallback(NoDragCallback())
    }

    private class NoDragCallback : AppBarLayout.BaseBehavior.BaseDragCallback<AppBarLayout>() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        disableDrag()
    }

}
