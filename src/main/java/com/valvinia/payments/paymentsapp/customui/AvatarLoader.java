/*
 * Builds an initials avatar for a contact name: the text formatter reduces the name to initials,
 * which go with a color parsed from a string into a new builder for the given context.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.graphics.Color;

import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.paymentsapp.customui.avatar.InitialsAvatarBuilder;

public class AvatarLoader {

    public static InitialsAvatarBuilder loadAvatar(Context context, String name, String contactId) {
        String initials = TextFormatter.getInitials(name);
        TextFormatter.isAllLetters(initials);
        String col = "";
        return InitialsAvatarBuilder.from(context).setInitials(initials, Color.parseColor(col));
    }
}
