/*
 * A dialog that shows a caller-supplied content layout, filled in during onCreate by bindViews
 * with an icon, a header icon, a title, a message, a footer and a row of buttons built from
 * DialogButton entries. The nested builder collects these values, requires a content view, and
 * chooses between the default style and a given theme. Show listeners are kept as weak references
 * and called by the one platform show listener that initialize installs; setOnShowListener throws
 * so that forwarding listener cannot be replaced. show applies an optional width in dp after the
 * window appears.
 */
package com.bit.bitui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.bitui.utils.DisplayUtils;
import com.bit.bitui.utils.SpannableUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.lib.ui.Ids;
import app.lib.ui.Strings;
import app.lib.ui.Styles;

public class ActionDialog extends Dialog implements DialogInterface {
    private int iconResId;
    private int headerIconResId;
    private String title, message, footer;
    private List<DialogButton> buttons;
    private boolean cancelable;
    /**
     * Weak references mean a listener held only by this list can be collected, and after that it
     * is skipped when the dialog shows.
     */
    private List<WeakReference<DialogInterface.OnShowListener>> showListeners;

    /**
     * A width in dp; 0 keeps the theme's width, because show only resizes the window when this is
     * non-zero.
     */
    private int widthDp;

    protected ActionDialog(Context context, int iconResId, ViewGroup content, int headerRes, String title, String message, String footer, List<DialogButton> buttons, boolean cancelable, int themeResId, int width) {
        super(context, themeResId);
        initialize(iconResId, content, headerRes, title, message, footer, buttons, cancelable, width);
    }

    protected ActionDialog(Context context, int iconResId, ViewGroup content, int headerRes, String title, String message, String footer, List<DialogButton> buttons, boolean cancelable, int width) {
        super(context, Styles.actionDialog);
        initialize(iconResId, content, headerRes, title, message, footer, buttons, cancelable, width);
    }

    /**
     * Shared by both constructors. The content group is only stored here; its views are not bound
     * until onCreate calls bindViews.
     */
    private void initialize(int iconResId, ViewGroup content, int headerRes, String title, String message, String footer, List<DialogButton> buttons, boolean cancelable, int width) {

        this.iconResId = iconResId;
        this.headerIconResId = headerRes;
        this.title = title;
        this.message = message;
        this.footer = footer;
        this.buttons = buttons;
        this.contentGroup = content;
        this.widthDp = width;

        // Goes through the override below, so the cancelable field is updated along with the
        // platform flag.
        setCancelable(cancelable);

        // make the default listener available to trigger the custom show listeners
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // call all the registered show listeners that are still referenced
                if (showListeners != null) {
                    for (WeakReference<OnShowListener> weakRef : showListeners) {
                        DialogInterface.OnShowListener listener = weakRef.get();
                        if (listener != null) {
                            listener.onShow(ActionDialog.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Provides the possibility to add multiple {@link DialogInterface.OnShowListener}
     * to the action dialog. These listeners are all called when the dialog is shown.
     * They are supposed to be used to keep track of internal states not
     * exposed by external components
     *
     * @param listener The {@link DialogInterface.OnShowListener} to set on the dialog.
     */
    public void addOnShowListener(DialogInterface.OnShowListener listener) {
        // create a list if none, we have none registered yet
        if (showListeners == null) {
            // Created on the first add only; the forwarding listener checks for null to cover
            // dialogs where nothing was added.
            showListeners = new ArrayList<WeakReference<OnShowListener>>();
        }
        // add a weak ref around the listener
        // to make sure we don't stall garbage in here
        showListeners.add(new WeakReference<OnShowListener>(listener));
    }

    // <editor-fold desc="Initialization">

    protected ViewGroup contentGroup;

    public ViewGroup getContentGroup() {
        return contentGroup;
    }

    /**
     * Each lookup may return null, and the matching step is then skipped, except the header icon.
     * The buttons list must be non-null; the builder always passes its own list, which starts
     * empty.
     */
    protected ViewGroup bindViews(ViewGroup contentGroup) {
        ImageView iconView = contentGroup.findViewById(Ids.icon);
        if (iconView != null) {
            // 0 means no icon was set, so the layout's own drawable stays.
            if (iconResId != 0) {
                iconView.setImageResource(iconResId);
            }
        }

        ImageButton closeBtn= contentGroup.findViewById(Ids.closeButton);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionDialog.this.dismiss();
                }
            });
        }

        ImageView headerIconView = contentGroup.findViewById(Ids.headerIcon);
        // -1 is the builder's default meaning no header icon; any other value is set on the view
        // and makes it visible.
        if (headerIconResId != -1) {
            headerIconView.setImageResource(headerIconResId);
            headerIconView.setVisibility(View.VISIBLE);
        }

        TextView titleTextView = contentGroup.findViewById(Ids.title);
        if (titleTextView != null) {
            // A null or empty title leaves the view with the visibility it has in the layout.
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(SpannableUtils.applyStyle(title, SpannableUtils.SpanStyle.BOLD));
                titleTextView.setVisibility(View.VISIBLE);
            }
        }

        TextView messageTextView = contentGroup.findViewById(Ids.message);
        if (messageTextView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageTextView.setText(SpannableUtils.applyStyle(message, SpannableUtils.SpanStyle.BOLD));
                messageTextView.setVisibility(View.VISIBLE);
            }
        }

        TextView textViewFooter = contentGroup.findViewById(Ids.footer);
        if (textViewFooter != null) {
            // Unlike the title and message, an empty footer is explicitly hidden.
            if (TextUtils.isEmpty(footer)) {
                textViewFooter.setVisibility(View.GONE);
            } else {
                textViewFooter.setText(SpannableUtils.applyStyle(footer, SpannableUtils.SpanStyle.BOLD));
                textViewFooter.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout layout = contentGroup.findViewById(Ids.buttonsContainer);
        if (layout != null) {
            View buttonsLayout;
            int sum = 0;
            for (int i = 0; i < buttons.size(); i++) {
                // attachToRoot is false so the view can be tagged and wired before addView adds it
                // below.
                buttonsLayout = LayoutInflater.from(this.getContext()).inflate(buttons.get(i).getLayoutResId(), layout, false);
                Button positiveNegetiveButton = buttonsLayout.findViewById(Ids.button);
                // style
                if (positiveNegetiveButton != null) {
                    // A null button text falls back to the default string resource; either text is
                    // parsed as HTML.
                    positiveNegetiveButton.setText(Html.fromHtml(buttons.get(i).getText() != null ? buttons.get(i).getText() : getContext().getString(Strings.defaultButtonText)));
                    // Keeps the width and height from the inflated button and adds the
                    // DialogButton's weight; the margins set next are raw pixels.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(positiveNegetiveButton.getLayoutParams().width,
                            positiveNegetiveButton.getLayoutParams().height, buttons.get(i).getWeight());
                    layoutParams.setMargins(15, 20, 15, 30);
                    positiveNegetiveButton.setLayoutParams(layoutParams);
                    // Only buttons whose layout contains Ids.button add to the weight sum.
                    sum += buttons.get(i).getWeight();
                }
                // The index is stored under the key Ids.buttonsContainer; buttonClickListener
                // reads it back to find the matching DialogButton.
                buttonsLayout.setTag(Ids.buttonsContainer, i);
                buttonsLayout.setOnClickListener(buttonClickListener);
                layout.addView(buttonsLayout);
            }
            layout.setWeightSum(sum);
            // Example: one button of weight 1 gives a sum of 2, so it fills half the row; two
            // buttons of weight 1 keep a sum of 2, one half each.
            if (buttons.size() < 2) {
                layout.setWeightSum(sum * 2);
            }
        }
        // Called while onCreate is still running, before it passes the returned group to
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentGroup;
    }

    /**
     * The setLayout after show replaces any custom width that show applied with the full window
     * width.
     */
    public void showFullWidth() {
        show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // use the passed view as content for the parent
        // this view gets built by the builder
        super.setContentView(bindViews(contentGroup));
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    @Deprecated
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        // Blocks replacing the forwarding listener installed in initialize; callers use
        // addOnShowListener.
        throw new UnsupportedOperationException("Use addOnShowListener/removeOnShowListener instead");
    }

    @Override
    public void show() {
        super.show();
        // apply the custom width if one was set
        if (widthDp != 0) {
            // dpToPx converts the stored dp value; the height wraps the content.
            getWindow().setLayout(DisplayUtils.dpToPx(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // <editor-fold desc="OnClickListeners">

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(Ids.buttonsContainer);
            // Each DialogButton must have a non-null click listener; it receives this dialog and
            // the button's index.
            buttons.get(position).getOnClickListener().onClick(ActionDialog.this, position);
        }
    };

    // </editor-fold>

    // <editor-fold desc="Builder">

    public static class ActionDialogBuilder {
        protected int iconResId;
        /**
         * -1 is the "no header icon" value that bindViews checks for.
         */
        protected int headerIconResId = -1;
        /**
         * 0 makes build use the constructor with the default dialog style.
         */
        protected int themeResId;
        protected ViewGroup contentView;
        protected String title, message, footer;
        protected List<DialogButton> buttons = new ArrayList<>();
        protected boolean cancelable;
        /**
         * 0 leaves the dialog at its theme width.
         */
        protected int widthDp = 0;

        public ActionDialogBuilder addButton(DialogButton button) {
            buttons.add(button);
            return this;
        }

        /**
         * setContentLayout or setContentView must be called first. The builder's own button list
         * is handed to the dialog, so buttons added to the builder later also change that dialog.
         */
        public ActionDialog build(Context context) {
            // if no custom layout was supplied we cannot build a dialog
            if (contentView == null) {
                throw new IllegalStateException("Cannot create dialog without a layout");
            }

            // build the dialog with the custom layout provided
            ActionDialog d;
            if (themeResId == 0) {
                // using default theme
                d = new ActionDialog(context, iconResId, contentView, headerIconResId, title, message, footer, buttons, cancelable, widthDp);
            } else {
                // using theme from resources
                d = new ActionDialog(context, iconResId, contentView, headerIconResId, title, message, footer, buttons, cancelable, themeResId, widthDp);
            }

            try {
                // If setting the window animation throws, the exception is ignored and the dialog
                // is still returned, only without that animation.
                WindowManager.LayoutParams wmlp = d.getWindow()
                        .getAttributes();

                wmlp.windowAnimations = Styles.dialogAnimation;
            } catch (Exception ignored) {
                // this is a non-stopable ex at this phase
            }

            return d;
        }

        public ActionDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ActionDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionDialogBuilder  setWidth(int width) {
            this.widthDp = width;
            return this;
        }
        public ActionDialogBuilder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        public ActionDialogBuilder setIconResId(int iconRes) {
            this.iconResId = iconRes;
            return this;
        }

        public ActionDialogBuilder setHeaderIconResId(int headerIcon) {
            this.headerIconResId = headerIcon;
            return this;
        }

        public ActionDialogBuilder setContentLayout(Context context, int layoutResId) {
            // Inflated without a parent, so the dialog's setContentView attaches it later.
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, null, false);
            return this;
        }

        public ActionDialogBuilder setContentView(ViewGroup contentView) {
            this.contentView = contentView;
            return this;
        }

        public ActionDialogBuilder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public ActionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Needs the content view to be set first; if it is null or lacks Ids.dialogBackground the
         * exception is swallowed and nothing changes.
         */
        public ActionDialogBuilder setBackgroundRes(int backgroundRes) {
            try {
                contentView.findViewById(Ids.dialogBackground).setBackgroundResource(backgroundRes);
            } catch (Exception e) {
                // because its just background
            }
            return this;
        }

        public ActionDialog buildAndShow(Context context) {
            ActionDialog dialog = build(context);
            dialog.show();
            return dialog;
        }

        /**
         * Needs the content view to be set and to contain Ids.closeButton; no exception is caught
         * here.
         */
        public ActionDialogBuilder setCloseButtonVisible(boolean flag) {
            ImageButton closeBtn = contentView.findViewById(Ids.closeButton);
            closeBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
            return this;
        }
    }

    // </editor-fold>
}
