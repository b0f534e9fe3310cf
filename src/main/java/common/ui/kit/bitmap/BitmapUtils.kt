package common.ui.kit.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapUtils {
    /**
     * Draws the source, scaled to the target height, into a width x height bitmap; anchorX and
     * anchorY (0 to 1) place it when it is wider or narrower than the target. Null for an empty
     * size or no source.
     */
    @JvmStatic
    fun resize(source: Bitmap?, width: Int, height: Int, anchorX: Float, anchorY: Float): Bitmap? {
        if (source == null || width <= 0 || height <= 0 || source.height == 0) {
            return null
        }
        val scale = height.toFloat() / source.height
        val scaledWidth = source.width * scale
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.translate((width - scaledWidth) * anchorX, (height - source.height * scale) * anchorY)
        canvas.scale(scale, scale)
        canvas.drawBitmap(source, 0f, 0f, null)
        return result
    }
}
