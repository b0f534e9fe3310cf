/*
 * Finds the PopupWindow that owns a view by reading a reflected field. matches accepts the
 * configured class or a subclass of it, and resolve casts the field value.
 */
package com.soltefen.mobile.fragmenthook;

import android.view.View;
import android.widget.PopupWindow;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.reflect.Field;

public class PopupWindowResolver implements ViewResolver {

        public static final Logger LOGGER = LogFactory.getLogger(PopupWindowResolver.class);

        public final Class<?> windowClass;

        public final Field windowField;

        public PopupWindowResolver(Class<?> windowClass, Field windowField) {
            this.windowClass = windowClass;
            this.windowField = windowField;
        }

        @Override
        public boolean matches(View view) {
            // A null view throws NullPointerException from getClass.
            return windowClass.isAssignableFrom(view.getClass());
        }

        @Override
        public PopupWindow resolve(View view) {
            PopupWindow popupWindow;
            try {
                // Only IllegalAccessException is caught. A field value that is not a PopupWindow
                // throws ClassCastException out to the caller, while a null field value yields
                // null.
                popupWindow = (PopupWindow) this.windowField.get(view);
            } catch (IllegalAccessException ex) {
                LOGGER.log('e',"Exception when trying to obtain Popup Window from object {}", view, ex);
                // An inaccessible field gives null, the same result as a field that holds null.
                popupWindow = null;
            }
            return popupWindow;
        }
   }
