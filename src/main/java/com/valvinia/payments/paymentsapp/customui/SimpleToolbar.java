/*
 * Hosts a toolbar as a fragment: onCreateView inflates the layout from getLayoutResId, binds the
 * title, optional subtitle, back and cancel views, and wires the two buttons to forward clicks to
 * the listener given through setToolbarListener. The subtitle and both buttons start hidden, and
 * callers reveal buttons or change the title through the setters afterwards. Those setters do
 * nothing until onCreateView has run, because the views are null before then. A layout missing the
 * title, back_button or cancel_button id makes onCreateView throw IllegalStateException.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvinia.payments.paymentsapp.R;

public class SimpleToolbar extends Fragment {

    /**
     * These views stay null until onCreateView; afterwards title, back and cancel are non-null,
     * while the subtitle may still be null.
     */
    private TextView titleView;
    private TextView subtitleView;
    private View backButton;
    private View cancelButton;

    private ViewGroup rootView;
    /**
     * Turns true about 300 ms after onCreateView through a runnable posted on the root view;
     * nothing in this class sets it back to false.
     */
    private boolean delayPassed = false;

    private ToolbarActionListener listener;

    /**
     * GONE removes the views from layout entirely, unlike the INVISIBLE used for the buttons,
     * which keeps their space reserved.
     */
    protected void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void setBackButtonVisible(final boolean visible) {
        if (backButton != null)
            backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    public void setCancelButtonVisible(final boolean visible) {
        if (cancelButton != null)
            cancelButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setToolbarListener(final ToolbarActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);


        titleView = rootView.findViewById(R.id.title);
        if (titleView == null)
            throw new IllegalStateException("Toolbar layout must contain TextView with id 'title'");

        subtitleView = rootView.findViewById(R.id.subtitle);

        backButton = rootView.findViewById(R.id.back_button);
        if (backButton == null)
            throw new IllegalStateException("Toolbar layout must contain View with id 'back_button'");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener is read at click time, so one set after creation still receives
                // clicks; while it is null, clicks are ignored.
                if (listener != null)
                    listener.onBackClicked();
            }
        });

        cancelButton = rootView.findViewById(R.id.cancel_button);
        if (cancelButton == null)
            throw new IllegalStateException("Toolbar layout must contain View with id 'cancel_button'");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null)
                    listener.onCancelClicked();
            }
        });

        if (null != subtitleView)
            hideViews(subtitleView);

        // Both buttons start hidden but keep their slots, so showing one later does not shift the
        // title.
        setBackButtonVisible(false);
        setCancelButtonVisible(false);
        //mark that the short initial delay has passed
        int shortDelay = 300;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
            }
        }, shortDelay);

        return rootView;
    }

    /**
     * A subclass can override this to supply another layout, which must still contain the title,
     * back_button and cancel_button ids.
     */
    public int getLayoutResId() {
        return R.layout.simple_flow_toolbar;
    }

    public interface ToolbarActionListener {
        void onBackClicked();

        void onCancelClicked();
    }
}
