package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.avatar.InitialsAvatarBuilder;

/** Avatars of contacts that have no photo. */
public class ContactImageHelper {

    /** Up to two initials of the first and last name on the app's avatar circle. */
    public static Drawable getContactImageDrawableWithTwoChars(Context context, String firstName, String lastName) {
        String initials = TextFormatter.getInitials((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName));
        return InitialsAvatarBuilder.from(context).build(initials,
                ContextCompat.getColor(context, R.color.black_overlay_20_alpha), (int) DisplayUtils.dpToPx(40, context));
    }
}
