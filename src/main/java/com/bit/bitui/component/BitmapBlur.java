package com.bit.bitui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

final class BitmapBlur
{
    private static final String logTag = "";

    private static Bitmap toArgb8888(Bitmap src)
    {
        return src.copy( Bitmap.Config.ARGB_8888, true );
    }

    /**
     * Blurs the bitmap with RenderScript.
     *
     * @param original              Bitmap, bitmap to blur
     * @param amount                radius of blur
     * @param inPlace               blur the given bitmap instead of a copy
     * @param context               context of use
     * @return the blurred bitmap, or null if RenderScript fails
     */
    public static Bitmap blur( Bitmap original, int amount, boolean inPlace, Context context )
    {
        if ( !inPlace )
        {
            original = original.copy( original.getConfig(), true );
        }

        if ( original.getConfig() == Bitmap.Config.RGB_565 )
        {
            // the U8_4 blur works on ARGB_8888 pixels
            original = toArgb8888( original );
        }

        try
        {
            RenderScript rs = RenderScript.create( context );

            Allocation input = Allocation.createFromBitmap(
                    rs, original, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation output = Allocation.createTyped( rs, input.getType() );
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create( rs, Element.U8_4( rs ) );
            script.setRadius( amount );
            script.setInput( input );
            script.forEach( output );
            output.copyTo( original );
            input.destroy();
            output.destroy();
            script.destroy();
            return original;
        }
        catch ( RSRuntimeException e )
        {
            Log.e( logTag, "RenderScript known error : https://code.google.com/p/android/issues/detail?id=71347 continue with the FastBlur approach." );
            return null;
        }
    }
}
