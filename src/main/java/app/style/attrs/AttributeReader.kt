package app.style.attrs

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.ui.resources.AttrRes
import app.ui.resources.ColorRes
import app.ui.resources.DrawableRes
import app.ui.resources.IdRes
import app.ui.resources.LayoutRes
import app.ui.resources.StringRes

/**
 * Reads style attribute values by index.
 */
abstract class AttributeReader {
    /**
     * Returns true if the resource id is one of the ignored resource ids.
     */
    protected fun isIgnoredResource(resId: Int): Boolean = ignoredResourceIds.contains(resId)

    /**
     * Indexes are positions in the attrs array passed when the reader was obtained.
     */
    abstract fun getBoolean(index: Int): Boolean
    /**
     * Nullable getters return null when the value is absent or references an ignored resource.
     */
    abstract fun getTypeface(index: Int): Typeface?
    abstract fun getInt(index: Int): Int
    abstract fun getResourceId(index: Int): Int
    abstract fun getColorStateList(index: Int): ColorStateList?
    abstract fun getText(index: Int): CharSequence?
    abstract fun getDrawable(index: Int): Drawable?

    abstract fun hasValue(index: Int): Boolean
    abstract fun getDimensionPixelSize(index: Int): Int
    /**
     * Returns pixels, or the MATCH_PARENT / WRAP_CONTENT constants.
     */
    abstract fun getLayoutDimension(index: Int): Int
    abstract fun getFloat(index: Int): Float

    /**
     * Releases the underlying attribute source.
     */
    abstract fun recycle()

    /**
     * isIgnoredResource matches by exact id, so order and duplicates here make no difference.
     */
    companion object {
        // Attributes referencing one of these resources are read as having no value.
        private val ignoredResourceIds = setOf<Int>(
            AttrRes.resourceId,
            LayoutRes.resourceId,
            IdRes.resourceId,
            DrawableRes.resourceId,
            StringRes.decisionDialogMessageFragmentTextView,
            ColorRes.resourceId
        )
    }
}
