/*
 * Wraps a click listener so that only the first click of a rapid series reaches it. An accepted
 * click sets a flag, and a handler clears the flag after debounceMillis, which defaults to 200 ms.
 * Every click is also reported to the imported Callback hooks on entry and exit.
 */
package app.ui.clicks;

import android.os.Handler;
import android.view.View;

import com.dynatrace.android.callback.Callback;

public class DebouncedClickListener implements View.OnClickListener {

    //region #################  VARIABLES  ###################
    private long debounceMillis = 200;
    private boolean debouncing;
    private View.OnClickListener delegate;
    //endregion

    //region #################  CONSTRUCTORS  ###################
    public DebouncedClickListener(View.OnClickListener listener)
    {
        this.delegate = listener;
    }

    public DebouncedClickListener(View.OnClickListener listener, long debounceMillis)
    {
        this.delegate = listener;
        this.debounceMillis = debounceMillis;
    }
    //endregion

    //region ################# ON CLICK #####################
    @Override
    public void onClick(View view) {
        Callback.onClick_ENTER(view);
        try {
            // clicks arriving within debounceMillis of an accepted click are ignored
            if (!debouncing) {
                debouncing = true;
                // A null delegate still starts the debounce window.
                if (delegate != null) {
                    delegate.onClick(view);
                }
                // new Handler() binds to the current thread's looper, so onClick must run on a
                // looper thread such as the UI thread; with the default, clicks at 0 and 150 ms
                // share one window and only the first is passed on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        debouncing = false;
                    }
                }, debounceMillis);
            }
        } finally {
            // EXIT runs in finally, so each ENTER is matched even if the delegate throws.
            Callback.onClick_EXIT();
        }
    }
    //endregion
}
