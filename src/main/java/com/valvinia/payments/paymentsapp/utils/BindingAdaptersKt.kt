/*
 * Static helpers that each take a view and one value and apply it to that view: amount text with a
 * smaller decimal part, Glide image loading with or without a placeholder on failure, Lottie
 * animations, fonts, size, margins, padding, loading state and visibility. The helpers share no
 * state and can be called in any order. Margin and padding sizes go through
 * DisplayUtils.dpToPxSystem before being set, while height and width are set exactly as given.
 */
package com.valvinia.payments.paymentsapp.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.paymentsapp.customui.CircleImageView

class BindingAdaptersKt {
    companion object {

        @JvmStatic
        fun setAmount(textView: BnhpTextView, amount: String) {
            // The digits after the decimal point are drawn at 0.4 of the text size.
            textView.setText(TextFormatter.scaleDecimalPart(0.4f, amount))
        }

        // Shows the placeholder resource when the image fails to load
        @JvmStatic
        fun loadImageWithFallback(view: ImageView, url: String?, placeholder: Int) {
            // A custom target is used instead of into(view) so that a failed load can show the
            // placeholder; the placeholder drawable is only looked up when loading fails.
            com.bumptech.glide.Glide.with(view.context).load(url).into(object : com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(view) {
                override fun onLoadFailed(drawable: Drawable?) {
                    view.setImageDrawable(view.context.getDrawable(placeholder))
                }

                override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                    view.setImageDrawable(resource)
                }

                // Clearing the request does nothing, so whatever drawable is already shown stays
                // on the view.
                override fun onResourceCleared(drawable: Drawable?) {}
            })
        }

        @JvmStatic
        fun loadImage(imageView: ImageView, imageUrl: String) {
            // This load has no placeholder or failure handling of its own.
            com.bumptech.glide.Glide.with(imageView.context).load(imageUrl).into(imageView)
        }

        @JvmStatic
        fun setAnimationPath(view: LottieAnimationView, path: String) {
            view.setAnimation(path)
        }

        @JvmStatic
        fun setFont(textView: TextView, fontType: Int) {
            // fontType is a font resource id, resolved into a Typeface through
            // ResourcesCompat.getFont.
            textView.setTypeface(ResourcesCompat.getFont(textView.context, fontType))
        }

        @JvmStatic
        fun setHeight(view: View, height: Int) {
            // The view must already have layout params. Assigning them back to the view is what
            // applies the new height.
            val layoutParams = view.layoutParams
            layoutParams.height = height
            view.layoutParams = layoutParams
        }

        @JvmStatic
        fun setConstraintHeight(view: ConstraintLayout, height: Int) {
            // The params are replaced rather than edited: width 0 with the given height, so any
            // constraints or margins set earlier are not kept.
            view.layoutParams = ConstraintLayout.LayoutParams(0, height)
        }

        @JvmStatic
        fun setTextLoading(view: BnhpTextView, isLoading: Boolean) {
            view.setLoading(isLoading)
        }

        @JvmStatic
        fun setImageLoading(view: CircleImageView, isLoading: Boolean) {
            view.setLoading(isLoading)
        }

        @JvmStatic
        fun setOptionalAnimation(view: LottieAnimationView, lottieResPath: String?) {
            // A null path leaves the current animation in place, whereas setAnimationPath always
            // sets one.
            if (lottieResPath != null) {
                view.setAnimation(lottieResPath)
            }
        }

        @JvmStatic
        fun setBottomMargin(view: View, size: Int?) {
            if (size != null) {
                // Nothing changes when size is null or the view's params carry no margins.
                val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                params?.bottomMargin = DisplayUtils.dpToPxSystem(size)
                if (params != null) {
                    view.layoutParams = params
                }
            }
        }

        @JvmStatic
        fun setHorizontalMargins(view: View, size: Int) {
            // Left and right get the same converted value. Params without margins leave the view
            // unchanged.
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            params?.leftMargin = DisplayUtils.dpToPxSystem(size)
            params?.rightMargin = DisplayUtils.dpToPxSystem(size)
            if (params != null) {
                view.layoutParams = params
            }
        }

        @JvmStatic
        fun setTopMargin(view: View, size: Int?) {
            if (size != null) {
                val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                params?.topMargin = DisplayUtils.dpToPxSystem(size)
                if (params != null) {
                    view.layoutParams = params
                }
            }
        }

        @JvmStatic
        fun setVerticalPadding(view: View, padding: Int) {
            // Only top and bottom padding change, and both get the same converted value; left and
            // right padding are kept.
            view.setPadding(
                view.paddingLeft,
                DisplayUtils.dpToPxSystem(padding),
                view.paddingRight,
                DisplayUtils.dpToPxSystem(padding)
            )
        }

        @JvmStatic
        fun setImageResource(view: ImageView, resId: Int) {
            view.setImageResource(resId)
        }

        @JvmStatic
        fun setWidth(view: View, width: Int) {
            // Works the same way as setHeight: the width is set exactly as given, and the params
            // must already exist.
            val layoutParams = view.layoutParams
            layoutParams.width = width
            view.layoutParams = layoutParams
        }

        @JvmStatic
        fun setVisible(view: View, visible: Boolean) {
            // False gives GONE rather than INVISIBLE, so the hidden view also gives up its layout
            // space.
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
