/*
 * Adapts a View.OnClickListener to a ClickHandler by passing each click on with a position fixed
 * at construction, so one handler can tell several click sources apart.
 */
package com.valvinia.payments.paymentsapp.listeners;

import android.view.View;

import com.dynatrace.android.callback.Callback;

public final class ItemClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public interface ClickHandler {
        void onItemClick(int position, View view);
    }

    public ItemClickListener(ClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit hooks bracket the handler call, and the finally block runs exit even
        // when the handler throws.
        Callback.onClick_ENTER(v);
        try {
            handler.onItemClick(position, v);
        } finally {
            Callback.onClick_EXIT();
        }
    }

}
