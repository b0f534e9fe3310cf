package com.bit.bitui.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bit.bitui.utils.RunnableLifeCycleObserve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lib.ui.Anim;
import app.lib.ui.Ids;
import app.lib.ui.Layouts;

/**
 * Full-screen dialog whose look (blur, dimming, close button, show animation) comes from the
 * arguments bundle. Listeners, ids and flags are set through chained setters before showing and
 * are not part of that bundle.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FullScreenDialogFragment extends BaseDialogFragment implements LifecycleObserver {

    // callbacks
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;
    private ButtonListener buttonListener;
    private DismissListener dismissListener;
    private ViewsListener viewsListener;

    // data
    private int layoutResId;

    private boolean cancelable = false;

    // optional cancel button on the overlay
    private boolean overlayCloseButton = false;

    // used to provide delays on showing dialogs
    private int showDelay = 0;

    // parameters to control the show animation
    private boolean showAnimationEnabled = true;
    private int animation;

    private Lifecycle lifecycle;
    private AppCompatActivity activity;
    private Fragment hostFragment;

    // button listener map
    private HashMap<Integer, ButtonListener> buttonListeners = new HashMap<>();
    // confirm button ids
    private List<Integer> confirmButtonIds = new ArrayList<>();
    // cancel button ids
    private List<Integer> cancelButtonIds = new ArrayList<>();
    // ids of the views to be collected along with the dialog instance
    private List<Integer> viewIds = new ArrayList<>();
    // map containing all the views collected on dialog creation time
    private HashMap<Integer, View> views = new HashMap<>();

    // flag to indicate if cancel button was pressed
    private boolean cancelTriggered = false;
    // flag to indicate if confirm button was pressed
    private boolean confirmTriggered = false;

    private boolean autoDismiss = false;
    private int dismissDelay;

    protected View rootView;

    private float downScaleFactor;
    private int blurRadius;

    private boolean debugEffect;
    private boolean dimmingEffect;

    private boolean touchOutsideEnabled = true;

    private String accessibilityText;

    /**
     * Set when a show is requested while the host is below RESUMED. It is cleared either when the
     * resume handler retries the show or when the dialog starts.
     */
    private boolean pendingShow = false;

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface ButtonListener {
        void onClick();
    }

    /**
     * Each listener is bound to a view found by id in rootView, so this must run after the content
     * layout has been added. Ids with no matching view are skipped without notice.
     */
    private void bindButtonListeners() {
        if (rootView != null) {
            for (Map.Entry entry : buttonListeners.entrySet()) {
                final Map.Entry buttonListener = entry;
                View v = rootView.findViewById((int) buttonListener.getKey());
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener that was clicked is also stored in the buttonListener
                            // field, so the field always holds the most recent click.
                            FullScreenDialogFragment.this.buttonListener = (ButtonListener) buttonListener.getValue();
                            FullScreenDialogFragment.this.buttonListener.onClick();
                        }
                    });
                }
            }
        }
    }

    private void bindCancelButtons() {
        if (rootView != null) {
            for (Integer cancelButtonId : cancelButtonIds) {
                View v = rootView.findViewById(cancelButtonId);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCancelClicked();
                        }
                    });
                }
            }
        }
    }

    private void bindConfirmButtons() {
        if (rootView != null) {
            for (Integer confirmButtonId : confirmButtonIds) {
                View v = rootView.findViewById(confirmButtonId);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onConfirmClicked();
                        }
                    });
                }
            }
        }
    }

    // shows the dialog only while the host is resumed, otherwise defers it until resume
    private void showIfResumed(FragmentManager manager, String tag) {
        // Calling show while paused can fail once state is saved, so the show is deferred. A null
        // lifecycle, as when show is called directly without showInActivity or showInFragment,
        // always defers, and nothing retries it.
        if (lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            super.show(manager, tag);
        } else {
            pendingShow = true;
        }
    }

    /**
     * The flag is only set when a cancel listener exists, so dismiss falls through to the dismiss
     * listener otherwise.
     */
    private void onCancelClicked() {
        if (cancelListener != null) {
            cancelTriggered = true;
        }
        // Dismissal is what delivers the callback; the flag only picks which listener dismiss notifies.
        dismiss();
    }

    /**
     * Confirm takes priority in dismiss if both flags ever end up set.
     */
    private void onConfirmClicked() {
        if (confirmListener != null) {
            confirmTriggered = true;
        }
        dismiss();
    }

    private void initCloseButton() {
        bindOverlayCloseButton();
    }

    /**
     * Used to assign a click listener to the close button on the overlay
     * The button is only displayed if {@link #overlayCloseButton} is true
     */
    private void bindOverlayCloseButton() {
        // if we have a rootView
        if (rootView != null) {
            // find the overlay button on the overlay
            View closeButton = rootView.findViewById(Ids.overlayCloseButton);
            // when clicked dismiss the dialog
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
            // make it visible conditionally on whether its flag is set
            closeButton.setVisibility(overlayCloseButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used to get a new instance of {@link FullScreenDialogFragment}
     *
     * @return instance of {@link FullScreenDialogFragment}
     */
    public static FullScreenDialogFragment newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect, boolean overlayCloseButton) {
        final FullScreenDialogFragment myFragment = new FullScreenDialogFragment();

        final Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        args.putBoolean("bundle_key_overlay_close_button", overlayCloseButton);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Same as newInstance, with an extra "animation" argument. onAttach falls back to
     * Anim.dialogShow when that key is absent.
     */
    public static FullScreenDialogFragment newInstanceWithAnimation(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect, boolean overlayCloseButton, int animation) {
        final FullScreenDialogFragment myFragment = new FullScreenDialogFragment();

        final Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        args.putBoolean("bundle_key_overlay_close_button", overlayCloseButton);
        args.putInt("animation", animation);
        myFragment.setArguments(args);
        return myFragment;
    }
    /**
     * In case we have a views listener we want to notify the views to it
     * This applies if {@link #viewsListener} != null and {@link #viewIds} is not empty
     * After iterating the viewIds and looking for them on the root view we call the listener
     * providing a map of viewId,view
     * If no views were found we don't notify the listener
     */
    private void collectViews() {
        // if we have no views listener the results will not be used, and we can do nothing
        // if viewIds is empty there will be no views found, so we can do nothing
        if (viewsListener != null && viewIds.size() > 0) {
            // iterate the list of viewIds to be collected
            for (Integer viewId : viewIds) {
                // call findViewById on the root view to search for the view by id
                View v = rootView.findViewById(viewId);
                // if we have valid view
                if (v != null) {
                    // add it to the map indexed by the id
                    views.put(viewId, v);
                }
            }
            // if we have found any views, call the listener and notify it of the list
            if (views.size() > 0) {
                // The views map is never cleared, so a view found in an earlier collection stays
                // in it if the method runs again.
                viewsListener.onViewsCollected(views);
            }
        }
    }

    public FullScreenDialogFragment setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public FullScreenDialogFragment setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public FullScreenDialogFragment setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FullScreenDialogFragment setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public interface ViewsListener {
        void onViewsCollected(HashMap<Integer, View> views);
    }

    public FullScreenDialogFragment setViewsListener(ViewsListener viewsListener) {
        this.viewsListener = viewsListener;
        return this;
    }

    public FullScreenDialogFragment setShowDelay(int showDelay) {
        this.showDelay = showDelay;
        return this;
    }

    public FullScreenDialogFragment setTouchOutsideEnabled(boolean touchOutsideEnabled) {
        this.touchOutsideEnabled = touchOutsideEnabled;
        return this;
    }

    public FullScreenDialogFragment setShowAnimationEnabled(boolean showAnimationEnabled) {
        this.showAnimationEnabled = showAnimationEnabled;
        return this;
    }

    /**
     * The dialog has started showing, so any deferred show is dropped. The cancelable flag is
     * applied here because the dialog may not exist before this point.
     */
    @Override
    public void onStart() {
        super.onStart();

        pendingShow = false;
        getDialog().setCancelable(cancelable);
        if (!touchOutsideEnabled) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (!TextUtils.isEmpty(accessibilityText)) {
            // rootView is created in onCreateDialog, so by the time the dialog starts it is set.
            rootView.announceForAccessibility(accessibilityText);
        }
    }

    private int dialogWidth;
    private int dialogHeight;

    public FullScreenDialogFragment setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public FullScreenDialogFragment setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
        return this;
    }

    private Integer dialogBackgroundColor;

    /** The colour the dialog's root view is filled with (it has none of its own otherwise). */
    public FullScreenDialogFragment setDialogBackgroundColor(int color) {
        this.dialogBackgroundColor = color;
        return this;
    }

    public void showInActivity(AppCompatActivity activity) {
        if (activity != null) {
            lifecycle = activity.getLifecycle();
            if (lifecycle != null) {
                // This class observes the host lifecycle so that onCreateDialog() can retry a
                // deferred show on ON_RESUME.
                lifecycle.addObserver(this);
            }

            this.activity = activity;

            // The fixed tag "blur" is shared by every instance shown this way.
            show(activity.getSupportFragmentManager(), "blur");
        }
    }

    /**
     * Exactly one listener is notified, in the order confirm, cancel, dismiss. The flags are never
     * reset, so a reused instance keeps reporting the same outcome.
     */
    @Override
    public void dismiss() {
        // notify the listener of the button that triggered the dismissal,
        // or the dismiss listener if no button was flagged
        if (confirmTriggered) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (cancelTriggered) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void showInFragment(Fragment fragment) {
        if (fragment != null) {
            lifecycle = fragment.getLifecycle();
            // Unlike showInActivity, the lifecycle is not null-checked here.
            lifecycle.addObserver(this);

            this.hostFragment = fragment;

            show(fragment.getParentFragmentManager(), "blur");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here around a single rootView. onCreateView later places the
        // caller's layout inside it.
        Dialog dialog = new Dialog(getActivity());

        rootView = getActivity().getLayoutInflater().inflate(Layouts.fullScreenDialog, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        WindowManager wm =
                (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // -1 is MATCH_PARENT on both axes, which makes the window full screen.
        dialog.getWindow().setLayout(-1, -1);

        rootView.setFitsSystemWindows(true);
        if (dialogBackgroundColor != null) {
            rootView.setBackgroundColor(dialogBackgroundColor);
        }

        return dialog;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // if no showing delay is required (default)
        if (showDelay == 0) {
            // showDelay is in milliseconds. Any nonzero value, including a negative one, goes
            // through the handler path.
            showIfResumed(manager, tag);
        } else {
            // delay the dialog using a handler
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showIfResumed(manager, tag);
                }
            }, showDelay);
        }

        if (autoDismiss) {
            Handler autoDismisHandler = new Handler();
            // RunnableLifeCycleObserve is tied to the host lifecycle. The getDialog() check skips the
            // dismiss when no dialog exists any more.
            autoDismisHandler.postDelayed(new RunnableLifeCycleObserve(lifecycle) {
                @Override
                public void execute() {
                    if (getDialog() != null) {
                        dismiss();
                    }
                }
            }, dismissDelay);
        }
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected boolean isDebugEffect() {
        return debugEffect;
    }

    @Override
    protected boolean isDimmingEffect() {
        return dimmingEffect;
    }

    /**
     * Arguments are read on attach, so they are in place before onCreateDialog and onCreateView
     * use them. getArguments() must be non-null, which means the instance has to come from newInstance or
     * newInstanceWithAnimation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();

        blurRadius = bundle.getInt("bundle_key_blur_radius");
        downScaleFactor = bundle.getFloat("bundle_key_down_scale_factor");
        dimmingEffect = bundle.getBoolean("bundle_key_dimming_effect");
        debugEffect = bundle.getBoolean("bundle_key_debug_effect");
        overlayCloseButton = bundle.getBoolean("bundle_key_overlay_close_button");
        animation = bundle.getInt("animation", Anim.dialogShow);
    }

    @Override
    protected boolean isDialogBlurable() {
        return true;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public FullScreenDialogFragment addButtonListener(int buttonId, ButtonListener buttonListener) {
        // The map is keyed by id, so adding the same id again replaces its earlier listener.
        this.buttonListeners.put(buttonId, buttonListener);
        return this;
    }

    public FullScreenDialogFragment addViewId(int viewId) {
        viewIds.add(viewId);
        return this;
    }

    public FullScreenDialogFragment addCancelButtonId(int buttonId) {
        cancelButtonIds.add(buttonId);
        return this;
    }

    public FullScreenDialogFragment addConfirmButtonId(int buttonId) {
        confirmButtonIds.add(buttonId);
        return this;
    }

    /**
     * Back press or touch outside follows the same path as a cancel button, so the cancel listener
     * is notified when one is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelClicked();
    }

    /**
     * Despite its name, this is the ON_RESUME callback. It reruns the stored show path once and
     * clears pendingShow before the call, so a show that defers again sets the flag afresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onCreateDialog() {
        if (pendingShow && activity != null) {
            pendingShow = false;
            showInActivity(activity);
        } else if (pendingShow && hostFragment != null) {
            pendingShow = false;
            showInFragment(hostFragment);
        }
    }

    public void playShowAnimation() {
        if (rootView != null) {
            final View contentContainer = rootView.findViewById(Ids.contentContainer);
            final Animation zoomIn = AnimationUtils.loadAnimation(getActivity(), animation);
            zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // The container is made visible when the animation starts, which suggests the
                    // layout keeps it hidden until then.
                    contentContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // nothing to be done
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                    // nothing to be done
                }
            });
            contentContainer.startAnimation(zoomIn);
        }
    }

    /**
     * The content layout is inflated with no parent and added to contentContainer in rootView.
     * Because of that, onCreateDialog must already have run, and all button binding and view
     * collection must come after addView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutResId == 0 && savedInstanceState != null) {
            layoutResId = savedInstanceState.getInt("bundle_key_layout_res_id");
        }
        // inflate the content view from our res layout on the root
        View contentView = inflater.inflate(layoutResId, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final ViewGroup dialogBody = rootView.findViewById(Ids.contentContainer);
        dialogBody.addView(contentView);

        // every init is grouped in a function to avoid cluttering this code
        initCloseButton();

        // handle the custom animation
        if (showAnimationEnabled) {
            playShowAnimation();
        }

        // attach button listeners
        bindButtonListeners();
        bindConfirmButtons();
        bindCancelButtons();

        // collect views if possible
        collectViews();

        // The custom view is already attached to the dialog, so the super result decides only what
        // the fragment itself returns.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Closes through super.dismiss() and skips the listener notification done in dismiss().
     */
    public void dismissInternal() {
        super.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bundle_key_layout_res_id", layoutResId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setAccessibilityText(String accessibilityText) {
        this.accessibilityText = accessibilityText;
    }
}
