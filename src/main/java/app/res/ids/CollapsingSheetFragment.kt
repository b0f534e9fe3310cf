/*
 * Shows a full-width, bottom-aligned dialog holding a header, an overlay, a close button and a
 * list that subclasses fill through setContentList while the view is created. After the first
 * layout, a CollapsingItem installed on the list lets drags resize the header and fade the header
 * and overlay together. Dragging the list below its starting bottom edge closes the sheet at once.
 * The entry animation slides the list and close button up while fading the container and overlay
 * in, and dismissWithAnimation plays the reverse. The dismissed flag makes sure only the first
 * close request runs its callback and dismiss().
 */
package app.res.ids

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingItem
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingRecyclerView
import kotlinx.android.synthetic.main.collapsing_sheet_fragment.*
import kotlinx.android.synthetic.main.collapsing_sheet_fragment.view.*
import kotlin.math.min

abstract class CollapsingSheetFragment : DialogFragment() {

    abstract fun setContentList(recyclerView: RecyclerView)

    /**
     * Set only inside dismissWithAnimation and never cleared, so after the first close, drag
     * expansion stops and later close requests do nothing.
     */
    private var dismissed = false

    open fun onDismissed() {}

    private fun setupSheetLayout() {

        // This runs from a post in onViewCreated, after layout, so the measured heights and y read
        // here are real; the fields below keep those values from that moment.
        val collapsingRecyclerView: CollapsingRecyclerView =
            layoutContainer

        collapsingRecyclerView.setCollapsingItem(object : CollapsingItem(
            container, 1, container.height,
            header.measuredHeight
                + layoutContainer.measuredHeight
        ) {
            // This is the list's bottom edge as laid out, and onSheetCollapse closes the sheet
            // once the list's current y reaches it.
            private val listBottom = layoutContainer.y + layoutContainer.measuredHeight
            private val headerHeight = header.measuredHeight
            private val listHeight = layoutContainer.measuredHeight

            override fun onSheetExpand(
                recyclerView: CollapsingRecyclerView?,
                headerView: View?, dx: Int, dy: Int
            ): Boolean {
                if (dismissed) return false
                if (headerView != null) {
                    val layoutParams = headerView.layoutParams as ConstraintLayout.LayoutParams
                    // The header grows by 2.5 times the drag delta, and the result is raised to at
                    // least maxHeight(); for example, a measured 200 with dy 10 gives 225.
                    layoutParams.height =
                        (headerView.measuredHeight + (dy * 2.5).toInt()).coerceAtLeast(maxHeight())
                    headerView.layoutParams = layoutParams

                    // Alpha is (header height - list y) / list height, so with header 300, y 100
                    // and list 800 it is 0.25, and it falls to 0 when y reaches the header height.
                    layoutContainer?.let { it ->
                        headerView.alpha =
                            (headerHeightValue() - it.y) / listHeightValue()
                        overlay.alpha =
                            (headerHeightValue() - it.y) / listHeightValue()
                    }
                    return true
                }
                return false
            }

            override fun onSheetCollapse(
                recyclerView: CollapsingRecyclerView?,
                headerView: View?, dx: Int, dy: Int
            ): Boolean {
                layoutContainer?.let {
                    // Here the drag delta shrinks the header, and min keeps the new height at or
                    // below minHeight(); a measured 200 with dy -20 gives 150 before the cap.
                    val layoutParams = headerView!!.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = min(
                        (headerView.measuredHeight + (dy * 2.5).toInt()),
                        minHeight()
                    )
                    headerView.layoutParams = layoutParams
                    headerView.alpha =
                        (headerHeightValue() - it.y) / listHeightValue()
                    overlay.alpha =
                        (headerHeightValue() - it.y) / listHeightValue()

                    // list dragged down past its original bottom: close without animation
                    if (it.y >= listBottomValue() && !dismissed) {
                        // The header and close button are hidden before the unanimated dismissal,
                        // and returning false matches the result when no list is present.
                        header.visibility = View.INVISIBLE
                        closeButton.visibility = View.INVISIBLE
                        dismissWithAnimation(false) { onDismissed() }
                        return false
                    }
                    return true
                }
                return false
            }


            fun headerHeightValue(): Int {
                return headerHeight
            }

            fun listBottomValue(): Float {
                return listBottom
            }

            fun listHeightValue(): Int {
                return listHeight
            }
        })
    }

    /**
     * Touches on the close button go to the list's own touch handling, and its result is returned
     * as the listener's result.
     */
    private fun handleSheetTouch(view: View, event: MotionEvent): Boolean {
        return layoutContainer.onTouchEvent(event)
    }

    private fun dismissFromView(view: View) {
        dismissWithAnimation(true) { onDismissed() }
    }

    private fun scheduleEntryAnimation() {
        // Posting waits for layout, so the measured heights used as animation offsets are not
        // zero.
        layoutContainer.post {
            runEntryAnimation()
        }
    }

    private fun runEntryAnimation() {
        // The close button starts lower by the list height minus its own height, and the list
        // starts lower by its full height. With a list of 800 and a button of 100, they start 700
        // and 800 below and both end at their laid-out places.
        val enterAnimation = TranslateAnimation(
            0f, 0f,
            layoutContainer.measuredHeight.toFloat() - closeButton.measuredHeight, 0f
        ).apply {
            duration = 200
            // fillAfter keeps each view at the animation's final state once it ends.
            fillAfter = true
        }

        val layoutEnterAnimation = TranslateAnimation(
            0f, 0f,
            layoutContainer.measuredHeight.toFloat(), 0f
        ).apply {
            duration = 200
            fillAfter = true
        }

        // A single fade instance runs on both the container and the overlay.
        val fade = AlphaAnimation(0f, 1f).apply {
            duration = 200
            fillAfter = true
        }

        container.startAnimation(fade)
        overlay.startAnimation(fade)
        closeButton.startAnimation(enterAnimation)
        layoutContainer.startAnimation(layoutEnterAnimation)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        layoutContainer.post {
            setupSheetLayout()
        }

        closeButton.setOnTouchListener { v, event ->
            handleSheetTouch(v, event)
        }

        // A tap on the container closes the sheet with the exit animation.
        container.setOnClickListener { v ->
            onCloseTapped(v)
        }

        container.contentDescription = getString(R.string.closeSheetFlow)

        scheduleEntryAnimation()
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go through the animated close instead of closing the dialog at once.
        return object : Dialog(context!!, theme) {
            override fun onBackPressed() {
                dismissWithAnimation(true) {
                    onBackPressed()
                }
            }
        }
    }

    protected fun dismissWithAnimation(withAnimation: Boolean, onDismiss: () -> Unit) {
        // Only the first call gets past this check. With animation, onDismiss and dismiss() wait
        // for the exit animation to end; without it, both run right away.
        if (!dismissed) {
            dismissed = true
            if (withAnimation) {
                // The slide moves down by the list's height, from where it sits to just below its
                // own bottom edge.
                val exitAnimation = TranslateAnimation(
                    0f, 0f,
                    0f, layoutContainer.measuredHeight.toFloat()
                ).apply {
                    duration = 200
                    fillAfter = true
                    setAnimationListener(object :
                        Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            onDismiss()
                            dismiss()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                }
                val fadeOut = AlphaAnimation(1f, 0f).apply {
                    duration = 200
                    fillAfter = true
                }
                container.startAnimation(fadeOut)
                overlay.startAnimation(fadeOut)
                // The close button and the list share one exit animation instance, so the end
                // listener that closes the dialog belongs to both.
                closeButton.startAnimation(exitAnimation)
                layoutContainer.startAnimation(exitAnimation)
            } else {
                onDismiss()
                dismiss()
            }
        }
    }


    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here in onCreate, before onCreateDialog builds the dialog with the
        // theme.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogStyle)
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching, and the window is then sized to match its parent
        // and anchored to the bottom.
        val binding = inflater.inflate(R.layout.collapsing_sheet_fragment, container, false)
        //expand dialog to match screen width
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //set dialog to bottom of screen
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.window!!.setWindowAnimations(-1)

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val recycler = binding.layoutContainer
        // Subclasses fill the list before the view is returned, so its content is in place before
        // setupSheetLayout measures it.
        setContentList(recycler)
        return binding
    }

    /**
     * Closing from a view always uses the animated path, and the view argument is not read.
     */
    private fun onCloseTapped(view: View) {
        dismissFromView(view)
    }
}
