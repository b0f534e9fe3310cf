/*
 * Loads typefaces from the app's fonts asset folder and sets them on text views, keeping each
 * loaded typeface in a static cache keyed by file name. applyFontAttribute reads an integer font
 * type from a view's XML attributes, maps it to a file name through FontType, and passes it to
 * applyTypeface, which goes through the cache.
 */
package com.valvinia.payments.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.res.colors.StyleableResourceIds;

import com.valvinia.payments.base.utils.FontType;

import java.util.Hashtable;
import java.util.Map;

public class FontHelper {

	private static Map<String, Typeface> fontCache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(String fontPath, Context context) {
		// A font that fails to load returns null and is not cached, so each later call for that
		// path tries the asset read again.
		Typeface typeface = fontCache.get(fontPath);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/" + fontPath);
			} catch (Exception e) {
				return null;
			}
			fontCache.put(fontPath, typeface);
		}
		return typeface;
	}

	public static void applyFontAttribute(TextView tv, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.fontTextView);
		try {
			if(a.hasValue(StyleableResourceIds.fontTextViewFontType)) {
				int fontTypeInt = a.getInt(StyleableResourceIds.fontTextViewFontType, -1);
				// The default of -1 is used only if the attribute is present but unreadable as an
				// int; FontType decides whether the value maps to a file.
				if(FontType.isValidValue(fontTypeInt))
					applyTypeface(tv, FontType.getFontFileName(fontTypeInt), context);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			// Recycled in finally so the TypedArray is released whether reading succeeded or
			// threw.
			a.recycle();
		}
	}

	public static void applyTypeface(TextView tv, String fontPath, Context context) {
		if(fontPath == null)
			return;

		Typeface typeface = loadTypeface(fontPath, context);
		if(typeface != null)
			tv.setTypeface(typeface);
	}
}
