/*
 * Reads attributes from a TypedArray. Missing values fall back to -1, false or 0. The getters for
 * text, drawables, colors, typefaces and resource ids first check whether the attribute points at
 * one of AttributeReader's ignored resource ids, and if so report null or 0 as if no value were
 * set. Whoever obtains the instance must call recycle, which releases the wrapped TypedArray.
 */
package app.style.attrs

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.style.font.loadTypeface

/**
 * Implementation of AttributeReader backed by TypedArray.
 */
class TypedAttributes(
    private val context: Context,
    private val typedArray: TypedArray
) : AttributeReader() {
    private fun isResourceReference(index: Int): Boolean {
        // A value that is not a reference gives 0, which is then checked against the ignored set
        // like any other id.
        val resourceId = typedArray.getResourceId(index, 0)
        return isIgnoredResource(resourceId)
    }

    override fun getBoolean(index: Int): Boolean = typedArray.getBoolean(index, false)

    override fun getColorStateList(index: Int): ColorStateList? {
        if (isResourceReference(index)) return null
        return typedArray.getColorStateList(index)
    }

    override fun getDimensionPixelSize(index: Int): Int = typedArray.getDimensionPixelSize(index, -1)

    override fun getDrawable(index: Int): Drawable? {
        if (isResourceReference(index)) return null
        return typedArray.getDrawable(index)
    }

    override fun getFloat(index: Int): Float = typedArray.getFloat(index, -1f)

    override fun getTypeface(index: Int): Typeface? {
        if (isResourceReference(index)) return null
        // A nonzero id is loaded as a font resource; otherwise the attribute's string is used as a
        // family name in the normal style.
        val resourceId = typedArray.getResourceId(index, 0)
        return if (resourceId != 0) context.loadTypeface(resourceId) else Typeface.create(
            typedArray.getString(index),
            Typeface.NORMAL
        )
    }

    override fun getInt(index: Int): Int = typedArray.getInt(index, -1)

    override fun getLayoutDimension(index: Int): Int = typedArray.getLayoutDimension(index, -1)

    override fun getResourceId(index: Int): Int {
        if (isResourceReference(index)) return 0
        return typedArray.getResourceId(index, 0)
    }

    override fun getText(index: Int): CharSequence? {
        if (isResourceReference(index)) return null
        return typedArray.getText(index)
    }

    override fun hasValue(index: Int): Boolean = typedArray.hasValue(index)

    override fun recycle() {
        typedArray.recycle()
    }
}
