/*
 * Builds a shimmering placeholder bar by inflating a fixed layout into this LinearLayout and
 * styling it from XML attributes read once at construction. The secondary, primary,
 * primary-shimmer and small-primary flags each replace the bar's background. The two shimmer flags
 * also install a custom color-highlight shimmer on the frame. An optional height attribute in dp
 * resizes the bar. Callers then start and stop the frame's animation, which needs the lateinit
 * views that edit mode leaves unset.
 */
package com.branotec.utils.widgets.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.widgets.res.ColorRes
import app.widgets.res.DrawableRes
import app.widgets.res.IdRes
import app.widgets.res.LayoutRes
import app.widgets.res.StyleableRes
import app.widgets.res.util.Dimensions
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

class ShimmerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?,       defStyleAttr: Int = 0    ) : LinearLayout(context,attrs, defStyleAttr) {

    private lateinit var mShimmerFrame :ShimmerFrameLayout
    private lateinit var mView : View

    /**
     * Height in dp; init overwrites it with the shimmerHeight attribute, whose default of 0 means
     * keep the layout's own height.
     */
    private var textHeight = 10

    init {
        if (!isInEditMode) {
            initViews(context, attrs)
        }
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(LayoutRes.shimmer_text_layout, this,true)

        mShimmerFrame = view.findViewById<ShimmerFrameLayout>(IdRes.shimmer_text_parent)
        mView = view.findViewById(IdRes.shimmer_text_view)



        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ShimmerTextView)
        // Read as a plain integer and converted to pixels below, e.g. 20 becomes
        // Dimensions.dpToPx(20).
        textHeight = typedArray?.getInt(StyleableRes.ShimmerTextView_shimmerHeight, 0) ?: 0
        // The style flags are applied in order secondary, primary shimmer, primary, small primary,
        // so when several are set the last matching background wins.
        if (typedArray?.getBoolean(StyleableRes.ShimmerTextView_secondaryStyle, false) == true) {
            mView.background = context.getDrawable(DrawableRes.shimmer_secondary_background)
        }

        // Both flags are read here, before recycle, because the TypedArray must not be used once
        // it is recycled.
        val isPrimaryStyle = typedArray?.getBoolean(StyleableRes.ShimmerTextView_primaryStyle, false) == true
        val isPrimaryStyleSmallText = typedArray?.getBoolean(StyleableRes.ShimmerTextView_primaryStyleSmallText, false) == true

        if (typedArray?.getBoolean(StyleableRes.ShimmerTextView_primaryShimmer, false) == true) {
            mView.background = context.getDrawable(DrawableRes.shimmer_primary_background)
            mView.alpha = 1.0f
            val shimmer = Shimmer.ColorHighlightBuilder().apply {
                setBaseAlpha(1.0f)
                setHighlightAlpha(0.8f)
                setHighlightColor(ContextCompat.getColor(context, ColorRes.shimmer_primary_highlight))
                setBaseColor(ContextCompat.getColor(context, ColorRes.shimmer_primary_base))
            }.build()
            mShimmerFrame.setShimmer(shimmer)
        }

        if (isPrimaryStyle) {
            mView.background = context.getDrawable(DrawableRes.shimmer_primary_background)
        }

        if (isPrimaryStyleSmallText) {
            mView.background = context.getDrawable(DrawableRes.shimmer_primary_small_background)
            mView.alpha = 1.0f
            val shimmer = Shimmer.ColorHighlightBuilder().apply {
                setBaseAlpha(1.0f)
                setHighlightAlpha(0.6f)
                setHighlightColor(ContextCompat.getColor(context, ColorRes.shimmer_small_highlight))
                setBaseColor(ContextCompat.getColor(context, ColorRes.shimmer_small_base))
            }.build()
            mShimmerFrame.setShimmer(shimmer)
        }

        // Every attribute read happens above this line.
        typedArray?.recycle()

        // Zero keeps the inflated height; otherwise the existing params object from the layout is
        // changed in place.
        if (textHeight != 0) {
            val llParams = mView.layoutParams
            llParams.height = Dimensions.dpToPx(textHeight)

        }

        invalidate()
    }

    fun startShimmer() {
        mShimmerFrame.startShimmer()
    }

    fun stopShimmer() {
        mShimmerFrame.stopShimmer()
    }

    /**
     * Takes dp, like the XML attribute, and changes the current params object directly.
     */
    fun setShimmerHeight(height: Int) {
        mView.layoutParams.height = Dimensions.dpToPx(height)
    }
}
