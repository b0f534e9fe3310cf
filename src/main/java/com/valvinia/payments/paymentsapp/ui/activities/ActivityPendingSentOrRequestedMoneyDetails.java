package com.valvinia.payments.paymentsapp.ui.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingRequestApprovalFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.PendingTransferFlow;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.request.CreditTransferCommissionDetails;
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.credit.CreditResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestDenyResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Screen for one pending transfer or money request, read from the "credit_data" intent extra; it
 * lets the user approve, refuse or close.
 */
public class ActivityPendingSentOrRequestedMoneyDetails extends BaseFlowActivity {

    protected TextView nameTitle;
    protected TextView nameSubtitle;
    protected TextView contextSubtitle;
    protected TextView amount;
    protected TextView details;
    protected TextView dateTime;
    protected CustomPlaceHolderImageView profileImage;
    protected Button applyButton;
    protected LinearLayout mainFrame;

    private WaitingTransactionListItem transactionItem;

    private void registerClickListeners() {
        findViewById(R.id.activity_credit_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveRequest();
            }
        });

        findViewById(R.id.activity_credit_ref_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseRequest();
            }
        });

        findViewById(R.id.activity_credit_receivr_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
    }

    /**
     * Fills the views from transactionItem; cachedPhone only decides whether a contact match
     * exists, while the displayed name comes from transactionItem.
     */
    private void bindDetails(ContactPhone cachedPhone) {
        final boolean hasPhone = cachedPhone != null;

        // information for UI (some fetched from cache)
        ContactPhone selectedPhone = ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(), transactionItem.getFullName(), transactionItem.getDecisionCode());
        // A known contact shows its name; otherwise the formatted number is shown so the user can
        // still tell who the other party is.
        nameTitle.setText(hasPhone ? selectedPhone.getName() : selectedPhone.getFormattedNumber());

        // A decision code not listed here leaves the title subtitle, button and date with their
        // layout defaults.
        switch (transactionItem.getDecisionCode()) {
            case INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING:
                contextSubtitle.setText(R.string.activity_credit_requested_string_name);
                // The "registered in bit as" subtitle is hidden for known contacts, yet its text
                // is still set below, so it only shows for unknown numbers.
                if (hasPhone) {
                    nameSubtitle.setVisibility(View.GONE);
                }
                nameSubtitle.setText("שרשום ב-bit כ'" + transactionItem.getFullName() + "'");
                applyButton.setText(R.string.activity_credit_requested_apply);
                // A payer request may come without an expiry, and the date line is then left as it
                // was; the recipient cases below format their timestamp with no such check.
                if (!TextUtils.isEmpty(transactionItem.getEventExpirationTimestamp())) {
                    // Server timestamps are reformatted from "yyyy-MM-dd HH:mm:ss" to "dd.MM.yy",
                    // e.g. "2021-03-05 14:00:00" becomes "05.03.21".
                    dateTime.setText(String.format(getString(R.string.can_send_money_until), DateFormatter.convertDate(transactionItem.getEventExpirationTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
                }
                break;

            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
                contextSubtitle.setText(R.string.activity_credit_receive_string_name);
                // Recipient cases also hide the subtitle when the transfer has no phone number,
                // because there is no number to set the registered name against.
                if (hasPhone || TextUtils.isEmpty(transactionItem.getFullPhoneNumber())) {
                    nameSubtitle.setVisibility(View.GONE);
                }
                nameSubtitle.setText("שרשום ב-bit כ'" + transactionItem.getFullName() + "'");
                applyButton.setText(R.string.activity_credit_receive_apply);
                dateTime.setText(getString(R.string.can_receive_money_until, DateFormatter.convertDate(transactionItem.getRequestExpirationTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
                break;

        }
        amount.setText(TextFormatter.shrinkDecimalPart(getString(R.string.nis_symbol) + transactionItem.getRequestAmountFormatted()));
        details.setText(getString(R.string.activity_credit_requested_string_for) + " " + transactionItem.getRequestSubjectDescription());

        // Business counterparts get their image from the URL; everyone else gets a contact-based
        // image from selectedPhone.
        switch (transactionItem.getDecisionCode()) {
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
            case BUSINESS_TRANSFER_RECIPIENT_COMPLETED:
            case BUSINESS_TRANSFER_RECIPIENT_CANCELLED:
            case BUSINESS_TRANSFER_RECIPIENT_REFUSED:
            case BUSINESS_TRANSFER_RECIPIENT_PENDING:
                // The anonymous Target is held only by Picasso, which keeps weak references to
                // targets, so it may be collected before the load completes.
                Picasso.get().load(transactionItem.getImageUrl())
                        .placeholder(R.drawable.ic_b2c_default)
                        .into(new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                profileImage.setImage(placeHolderDrawable);
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                profileImage.setImage(bitmap);
                            }

                            // A failed load leaves the placeholder set in onPrepareLoad in place.
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }
                        });
                break;
            default:
                profileImage.setImageByContact(selectedPhone);
        }

        // Recreated on every bind; the arguments are passed as they stand to
        // RoundedOutlineProvider.
        mainFrame.setOutlineProvider(new RoundedOutlineProvider(.5f, 6f));
    }


    /**
     * Hands off to the matching approval flow and closes this screen; a code that fits no case
     * just closes the screen.
     */
    protected void approveRequest() {
        switch (transactionItem.getDecisionCode()) {
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
                startFlowWithContent(StepFactory.FlowStep.APPROVE_MONEY_RECEIVED,
                        PendingTransferFlow.createArguments(transactionItem.getRequestSerialId(), transactionItem),
                        FrameFlowFragment.FrameMode.FRAME);
                break;
            case INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING:
                startFlowWithContent(StepFactory.FlowStep.APPROVE_MONEY_REQUESTED,
                        PendingRequestApprovalFlow.buildArguments(transactionItem, null, false),
                        FrameFlowFragment.FrameMode.FRAME);
                break;
        }
        // Called after the flow starts, so the flow replaces this screen in the back stack.
        finish();
    }

    protected void closeScreen() {
        finish();
    }

    /**
     * Recipient-side items refuse an incoming transfer, while the payer-side item denies a money
     * request; other codes do nothing.
     */
    protected void refuseRequest() {

        switch (transactionItem.getDecisionCode()) {
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
                showCancelTransferDialog();
                break;

            case INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING:
                showDenyRequestDialog();
                break;
        }
    }


    public void showCancelTransferDialog() {

        ContactPhone selectedPhone = ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(), transactionItem.getFullName(), DecisionCode.INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL);

        // Message text comes from server-supplied error strings; "$$$" is replaced with the
        // contact name, and String.valueOf turns a null name into "null".
        String errorMessage = StaticFileStore.getMutual().getErrorForCode(1103);
        String message = errorMessage.replace("$$$", String.valueOf(selectedPhone.getName()));

        DialogFactory.createBaseDialog(
                this,
                getString(R.string.base_dialog_buttons_cancel_title),
                message,
                false,
                new DialogButton(R.layout.dialog_colorful_alpha_button, getString(R.string.base_dialog_buttons_cancel_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }),
                new DialogButton(R.layout.dialog_colorful_bold_button, getString(R.string.base_dialog_buttons_refuse_transfer), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loader stays up until one of the network callbacks hides it; on both
                        // success and error the screen then closes.
                        showLoader();
                        // The arguments go to CreditTransferCommissionDetails in the order shown,
                        // including the fixed 12 and the null.
                        CreditTransferCommissionDetails refuseDetails = new CreditTransferCommissionDetails(StaticFileStore.getAgreementDetails().getAgreementSerialId(), PaymentsApp.getSessionToken(), transactionItem.getHubRequestUuid(), 12, null, transactionItem.getRequestShortSerialId());
                        ApiClientFactory.getExtendedClient().createCreditTransfer(refuseDetails).enqueue(new NetworkCallback<CreditResponse>() {
                            @Override
                            public void onRestError(DefaultRestError error) {
                                hideLoader();
                                ErrorHandler.showError(getSelf(),
                                        error,
                                        new NamedRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs after the error has been acknowledged, so a
                                                // failed refusal still leaves the screen.
                                                closeScreen();
                                            }
                                        }));
                            }

                            @Override
                            public void onData(CreditResponse response) {
                                hideLoader();
                                closeScreen();
                            }
                        });
                    }
                })
        ).show();
    }

    public void showDenyRequestDialog() {
        ContactPhone selectedPhone = ContactPhoneFactory.create(transactionItem.getFullPhoneNumber(), transactionItem.getFullName(), DecisionCode.INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING);

        // Code 1106 holds the deny-request text, as 1103 does for the transfer refusal, and uses
        // the same "$$$" placeholder.
        String errorMessage = StaticFileStore.getMutual().getErrorForCode(1106);
        String message = errorMessage.replace("$$$", String.valueOf(selectedPhone.getName()));
        DialogFactory.createBaseDialog(
                this,
                getString(R.string.base_dialog_buttons_cancel_title),
                message,
                false,
                new DialogButton(R.layout.dialog_colorful_alpha_button, getString(R.string.base_dialog_buttons_cancel_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }),
                new DialogButton(R.layout.dialog_colorful_bold_button, getString(R.string.base_dialog_buttons_refuse_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoader();
                        // create and send decision request
                        MoneyRequestApproveOrDenyRequest details = new MoneyRequestApproveOrDenyRequest(transactionItem.getRequestSerialId(), null, transactionItem.getEventSerialId());
                        ApiClientFactory.getExtendedClient().refuseMoneyRequest(StaticFileStore.getAgreementDetails().getAgreementSerialId(), PaymentsApp.getSessionToken(), details).enqueue(new NetworkCallback<MoneyRequestDenyResponse>() {
                            @Override
                            public void onRestError(DefaultRestError error) {
                                hideLoader();
                                ErrorHandler.showError(getSelf(),
                                        error,
                                        new NamedRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeScreen();
                                            }
                                        }));
                            }

                            @Override
                            public void onData(MoneyRequestDenyResponse response) {
                                hideLoader();
                                closeScreen();
                            }
                        });
                    }
                })
        ).show();
    }


    @Override
    public void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit_receive);

        nameTitle = (TextView) findViewById(R.id.activity_credit_receive_name_title);
        nameSubtitle = (TextView) findViewById(R.id.activity_credit_receive_name_subtitle);
        contextSubtitle = (TextView) findViewById(R.id.activity_credit_receive_context_subtitle);
        amount = (TextView) findViewById(R.id.activity_credit_receive_amount);
        details = (TextView) findViewById(R.id.activity_credit_receive_details);
        dateTime = (TextView) findViewById(R.id.activity_credit_receive_date_time);
        profileImage = (CustomPlaceHolderImageView) findViewById(R.id.activity_debit_receive_image_profile);
        applyButton = (Button) findViewById(R.id.activity_credit_apply_btn);
        mainFrame = (LinearLayout) findViewById(R.id.activity_credit_receivr_main_frame);

        // Only a null check guards this extra: every later method dereferences transactionItem, so
        // the screen cannot be opened without a parcelable under "credit_data".
        transactionItem = getIntent().getParcelableExtra("credit_data");

        // Binding waits for the contacts snapshot, so the name, subtitle and image stay unset
        // until the observer first fires; each later change of the snapshot binds them again.
        ContactsLoaderService.checkForUpdatesCached(getSelf(), new Observer<ContactsLoaderService.ContactsSnapshot>() {
            @Override
            public void onChanged(ContactsLoaderService.ContactsSnapshot contactList) {// lets try to find it in contact list snapshot
                ContactPhone cachedPhone;
                // With no phone number there is nothing to look up, so a contact is built from the
                // server name; this makes hasPhone true and hides the subtitle.
                if (TextUtils.isEmpty(transactionItem.getFullPhoneNumber())) {
                    cachedPhone = new ContactPhone(transactionItem.getFullName(), transactionItem.getFullPhoneNumber());
                } else {
                    // A number that is not in the phone map gives null, and the screen then falls
                    // back to showing the formatted number as the title.
                    cachedPhone = contactList.getPhoneMap().get(transactionItem.getFullPhoneNumber());
                }
                bindDetails(cachedPhone);
            }
        });

        // Listeners are set outside the observer, so a tap can arrive before bindDetails has run;
        // the handlers only read transactionItem, which is set above.
        registerClickListeners();

    }
}
