/*
 * Shows a row of circular images that can be swapped for a shimmering dot-row placeholder while
 * the images load. setLoading(true) sizes the view to the footprint of a full row and starts the
 * shimmer, onDraw then paints only the shimmer, and setImages ends loading before handing the
 * images to the parent class. The placeholder's dot sizes come from the inherited image size,
 * count and margin factor as they stand when the constructor runs.
 */
package com.bit.bitui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bit.bitui.R
import com.bit.bitui.utils.FontCatalog
import com.bit.bitui.utils.FontUtils
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect
import com.valvinia.payments.base.ui.pathshapes.DotRowShape

class BnhpCardsCircleImagesView(context: Context, attrs: AttributeSet) : CardsCircleImagesView(context, attrs) {

    /**
     * Null until initPlaceholder runs; every use goes through a safe call, so a null placeholder
     * simply leaves normal drawing in place.
     */
    var placeholder: ShimmerEffect? = null

    init {
        initPlaceholder()
    }

    /**
     * Runs from init, after the superclass constructor, so the inherited maxImagesToDisplay,
     * imageSize, imagesMarginFactor and paddings read here already hold their constructed values.
     * Later changes to them do not reach the shape.
     */
    fun initPlaceholder() {
        placeholder = ShimmerEffect(
            this,
            DotRowShape(
                ContextCompat.getColor(context, R.color.shimmer_background_singular),
                ContextCompat.getColor(context, R.color.shimmer_foreground_singular),
                50,
                maxImagesToDisplay,
                imageSize.toFloat() / 2,
                imagesMarginFactor,
                paddingTop.toFloat(),
                paddingLeft.toFloat()
            )
        )

        // Keeps any background already set, for example from XML, and only falls back to the
        // default shimmer background colour.
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.color.shimmer_default_background_singular)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // While the shimmer runs it replaces the whole normal drawing, so the images and count
        // view stay hidden.
        if (placeholder?.isRunning() == true){
            placeholder?.draw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        placeholder?.onWindowVisibilityChanged(changedView, visibility)
    }

    /**
     * Arriving images always end loading first, which restores wrap-content sizing and stops the
     * shimmer.
     */
    override fun setImages(images: List<Drawable>) {
        setLoading(false)
        super.setImages(images)
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            layoutParams?.height = (imageSize + paddingTop + paddingBottom)
            // Width fits one full image plus the overlapping offset of each further image, e.g.
            // imageSize 40, no padding, factor 0.5 and 4 images gives 40 + 40*0.5*3 = 100.
            layoutParams?.width = (imageSize + paddingLeft + paddingRight + (imageSize * imagesMarginFactor * ( maxImagesToDisplay - 1 ))).toInt()

        } else {
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Without a layout pass, the new layoutParams size would not take effect.
        requestLayout()
        placeholder?.setRunning(isLoading)

    }

    /**
     * The overflow counter reads "+N" and uses the medium font from FontCatalog.
     */
    override fun createCountView(number: Int ): TextView {
        return BnhpTextView(context).apply {
            text = "+$number"
            FontUtils.setFont(this, FontCatalog.getFontPath(FontCatalog.branotec_bit_medium.fontName()), this.context)
        }
    }


}
