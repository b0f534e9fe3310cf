/*
 * Accepts views whose simple class name is PopupDecorView and resolves such a view to itself. Any
 * other view resolves to null.
 */
package com.soltefen.mobile.fragmenthook;

import android.view.View;

public class PopupDecorMatcher implements ViewResolver {

    @Override
    public boolean matches(View view) {
        return ViewHooker.isPopupDecorView(view);
    }

    @Override
    public Object resolve(View view) {
        return ViewHooker.isPopupDecorView(view) ? view : null;
    }
}
