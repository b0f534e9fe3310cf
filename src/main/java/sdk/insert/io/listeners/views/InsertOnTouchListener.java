/*
 * Fans one touch listener out to a list of others, and reads the listener already set on a view
 * through reflection so an existing handler can be captured and kept in the chain. Listeners run
 * in the order added, and the first one returning true stops the rest.
 */
package sdk.insert.io.listeners.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import sdk.insert.io.logging.InsertLogger;

@SuppressLint("ClickableViewAccessibility")
public class InsertOnTouchListener implements View.OnTouchListener {


    /**
     * Kept in insertion order; duplicates are allowed and each copy is called.
     */
    ArrayList<View.OnTouchListener> mOnTouchListeners = new ArrayList<View.OnTouchListener>();

    public static View.OnTouchListener
    extractViewOnTouchListener(View view) {
        try {
            // getListenerInfo and its mOnTouchListener field are hidden members of View, so any
            // reflection failure is logged and the method falls through to null, the same result
            // as a view with no touch listener.
            final Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);

            final Object mListenerInfo = getListenerInfo.invoke(view);

            final Field mOnTouchListener = mListenerInfo.getClass().getDeclaredField("mOnTouchListener");
            mOnTouchListener.setAccessible(true);

            return (View.OnTouchListener) mOnTouchListener.get(mListenerInfo);
        } catch (NoSuchMethodException e) {
            InsertLogger.e(e, "Cannot get OnTouchListener, bailing out!");
        } catch (InvocationTargetException e) {
            InsertLogger.e(e, "Cannot invoke method, bailing out!");
        } catch (IllegalAccessException e) {
            InsertLogger.e(e, e.getMessage());
        } catch (NoSuchFieldException e) {
            InsertLogger.e(e, "SDK version: " + Build.VERSION.SDK_INT);
        }

        return null;
    }

    public boolean addListener(View.OnTouchListener listener) {
        return mOnTouchListeners.add(listener);
    }

    public void clearListeners() {
        mOnTouchListeners.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InsertLogger.i("Got touch, view = '" +  v.getClass().getSimpleName() + "' event = '" + event.toString() + "'.");

        // With no listeners, or with none consuming, the event is reported as not consumed.
        boolean consumed = false;
        for (View.OnTouchListener listener : mOnTouchListeners) {
            consumed = listener.onTouch(v, event);
            if (consumed) {
                InsertLogger.i("Event consumed.");
                break;
            }
        }
        return consumed;
    }
}
