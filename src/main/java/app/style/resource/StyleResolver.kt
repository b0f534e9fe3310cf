package app.style.resource

import android.content.Context
import app.style.attrs.AttributeReader

/**
 * Resolves style attributes into an AttributeReader.
 */
interface StyleResolver {
    /**
     * The caller owns the returned reader and must recycle it after reading.
     */
    fun obtainAttributes(context: Context, attrs: IntArray): AttributeReader

    val isResolvable: Boolean
}
