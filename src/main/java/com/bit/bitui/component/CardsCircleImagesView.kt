/*
 * Shows a list of drawables as a chain of overlapping square child views in a ConstraintLayout,
 * each placed on a circle around the one before it. Every property setter and setImages call
 * layoutImages, which removes all children and rebuilds them in list order. When there are more
 * images than maxImagesToDisplay, the last slot shows a "+N" TextView instead. The side the chain
 * starts from and its direction follow the layout direction through startAngle.
 */
package com.bit.bitui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bit.bitui.R

/**
 * Example usage:
 *
 * <com.bit.bitui.component.CardsCircleImagesView
 *             app:maxImagesToDisplay="4"
 *             app:imagesMarginFactor="0.8"
 *             app:imageSize="60dp"/>
 */
open class CardsCircleImagesView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Counts slots including the "+N" slot: with 4 and six images, three images are shown and then
     * "+3".
     */
    var maxImagesToDisplay = DEFAULT_MAX_IMAGES
        set(value) {
            field = value
            layoutImages()
        }

    /**
     * Width and height of each child in pixels; it is also the base of the circle radius.
     */
    var imageSize = DEFAULT_IMAGE_SIZE.toInt()
        set(value) {
            field = value
            layoutImages()
        }

    /**
     * Radius multiplier: 100px images with 0.82 put centers 82px apart, so neighbours overlap by
     * 18px.
     */
    var imagesMarginFactor = DEFAULT_MARGIN_FACTOR
        set(value) {
            field = value
            layoutImages()
        }

    var textImageBackground: Drawable? = context.getDrawable(R.drawable.transaction_details_contacts_multi_plus_background)
        set(value) {
            field = value
            layoutImages()
        }

    @ColorInt
    var textImageForeground = ContextCompat.getColor(context, android.R.color.white)
        set(value) {
            field = value
            layoutImages()
        }

    /**
     * Applied through TextView.textSize, so the value is in scaled pixels, not raw pixels.
     */
    var textImageSize = 26.toFloat()
        set(value) {
            field = value
            layoutImages()
        }


    private val images = ArrayList<Drawable>()
    /**
     * Angle for ConstraintLayout circular positioning, which runs clockwise from the top: 270
     * places each view left of the previous one, and 90 places it to the right.
     */
    private var startAngle = LEFT_START_ROTATION

    init {
        // Any exception while reading is swallowed, so the remaining properties keep their
        // defaults; finally still recycles the array.
        val t = getContext().obtainStyledAttributes(attrs, R.styleable.CardsCircleImagesView)

        // Placeholder count, used only for the layout editor preview.
        var defImages = 4
        try {
            maxImagesToDisplay = t.getInt(R.styleable.CardsCircleImagesView_maxImagesToDisplay, DEFAULT_MAX_IMAGES)
            imageSize = t.getDimension(R.styleable.CardsCircleImagesView_imageSize, DEFAULT_IMAGE_SIZE).toInt()
            imagesMarginFactor = t.getFloat(R.styleable.CardsCircleImagesView_imagesMarginFactor, DEFAULT_MARGIN_FACTOR)
            // The default text size is read after imageSize, so it follows the attribute value:
            // 100 gives 10px, stored in scaled units.
            textImageSize = t.getDimension(R.styleable.CardsCircleImagesView_textImageSize, imageSize / 10.toFloat()) / resources.displayMetrics.scaledDensity
            textImageForeground = t.getColor(R.styleable.CardsCircleImagesView_textImageForeground, ContextCompat.getColor(context, android.R.color.white))
            textImageBackground = t.getDrawable(R.styleable.CardsCircleImagesView_textImageBackground)
                    ?: context.getDrawable(R.drawable.transaction_details_contacts_multi_plus_background)
            defImages = t.getInt(R.styleable.CardsCircleImagesView_demosImages, DEFAULT_PREVIEW_IMAGES)
        } catch (e: Exception) {
        } finally {
            t.recycle()
        }

        // The editor preview has no real images, so the background drawable is repeated defImages
        // times.
        if (isInEditMode) {
            setUpDefaultImages(defImages)
        }
    }

    private fun setUpDefaultImages(images: Int) {
        val defImages = mutableListOf<Drawable>()
        // If the drawable can't be loaded, an empty list is set and nothing is shown.
        context.getDrawable(R.drawable.transaction_details_contacts_multi_plus_background)?.let { drawable ->
            for (i in 0 until images) {
                defImages.add(drawable)
            }
        }
        this.setImages(defImages)
    }

    private fun addImageViewAt(view: View, position: Int) {
        // The view must already have an id, because clone(this) needs ids on all children.
        addView(view, position)

        val set = ConstraintSet()
        set.clone(this)

        if (position == 0) {
            constrainFirstView(set, view)
        } else {
            // Children are added in order after the layout is cleared, so the child at position -
            // 1 is the previous item in the chain.
            val viewAt = getChildAt(position - 1)
            if (viewAt != null) {
                constrainNextView(set, viewAt, view)
            }
        }
        set.applyTo(this)
    }

    private fun constrainFirstView(constraints: ConstraintSet, view: View) {
        // A leftward chain (270) starts at the parent's right edge; otherwise it starts at the
        // left edge.
        val mySide = if (startAngle == LEFT_START_ROTATION) ConstraintSet.RIGHT else ConstraintSet.LEFT
        constraints.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraints.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(view.id, mySide, ConstraintSet.PARENT_ID, mySide)
    }

    private fun constrainNextView(constraints: ConstraintSet, previousView: View, view: View) {
        constraints.connect(view.id, ConstraintSet.BOTTOM, previousView.id, ConstraintSet.BOTTOM)
        constraints.connect(view.id, ConstraintSet.TOP, previousView.id, ConstraintSet.TOP)
        constraints.connect(view.id, ConstraintSet.START, previousView.id, ConstraintSet.END)
        constraints.constrainCircle(view.id, previousView.id, (imageSize * imagesMarginFactor).toInt(), startAngle)
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // RTL runs the chain leftward from the right edge; LTR runs it rightward from the left
        // edge.
        val rotationAngle = if (layoutDirection == LAYOUT_DIRECTION_RTL) LEFT_START_ROTATION else START_ROTATION

        // Children are rebuilt only when the direction really changes.
        if (rotationAngle != startAngle) {
            startAngle = rotationAngle
            layoutImages()
        }
    }

    /**
     * Copies the given items into the internal list, so later changes to the caller's list aren't
     * shown until the next call.
     */
    open fun setImages(images: List<Drawable>) {
        this.images.clear()
        this.images.addAll(images)
        layoutImages()
    }

    protected fun addImage(image: Drawable, position: Int) {
        val imageViewCircle = createImageView(image)
        imageViewCircle.layoutParams = ConstraintLayout.LayoutParams(imageSize, imageSize)
        imageViewCircle.id = View.generateViewId()
        addImageViewAt(imageViewCircle, position)
    }

    protected fun addTextImage(countValue: Int, position: Int) {
        val imageViewCircle = createCountView(countValue)
        imageViewCircle.layoutParams = ConstraintLayout.LayoutParams(imageSize, imageSize)
        imageViewCircle.background = textImageBackground
        imageViewCircle.setTextColor(textImageForeground)
        imageViewCircle.textSize = textImageSize
        imageViewCircle.gravity = Gravity.CENTER

        imageViewCircle.id = View.generateViewId()
        addImageViewAt(imageViewCircle, position)
    }


    protected open fun createImageView(image: Drawable): ImageView {
        return ImageView(context).apply { background = image }
    }

    protected open fun createCountView(count: Int): TextView {
        return TextView(context).apply { text = "+" + count }
    }


    protected open fun layoutImages() {
        // Clears the children without requesting a layout pass; the addView calls that follow
        // request one.
        removeAllViewsInLayout()
        images.forEachIndexed { position, image ->
            if (position < maxImagesToDisplay - 1 || ((position == maxImagesToDisplay - 1) && (images.size == maxImagesToDisplay))) {
                addImage(image, position)
            } else if (position == maxImagesToDisplay - 1) {
                // The count folds the hidden images and the covered slot together: with 7 images
                // and max 4, it is 7 - 4 + 1 = 4, so "+4".
                val countValue = images.size - maxImagesToDisplay + 1
                addTextImage(countValue, position)
            }
        }
    }

    companion object {
        private const val DEFAULT_PREVIEW_IMAGES = 4
        private const val DEFAULT_IMAGE_SIZE = 100f
        private const val DEFAULT_MARGIN_FACTOR = 0.82f

        /**
         * With these two values the chain grows to the left (270) or to the right (90).
         */
        private const val LEFT_START_ROTATION = 270f
        private const val START_ROTATION = 90f

        private const val DEFAULT_MAX_IMAGES = 4

    }


}
