/*
 * Runs one step of a flow in which the user names a group and picks its image, then has the server
 * check the name before moving on. createView wires the views, input filters and listeners, and
 * onRootViewReady fades in the label and field and, if the field is empty, plays an animated strip
 * of every group image. The apply button sends the trimmed name for verification and, on success,
 * returns it with the chosen image through submitResult. Server errors go to whyExtraMessage,
 * which any edit or clear resets to the default subtext. The image dialog calls back
 * onImageSelected, which swaps the strip for the chosen image and may prefill the name.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bit.bitui.component.BnhpEditText;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.utils.FocusUtils;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.base.utils.animation.ZoomInFadeAnimator;
import com.valvinia.payments.base.utils.filter.ForbiddenCharsFilter;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText.TextWatcherAdapter;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.request.VerifySubjectDescriptionRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.SelectGroupImageDialog;
import com.google.android.gms.common.util.ArrayUtils;

/**
 * Implements the image-dialog and clear-button listener interfaces, so the picker dialog and the
 * name field's clear button call back into this fragment.
 */
public class SetGroupDescriptionFragment extends FrameFlowFragment implements SelectGroupImageDialog.GroupImageSelectListener, BnhpEditText.ClearButtonListener {

    protected CircleImageView groupImageView;
    protected View groupImageAsset;
    protected BnhpEditText groupNameInput;
    protected LinearLayout reasonView;
    protected BnhpTextView whyLabel;
    protected BnhpTextView whyExtraMessage;
    /**
     * Starts as a default GroupImageId, and onImageSelected swaps a null selection for a new
     * default, so the title and image lookups below never see null from this class.
     */
    private GroupImageId selectedGroupImage = new GroupImageId();
    /**
     * Captured once in createView, before any suffix is added, so every rebuilt description starts
     * from the layout's text instead of piling up titles.
     */
    private CharSequence groupImageBaseDescription;


    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_group_dec_background_alpha;
    }

    private void startImageAnimation() {
        // The FRIENDS image only sets the size used for spacing and bitmap dimensions; every image
        // code is drawn below.
        Drawable groupImage = ContextCompat.getDrawable(getContext(), new GroupImageId(GroupImageId.ImageCode.FRIENDS.code).getCircleImage());

        // Gap is 15% of the image width. For a 100 px image and 4 codes: gap 15, totalWidth = 400
        // + (60 - 1) = 459 px, which fits four images and three gaps (445 px).
        int betweenDrawableSpace = Math.round(groupImage.getIntrinsicWidth() * 0.15f);
        int totalWidth = (groupImage.getIntrinsicWidth() * GroupImageId.ImageCode.values().length)
                + ((betweenDrawableSpace * GroupImageId.ImageCode.values().length) - 1);

        Bitmap result = Bitmap.createBitmap(totalWidth, groupImage.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // save and restore wrap the translate calls in the loop, which each move the drawing
        // origin one image plus one gap to the right.
        canvas.save();
        for (GroupImageId.ImageCode groupImageCode : GroupImageId.ImageCode.values()) {

            Drawable drawable = ContextCompat.getDrawable(getContext(), new GroupImageId(groupImageCode.code).getCircleImage());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            canvas.translate(drawable.getIntrinsicWidth() + betweenDrawableSpace, 0);
        }
        canvas.restore();

        groupImageView.setImageBitmap(result);

        // The image view starts at this offset and the animator below moves it to 0.437 through
        // CircleImageView.setTranslation.
        final float imagePosition = -0.417f;
        groupImageView.setTranslation(imagePosition);
        ValueAnimator imageTranslationAnimation = ValueAnimator.ofFloat(imagePosition, 0.437f);
        // Scale 0 hides the asset until the strip finishes moving, then the chained bounce grows
        // it in.
        groupImageAsset.setScaleX(0);
        groupImageAsset.setScaleY(0);

        // Starts 600 ms after start(), then runs for 1000 ms with ease-in-out.
        imageTranslationAnimation.setDuration(1000);
        imageTranslationAnimation.setStartDelay(600);
        imageTranslationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        imageTranslationAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                groupImageView.setTranslation((float) animation.getAnimatedValue());
            }
        });

        imageTranslationAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bounce runs 1.2 → 1 → 1.2 → 1. Each step starts from the previous step's end
                // listener, because a view's animate() returns the same animator, so steps can't
                // be queued on it.
                groupImageAsset.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Duration is set on every step because the shared view animator keeps the
                        // last duration, which is 300 ms from the first step.
                        groupImageAsset.animate().scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                groupImageAsset.animate().scaleX(1.2f).scaleY(1.2f).setDuration(180).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Clearing the listener is needed because the shared
                                        // animator keeps the previous step's listener, which would
                                        // start the 1.2 step again and loop forever.
                                        groupImageAsset.animate().scaleX(1f).scaleY(1f).setListener(null).setDuration(180).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                                    }
                                }).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                            }
                        }).setDuration(180).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                }).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        });
        imageTranslationAnimation.start();
    }

    public static SetGroupDescriptionFragment newInstance() {
        // The fragment takes no arguments, and the bundle is left empty.
        Bundle args = new Bundle();
        SetGroupDescriptionFragment fragment = new SetGroupDescriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the default hint. It also wipes any server error shown there, and is called on every
     * text change and on clear.
     */
    private void showReasonSubtext() {
        whyExtraMessage.setText(R.string.group_request_reason_subtext);
    }

    private void bindButtonListeners(View view) {

        view.findViewById(R.id.fragment_set_group_name_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGroupName();
            }
        });

        view.findViewById(R.id.group_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupImagePicker();
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_group_description, container, false);

        groupImageView = (CircleImageView) view.findViewById(R.id.group_image);
        groupImageAsset = view.findViewById(R.id.group_image_asset);
        groupNameInput = (BnhpEditText) view.findViewById(R.id.group_name);
        reasonView = (LinearLayout) view.findViewById(R.id.reason_view);
        whyLabel = (BnhpTextView) view.findViewById(R.id.why_label);
        whyExtraMessage = (BnhpTextView) view.findViewById(R.id.why_extra_message);

        // FocusUtils.inputFilter is always appended. The forbidden-characters filter is added only
        // when the static file supplies validations with a forbidden-chars list.
        groupNameInput.setFilters(ArrayUtils.appendToArray(groupNameInput.getFilters(), FocusUtils.inputFilter));
        if (null != StaticFileStore.getMutual().getValidations() && null != StaticFileStore.getMutual().getValidations().getForbiddenChars()) {
            groupNameInput.setFilters(ArrayUtils.appendToArray(groupNameInput.getFilters(), new ForbiddenCharsFilter(StaticFileStore.getMutual().getValidations().getForbiddenChars())));
        }

        groupImageBaseDescription = groupImageView.getContentDescription();
        // Announces the base description plus the default image's title, before the user has
        // picked one.
        groupImageView.setContentDescription(groupImageBaseDescription
                + groupImageView.getContext().getString(R.string.accessibility_selected_item)
                + selectedGroupImage.getTitle());

        // Any edit, including the setText calls in this class, replaces an error message with the
        // default subtext.
        groupNameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                showReasonSubtext();
            }
        });

        bindButtonListeners(view);

        return view;
    }

    @Override
    public void onRootViewReady(View rootView) {

        AccessibilityFocusHelper helper = new ZoomInFadeAnimator();
        helper.setTarget(whyLabel);
        helper.setDuration(400);
        helper.setInterpolator(new DecelerateInterpolator());
        helper.start();

        AccessibilityFocusHelper helperEdit = new ZoomInFadeAnimator();
        helperEdit.setTarget(groupNameInput);
        helperEdit.setDuration(400);
        helperEdit.setInterpolator(new DecelerateInterpolator());
        helperEdit.start();

        //show auto animated images
        if (TextUtils.isEmpty(groupNameInput.getText())) {
            startImageAnimation();
        }
    }

    @Override
    public void onBindStep(View rootView, Object step) {

    }

    @Override
    public void onContentViewReady(View contentView) {

    }

    protected void submitGroupName() {

        final Button applyButton = (Button) getRootView().findViewById(R.id.fragment_set_group_name_apply);
        // Disabled at once so a second tap can't send a second request. Every branch below enables
        // it again.
        applyButton.setEnabled(false);

        // Trimming means a blank entry such as "   " goes to the empty branch and is never sent.
        final String groupNameText = groupNameInput.getText().toString().trim();

        if (!TextUtils.isEmpty(groupNameText)) {

            ApiClientFactory.getExtendedClient()
                    .verifySubjectDescription(new VerifySubjectDescriptionRequest(groupNameText)).enqueue(new NetworkCallback<DefaultRestEntity>() {

                @Override
                public void onRestError(DefaultRestError error) {
                    // A return code of -1 shows the server message as is, even when empty. Other
                    // errors show their message if present, else the forbidden-words hint.
                    if ((error != null) && error.getReturnCode().equals(-1)) {
                        whyExtraMessage.setText(error.getMessageException());
                    } else {
                        if (error != null && !TextUtils.isEmpty(error.getMessageException())) {
                            whyExtraMessage.setText(error.getMessageException());
                        } else {
                            whyExtraMessage.setText(R.string.forbidden_words_hint);
                        }
                    }
                    AccessibilityFocusHelper helper = new AccessibilityFocusHelperImpl();
                    helper.setTarget(whyExtraMessage);
                    helper.start();
                    // Moves accessibility focus to the message and reads it aloud, since the error
                    // appears without a screen change.
                    whyExtraMessage.announceForAccessibility(whyExtraMessage.getText());
                    applyButton.setEnabled(true);
                }

                @Override
                public void onData(DefaultRestEntity data) {
                    // The result intent carries "group_name" and, when an image is set,
                    // "group_img" under these keys.
                    final Intent intent = new Intent();
                    // The result carries the trimmed value that was verified.
                    intent.putExtra("group_name",
                            groupNameText);
                    if (selectedGroupImage != null) {
                        intent.putExtra("group_img",
                                selectedGroupImage);
                    }
                    applyButton.setEnabled(true);
                    getFlowActivity().hideKeyboard();
                    // Analytics and submitResult run 100 ms later on this thread's looper, after
                    // hideKeyboard has been called.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ScreenAnalytics.INSTANCE.trackReasonAction(getFlow().getFlow().getName(), getString(R.string.analytic_yes));
                            submitResult(NavigationAction.CONTINUE, intent);
                        }
                    }, 100);
                }
            });
        } else {
            whyExtraMessage.setText(R.string.group_request_reason_subtext);
            AccessibilityFocusHelper helper = new AccessibilityFocusHelperImpl();
            helper.setTarget(whyExtraMessage);
            helper.start();
            whyExtraMessage.announceForAccessibility(whyExtraMessage.getText());
            // Clearing the field makes the text watcher set the same subtext again, and leaves
            // only an empty field for the next attempt.
            groupNameInput.setText(null);
            applyButton.setEnabled(true);
        }

    }

    protected void openGroupImagePicker() {
        // Disabled so taps can't open a second dialog. The runnable passed to the dialog is the
        // only code here that enables it again and brings back the keyboard.
        groupImageView.setEnabled(false);
        SelectGroupImageDialog.create(selectedGroupImage, this,
                new Runnable() {
                    @Override
                    public void run() {
                        FocusUtils.showKeyboard(getContext(), groupNameInput);
                        groupImageView.setEnabled(true);
                    }
                })
                .showInActivity(getFlowActivity());
    }

    @Override
    public void onClear() {
        showReasonSubtext();
    }

    @Override
    public void onImageSelected(GroupImageId selected) {
        selectedGroupImage = selected;

        if (selectedGroupImage == null) {
            selectedGroupImage = new GroupImageId();
        }
        // Offset 0 and a single image resource replace the animated strip bitmap with the chosen
        // image.
        groupImageView.setTranslation(0);
        groupImageView.setImageResource(selectedGroupImage.getCircleImage());

        // Builds the description from the view's original description, so only the current
        // selection's title is announced.
        groupImageView.setContentDescription(groupImageBaseDescription
                + groupImageView.getContext().getString(R.string.accessibility_selected_item)
                + selectedGroupImage.getTitle());
        // Clearing first drops any earlier prefill. The text watcher then restores the default
        // subtext.
        groupNameInput.setText("");
        // Any image other than the groupCode one prefills its title plus a space, and append
        // leaves the cursor after it. For the groupCode image the field stays empty.
        if (selectedGroupImage.getImageCode() != GroupImageId.groupCode) {
            groupNameInput.append(selectedGroupImage.getTitle() + " ");
        }
    }
}
