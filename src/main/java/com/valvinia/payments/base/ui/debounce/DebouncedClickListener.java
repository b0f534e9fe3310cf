/*
 * Wraps a click listener so that only the first click in a burst is passed on. Later clicks are
 * dropped until a Handler turns the listener back on 200 ms afterwards.
 */
package com.valvinia.payments.base.ui.debounce;

import android.os.Handler;
import android.view.View;

import com.dynatrace.android.callback.Callback;

public class DebouncedClickListener implements View.OnClickListener {

    private View.OnClickListener delegateListener;
    private boolean isListenerActive = true;
    private final long durationMills = 200L;

    public DebouncedClickListener(View.OnClickListener delegate) {
        delegateListener = delegate;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket each click for the monitoring library; the exit call
        // sits in finally, so it runs even if the delegate throws.
        Callback.onClick_ENTER(view);
        try {
            if (this.isListenerActive) {
                // The flag is cleared even when there is no delegate, so the 200 ms quiet period
                // still applies.
                this.isListenerActive = false;
                if (delegateListener != null) {
                    delegateListener.onClick(view);
                }
                // new Handler() binds to the calling thread's Looper, so the flag is reset on the
                // thread that delivered the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isListenerActive = true;
                    }
                }, durationMills);
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
