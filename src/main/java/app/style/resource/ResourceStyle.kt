package app.style.resource

import android.annotation.SuppressLint
import android.content.Context
import app.style.attrs.AttributeReader
import app.style.attrs.TypedAttributes

/**
 * Style backed by an Android XML <style> resource.
 *
 * @param styleRes Style resource id (R.style.*)
 * @param name Optional name, part of equality and toString()
 */
class ResourceStyle(
    private val styleRes: Int,
    private val name: String? = null
) : StyleResolver {

    override val isResolvable: Boolean = true

    /**
     * Obtains the given attributes from the style resource.
     * The TypedArray is wrapped in an AttributeReader and is not recycled here.
     */
    @SuppressLint("Recycle")
    override fun obtainAttributes(context: Context, attrs: IntArray): AttributeReader {
        // Reads attrs straight from the style resource, not from the theme. Values come back in
        // the same order as attrs.
        val typedArray = context.obtainStyledAttributes(styleRes, attrs)
        // The reader now owns the TypedArray. The caller must call recycle() once done, which is
        // why the Recycle lint warning is suppressed.
        return TypedAttributes(context, typedArray)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceStyle) return false
        // Same styleRes with a different name is not equal.
        return styleRes == other.styleRes && name == other.name
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal styles hash equally. A null name adds 0.
        var result = styleRes
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ResourceStyle(styleRes=$styleRes, name=$name)"
}
