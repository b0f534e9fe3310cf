/*
 * Builds a summary screen from a SuccessData object passed in the launching intent, then lets the
 * user act on it. onSessionReady reads that extra, picks a header picture, and fills the button
 * bar and the rows container through addExtraButtons, addSuccessLines, addSuccessItems and
 * addExtraMessage, in that order. Rows appear in the container in the order they are added, and a
 * TYPE_ICON data row can replace the header background chosen earlier. Buttons either close the
 * screen, open the contacts insert screen, share the frame as an image, or fetch event details
 * from the server and start an admin flow. Each lifecycle override reports to the Dynatrace
 * Callback before calling super.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.ui.FontHelper;
import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.base.utils.FontType;
import com.valvinia.payments.base.utils.ShareUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.EventManageFlow;
import com.valvinia.payments.paymentsapp.customui.AvatarRoundedDrawable;
import com.valvinia.payments.paymentsapp.customui.ContactImageHelper;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.dynatrace.android.callback.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ActivityGeneralReference extends BaseFlowActivity {
    private static final String TAG2 = ActivityGeneralReference.class.getSimpleName();
    /**
     * Header view whose background shows the check mark, group image, contact avatar, icon or
     * downloaded picture.
     */
    View imageContainer;
    ImageView image;
    /**
     * linesContainer holds every row built here; buttonBar may be absent from the layout, so it is
     * null-checked before buttons are added.
     */
    LinearLayout linesContainer, buttonBar;
    View frameView;
    private SuccessData successData;
    /**
     * Set to true when the header gets a group image, a decoded contact bitmap or the gray profile
     * placeholder.
     */
    boolean hasImage;
    /**
     * Picasso holds its Target only weakly, so this field keeps the anonymous target alive until
     * the download finishes.
     */
    private Target headerImageTarget;

    @Override
    public void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general_reference_layout);

        imageContainer = findViewById(R.id.activity_main_reference_image_container);
        image = (ImageView) findViewById(R.id.activity_main_reference_image);
        linesContainer = (LinearLayout) findViewById(R.id.activity_main_reference_container);
        buttonBar = (LinearLayout) findViewById(R.id.activity_main_reference_button_bar);
        frameView = findViewById(R.id.reference_frame);
        // Every builder method below reads this field, so it must be set before any of them runs.
        successData = getIntent().getParcelableExtra("successData");
        // With no data, only RESULT_OK is set and nothing is built; the fields stay null and no
        // builder method is called.
        if (successData == null)
        {
            setResult(RESULT_OK);
            return;
        }
        // SUCCESS_TYPE shows a plain check-in-circle header and hides the inner image. Other types
        // choose between a group image, a contact avatar or a gray profile placeholder.
        if(successData.getDataType() == SuccessData.SUCCESS_TYPE)
        {
            imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.v_in_circle));
            image.setVisibility(View.GONE);
        }
        else
        {
            // A group serial id takes priority over any contact, and the drawable comes from the
            // data's own group image resource.
            if(successData.getGroupSerialID()!=null) {
                imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), successData.getGroupImageDrawable()));
                hasImage = true;
                image.setVisibility(View.GONE);
            }
            else {
                ContactPhone contactPhone = successData.getContactPhone();
                if (contactPhone != null) {
                    // With a URI the contact photo is decoded through MediaStore; if that fails,
                    // the two-character initials drawable built from the contact name is used
                    // instead.
                    if (contactPhone.getUri() != null) {
                        try {
                            AvatarRoundedDrawable d = new AvatarRoundedDrawable(MediaStore.Images.Media.getBitmap(getSelf().getContentResolver(), contactPhone.getUri()));
                            imageContainer.setBackground(d);
                            hasImage = true;
                            image.setVisibility(View.GONE);
                        } catch (FileNotFoundException e) {
                            imageContainer.setBackground(ContactImageHelper.getContactImageDrawableWithTwoChars(getSelf(), contactPhone.getName(), ""));
                        } catch (IOException e) {
                            imageContainer.setBackground(ContactImageHelper.getContactImageDrawableWithTwoChars(getSelf(), contactPhone.getName(), ""));
                        }
                    } else {
                        // No photo URI, so the initials drawable built from the contact name is
                        // used directly.
                        imageContainer.setBackground(ContactImageHelper.getContactImageDrawableWithTwoChars(getSelf(), contactPhone.getName(), ""));
                        image.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Neither a group nor a contact is present, so the gray profile picture fills
                    // the header.
                    imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.profile_picture_gray));
                    hasImage = true;
                    image.setVisibility(View.GONE);
                }
            }
        }

        // Button creation is skipped entirely for layouts without a button bar.
        if(buttonBar!=null)
            addExtraButtons();
        // Order matters: lines come first in the container, then items, then the extra message.
        // addSuccessLines must also follow the header selection so its TYPE_ICON rows can override
        // it.
        addSuccessLines();
        addSuccessItems();
        addExtraMessage();
        linesContainer.setVisibility(View.VISIBLE);
        linesContainer.setAlpha(1);
        // Rounds the container's outline; the two arguments are passed to RoundedOutlineProvider
        // as given.
        linesContainer.setOutlineProvider(new RoundedOutlineProvider(0.5f, 6f));

    }

    /**
     * Appends one optional message row, reusing the success line layout with its separator hidden
     * and text at 18 (default sp units).
     */
    private void addExtraMessage()
    {
        final View extraView;
        LayoutInflater inflater = (LayoutInflater) getSelf().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(successData.getSuccessExtraMessage()!=null)
        {

            extraView = inflater.inflate(R.layout.success_line_layout, null);
            BnhpTextView lineText = extraView.findViewById(R.id.success_line_text);
            lineText.setTextSize(18);
            FrameLayout seperator = (FrameLayout)extraView.findViewById(R.id.line_seperator);
            lineText.setText(successData.getSuccessExtraMessage().getExtraMessageDescription());
            lineText.setTextColor(getResources().getColor(R.color.send_text_color));
            seperator.setVisibility(View.GONE);

            // Layout params exist only after addView gives the view LinearLayout params, so the 20
            // px top margin is applied in a posted runnable that runs later on the UI thread.
            extraView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraView.getLayoutParams();
                    params.setMargins(0, 20, 0, 0);
                    extraView.setLayoutParams(params);
                }
            });
            linesContainer.addView(extraView);
        }

    }

    /**
     * Adds one title/data row per SuccessItem; a null list adds nothing.
     */
    private void addSuccessItems() {
        LayoutInflater inflater = (LayoutInflater) getSelf().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (successData.getSuccessItems() != null) {
            for (SuccessItem item : successData.getSuccessItems()) {
                View view = inflater.inflate(R.layout.success_item_layout, null);
                BnhpTextView title = (BnhpTextView) view.findViewById(R.id.success_item_title);
                BnhpTextView data = (BnhpTextView) view.findViewById(R.id.success_item_data);

                title.setText(item.getTitle());
                data.setText(item.getData());
                // Screen readers hear title and data with a comma pause, e.g. "Amount" and "50"
                // give "Amount ,  50".
                view.setContentDescription(String.format("%s %s %s",title.getText(),", ",data.getText()));
                linesContainer.addView(view);

            }
        }
    }


    /**
     * Builds one button per extra button entry, each followed by a thin white separator. The last
     * separator is removed after the loop so separators sit only between buttons.
     */
    private void addExtraButtons() {

        buttonBar.setAlpha(1);
        float padding = 0;
        for(int i = 0; i < successData.getExtraButtons().length; i++) {
            View buttonView = LayoutInflater.from(getSelf()).inflate(R.layout.activity_general_btn, null, false);

            TextView button = (TextView) buttonView.findViewById(R.id.activity_general_btn);
            button.setText(successData.getExtraButtons()[i].getType().getButtonVal());

            final int index = i;
            // layout weight: the first button takes 1, every following one 0.5
            padding = (i > 0) ? 0.5f : 1 - padding;
            buttonView.setLayoutParams(new LinearLayout.LayoutParams(0, (int)DisplayUtils.dpToPx(70,this),padding));

            // The button type decides the click action; a type not handled here gets a labelled
            // button with no listener.
            switch (successData.getExtraButtons()[i].getType()) {
                case CLOSE:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ENTER/EXIT pair brackets each click for monitoring, with EXIT in
                            // finally so it runs even if the action throws.
                            Callback.onClick_ENTER(v);
                            try {
                                setResult(RESULT_OK);
                                finish();
                            } finally {
                                Callback.onClick_EXIT();
                            }
                        }
                    });
                    break;
                case ADD_TO_CONTACTS:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Callback.onClick_ENTER(v);
                            try {
                                // Opens the system insert-contact screen with the phone field
                                // prefilled from this button's extra; index is captured because i
                                // cannot be used in the listener.
                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, successData.getExtraButtons()[index].getExtra());
                                startActivity(intent);
                            } finally {
                                Callback.onClick_EXIT();
                            }
                        }
                    });
                    break;
                case SHARE:
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Callback.onClick_ENTER(v);
                            try {
                                shareFrame();
                            } finally {
                                Callback.onClick_EXIT();
                            }
                        }
                    });
                    break;

                case GROUP_OWNER_DETAILS:
               button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Callback.onClick_ENTER(view);
                            try {
                                // Reads the event serial id at click time, not when the button is
                                // built.
                                requestEventDetails(successData.getEventSerialId());
                            } finally {
                                Callback.onClick_EXIT();
                            }
                        }
                    });
                    break;
            }


            buttonBar.addView(buttonView);
            //add seperator
            View seperator = new View(this);
            seperator.setBackgroundColor(Color.WHITE);
            seperator.setAlpha(0.3f);
            // Each separator is 1 dp wide and 50 dp tall, placed after every button until the
            // trailing one is removed below.
            seperator.setLayoutParams(new LinearLayout.LayoutParams((int)DisplayUtils.dpToPx(1,this), (int)DisplayUtils.dpToPx(50,this)));
            buttonBar.addView(seperator);

        }
        // drop the trailing separator
        buttonBar.removeViewAt(buttonBar.getChildCount() -1);
    }

    /**
     * Renders frameView as an image and hands it to ShareUtils for sharing.
     */
    protected void shareFrame()
    {
        ShareUtils.shareViewAsImage(frameView);

    }

    /**
     * Turns each SuccessLine into a row. Data rows get per-type size and font and hide their
     * separator; separator rows hide their text. A null list adds nothing.
     */
    private void addSuccessLines() {
        LayoutInflater inflater = (LayoutInflater) getSelf().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (successData.getSuccessLines() != null) {
            for (SuccessLine line : successData.getSuccessLines()) {
                //add line itself
                View view = inflater.inflate(R.layout.success_thick_line_layout, null);
                BnhpTextView lineText = (BnhpTextView) view.findViewById(R.id.success_line_text);
                FrameLayout seperator = (FrameLayout) view.findViewById(R.id.line_seperator);

                // Some cases below write extra padding, background or currency symbol back into
                // the SuccessLine; the shared code after the switch reads those values.
                if (line.getType() == SuccessLine.DATA_ROW_TYPE) {
                    seperator.setVisibility(View.GONE);
                    switch (line.getRowContentType()) {
                        case TYPE_TITLE_GROUP:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            // When a currency symbol is present it is combined with the data
                            // through TextFormatter.appendEnlargedDefault; otherwise the data is
                            // shown as is.
                            lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null):line.getData());
                            // Each font load is null-checked, so a missing font leaves the view's
                            // default typeface.
                            Typeface tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_light.getValue()),getSelf());
                            if (tf != null){
                                lineText.setTypeface(tf);
                            }
                            break;
                        case TYPE_TITLE_FOR:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                            lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null):line.getData());
                            // The 3 dp extra top padding is stored on the line and added to the
                            // view's padding after the switch.
                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(3));

                            tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_light.getValue()),getSelf());
                            if (tf != null){
                                lineText.setTypeface(tf);
                            }
                            break;
                        case TYPE_TITLE_TRANSACTION:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                            // Text direction is resolved from any right-to-left character in the
                            // text.
                            lineText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                            lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null):line.getData());

                            tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_medium.getValue()),getSelf());
                            if (tf != null){
                                lineText.setTypeface(tf);
                            }
                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(20));
                            break;
                        case TYPE_TITLE_SUBSCRIBE_AS:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                            lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null):line.getData());
                            tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_light.getValue()),getSelf());
                            if (tf != null){
                                lineText.setTypeface(tf);
                            }
                            break;

                        case TYPE_TITLE_STATUS:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                            lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlargedDefault(line.getCurrencySim(), line.getData(), null):line.getData());
                            tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_light.getValue()),getSelf());
                            if (tf != null){
                                lineText.setTypeface(tf);
                            }
                            // Setting a background resource makes the shared code below replace
                            // the padding with a fixed 13/2 dp pill padding.
                            line.setBackgroundRes(R.drawable.transfer_to_account_status_rect);
                            break;
                        case TYPE_TITLE_AMOUNT:
                            lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
                            tf = FontHelper.loadTypeface(FontType.getFontFileName(FontType.branotec_bit_medium.getValue()),getSelf());
                            if (tf!=null){
                                lineText.setTypeface(tf);
                            }
                            // The amount row always gets the shekel symbol string resource, so the
                            // enlarged branch is always taken, with 0.4 passed as the size factor.
                            line.setCurrencySim(getString(R.string.nis_symbol));
                                lineText.setText((line.getCurrencySim() != null)?TextFormatter.appendEnlarged(null,line.getCurrencySim(), line.getData(), .4f):line.getData());
                            // Negative extra padding pulls the 80 dp text closer to its neighbors.
                            // The top value is converted from dp, while the bottom -15 is used as
                            // given.
                            line.setExtraPaddingTop(DisplayUtils.dpToPxSystem(-15));
                            line.setExtraPaddingBottom(-15);
                            break;
                        case TYPE_ICON:
                            // Picks the header drawable from the row data: "0" cancelled, "1"
                            // confirm, "2" decline, "3" pending icon, "4" a downloaded image. Any
                            // other value leaves the header as onSessionReady set it.
                            if(line.getData().equals("0"))
                            {
                                imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.summary_cancelled_icon));
                            }
                            else if(line.getData().equals("1"))
                            {
                                imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.summary_confirm_icon));
                            }
                            else if(line.getData().equals("2"))
                            {
                                imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.summary_decline_icon));
                            }
                            else if(line.getData().equals("3"))
                            {
                                imageContainer.setBackground(ContextCompat.getDrawable(getSelf(), R.drawable.summary_panding_icon));
                            }
                            else if(line.getData().equals("4"))
                            {
                                // The download is attempted only for a non-empty URL. The
                                // placeholder is shown while it loads, and because onBitmapFailed
                                // does nothing, that placeholder stays if the load fails.
                                if (successData.getImageUrl() != null && !successData.getImageUrl().isEmpty())
                                    Picasso.get()
                                            .load(successData.getImageUrl())
                                            .placeholder(successData.getImagePlaceHolderResId())
                                            .into(headerImageTarget = new Target() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                    imageContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
                                                }

                                                @Override
                                                public void onPrepareLoad(Drawable placeHolderDraw) {

                                                    imageContainer.setBackground(placeHolderDraw);

                                                }

                                                @Override
                                                public void onBitmapFailed(Exception e, Drawable errorDraw) {
                                                    //failed to download
                                                }
                                            });
                            }
                            // Every TYPE_ICON row hides the inner image, whatever its data value.
                            image.setVisibility(View.GONE);
                            break;

                    }
                    // Extra padding is added to the layout's own padding, not substituted, e.g. a
                    // 10 px top plus 20 dp for a transaction row.
                    lineText.setPadding(lineText.getPaddingLeft(),lineText.getPaddingTop()+line.getExtraPaddingTop(),lineText.getPaddingRight(),lineText.getPaddingBottom()+line.getExtraPaddingBottom());
                    lineText.setTextColor(getResources().getColor(R.color.send_text_color));
                    // -1 means no background; any other resource replaces the padding just
                    // computed with the fixed pill padding.
                    if (line.getBackgroundRes() != -1){
                        lineText.setBackground(getResources().getDrawable(line.getBackgroundRes()));
                        lineText.setPadding(DisplayUtils.dpToPxSystem(13),DisplayUtils.dpToPxSystem(2),DisplayUtils.dpToPxSystem(13),DisplayUtils.dpToPxSystem(2));
                    }
                } else if (line.getType() == SuccessLine.SEPERATOR_ROW_TYPE) {
                    lineText.setVisibility(View.GONE);
                    seperator.setVisibility(View.VISIBLE);
                }


                linesContainer.addView(view);

            }
        }
    }

    /**
     * Shows a progress dialog, then requests the event's admin details using the agreement id and
     * device id from StaticFileStore. Both outcomes dismiss the dialog.
     */
    private void requestEventDetails(String eventId)
    {
        showDialog();
        ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                StaticFileStore.getAgreementDetails().getDeviceId(),
                eventId)
                .enqueue(new com.valvinia.payments.paymentsapp.network.NetworkCallback<RetrieveEventDetailsAsAdminResponse>() {
                    @Override
                    public void onRestError(DefaultRestError error) {
                        // On a REST error the error is shown before the dialog is dismissed, and
                        // the screen stays as it is.
                        ErrorHandler.showError(getSelf(), error);
                        dismissDialog();
                    }

                    @Override
                    public void onData(RetrieveEventDetailsAsAdminResponse response) {
                        dismissDialog();
                        // Starts the admin request-status flow without a frame, passing the
                        // response, the event id and the response's decision code as arguments.
                        startFlowWithContent(StepFactory.FlowStep.REQUEST_STATUS_AS_ADMIN,
                                EventManageFlow.Companion.createArgs(response,eventId,response.getDecisionCode()),
                                FrameFlowFragment.FrameMode.NO_FRAME);


                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override reports to Callback first, then runs the normal super behavior.
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

}
