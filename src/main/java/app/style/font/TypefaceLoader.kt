/*
 * Loads a font resource by id through ResourcesCompat.getFont.
 */
package app.style.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

fun Context.loadTypeface(
    resId: Int
): Typeface? = ResourcesCompat.getFont(this, resId)
