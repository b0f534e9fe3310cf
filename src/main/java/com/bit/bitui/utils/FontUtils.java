/*
 * Loads typefaces from the app's fonts asset folder, caches each one by name and applies them to
 * TextViews. applyCustomFont reads the customFont attribute, maps its catalog id to a font name
 * through FontCatalog and hands it to setFont. setFont ignores null names and failed loads.
 */
package com.bit.bitui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Map;

import com.bit.bitui.R;

public class FontUtils {

    /**
     * Shared by all callers. Hashtable synchronizes access but rejects null keys.
     */
    private static Map<String, Typeface> fontCache = new Hashtable<String, Typeface>();


    public static Typeface loadTypeface(String fontName, Context context) {
        // A null fontName throws here because Hashtable does not accept null keys; setFont checks
        // for null first.
        Typeface tf = fontCache.get(fontName);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                // Failed loads are not cached, so a later call tries again.
                return null;
            }
            fontCache.put(fontName, tf);
        }
        return tf;
    }

    public static void applyCustomFont(TextView tv, Context context, AttributeSet attrs) {
        final TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        try {
            if (styledAttr.hasValue(R.styleable.CustomFontTextView_customFont)) {
                // -1 is only a fallback. Ids that FontCatalog does not accept leave the typeface
                // unchanged.
                int fontCatalogId = styledAttr.getInt(R.styleable.CustomFontTextView_customFont, -1);
                if(FontCatalog.isValid(fontCatalogId)) {
                    setFont(tv, FontCatalog.getFontName(fontCatalogId), context);
                }

            }
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            // Recycled in finally whether or not a font was applied.
            styledAttr.recycle();
        }
    }

    public static void setFont(TextView tv, String fontName, Context context) {
        if (fontName == null) {
            return;
        }

        Typeface tf = FontUtils.loadTypeface(fontName, context);
        if (tf != null) {
            tv.setTypeface(tf);
        }
    }
}
