/*
 * Shows the user's profile picture as a circle, or a placeholder when UserImageManager has no
 * image URI, with a transparent full-size button laid over it to take all touches. A click is
 * passed to any listener given through setOnClickListener, and when the host is a BaseFlowActivity
 * or ActivityFlow it also asks the manager to pick a new image. The view is on the manager's list
 * only while attached to a window, and refresh reloads the image from the manager.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;

public class UserImageView extends CustomPlaceHolderImageView {

    private Button editButton;
    private OnClickListener clickListener;

    public UserImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The edit button is created only on the first call, so later refreshes don't stack extra
     * buttons over the picture.
     */
    private void loadProfileImage(final Context context) {
        if (null == editButton) {
            editButton = new Button(context);
            editButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // a clear touch area over the picture: a plain button's grey ground would hide it
            editButton.setBackground(null);
            addView(editButton);
        }


        final Uri imageUri = UserImageManager.getInstance().getImageUri(context);
        if (imageUri != null) {
            setCircleImage(imageUri);
        } else {
            resetPlaceholder();
        }
    }

    public void refresh() {
        loadProfileImage(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UserImageManager.getInstance().addUserImageView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserImageManager.getInstance().removeUserImageView(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This creates editButton, so it must run before the listener and description are set
        // below.
        loadProfileImage(getContext());
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != clickListener)
                    clickListener.onClick(v);
                // Other hosts only get the forwarded click, with no image picking.
                if (getContext() instanceof BaseFlowActivity || getContext() instanceof ActivityFlow) {
                    UserImageManager.getInstance().pickImage((AppCompatActivity) getContext());
                }
            }
        });
        editButton.setContentDescription(getContext().getString(R.string.edit_profile_pic_acsblty_string));
    }

    @Override
    public void setContentDescription(final CharSequence description) {
        super.setContentDescription(description);
        // editButton is null until onFinishInflate, so earlier calls set only the view's own
        // description.
        if (null != editButton) {
            editButton.setContentDescription(description);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Kept rather than passed to super, because the edit button covers the whole view and
        // takes the touches; its handler calls this listener before any image pick.
        clickListener = listener;
    }
}
