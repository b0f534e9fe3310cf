/*
 * A RecyclerView that lays out server-supplied buttons in a grid or a horizontal strip, and can
 * show a shimmering grid of placeholder circles while they load. Sizing and behaviour come from
 * XML attributes, read once in init. showButtons then installs a GridLayoutManager and a
 * DynamicButtonAdapter built from those settings. setLoading creates the ShimmerEffect on first
 * use and turns it on or off. While it runs, onDraw and onMeasure draw and size the placeholder
 * instead of the normal list.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect
import com.valvinia.payments.base.ui.pathshapes.GridShape
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import kotlin.math.max
import kotlin.math.min

class DynamicButtonsRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {


    private var placeholder: ShimmerEffect? = null

    /**
     * -1 means there is no cap on the number of buttons; showButtons replaces it with the list
     * size.
     */
    var maxButtons: Int = -1
    var maxButtonsInRow: Int = 4
    var scrollAble: Boolean = true

    /**
     * The lazyLoading fields shape only the placeholder, and they are read when it is first built.
     */
    var lazyLoadingNumberOfCircles: Int = 4
    var lazyLoadingMaxCircleInRow: Int = 4
    var lazyLoadingCircleDiameter: Int = 100
    var lazyLoadingPaddingTop: Int = 50
    var lazyLoadingPaddingBottom: Int = 50

    companion object {

    }


    private fun getPlaceHolder(): ShimmerEffect {

        // Each placeholder row is one circle diameter tall plus its top and bottom padding.
        // Columns are capped at the circle count, and the grid starts below the view's top padding
        // plus lazyLoadingPaddingTop.
        val shape = GridShape(
            ContextCompat.getColor(context, R.color.placeholder_grad_dark),
            ContextCompat.getColor(context, R.color.placeholder_grad_light),
            50,
            lazyLoadingCircleDiameter + lazyLoadingPaddingTop + lazyLoadingPaddingBottom,
            lazyLoadingCircleDiameter,
            lazyLoadingNumberOfCircles,
            Math.min(lazyLoadingMaxCircleInRow, lazyLoadingNumberOfCircles),
            paddingLeft,
            paddingRight,
            paddingTop + lazyLoadingPaddingTop
        )
        return ShimmerEffect(this, shape)
    }

    /**
     * The property initializers above run first, so the attribute values read here replace those
     * defaults.
     */
    init {
        initAttributes(context, attrs)
    }



    fun showButtons(buttonsList: List<DisplayButton>, clickListener: DynamicButtonAdapter.ButtonClickListener) {
        // When scrollAble, a single horizontal span; otherwise the column count is the smallest of
        // list size, maxButtonsInRow and maxButtons (-1 meaning no limit), floored at 1 so an
        // empty list never yields zero spans.
        layoutManager = GridLayoutManager(context, if (scrollAble) 1 else max(1, min(buttonsList.size, min(maxButtonsInRow, if (maxButtons == -1) buttonsList.size else maxButtons))), if (scrollAble) HORIZONTAL else VERTICAL, false)
        // The adapter gets the same resolved cap, so -1 becomes the list size there too, along
        // with the view's right and left paddings.
        adapter = DynamicButtonAdapter(context,  buttonsList, if (maxButtons == -1) buttonsList.size else maxButtons, maxButtonsInRow, scrollAble, clickListener, paddingRight, paddingLeft)
    }

    public override fun onDraw(canvas: Canvas) {
        // While loading, the shimmer draws in place of the base onDraw.
        if (placeholder?.isRunning() == true) {
            placeholder!!.draw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (placeholder?.isRunning() == true) {
            // Each row is the diameter plus the view's top padding plus both lazyLoading paddings,
            // times the row count rounded up. With the defaults and no view padding, 4 circles at
            // 4 per row give 200, and 6 circles give 2 rows, or 400. lazyLoadingMaxCircleInRow
            // must be above zero.
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            // one row of circles per lazyLoadingMaxCircleInRow circles
            setMeasuredDimension(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (lazyLoadingCircleDiameter + paddingTop + lazyLoadingPaddingBottom + lazyLoadingPaddingTop) *
                            (lazyLoadingNumberOfCircles / lazyLoadingMaxCircleInRow + if (lazyLoadingNumberOfCircles % lazyLoadingMaxCircleInRow > 0) 1 else 0), heightSpecMode
                )
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setLoading(isLoading: Boolean) {
        // The placeholder is built only on the first call, so later changes to the lazyLoading
        // fields or to padding do not reshape it.
        if (placeholder == null)
            placeholder = getPlaceHolder()
        placeholder?.setRunning(isLoading)
    }

    fun initAttributes(context: Context, attrs: AttributeSet) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicButtonsRecyclerView)
        // If reading fails, the fields read so far keep their new values and the rest keep their
        // current ones; recycle in finally still returns the TypedArray.
        try {
            // Each default matches the field's initial value so a missing attribute leaves
            // behaviour unchanged.
            maxButtons = a.getInt(R.styleable.DynamicButtonsRecyclerView_maxButtons, -1)
            maxButtonsInRow = a.getInt(R.styleable.DynamicButtonsRecyclerView_maxButtonsInRow, 4)
            scrollAble = a.getBoolean(R.styleable.DynamicButtonsRecyclerView_scrollAble, true)

            // Dimension attributes come back in pixels, so the 100 and 50 defaults here are
            // pixels, not dp.
            lazyLoadingCircleDiameter = a.getDimensionPixelSize(R.styleable.DynamicButtonsRecyclerView_lazyLoadingCircleDiameter, 100)
            lazyLoadingMaxCircleInRow = a.getInt(R.styleable.DynamicButtonsRecyclerView_lazyLoadingRowMaxCircles, 4)
            lazyLoadingNumberOfCircles = a.getInt(R.styleable.DynamicButtonsRecyclerView_lazyLoadingTotalCircles, 4)
            lazyLoadingPaddingTop = a.getDimensionPixelSize(R.styleable.DynamicButtonsRecyclerView_lazyLoadingPaddingTop, 50)
            lazyLoadingPaddingBottom = a.getDimensionPixelSize(R.styleable.DynamicButtonsRecyclerView_lazyLoadingPaddingBottom, 50)
        } catch(ignore: Exception) {
        } finally {
            a.recycle()
        }
    }

}
