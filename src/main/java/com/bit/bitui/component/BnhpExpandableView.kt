/*
 * Builds a collapsible panel: a header that is always shown and a content area that fades and
 * grows to its measured height when opened, then shrinks and hides when closed. An
 * ExpandableAdapter supplies the views, and its isOpen() picks what a header click or
 * refreshContent does, while the view's own state records where the last animation finished. Each
 * toggle runs two 350 ms animations together, a fade with an arrow rotation and a height animation
 * started from the fade's start. setAdapter must come before any header click or refreshContent,
 * since both read the adapter with !!.
 */
package com.bit.bitui.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bit.bitui.R
import com.bit.bitui.utils.DisplayUtils

/**
 * A reusable component that can expand and show extra details
 */
class BnhpExpandableView : LinearLayout {

    /**
     * Changes only when an open or close animation finishes, or in setAdapter, so during an
     * animation it still holds the old value.
     */
    private var state = ExpandState.CLOSED // closed by default

    /**
     * Runs instead of toggling when the header is clicked while the adapter reports itself open.
     */
    private var onClickAction: () -> Unit = {}

    /**
     * Attached in setAdapter; until then, header clicks and refreshContent throw on the !! read.
     */
    private var adapter: ExpandableAdapter<*>? = null

    private var clickCallback: ClickCallback? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun bindClickListener() {
        findViewById<FrameLayout>(R.id.headerLayout).setOnClickListener { onHeaderClicked(it) }
    }

    /**
     * When the adapter reports open, the click only runs onClickAction; otherwise it toggles the
     * content by state.
     */
    private fun onHeaderClicked(header: View) {
        if (isAdapterExpanded()) {
            onClickAction()
        } else animateExpand()
    }

    private fun isAdapterExpanded(): Boolean {
        return adapter!!.isOpen()
    }

    /**
     * From OPEN the content fades out and the arrow turns back to 0 degrees. The height shrinks to
     * 0 at the same time, and only once it reaches 0 does the content become GONE and the close
     * callbacks fire. From any other state it expands.
     */
    fun animateExpand() {
        if (state == ExpandState.OPEN) {
            animateContent(0f, 0f, object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animateToHeight(0, object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            state = ExpandState.CLOSED
                            findViewById<FrameLayout>(R.id.expandableContentLayout).visibility =
                                    View.GONE
                            adapter?.onCollapsed()
                            clickCallback?.onClosed()
                        }
                    })
                }
            })
        } else expand()
    }

    private fun expand() {
        animateContent(1f, 180f, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                val animationCallback: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        state = ExpandState.OPEN
                        adapter?.onExpanded()
                        clickCallback?.onOpened()
                        findViewById<FrameLayout>(R.id.expandableContentLayout).also {
                                if ( adapter?.canToggle() == true ) {
                                    it.isFocusableInTouchMode = true
                                    // Focus is taken only when the adapter allows toggling.
                                    it.requestFocus()
                            }
                        }
                    }
                }
                // Measure the content to get its full height
                findViewById<FrameLayout>(R.id.expandableContentLayout).measure(0, 0)

                // measure(0, 0) passes UNSPECIFIED for both axes, so measuredHeight is the
                // content's natural height, which becomes the height target.
                animateToHeight(findViewById<FrameLayout>(R.id.expandableContentLayout).measuredHeight, animationCallback)
            }
        })
    }

    /**
     * Uses the content view's ViewPropertyAnimator, whose setListener replaces any earlier
     * listener. So a new toggle during a running fade takes over its start callback.
     */
    private fun animateContent(
        alpha: Float, iconAngle: Float,
        animationCallback: AnimatorListenerAdapter
    ) {
        findViewById<FrameLayout>(R.id.expandableContentLayout)
            .animate()
            .setDuration(350)
            .alpha(alpha)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.expandableIcon).animate().rotation(iconAngle)
                        .start()
                    // Must be VISIBLE before either animation shows anything, since a finished
                    // collapse leaves the content GONE.
                    findViewById<FrameLayout>(R.id.expandableContentLayout).visibility =
                        View.VISIBLE
                    // Forwards the start so the caller's height animation runs alongside the fade
                    // rather than after it.
                    animationCallback.onAnimationStart(animation)
                }
            }).start()
    }

    private fun animateToHeight(targetHeight: Int, animationCallback: AnimatorListenerAdapter) {
        // Starts from the content's current laid-out height, so a toggle mid-animation continues
        // from where the height is.
        val animator = ValueAnimator.ofInt(findViewById<FrameLayout>(R.id.expandableContentLayout).height, targetHeight).apply {
            addUpdateListener {
                // The end is detected here rather than with an end listener; see
                // onHeightAnimationUpdate.
                onHeightAnimationUpdate(targetHeight, animationCallback, it)
            }
            duration = 350
        }
        animator.start()
    }

    private fun onHeightAnimationUpdate(
        targetHeight: Int,
        animationCallback: AnimatorListenerAdapter,
        animation: ValueAnimator
    ) {
        val expandableLayout = findViewById<FrameLayout>(R.id.expandableContentLayout)
        val layoutParams = expandableLayout.layoutParams
        // Each frame writes the animated value straight into the layout height, e.g. 0 up to 240
        // px over 350 ms.
        layoutParams.height = animation.animatedValue as Int
        expandableLayout.requestLayout()

        // When a frame lands exactly on the target, the listeners are removed so the end callback
        // runs only once, and the caller's onAnimationEnd is called by hand. If the start height
        // already equals the target, the first frame ends it.
        if ( expandableLayout.layoutParams.height == targetHeight ) {
            animation.removeAllUpdateListeners()
            animationCallback.onAnimationEnd(animation)
        }
    }

    /**
     * call this method if adapter's content was changed
     */
    fun refreshContent() {
        // Adapter open: the detail view replaces the header content, the expandable area is
        // emptied and shrunk to 0, and the arrow is reset to unrotated.
        if (isAdapterExpanded()) {
            findViewById<ImageView>(R.id.expandableIcon).setImageResource(R.drawable.arrow_down)

            if (adapter!!.getDetailView() != null) {
                findViewById<FrameLayout>(R.id.contentLayout).apply {
                    removeAllViewsInLayout()
                    addView(adapter!!.getDetailView())
                }
            }
            findViewById<FrameLayout>(R.id.expandableContentLayout).removeAllViewsInLayout()
            animateToHeight(0, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    state = ExpandState.CLOSED
                    findViewById<ImageView>(R.id.expandableIcon).rotation = 0f
                }
            })

        } else {
            // Adapter closed: the collapsed view goes in the header content and the adapter's
            // header view in the expandable area. If already OPEN, expand runs again to grow to
            // the new content's height.
            findViewById<ImageView>(R.id.expandableIcon).setImageResource(R.drawable.arrow_up)

            adapter?.getCollapsedView()?.let { collapsedView ->
                findViewById<FrameLayout>(R.id.contentLayout).apply {
                    removeAllViewsInLayout()
                    addView(collapsedView)
                }
            }
            adapter!!.getHeaderView()?.let {
                findViewById<FrameLayout>(R.id.expandableContentLayout).apply {
                    removeAllViewsInLayout()
                    addView(it)
                    if (state == ExpandState.OPEN) {
                        expand()
                    }
                }
            }
        }
    }

    /**
     * The state is forced to CLOSED during refreshContent so that its else branch does not start
     * expand. OPEN is restored before animateExpand, which branches on it.
     */
    fun setAdapter(adapter: ExpandableAdapter<*>) {
        this.adapter = adapter
        adapter.attachView(this)
        val wasOpen = state == ExpandState.OPEN
        state = ExpandState.CLOSED
        refreshContent()
        if (wasOpen) {
            state = ExpandState.OPEN
            animateExpand()
        }
    }

    fun setClickListener(callBack: ClickCallback) {
        clickCallback = callBack
    }

    fun setExpendIconVisibility(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        findViewById<ImageView>(R.id.expandableIcon).visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Sets the arrow icon gravity and its start margin
     * @param newGravity can be one of the following :
     * IconGravity.TOP,
     * IconGravity.CENTER,
     * IconGravity.BOTTOM
     */
    fun setIconGravity(newGravity: IconGravity, marginStartInDp: Int) {
        // The cast needs the icon to sit in a FrameLayout in the inflated layout, or it throws
        // ClassCastException. The margin is converted from dp to pixels.
        val iconLayoutParams = findViewById<ImageView>(R.id.expandableIcon).layoutParams as FrameLayout.LayoutParams
        iconLayoutParams.gravity = newGravity.getGravity()
        iconLayoutParams.marginStart = DisplayUtils.dpToPx(marginStartInDp)
        findViewById<ImageView>(R.id.expandableIcon).layoutParams = iconLayoutParams
        findViewById<ImageView>(R.id.expandableIcon).requestLayout()
    }

    /* Inflating the view */
    private fun init() {
        // The header stands over its content.
        orientation = VERTICAL
        // Inflation must come before bindClickListener, which looks up headerLayout inside the
        // inflated views.
        inflate(context, R.layout.bnhp_ui_expandable_layout, this)
        bindClickListener()
    }

    companion object {}

    /**
     * The view's own animation state, separate from the adapter's isOpen().
     */
    enum class ExpandState {
        CLOSED,
        OPEN;

        companion object
    }

    /**
     * Maps each choice to the android.view.Gravity constant that setIconGravity writes to the
     * icon.
     */
    enum class IconGravity(private val gravityValue: Int) {
        TOP(Gravity.TOP),
        CENTER(Gravity.CENTER),
        BOTTOM(Gravity.BOTTOM);

        fun getGravity() = gravityValue
    }

    abstract class ExpandableAdapter<T> {

        /**
         * Set by attachView from setAdapter; while null, notifyDataChanged only rebinds without
         * refreshing a view.
         */
        private var hostView: BnhpExpandableView? = null

        fun attachView(observer: BnhpExpandableView) {
            this.hostView = observer
        }

        /**
         * Rebinds first so that refreshContent reads views that already hold the new data.
         */
        fun notifyDataChanged() {
            bindContent()
            hostView?.refreshContent()
        }

        abstract fun getHeaderView(): View?

        abstract fun getCollapsedView(): View?

        abstract fun getDetailView(): View?

        abstract fun bindContent()

        abstract fun bindData(data: T)

        /**
         * Decides whether the content takes focus after it has expanded.
         */
        open fun canToggle(): Boolean = true

        /**
         * Read by header clicks and refreshContent to choose their branch, independently of the
         * view's state.
         */
        abstract fun isOpen(): Boolean

        /**
         * Called after the open or close animation finishes, before the ClickCallback.
         */
        open fun onExpanded() {}
        open fun onCollapsed() {}
    }

    /**
     * Notified only when an open or close animation completes, not at click time.
     */
    interface ClickCallback {
        fun onOpened()
        fun onClosed()
    }

}
