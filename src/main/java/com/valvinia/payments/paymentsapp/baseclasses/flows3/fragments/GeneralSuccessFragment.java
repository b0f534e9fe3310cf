/*
 * Builds and animates a success screen for a flow step: a coin loader plays, a card of result rows
 * is filled from SuccessData, and a bar of action buttons opens beneath it. createView wires the
 * views and collapses the button bar, onRootViewReady starts the loader (or shows a static image
 * when animations are off), and onBindStep adds buttons, line rows, item rows and an extra message
 * from the bound data. The loader's repeat callback takes successData becoming non-null as its cue
 * to stop looping and measure the card, and runEntranceAnimation then grows the card, fades its
 * rows in and opens the button bar. With animations off, setupLayout puts everything in its final
 * state at once. Buttons can add a contact, share the frame as an image or continue the flow, and
 * a saved contact rebuilds the button bar.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.bl.success.ButtonType;
import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.FontHelper;
import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.base.utils.FontType;
import com.valvinia.payments.base.utils.ShareUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.LoaderPreset;
import com.valvinia.payments.paymentsapp.ui.LottieLoaderView;
import com.valvinia.payments.paymentsapp.ui.activities.ActivityGroupRequestStatusNonAdmin;
import com.valvinia.payments.paymentsapp.utils.ImageViewExtensionsKt;
import com.valvinia.payments.paymentsapp.utils.animation.AnimationUtilsKt;
import com.dynatrace.android.agent.Dynatrace;
import com.squareup.picasso.Picasso;

import java.util.List;

import androidx.transition.Transition;

public class GeneralSuccessFragment extends FrameFlowFragment {

    LinearLayout contentContainer;
    LottieLoaderView lottieLoader;
    FrameLayout mainContainer;
    LinearLayout buttonBar;
    ImageView defaultImage;
    View closeButton;
    View frameView;

    /**
     * contentHeight is the card's full measured height from setupContentHeight, used as the card's
     * end height in runEntranceAnimation. buttonBarHeight is the bar's XML height plus its bottom
     * margin, captured in createView before the bar is collapsed to 0.
     */
    private int contentHeight, buttonBarHeight;

    int transitionHeight;//set while preparing shared elements for transitions

    /**
     * Set in newInstance; picks the Lottie file and segments in startLoadingAnimation and the
     * static image in onRootViewReady.
     */
    private LoaderPreset loaderPreset;
    /**
     * Null until onBindStep gets a non-null value; the loader's repeat callback polls it to know
     * when to stop looping.
     */
    private SuccessData successData;

    /**
     * Shows the host loader while the non-admin event details request runs. The status screen
     * opens when the request succeeds; on a rest error openStatusScreen is given a null
     * response and opens nothing.
     */
    private void loadEventDetails(final String eventSerialId) {
        getFlowActivity().showProgress();
        // The request identifies the caller by the stored agreement serial id and device id, plus
        // the event id.
        ApiClientFactory.getExtendedClient().getEventDetailsNonAdmin(StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId(), eventSerialId).enqueue(new NetworkCallback<RetrieveEventDetailsNonAdminResponse>() {
            @Override
            public void onRestError(DefaultRestError defaultRestError) {
                getFlowActivity().hideProgress();
                // openStatusScreen reads getDecisionCode from this response, so it returns without
                // opening the screen when given null.
                openStatusScreen(eventSerialId, null);
            }

            @Override
            public void onData(RetrieveEventDetailsNonAdminResponse retrieveEventDetailsNonAdminResponse) {
                getFlowActivity().hideProgress();
                openStatusScreen(eventSerialId, retrieveEventDetailsNonAdminResponse);
            }
        });
    }

    /**
     * Puts the screen straight into the state runEntranceAnimation would leave it in: card at full
     * height, rows visible, the static image at 0.75 scale (the coin's end scale of 1 - 0.25), and
     * the button bar at full height.
     */
    private void setupLayout() {
        setupContentHeight();

        // The card spans the parent minus 15dp side margins, wraps its rows in height, is centred,
        // and gets 20dp extra at the top.
        FrameLayout.LayoutParams mainContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        mainContainerParams.leftMargin = DisplayUtils.dpToPxSystem(15);
        mainContainerParams.rightMargin = DisplayUtils.dpToPxSystem(15);
        mainContainerParams.topMargin = DisplayUtils.dpToPxSystem(20);

        mainContainer.setLayoutParams(mainContainerParams);

        defaultImage.setScaleX(0.75f);
        defaultImage.setScaleY(0.75f);

        // Runs after 300ms so mainContainer.getTop and the image height come from a finished
        // layout. The image's centre is placed 10dp above the card's top edge; e.g. top 400px,
        // image 200px tall and 10dp as 30px give y = 400 - (100 + 30) = 270, centre at 370.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                defaultImage.setY(mainContainer.getTop()
                        - (defaultImage.getHeight() / 2f + DisplayUtils.dpToPxSystem(10)));
            }
        }, 300);

        contentContainer.setAlpha(1f);
        mainContainer.setAlpha(1f);
        mainContainer.requestLayout();

        // The bar was collapsed to 0 in createView; here it gets its open height at once instead
        // of through buttonBarAnimator.
        buttonBar.getLayoutParams().height = buttonBarHeight;
        // A GONE close button means addExtraButtons turned the corner X off, so only a non-GONE X
        // follows the data's flag.
        if (closeButton.getVisibility() != View.GONE)
            closeButton.setVisibility(successData.isShowXBtn() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs the helper animation on buttonBar for 2000ms and restarts the same animator each time
     * it ends, so it loops while the bar is attached to a window; the first end after detaching
     * stops the loop.
     */
    private void startButtonAnimation() {
        AccessibilityFocusHelperImpl accessibilityFocusHelper = new AccessibilityFocusHelperImpl();
        final View target = buttonBar;
        accessibilityFocusHelper.setTarget(buttonBar).setDuration(2000).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The restart is posted to the current thread's looper rather than made from
                // inside the end callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (target.isAttachedToWindow())
                            animation.start();
                    }
                });
            }
        }).start();
    }

    /**
     * Fills buttonBar with one button per extra button spec, with a 1dp separator between each
     * pair. If there are no specs, a single CLOSE button is used and the corner X is hidden
     * (GONE), so there is never more than one close control. This appends to buttonBar, so the bar
     * must be emptied before it is called again (see onActivityResult).
     */
    private void addExtraButtons() {
        if (successData.getExtraButtons() == null || successData.getExtraButtons().length == 0) {
            successData.setExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE));
            closeButton.setVisibility(View.GONE);
        }

        float weight = 0f;

        for (int i = 0; i < successData.getExtraButtons().length; i++) {

            // Inflated against buttonBar for layout purposes but not attached; addView below
            // attaches it after its params are replaced.
            TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.activity_general_btn,
                    buttonBar, false);
            button.setText(successData.getExtraButtons()[i].getType().getButtonVal());

            // weight is still 0 on the first pass, so the first button gets 1 - 0 = 1 and every
            // later one 0.4; with two buttons the first takes 1 / 1.4, about 71%, of the width
            // left after the 1dp separators.
            if (i > 0)
                weight = 0.4f;
            else
                weight = 1 - weight;

            int height = (int) DisplayUtils.dpToPx(70, getContext());

            // Width 0 with a weight lets the LinearLayout share the bar's width by weight; each
            // button is 70dp tall.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                    height, weight);
            buttonParams.gravity = Gravity.CENTER;
            button.setLayoutParams(buttonParams);

            // Types other than these three cases get no click listener.
            switch (successData.getExtraButtons()[i].getType()){

                case ADD_TO_CONTACTS:
                    final int index = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                            // The spec's extra is prefilled as the new contact's phone number.
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, successData.getExtraButtons()[index].getExtra());
                            // Asks the contacts editor to return here once the contact is saved.
                            intent.putExtra("finishActivityOnSaveCompleted", true);
                            // Request code 31 is handled in onActivityResult. When the contact is saved, the
                            // button bar is rebuilt without the add-to-contacts button.
                            startActivityForResult(intent, 31);
                        }
                    });
                    break;

                case SHARE:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ScreenAnalytics.INSTANCE.trackShareAction(getFlow().getFlow().getName(), getString(R.string.analytic_share));

                            shareSuccessView();
                        }
                    });
                    break;

                case CLOSE:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ScreenAnalytics.INSTANCE.trackShareAction(getFlow().getFlow().getName(), getString(R.string.close_close));
                            // Same result as the corner X, which goes through continueFlow.
                            submitResult(NavigationAction.CONTINUE, true);
                        }
                    });

                    // For CLOSE, a non-empty extra replaces the default button label.
                    if (successData.getExtraButtons()[i].getExtra() != null &&
                            !successData.getExtraButtons()[i].getExtra().isEmpty())
                        button.setText(successData.getExtraButtons()[i].getExtra());
                    break;
            }


            buttonBar.addView(button);

            // A 1dp wide, 70dp tall white separator at 30% opacity follows each button.
            View seperator = new View(getContext());
            seperator.setBackgroundColor(Color.WHITE);
            seperator.setAlpha(0.3f);
            seperator.setLayoutParams(new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(1, getContext()),
                    (int) DisplayUtils.dpToPx(70, getContext())));

            buttonBar.addView(seperator);
        }

        //Remove last separator
        buttonBar.removeViewAt(buttonBar.getChildCount() - 1);
    }

    /**
     * Starts the coin animation. It loops on its repeat segment until onRepeatCycle sees
     * successData set, then plays the completion segment. Only after that does the entrance
     * animation run, so the card is never revealed before data is bound.
     */
    private void startLoadingAnimation() {
        lottieLoader.setLoadingAnimationListener(new LottieLoaderView.EmptyLoadingListener() {
            @Override
            public void onRepeatCycle() {
                // successData is set in onBindStep; until then each repeat cycle passes and the
                // coin keeps looping.
                if (successData != null) {
                    lottieLoader.requestStopRepeat();
                    // Measures the card now that its rows exist, giving runEntranceAnimation its
                    // end height.
                    setupContentHeight();
                }
            }

            @Override
            public void onLoadingFinished() {
                lottieLoader.clearLoadingListener();
                // The animation starts from the card as laid out: rows bound since its last layout
                // (data that came just before the loop ended) are laid out first.
                if (mainContainer.isLayoutRequested()) {
                    mainContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            runEntranceAnimation();
                        }
                    });
                } else {
                    runEntranceAnimation();
                }
            }
        });
        // The preset supplies the Lottie file and its pre-loader, repeating and completion
        // segments.
        lottieLoader.startAnimation(
                loaderPreset.getFileName(),
                loaderPreset.getPreLoader(),
                loaderPreset.getRepeatingLoader(),
                loaderPreset.getCompletionLoader());
    }

    /**
     * Appends one row for the optional extra message, with the send text colour and its divider
     * hidden; onBindStep calls it after lines and items, so it is the card's last row.
     */
    private void addExtraMessage() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(successData.getSuccessExtraMessage() != null) {
            // Inflated with no parent, so contentContainer gives the row default layout params on
            // addView.
            View view = inflater.inflate(R.layout.success_line_layout, null);
            BnhpTextView lineText = (BnhpTextView)view.findViewById(R.id.success_line_text);
            FrameLayout seperator = (FrameLayout)view.findViewById(R.id.line_seperator);
            lineText.setText(successData.getSuccessExtraMessage().getExtraMessageDescription());
            lineText.setTextColor(getResources().getColor(R.color.send_text_color));
            seperator.setVisibility(View.GONE);

            contentContainer.addView(view);
        }
    }

    /**
     * Turns each SuccessLine into a row in contentContainer, in list order. Data rows are styled
     * by row content type, separator rows use a divider layout, image rows show a card image and
     * label, and any other type adds nothing. Some branches write values back into the SuccessLine
     * (currency, padding, background) that the shared padding and background steps then read.
     */
    private void addSuccessLines() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (successData.getSuccessLines() != null) {
            for (final SuccessLine line : successData.getSuccessLines()) {

                View view = null;

                if (line.getType() == SuccessLine.DATA_ROW_TYPE) {
                    view = inflater.inflate(R.layout.success_thick_line_layout, null);
                    final BnhpTextView lineText = (BnhpTextView) view.findViewById(R.id.success_line_text);

                    // Each case sets a text size in dp and a typeface; where a currency symbol is
                    // present it is joined to the data through appendEnlargedDefault.
                    switch (line.getRowContentType()){

                        case TYPE_TITLE_STATUS:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null)
                                    : line.getData());

                            Typeface status_font = FontHelper.loadTypeface(
                                    FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());
                            // A typeface that fails to load leaves the layout's typeface in place;
                            // the same check follows every font load below.
                            if (status_font != null) {
                                lineText.setTypeface(status_font);
                            }

                            // Stored on the line so the shared background step below gives the
                            // status row its rectangle background and fixed padding.
                            line.setBackgroundRes(R.drawable.transfer_to_account_status_rect);

                            break;
                        case TYPE_TITLE_TRANSACTION:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null)
                                    : line.getData());

                            Typeface transaction_font = FontHelper.loadTypeface(
                                    FontType.getFontFileName(FontType.branotec_bit_medium.getValue()), getContext());
                            if (transaction_font != null) {
                                lineText.setTypeface(transaction_font);
                            }

                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(10));

                            break;
                        case TYPE_TITLE_SUBSCRIBE_AS:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null)
                                    : line.getData());

                            Typeface subscribe_font = FontHelper.loadTypeface(
                                    FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());
                            if (subscribe_font != null) {
                                lineText.setTypeface(subscribe_font);
                            }

                            break;
                        case TYPE_TITLE_GROUP:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null)
                                    : line.getData());

                            Typeface group_font = FontHelper.loadTypeface(
                                    FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());
                            if (group_font != null) {
                                lineText.setTypeface(group_font);
                            }

                            break;
                        case TYPE_TITLE_AMOUNT:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,80);

                            Typeface amount_font = FontHelper.loadTypeface(
                                   FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());

                            if (amount_font != null) {
                                lineText.setTypeface(amount_font);
                            }

                            final float CURRENCY_RATIO = 0.4f;

                            //check if currency sign is not null -> exists and default sign if not found
                            if(line.getCurrencySim() == null)
                                line.setCurrencySim(getString(R.string.nis_symbol));

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlarged(null, line.getCurrencySim(), line.getData(), CURRENCY_RATIO)
                                    : line.getData());

                            // Negative top padding pulls the 80dp amount up into the space above
                            // it.
                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(-15));
                            line.setExtraPaddingBottom(-15);

                            break;
                        case TYPE_TITLE_FOR:

                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

                            lineText.setText(line.getCurrencySim() != null
                                    ? TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null)
                                    : line.getData());

                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(3));

                            Typeface for_font = FontHelper.loadTypeface(
                                    FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());
                            if (for_font != null) {
                                lineText.setTypeface(for_font);
                            }

                            // A row with an event id and the show-link flag becomes an underlined
                            // link; tapping it loads the event details and, on success, opens the
                            // status screen.
                            if (line.getEventSerialId() != null && line.isShowLinkToStatusNonAdmin()) {
                                lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

                                Typeface status_font2 = FontHelper.loadTypeface(
                                        FontType.getFontFileName(FontType.branotec_bit_light.getValue()), getContext());
                                if (status_font2 != null) {
                                    lineText.setTypeface(status_font2);
                                }

                                line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(3));

                                lineText.setText(TextFormatter.applyStyle(" **" + line.getData() + " >**", TextFormatter.SpanStyle.UNDER_LINE));
                                lineText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadEventDetails(line.getEventSerialId());
                                    }
                                });
                            }

                            break;
                    }

                    // Adds the per-line adjustments to the layout's own padding; e.g. a
                    // transaction title with 8px top padding and 10dp at density 3 (30px) ends
                    // with 38px.
                    lineText.setPadding(lineText.getPaddingLeft(),
                            lineText.getPaddingTop() + line.getExtraPaddingTop(),
                            lineText.getPaddingRight(),
                            lineText.getPaddingBottom() + line.getExtraPaddingBottom());

                    lineText.setTextColor(getResources().getColor(R.color.send_text_color));

                    // -1 means no background. When one is set, the padding is replaced with 13dp
                    // sides and 2dp top and bottom, discarding the extra padding added just above.
                    if (line.getBackgroundRes() != -1) {
                        lineText.setBackground(getResources().getDrawable(line.getBackgroundRes()));
                        lineText.setPadding(DisplayUtils.dpToPxSystem(13), DisplayUtils.dpToPxSystem(2)
                                , DisplayUtils.dpToPxSystem(13), DisplayUtils.dpToPxSystem(2));
                    }


                } else if (line.getType() == SuccessLine.SEPERATOR_ROW_TYPE) {

                    view = inflater.inflate(R.layout.success_saperator_line_layout, null);

                } else if (line.getType() == SuccessLine.IMAGE_ROW_TYPE) {
                    view = inflater.inflate(R.layout.success_image_line_layout, null);

                    AppCompatImageView lineImage = (AppCompatImageView) view.findViewById(R.id.success_line_image);
                    TextView lastDigits = (TextView) view.findViewById(R.id.success_line_label);

                    // A supplied image is drawn with 3dp rounded corners; otherwise Picasso loads
                    // imageUrl and shows the default card drawable if loading fails.
                    if (line.getImage() != null) {
                        ImageViewExtensionsKt.setImageWithCorners(
                                lineImage,
                                DisplayUtils.dpToPx(3F, getContext()),
                                line.getImage());
                    } else {
                        Picasso.get()
                                .load(line.getImageUrl())
                                .error(R.drawable.ic_default_credit_card_rounded)
                                .into(lineImage);
                    }
                    String label = (!line.getCardLastDigits().isEmpty()) ? line.getCardLastDigits() : "";
                    lastDigits.setText(label);
                    // A colour string parseColor cannot read, or any other exception here, is
                    // swallowed and leaves the label in its layout colour.
                    try {
                        lastDigits.setTextColor(Color.parseColor(line.getCardLastDigitsColor()));
                    } catch (Exception ex) {
                    }
                }

                // view stays null for an unknown line type, so no row is added.
                if (view != null)
                    contentContainer.addView(view);

            }
        }
    }

    /**
     * Adds one title/data row per SuccessItem, after the line rows and in list order; a null list
     * adds none.
     */
    private void addSuccessItems() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (successData.getSuccessItems() != null) {
            for (SuccessItem item : successData.getSuccessItems()) {
                View view = inflater.inflate(R.layout.success_item_row_layout, null);
                BnhpTextView itemTitle = (BnhpTextView) view.findViewById(R.id.success_item_title);
                BnhpTextView itemData = (BnhpTextView) view.findViewById(R.id.success_item_data);

                itemTitle.setText(item.getTitle());
                itemData.setText(item.getData());
                // One content description covers the whole row, e.g. "Fee ,  5.00" (title, a
                // spaced comma, then data), so a screen reader reads the pair as one phrase.
                view.setContentDescription(String.format("%s %s %s", itemTitle.getText(), ", ", itemData.getText()));

                contentContainer.addView(view);
            }
        }
    }

    /**
     * Runs two animators: a 500ms one that shrinks and lifts the coin, grows the card from its
     * current height to contentHeight and fades the rows in, and a 500ms one started 200ms later
     * that opens the button bar from 0 to buttonBarHeight. Start values are read once from the
     * current layout, which is why onLoadingFinished waits for a pending layout first.
     */
    private void runEntranceAnimation() {

        final float lottieLoaderOffset = lottieLoader.getY();
        final int mainContainerOffset = mainContainer.getHeight();
        // The card's y, minus half the coin's height, plus half the card's growth (negative when
        // it grows); e.g. card y 400, coin 200 tall, card growing from 100 to 500 gives 400 - 100
        // + (100 - 500) / 2 = 100.
        final float titleTargetY = mainContainer.getY()
                - (lottieLoader.getHeight() / 2f)
                + (mainContainerOffset - contentHeight) / 2f;

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                //Coin animation
                lottieLoader.setScaleX(1f - animation.getAnimatedFraction() * 0.25f);
                lottieLoader.setScaleY(1f - animation.getAnimatedFraction() * 0.25f);
                // The coin also ends half a button bar higher; with titleTargetY 100 and a 140px
                // bar it ends at y 30, and at fraction 0.5 it is halfway from its start. Its scale
                // falls from 1 to 0.75 over the same fraction.
                float targetY = -(buttonBarHeight / 2f) + titleTargetY;
                lottieLoader.setY(lottieLoaderOffset + (targetY - lottieLoaderOffset) * animation.getAnimatedFraction());

                //Main container animation
                mainContainer.getLayoutParams().height = Math.round(mainContainerOffset + (contentHeight - mainContainerOffset) * animation.getAnimatedFraction());
                // The card height above is interpolated the same way: growing from 100 to 500 it
                // is 300 at fraction 0.5. Rows fade in with the same fraction.
                contentContainer.setAlpha(animation.getAnimatedFraction());

                // The card is faded only when it began transparent (no shared-element height in
                // createView); a card that arrived visible stays opaque.
                if (mainContainer.getAlpha() < 1f)
                    mainContainer.setAlpha(animation.getAnimatedFraction());

                // A height set through layout params takes effect only after a new layout pass, so
                // one is requested every frame.
                mainContainer.requestLayout();
            }
        });

        va.setDuration(500);
        va.start();


        //Button bar animation
        ValueAnimator buttonBarAnimator = ValueAnimator.ofInt(0, buttonBarHeight);
        buttonBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                buttonBar.getLayoutParams().height = (int) animation.getAnimatedValue();
                buttonBar.requestLayout();
            }
        });

        buttonBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // No data yet (the job before this screen failed) shows no X.
                if (closeButton.getVisibility() != View.GONE)
                    closeButton.setVisibility(successData != null && successData.isShowXBtn() ? View.VISIBLE : View.INVISIBLE);
                // The looping button animation starts only after the bar is fully open, and only
                // when the data asks for it.
                if (successData != null && successData.isAnimateButton()) {
                    startButtonAnimation();
                }
            }
        });

        buttonBarAnimator.setDuration(500);
        // With the delay, the bar finishes at 700ms, 200ms after the card.
        buttonBarAnimator.setStartDelay(200);
        buttonBarAnimator.setInterpolator(new DecelerateInterpolator());
        buttonBarAnimator.start();
    }

    /**
     * Measures the card's natural height: its params are switched to wrap content and full width,
     * it is measured at its current pixel width with unbounded height, and the old height and the
     * current pixel width are written back. contentHeight is the measured height plus top and
     * bottom padding; e.g. 480px measured with 10px padding on each side gives 500.
     */
    private void setupContentHeight() {
        int pastHeight = mainContainer.getLayoutParams().height;
        int pastWidth = mainContainer.getWidth();

        mainContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mainContainer.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        // EXACTLY at the current width keeps line wrapping as it is on screen; UNSPECIFIED lets
        // the height fit every row.
        mainContainer.measure(View.MeasureSpec.makeMeasureSpec(pastWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentHeight = mainContainer.getMeasuredHeight() + mainContainer.getPaddingTop() + mainContainer.getPaddingBottom();

        mainContainer.getLayoutParams().height = pastHeight;
        mainContainer.getLayoutParams().width = pastWidth;
    }

    /**
     * The preset is kept in a field on the new instance rather than in a Bundle.
     */
    public static GeneralSuccessFragment newInstance(LoaderPreset preset) {
        GeneralSuccessFragment fragment = new GeneralSuccessFragment();
        fragment.loaderPreset = preset;
        return fragment;
    }

    private void openStatusScreen(String eventSerialId, RetrieveEventDetailsNonAdminResponse responseStatus) {
        if (responseStatus == null)
            return;
        Intent intent = ActivityGroupRequestStatusNonAdmin.Companion.createIntent(getContext(), responseStatus, eventSerialId, responseStatus.getDecisionCode());
        startActivity(intent);
    }

    /**
     * Refreshes the stored transfer limit when the feature flag is on; the result goes into
     * StaticFileStore and nothing here reads it back. A rest error is ignored, and any exception
     * while reading the flag or starting the call is swallowed, so the success screen is not
     * interrupted.
     */
    private void fetchTransferLimit() {
        try {
            boolean isLimitsEnabled = StaticFileStore.getFeaturesMap().paymentLimitsEnabled;
            if(isLimitsEnabled) {
                ApiClientFactory.getExtendedClient().getTransferLimit().enqueue(new NetworkCallback<TransferLimit>() {
                    @Override
                    public void onRestError(DefaultRestError defaultRestError) {

                    }

                    @Override
                    public void onData(TransferLimit transferLimit) {
                        StaticFileStore.setTransferLimit(transferLimit);
                    }
                });
            }
        }
        catch (Exception e){}
    }

    /**
     * A null value submits CONTINUE with false right away and builds nothing. Otherwise the data
     * is stored and every button and row is built before the layout path is chosen; the finish
     * event is tracked in both cases.
     */
    @Override
    public void onBindStep(View stepView, Object val) {
        if (val == null) {
            submitResult(NavigationAction.CONTINUE, false);
        } else {
            stepView.announceForAccessibility(getString(R.string.success_acsblty_string));

            successData = (SuccessData) val;

            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPxSystem(240),
                    DisplayUtils.dpToPxSystem(240), Gravity.CENTER);

            // The content rows must be added here, before onRepeatCycle measures contentHeight.
            // Rows added later would not be included in the card's target height.
            addExtraButtons();
            addSuccessLines();
            addSuccessItems();
            addExtraMessage();
            fetchTransferLimit();

            // With animations off no loader callback will measure and reveal the card, so
            // setupLayout does it here, after the rows exist.
            if (!AnimationUtilsKt.areAnimationsEnabled(getContext() != null ? getContext() : getFlowActivity())) {
                setupLayout();
            }
        }

        ScreenAnalytics.INSTANCE.trackFinishEvent(getFlow().getFlow().getName());
    }

    /**
     * Looks up the views and sets their starting state: the card takes the shared element's height
     * when one was recorded and is otherwise made transparent for a fade-in, and the button bar is
     * collapsed to 0 after its open height is saved.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_success, container, false);
        frameView = view.findViewById(R.id.frame);
        lottieLoader = (LottieLoaderView) view.findViewById(R.id.activity_group_create_success_coin);
        defaultImage = (ImageView) view.findViewById(R.id.defaultImageForNoAnimation);
        mainContainer = (FrameLayout) view.findViewById(R.id.activity_group_create_success_main_container);
        contentContainer = (LinearLayout) view.findViewById(R.id.activity_group_create_success_container);
        buttonBar = (LinearLayout) view.findViewById(R.id.activity_group_create_success_button_bar);
        closeButton = view.findViewById(R.id.close_button);

        if (transitionHeight > 0)
            mainContainer.getLayoutParams().height = transitionHeight;
        else
            mainContainer.setAlpha(0f);

        mainContainer.setOutlineProvider(new RoundedOutlineProvider(0.5f,6F));

        // This cast needs buttonBar to sit in a RelativeLayout. Its XML height plus bottom margin
        // is kept as the open height that setupLayout and runEntranceAnimation restore.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
        buttonBarHeight = layoutParams.height + layoutParams.bottomMargin;
        buttonBar.getLayoutParams().height = 0;

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueFlow();
            }
        });

        return view;
    }

    /**
     * Records the height of the shared view whose transition name is transition_main_frame, so
     * createView starts the card at that height instead of fading it in; if several match, the
     * last one wins. The list is passed on unchanged to the base class.
     */
    @Override
    public Pair<List<Pair<View, String>>, Transition> prepareSharedElements(Context context, List<Pair<View, String>> sharedViewGroups, Transition customResult) {
        for (int i = 0; i < sharedViewGroups.size(); i++) {
            if (context.getString(R.string.transition_main_frame).equals(sharedViewGroups.get(i).second)) {
                transitionHeight = sharedViewGroups.get(i).first.getHeight();
            }
        }

        return super.prepareSharedElements(context, sharedViewGroups, customResult);
    }

    @Override
    public void onContentViewReady(View view) {

    }

    /**
     * Chooses between the animated loader and a static image by the system animation setting;
     * onBindStep checks the same setting to decide whether to call setupLayout.
     */
    @Override
    public void onRootViewReady(View view) {
        if (AnimationUtilsKt.areAnimationsEnabled(getContext() != null ? getContext() : getFlowActivity())) {
            startLoadingAnimation();
        } else {
            // Tap-pay success gets its own static image; other presets keep the layout's default.
            if (loaderPreset == LoaderPreset.TAP_PAY_SUCCESS_LOADER)
                defaultImage.setImageResource(R.drawable.ic_emv_with_bg);

            lottieLoader.setVisibility(View.INVISIBLE);
            defaultImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the add-to-contacts result (31) and request code 123, which continues the flow;
     * other codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 31:
                getFlowActivity().hideProgress();

                // Only a saved contact changes the buttons; cancelling leaves the bar as it was.
                if (resultCode == Activity.RESULT_OK) {
                    // The corner X is shown after the save, whatever the data asked for before.
                    successData.setShowXBtn(true);
                    closeButton.setVisibility(View.VISIBLE);
                    buttonBar.removeAllViews();

                    // Rebuilds without ADD_TO_CONTACTS: more than one earlier button leaves CLOSE
                    // and SHARE, otherwise only CLOSE.
                    if (successData.getExtraButtons().length > 1) {
                        successData.setExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE), new SuccessActivityButtonSpec(ButtonType.SHARE));
                    } else {
                        successData.setExtraButtons(new SuccessActivityButtonSpec(ButtonType.CLOSE));
                    }

                    addExtraButtons();
                }
                break;
            case 123:
                submitResult(NavigationAction.CONTINUE, true);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.activity_home_gradient_alpha;
    }

    /**
     * The Dynatrace action is entered and left at once, recording the share tap as a single user
     * action. frameView, the whole frame, is what is shared as an image.
     */
    protected void shareSuccessView() {
        Dynatrace.enterAction(getContext().getString(R.string.touch_on_successful_transfer_proccess_end_share)).leaveAction();
        ShareUtils.shareViewAsImage(frameView);
    }

    /**
     * Used by the corner X; same result as the CLOSE button.
     */
    protected void continueFlow() {
        submitResult(NavigationAction.CONTINUE, true);
    }
}
