/*
 * Shows a dialog built on ActionDialog around the message_dialog layout, with an icon, an optional
 * title and a message. Builder.build inflates that layout and constructs the dialog, and create
 * then fills in the texts and stores the listener. Tapping anywhere in the content group reports
 * BUTTON_NEUTRAL to that listener. show adds a spoken announcement and an icon animation after the
 * base show.
 */
package com.bit.bitui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.bitui.R;

public class MessageDialog extends ActionDialog {

    /**
     * Null until bindViews runs; show and animateIcon both dereference it.
     */
    ImageView icon;

    /**
     * May stay null, and then taps on the content do nothing.
     */
    private DialogInterface.OnClickListener negativeListener;


    public MessageDialog(Context context,int iconResourceId, ViewGroup contentLayout) {
        super(context,  iconResourceId, contentLayout, -1, null,null,null, null, false, 0);
        // The listener is read at tap time, so one set after construction, as create does, still
        // receives the tap.
        getContentGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
    }

    private void animateIcon() {
        final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.message_dialog_icon);
        icon.setAnimation(rotate);
        rotate.start();

    }

    @Override
    protected ViewGroup bindViews(ViewGroup layout) {
        // Captures the icon from the inflated layout first, then lets ActionDialog bind the rest
        // and return its group.
        icon = layout.findViewById(R.id.message_dialog_icon);
        return super.bindViews(layout);
    }


    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setTitleAndMessage(String title, String message){

        TextView titleTV = (BnhpTextView) getContentGroup().findViewById(R.id.message_dialog_title);
        TextView messageTV = (BnhpTextView) getContentGroup().findViewById(R.id.message_dialog_message);
        // With no title, the message is shown only if it is non-null. With a title, both views are
        // shown even when the message is null; for example ("Error", null) gives a visible title
        // above an empty message view.
        if(null == title) {
            titleTV.setVisibility(View.GONE);
            messageTV.setVisibility(null == message ? View.GONE : View.VISIBLE);
            messageTV.setText(message);
        }else{
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
            messageTV.setVisibility(View.VISIBLE);
            messageTV.setText(message);
        }
    }


    @Override
    public void show() {
        super.show();
        // Spoken only after the base class has shown the dialog.
        icon.announceForAccessibility(getContext().getString(R.string.message_dialog_announcement));
        try {
            animateIcon();
        }catch (Exception e){

        }

    }

    /**
     * Builder
     */
    public static class Builder extends ActionDialog.ActionDialogBuilder {

        @Override
        public MessageDialog build(Context context) {
            setContentLayout(context, R.layout.message_dialog);

            return new MessageDialog(context,  iconResId, contentView);
        }

        /**
         * Builds the dialog, then sets the texts and the listener; a null negativeListener leaves
         * content taps with no effect.
         */
        public MessageDialog create(Context context,String title,String message,DialogInterface.OnClickListener negativeListener) {

            MessageDialog messageDialog = build(context);
            messageDialog.setTitleAndMessage(title,message);
            messageDialog.setNegativeListener(negativeListener);

            return messageDialog;
        }

    }

}
