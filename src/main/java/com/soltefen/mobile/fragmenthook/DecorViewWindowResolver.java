/*
 * Maps a view to the Window that owns it by reading a reflected field. matches accepts the
 * configured class and any subclass of it. resolve reads the field and logs, then returns null on
 * any failure, so callers must handle a null window.
 */
package com.soltefen.mobile.fragmenthook;

import android.view.View;
import android.view.Window;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.reflect.Field;

public class DecorViewWindowResolver implements ViewResolver {

        public static final Logger LOGGER = LogFactory.getLogger(DecorViewWindowResolver.class);

        public final Class<?> viewClass;
        public final Field decorViewField;

        public DecorViewWindowResolver(Class<?> viewClass, Field decorViewField) {
            this.viewClass = viewClass;
            this.decorViewField = decorViewField;
        }

        @Override
        public boolean matches(View view) {
            // A null view throws NullPointerException here, because getClass is called on it.
            return viewClass.isAssignableFrom(view.getClass());
        }

        @Override
        public Window resolve(View view) {
            // IllegalAccessException is thrown when the Field was not made accessible before being
            // passed in. A value that is not a Window fails the cast and is caught as
            // ClassCastException.
            try {
                // PhoneWindow.DecorView.(this$0) -> com.android.internal.policy.PhoneWindow
                return (Window) decorViewField.get(view);
            } catch (IllegalAccessException e) {
                LOGGER.log('e',
                        "Illegal access exception when trying to obtain outer window class from it's internal class member DecorView");
            } catch (ClassCastException ce) {
                LOGGER.log('e',
                        "ClassCastException when trying to cast outer window class obtain view DecorView this$0 field to Window");
            } catch (Exception e) {
                LOGGER.log('e',"General exception when trying to obtain outer window class from DecorView", e);
            }
            LOGGER.log('w',"Failed to obtain window from decorView");
            return null;
        }
}
