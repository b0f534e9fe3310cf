/*
 * Builds SuccessData receipt models, each of type REFERENCE_TYPE, for result screens: history
 * entries, wallet and card payments, card SDK transactions and loans. createHistorySuccessData
 * picks one fill method from the item's DecisionCode. Each fill method writes an icon line,
 * status, counterpart text, amount, purpose and a closing line into lists it is handed, then adds
 * date and time rows and optional account or reference rows. Most screens end with SHARE and CLOSE
 * buttons. The two card screens share isSameCard and getCardDrawable to decide whether a saved
 * card's name and icon are shown. All methods are static and keep no state between calls.
 */
package com.valvinia.payments.paymentsapp.errors2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valvinia.payments.base.bl.success.SuccessActivityButtonSpec;
import com.valvinia.payments.base.bl.success.SuccessData;
import com.valvinia.payments.base.bl.success.SuccessExtraMessage;
import com.valvinia.payments.base.bl.success.SuccessItem;
import com.valvinia.payments.base.bl.success.SuccessLine;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.base.utils.FormatUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.card.model.CardInfo;
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;
import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem;
import com.valvinia.payments.paymentsapp.entities.server.response.loan.LoanDetailsForReferenceResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.EventPaymentDetailsForReferenceResponse;

import java.util.ArrayList;
import java.util.Calendar;

import static com.valvinia.payments.base.bl.success.ButtonType.CLOSE;
import static com.valvinia.payments.base.bl.success.ButtonType.SHARE;
import static com.valvinia.payments.base.bl.success.SuccessLine.ContentType.TYPE_ICON;
import static com.valvinia.payments.base.bl.success.SuccessLine.ContentType.TYPE_TITLE_AMOUNT;
import static com.valvinia.payments.base.bl.success.SuccessLine.ContentType.TYPE_TITLE_FOR;
import static com.valvinia.payments.base.bl.success.SuccessLine.ContentType.TYPE_TITLE_STATUS;
import static com.valvinia.payments.base.bl.success.SuccessLine.ContentType.TYPE_TITLE_TRANSACTION;

/**
 * The class is abstract and holds only static methods, so callers use it through the class name;
 * the abstract modifier keeps it from being constructed directly.
 */
public abstract class SuccessScreenFactory {

    /**
     * Decides whether a card matches the saved card by comparing only the saved last digits with
     * lastFour through equals. cardInfo must be non-null and getLastDigits must not return null,
     * or the call throws NullPointerException. Example: saved last digits "1234" with lastFour
     * "1234" give true, so callers show the saved card name; "1235" gives false and callers show
     * an empty name.
     */
    private static boolean isSameCard(CardInfo cardInfo, String reference, String lastFour) {
        return cardInfo.getLastDigits().equals(lastFour);
    }

    /**
     * Chooses the card picture. The saved icon is used only when the card matches by last digits
     * and an icon was stored; in every other case the image resource of the given brand is loaded
     * through Context.getDrawable. createCardTransactionSuccess always passes
     * CardBrandCode.UNKNOWN, so its fallback is that code's image, while
     * createCardPaymentSuccessData passes the brand parsed from the response.
     */
    private static Drawable getCardDrawable(Context context, CardInfo cardInfo, String reference, String lastFour, CardBrandCode cardBrandCode) {

        if (isSameCard(cardInfo, reference, lastFour)) {

            if (cardInfo.getIcon() != null) { // If the icon was saved, use it.
                return cardInfo.getIcon();

            } else {
                return context.getDrawable(cardBrandCode.getCardImage()); // Use default.
            }

        } else {
            // A card that does not match never gets the saved icon, even when one is stored,
            // because that icon belongs to the saved card.
            return context.getDrawable(cardBrandCode.getCardImage()); // Use default.
        }
    }


    /**
     * Entry point for a history entry. It looks up a contact, prepares an empty SuccessData and
     * empty lists, then switches on the DecisionCode so that exactly one fill method writes the
     * screen. Transfer and donation codes share fill methods in pairs, and the business recipient
     * codes share the individual recipient ones. Any code not listed returns null, and callers
     * must handle that. getDecisionCode must not return null, since a switch on a null enum throws
     * NullPointerException.
     */
    public static SuccessData createHistorySuccessData(Context context, HistoryItem historyItem) {


        // contact can be null. Each fill method then falls back to the formatted phone number for the
        // counterpart text.
        ContactPhone contact = ContactPhoneFactory.create(historyItem.getFullPhoneNumber(), historyItem.getFullName(), historyItem.getDecisionCode());

        // This object is shared by every fill method except the consent path; the fill methods
        // write into it and return it, so it becomes result.
        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);
        // These lists must start empty. The fill methods insert with List.add(index, ...) at 0, 1,
        // 2 and so on, and any index greater than the current size throws
        // IndexOutOfBoundsException.
        ArrayList<SuccessLine> successLines = new ArrayList<>();
        ArrayList<SuccessItem> successItems = new ArrayList<>();
        ArrayList<SuccessExtraMessage> successExtraMessage = new ArrayList<>();
        // A single instance, passed only to the two pending fill methods that may attach an extra
        // message; on every other path it is left untouched and never attached.
        SuccessExtraMessage extraMessage = new SuccessExtraMessage();

        // The fill methods that take successData set the same number again, so it is present
        // whichever of them runs.
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        SuccessData result;
        switch (historyItem.getDecisionCode()) {

            case INDIVIDUAL_TRANSFER_PAYER_CANCELLED:
            case DONATE_CANCELLED:
                result = fillTransferPayerCancelled(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_PAYER_REFUSED:
            case DONATE_REFUSED:
                result = fillTransferPayerRefused(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_PAYER_COMPLETED:
            case DONATE_COMPLETED:
                result = fillTransferPayerCompleted(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_PAYER_PENDING:
            case DONATE_PENDING:
                result = fillTransferPayerPending(context, historyItem, contact, successData, successLines, successItems, extraMessage);
                break;

            case INDIVIDUAL_REQUEST_PAYER_EXPIRED:
                result = fillRequestPayerExpired(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_PAYER_REFUSED:
                result = fillRequestPayerRefused(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_PAYER_COMPLETED:
                result = fillRequestPayerCompleted(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_PAYER_PENDING:
                result = fillRequestPayerPending(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_RECIPIENT_REFUSED:
                result = fillRequestRecipientRefused(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_RECIPIENT_COMPLETED:
                result = fillRequestRecipientCompleted(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_REQUEST_RECIPIENT_PENDING:
                result = fillRequestRecipientPending(context, historyItem, contact, successData, successLines, successItems, extraMessage);
                break;

            case INDIVIDUAL_REQUEST_RECIPIENT_CANCELLED:
                result = fillRequestRecipientCancelled(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_RECIPIENT_REFUSED:
            case BUSINESS_TRANSFER_RECIPIENT_REFUSED:
                result = fillTransferRecipientRefused(context, historyItem, contact, successData, successLines, successItems);
                break;
            case INDIVIDUAL_TRANSFER_RECIPIENT_COMPLETED:
            case BUSINESS_TRANSFER_RECIPIENT_COMPLETED:
                result = fillTransferRecipientCompleted(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL:
            case BUSINESS_TRANSFER_RECIPIENT_PENDING:
                result = fillTransferRecipientPending(context, historyItem, contact, successData, successLines, successItems);
                break;

            case INDIVIDUAL_TRANSFER_RECIPIENT_CANCELLED:
            case BUSINESS_TRANSFER_RECIPIENT_CANCELLED:
                result = fillTransferRecipientCancelled(context, historyItem, contact, successData, successLines, successItems);
                break;

            // All four consent codes build a separate SuccessData in fillConsentSuccess, so
            // successData, the lists and the phone number set above are not part of the result on
            // this path.
            case CONSENT_COMPLETED:
            case CONSENT_REFUSE:
            case CONSENT_CANCELED:
            case CONSENT_PENDING:
                result = fillConsentSuccess(context, historyItem);
                break;

            // Any other decision code gives no screen: result stays null and the button step below
            // is skipped.
            default:
                result = null;
                break;
        }

        // Buttons are written to successData, not to result. For every fill method except
        // fillConsentSuccess the two are the same object. For the consent codes result is a
        // different object and keeps only the CLOSE button that fillConsentSuccess added.
        // setExtraButtons runs before addExtraButtons.
        if (result != null) {
            successData.setExtraButtons(
                    new SuccessActivityButtonSpec(SHARE),
                    new SuccessActivityButtonSpec(CLOSE)
            );
            successData.addExtraButtons();
        }

        return result;
    }

    /**
     * Builds the screen for the completed recipient transfer codes, individual and business. With
     * an image URL the icon line uses "4" and successData gets that URL with
     * R.drawable.ic_b2c_default as placeholder; without one the icon code is "1". Items are date
     * and time, the masked credited account when its number is non-zero, and the reference number
     * when present.
     */
    private static SuccessData fillTransferRecipientCompleted(Context context, HistoryItem historyItem,
                                                              ContactPhone contact, SuccessData successData,
                                                              java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                              java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        // The image URL decides both the icon code and whether the screen gets an image. Without a
        // URL, no image URL or placeholder is set on successData.
        if (historyItem.getImageUrl() != null) {
            // Indices 0 to 5 match append order only because the list arrives empty, so moving a
            // line means renumbering every later index too.
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.ic_b2c_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "1"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        // Only a null contact selects the phone-number string. A contact with an empty name still
        // uses reference_send_you with that empty name, unlike the payer transfer screens, which
        // also test for an empty name.
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you_phone_number,
                    historyItem.getFullFormattedPhoneNumber())));
        // The amount is passed preformatted from the history item, and no currency symbol is
        // attached here, unlike the payment and card screens, which call setCurrencySim.
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));

        // The purpose line wraps the request subject in activity_debit_send_string_succsess_for,
        // the same string used by every history and consent screen.
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        // The closing line is built from the int-only constructor with 2 and is appended last on
        // every screen in this class.
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        // Date and time come from the same executing/updating timestamp, parsed with the pattern
        // yyyy-MM-dd HH:mm:ss. One row keeps day.month and a two-digit year, the other
        // hour:minute, so both rows always describe the same moment.
        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        // A credited account number of 0 counts as absent and the row is skipped. Otherwise the
        // number becomes a string, goes through leftPad with 3, is masked on the END side and is
        // grouped by formatCardNumber.
        if (historyItem.getCreditedAccountNumber() != 0)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_account_number_title),
                    TextFormatter.formatCardNumber(TextFormatter.maskWithStars(TextFormatter.leftPad(String.valueOf(historyItem.getCreditedAccountNumber()), 3), TextFormatter.Side.END))));
        // The reference is appended without an index because its position depends on the optional
        // account row: it lands at index 2 without that row and at 3 with it. Using add(2, ...)
        // here would put it above the account row.
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        // setSuccessLines and setSuccessItems receive the same list objects that
        // createHistorySuccessData created and passed in.
        successData.setSuccessItems(successItems);
        return successData;
    }

    /**
     * Builds the screen for the refused recipient transfer codes. It repeats
     * fillTransferRecipientCompleted step for step except for the fallback icon code "2". The
     * recipient completed, refused, cancelled and pending methods repeat the same steps, so a
     * layout change must be made in all four.
     */
    private static SuccessData fillTransferRecipientRefused(Context context, HistoryItem historyItem,
                                                            ContactPhone contact, SuccessData successData,
                                                            java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                            java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.ic_b2c_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "2"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you_phone_number, historyItem.getFullFormattedPhoneNumber())));

        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));

        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        // The same zero check as the completed screen applies: a zero account gives only date,
        // time and reference rows.
        if (historyItem.getCreditedAccountNumber() != 0)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_account_number_title),
                    TextFormatter.formatCardNumber(TextFormatter.maskWithStars(TextFormatter.leftPad(String.valueOf(historyItem.getCreditedAccountNumber()), 3), TextFormatter.Side.END))));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for the cancelled recipient transfer codes with fallback icon code "0". It
     * has no credited account row, so the reference can go in at index 2 directly, since exactly
     * the date and time rows precede it.
     */
    private static SuccessData fillTransferRecipientCancelled(Context context, HistoryItem historyItem,
                                                              ContactPhone contact, SuccessData successData,
                                                              java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                              java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.ic_b2c_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "0"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you_phone_number, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL and
     * BUSINESS_TRANSFER_RECIPIENT_PENDING with fallback icon code "3". Like the cancelled screen
     * it shows no account row, and it attaches no extra message.
     */
    private static SuccessData fillTransferRecipientPending(Context context, HistoryItem historyItem,
                                                            ContactPhone contact, SuccessData successData,
                                                            java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                            java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.ic_b2c_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "3"));


        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_send_you_phone_number, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_TRANSFER_PAYER_CANCELLED and DONATE_CANCELLED. With an
     * image URL the placeholder is R.drawable.donate_default rather than the one the recipient
     * screens use; without a URL the icon code is "0". The counterpart text uses the
     * activity_debit_send strings and needs a non-empty contact name.
     */
    private static SuccessData fillTransferPayerCancelled(Context context, HistoryItem historyItem,
                                                          ContactPhone contact, SuccessData successData,
                                                          java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                          java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.donate_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "0"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        // Once contact is non-null, getName must not return null, because isEmpty is called on it.
        // Example: a contact whose name is "" gets the unknown-contact string with the formatted
        // phone number.
        if (contact != null && !contact.getName().isEmpty())
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_unknown_contact, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_TRANSFER_PAYER_REFUSED and DONATE_REFUSED. It matches
     * fillTransferPayerCancelled except for the fallback icon code "2", and it shares the
     * non-empty-name rule for the counterpart text.
     */
    private static SuccessData fillTransferPayerRefused(Context context, HistoryItem historyItem, ContactPhone contact,
                                                        SuccessData successData,
                                                        java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                        java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.donate_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "2"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null && !contact.getName().isEmpty())
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_unknown_contact, historyItem.getFullFormattedPhoneNumber())));

        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));

        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_TRANSFER_PAYER_COMPLETED and DONATE_COMPLETED with fallback
     * icon code "1". Items stop at date, time and the optional reference, because the payer
     * transfer screens never show an account row.
     */
    private static SuccessData fillTransferPayerCompleted(Context context, HistoryItem historyItem,
                                                          ContactPhone contact, SuccessData successData,
                                                          java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                          java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.donate_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "1"));


        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null && !contact.getName().isEmpty())
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_unknown_contact, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_TRANSFER_PAYER_PENDING and DONATE_PENDING with fallback
     * icon code "3". It is the only payer method that may attach the shared extra message, and it
     * does so only for the individual transfer code.
     */
    private static SuccessData fillTransferPayerPending(Context context, HistoryItem historyItem,
                                                        ContactPhone contact, SuccessData successData,
                                                        java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines,
                                                        java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems,
                                                        SuccessExtraMessage extraMessage) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        if (historyItem.getImageUrl() != null) {
            successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
            successData.setImageUrl(historyItem.getImageUrl());
            successData.setImagePlaceHolderResId(R.drawable.donate_default);
        } else
            successLines.add(0, new SuccessLine(TYPE_ICON, "3"));


        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null && !contact.getName().isEmpty())
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_unknown_contact, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        }
        successData.setSuccessItems(successItems);


        // Of the two codes routed here, only INDIVIDUAL_TRANSFER_PAYER_PENDING passes this check,
        // so DONATE_PENDING never gets the extra message. The switch routes the other three
        // donation codes in the check to other fill methods.
        if (historyItem.getDecisionCode() != DecisionCode.DONATE_CANCELLED
                && historyItem.getDecisionCode() != DecisionCode.DONATE_COMPLETED
                && historyItem.getDecisionCode() != DecisionCode.DONATE_PENDING
                && historyItem.getDecisionCode() != DecisionCode.DONATE_REFUSED) {
            extraMessage.setExtraMessageExists(true);
            // The amount gets the currency symbol, and the name falls back to the phone number
            // when contact is null. Unlike the check above, an empty name is used as it is here.
            extraMessage.setExtraMessageDescription(context.getString(R.string.fragment_request_reference_extra_message, FormatUtils.formatWithCurrencySymbol(context, historyItem.getRequestAmountFormatted()), contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber()));
            // Without this call the message object stays unattached and the screen shows none,
            // even though its flag was set above.
            successData.setSuccessExtraMessage(extraMessage);
        }
        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_RECIPIENT_REFUSED. The request recipient screens
     * differ from the transfer ones: the status line reads getEventStatusDescription, no image URL
     * is used so the icon is the fixed code "2", and the title passes the contact name, or the
     * formatted phone number when contact is null, into reference_request_title.
     */
    private static SuccessData fillRequestRecipientRefused(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        successLines.add(0, new SuccessLine(TYPE_ICON, "2"));
        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getEventStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_request_title, contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        // This if has no braces, so only the add belongs to it, while setSuccessItems below runs
        // in every case.
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_RECIPIENT_COMPLETED with the fixed icon code "1".
     * It is the only request screen with a credited account row, so, as in
     * fillTransferRecipientCompleted, the reference is appended after that row instead of inserted
     * at index 2.
     */
    private static SuccessData fillRequestRecipientCompleted(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        successLines.add(0, new SuccessLine(TYPE_ICON, "1"));


        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getEventStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_request_title, contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getCreditedAccountNumber() != 0)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_account_number_title),
                    TextFormatter.formatCardNumber(TextFormatter.maskWithStars(TextFormatter.leftPad(String.valueOf(historyItem.getCreditedAccountNumber()), 3), TextFormatter.Side.END))));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_RECIPIENT_PENDING with the fixed icon code "3". It
     * always attaches the shared extra message, whose text depends on the days left before the
     * request expires and on whether a contact was found.
     */
    private static SuccessData fillRequestRecipientPending(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems, SuccessExtraMessage extraMessage) {

        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        successLines.add(0, new SuccessLine(TYPE_ICON, "3"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getEventStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_request_title, contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        // The flag is set before any branch below, and each of the four branches sets a
        // description, so this screen always carries an extra message.
        extraMessage.setExtraMessageExists(true);

        // There are four cases. A contact supplies its name and a null contact supplies the
        // formatted phone number. A remaining-days count of 0 selects the last-day string with one
        // argument, and any other count, negative included, selects the general string with the
        // count as text. Example: 3 days left gives fragment_request_individual_extra_message with
        // the name and "3".
        if (contact != null) {
            if (historyItem.getEventExpirationRemainDaysNum() == 0)
                extraMessage.setExtraMessageDescription(context.getString(R.string.fragment_request_individual_extra_message_last_day, contact.getName()));
            else
                extraMessage.setExtraMessageDescription(context.getString(R.string.fragment_request_individual_extra_message, contact.getName(), String.valueOf(historyItem.getEventExpirationRemainDaysNum())));
        } else {
            if (historyItem.getEventExpirationRemainDaysNum() == 0)
                extraMessage.setExtraMessageDescription(context.getString(R.string.fragment_request_individual_extra_message_last_day, historyItem.getFullFormattedPhoneNumber()));
            else
                extraMessage.setExtraMessageDescription(context.getString(R.string.fragment_request_individual_extra_message, historyItem.getFullFormattedPhoneNumber(), String.valueOf(historyItem.getEventExpirationRemainDaysNum())));
        }

        successData.setSuccessExtraMessage(extraMessage);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_RECIPIENT_CANCELLED with the fixed icon code "0".
     * It has the same layout as the refused request screen, with no account row and no extra
     * message.
     */
    private static SuccessData fillRequestRecipientCancelled(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        successLines.add(0, new SuccessLine(TYPE_ICON, "0"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getEventStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_request_title, contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber())));

        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_PAYER_EXPIRED with the fixed icon code "0". The
     * payer request screens read getRequestStatusDescription and choose between two strings,
     * reference_ask_from_you with the contact name or reference_ask_from_you_phone_number with the
     * formatted phone number, instead of passing a fallback into a single string.
     */
    private static SuccessData fillRequestPayerExpired(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());

        // The request screens never consult an image URL, so no placeholder is set and the icon
        // code depends only on the method.
        successLines.add(0, new SuccessLine(TYPE_ICON, "0"));
        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        // A contact with an empty name still takes the first string; only a null contact switches
        // to the phone-number string.
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you_phone_number, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_PAYER_REFUSED. It has the same layout as
     * fillRequestPayerExpired, with the fixed icon code "2".
     */
    private static SuccessData fillRequestPayerRefused(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());
        successLines.add(0, new SuccessLine(TYPE_ICON, "2"));
        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you_phone_number, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_PAYER_COMPLETED with the same layout and the fixed
     * icon code "1". It shows no account row, unlike the completed request recipient screen.
     */
    private static SuccessData fillRequestPayerCompleted(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());
        successLines.add(0, new SuccessLine(TYPE_ICON, "1"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        if (contact != null)
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you, contact.getName())));
        else
            successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.reference_ask_from_you_phone_number, historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }

    /**
     * Builds the screen for INDIVIDUAL_REQUEST_PAYER_PENDING with the fixed icon code "3". Unlike
     * the other payer request screens it uses the single string
     * activity_debit_send_string_succsess_to_who with a name-or-phone fallback, and a contact with
     * an empty name is used as it is.
     */
    private static SuccessData fillRequestPayerPending(Context context, HistoryItem historyItem, ContactPhone contact, SuccessData successData, java.util.List<com.valvinia.payments.base.bl.success.SuccessLine> successLines, java.util.List<com.valvinia.payments.base.bl.success.SuccessItem> successItems) {
        successData.setFullPhoneNumber(historyItem.getFullPhoneNumber());
        successLines.add(0, new SuccessLine(TYPE_ICON, "3"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, contact != null ? contact.getName() : historyItem.getFullFormattedPhoneNumber())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);


        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        if (historyItem.getReferenceNumber() != null)
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_request_suc_ref_num),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber()).toString()));
        successData.setSuccessItems(successItems);

        return successData;
    }


    /**
     * Builds the receipt for a wallet payment from its details response, apart from the history
     * path. Lines are appended in display order: a fixed status chosen by action type, the full
     * name, the amount with its currency symbol, and a card line with the plastic card suffix and
     * a fixed drawable. Items follow: dates, the card flag, instalments, billing amount, extra
     * info and reference, and each optional row has its own guard.
     */
    public static SuccessData createPaymentSuccessData(Context context, EventPaymentDetailsForReferenceResponse eventPaymentDetailsForReferenceResponse) {
        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);
        ArrayList<SuccessLine> successLines = new ArrayList<>();
        // After this add(0, ...), every later line is appended, so the order below is the display
        // order.
        successLines.add(0, new SuccessLine(TYPE_ICON, "1"));
        // Only actionType 1 selects the first fixed status text; any other value, 0 included,
        // selects the second.
        if (eventPaymentDetailsForReferenceResponse.getActionType() == 1)
            successLines.add(new SuccessLine(TYPE_TITLE_STATUS, "העסקה בוצעה"));
        else
            successLines.add(new SuccessLine(TYPE_TITLE_STATUS, "הזיכוי בוצע"));
        // The counterpart is the response's full name as given, with no contact lookup.
        successLines.add(new SuccessLine(TYPE_TITLE_TRANSACTION, eventPaymentDetailsForReferenceResponse.getFullName()));
        // setCurrencySim returns a SuccessLine, which is why the call can be chained inside add.
        successLines.add(new SuccessLine(TYPE_TITLE_AMOUNT, eventPaymentDetailsForReferenceResponse.getStringFormattedRequestAmount()).setCurrencySim(eventPaymentDetailsForReferenceResponse.getCurrencyTypeCodeSymbol()));
        // Built from the int constructor with 3, the card suffix, an empty second text and a fixed
        // drawable. Unlike the card screens, it does not consult any saved CardInfo.
        successLines.add(new SuccessLine(3, eventPaymentDetailsForReferenceResponse.getPlasticCardNumberSuffix(), "", context.getDrawable(R.drawable.ic_bitcard_plastic_horizontal)));
        successLines.add(new SuccessLine(2));
        successData.setSuccessLines(successLines);


        ArrayList<SuccessItem> successItems = new ArrayList<>();
        // The transaction timestamp becomes one combined date-and-time value with two spaces
        // between the parts, while getDebitDate must arrive as a plain yyyy-MM-dd date.
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_transaction_date),
                DateFormatter.convertDate(eventPaymentDetailsForReferenceResponse.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy  HH:mm")));

        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_billing_date),
                DateFormatter.convertDate(eventPaymentDetailsForReferenceResponse.getDebitDate(), "yyyy-MM-dd", "dd.MM.yy")));

        // A presentedCardSwitch of 0 shows the no string and any other value shows yes;
        // removeQuotes is applied to the resource text before it is displayed.
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_credit_card),
                TextFormatter.removeQuotes(context.getString(eventPaymentDetailsForReferenceResponse.getPresentedCardSwitch() == 0 ? R.string.no : R.string.yes))));
        // The instalment row appears only when there is more than one payment. Example: payment 2
        // of 6 shows "2", the fixed separator word, then "6"; a single payment shows no row.
        if (eventPaymentDetailsForReferenceResponse.getPaymentsNumber() > 1) {
            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_payments),

                    eventPaymentDetailsForReferenceResponse.getPaymentNumber() + " מתוך " + eventPaymentDetailsForReferenceResponse.getPaymentsNumber()));
        }
        // The billing amount appears only with a non-null, non-empty currency symbol, which is
        // joined to the formatted event amount with no space.
        if (eventPaymentDetailsForReferenceResponse.getCurrencyCodeSymbol() != null && !eventPaymentDetailsForReferenceResponse.getCurrencyCodeSymbol().isEmpty())
            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_billing_amount),
                    eventPaymentDetailsForReferenceResponse.getCurrencyCodeSymbol() + eventPaymentDetailsForReferenceResponse.getStringFormattedEventAmount()));

        // getIssueActionCodeText is called twice, once to test and once to display, and it must
        // return a non-null value because isEmpty is called on it.
        if (!eventPaymentDetailsForReferenceResponse.getIssueActionCodeText(context).isEmpty()) {

            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_more_info),
                    eventPaymentDetailsForReferenceResponse.getIssueActionCodeText(context)));
        }

        // The reference row is skipped for null, for "-1" and for the empty string. The null test
        // comes first, so equals and isEmpty are never called on null. Joining with "" leaves the
        // string unchanged.
        if (eventPaymentDetailsForReferenceResponse.getReferenceNumber() != null && !eventPaymentDetailsForReferenceResponse.getReferenceNumber().equals("-1") && !eventPaymentDetailsForReferenceResponse.getReferenceNumber().isEmpty())
            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_reference_number), TextFormatter.formatCardNumber("" + eventPaymentDetailsForReferenceResponse.getReferenceNumber())));

        successData.setSuccessItems(successItems);

        // The buttons are SHARE then CLOSE, whichever optional rows were added.
        successData.setExtraButtons(new SuccessActivityButtonSpec(SHARE), new SuccessActivityButtonSpec(CLOSE));


        return successData;
    }


    /**
     * Builds the screen for the four CONSENT_* codes; the method is public and also reached from
     * createHistorySuccessData. It builds its own SuccessData and lists, always uses the icon code
     * "4" with the item's image URL and R.drawable.ic_bitcom_default as placeholder, and names the
     * counterpart with historyItem.getFullName() directly, with no contact lookup.
     */
    public static SuccessData fillConsentSuccess(Context context, HistoryItem historyItem) {

        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);
        // The image URL is set without a null check, unlike the transfer screens, which set one
        // only when the item has it.
        successData.setImageUrl(historyItem.getImageUrl());
        successData.setImagePlaceHolderResId(R.drawable.ic_bitcom_default);

        ArrayList<SuccessLine> successLines = new ArrayList<>();

        // Lines go in at 0 to 5 into the fresh list, which matches append order.
        successLines.add(0, new SuccessLine(TYPE_ICON, "4"));

        successLines.add(1, new SuccessLine(TYPE_TITLE_STATUS, historyItem.getRequestStatusDescription()));
        successLines.add(2, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_TRANSACTION, context.getString(R.string.activity_debit_send_string_succsess_to_who, historyItem.getFullName())));
        successLines.add(3, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_AMOUNT, historyItem.getRequestAmountFormatted()));
        successLines.add(4, new SuccessLine(SuccessLine.ContentType.TYPE_TITLE_FOR, context.getString(R.string.activity_debit_send_string_succsess_for, historyItem.getRequestSubjectDescription())));
        successLines.add(5, new SuccessLine(2));
        successData.setSuccessLines(successLines);

        ArrayList<SuccessItem> successItems = new ArrayList<>();

        successItems.add(0, new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "dd.MM.yy")));
        successItems.add(1, new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(historyItem.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        // Unlike the history transfer screens, this row uses the fragment_send_reference_number
        // label and passes the formatCardNumber result without calling toString.
        if (historyItem.getReferenceNumber() != null) {
            successItems.add(2, new SuccessItem(context.getString(R.string.fragment_send_reference_number),
                    TextFormatter.formatCardNumber(historyItem.getReferenceNumber())));
        }
        successData.setSuccessItems(successItems);

        // Only CLOSE is added, through addExtraButtons with an argument, rather than SHARE and
        // CLOSE through setExtraButtons.
        successData.addExtraButtons(new SuccessActivityButtonSpec(CLOSE));
        return successData;
    }

    /**
     * Builds the receipt for a transaction reported by the card SDK. The status text comes from
     * the transaction type and status, then the icon, transaction ID, unsigned amount and card
     * line follow. Items are the date and time from the transaction's Date and a fixed tap row.
     * cardInfo may be null, and then the card line is built from the transaction's own card type
     * and image URL.
     */
    public static SuccessData createCardTransactionSuccess(Context context, CardTransactionInfo transaction,
                                                           CardInfo cardInfo) {
        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);

        String status;
        // Anything other than a purchase, an unknown type or an ATM withdrawal is shown as a credit
        if (transaction.getType() != fr.welvivik.sdk.transaction.event.TransactionType.Purchase && transaction.getType() != fr.welvivik.sdk.transaction.event.TransactionType.Unknown && transaction.getType() != fr.welvivik.sdk.transaction.event.TransactionType.ATM) {
            // In both branches, Success and Cleared share the approved text, Reversed and Declined
            // each have their own text, and any other status falls to the last text.
            if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Success || transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Cleared)
                status = "הזיכוי אושר";
            else if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Reversed)
                status = "הזיכוי בוטל";
            else if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Declined)
                status = "הזיכוי נדחה";
            else
                status = "הזיכוי ממתין";
        } else {
            if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Success || transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Cleared)
                status = "העסקה אושרה";
            else if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Reversed)
                status = "העסקה בוטלה";
            else if (transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Declined)
                status = "העסקה נדחתה";
            else
                status = "העסקה ממתינה";
        }


        ArrayList<SuccessLine> successLines = new ArrayList<>();
        // Declined or Reversed give the icon code "0"; every other status, pending ones included,
        // gives "1", whatever the transaction type.
        successLines.add(new SuccessLine(TYPE_ICON, transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Declined ||
                transaction.getStatus() == fr.welvivik.sdk.transaction.event.TransactionStatus.Reversed ? "0" : "1"));
        successLines.add(new SuccessLine(TYPE_TITLE_STATUS, status));
        // The transaction line shows the transaction ID rather than a counterpart name.
        successLines.add(new SuccessLine(TYPE_TITLE_TRANSACTION, transaction.getTransactionId()));
        // Every "+" and "-" is removed from the formatDecimal output, so a debit and a credit of
        // the same size show the same digits. Example: a formatted "-45.00" becomes "45.00".
        successLines.add(new SuccessLine(TYPE_TITLE_AMOUNT, TextFormatter.formatDecimal(transaction.getAmount()).replace("+", "").replace("-", ""))
                .setCurrencySim(transaction.getCurrencyCode()));
        // With a saved card, the five-argument card line is used. It shows the saved name only
        // when the last four digits match, the drawable from getCardDrawable with
        // CardBrandCode.UNKNOWN as fallback brand, and the card subtitle, which is passed even
        // when the digits do not match.
        if (cardInfo != null) {
            successLines.add(new SuccessLine(3
                    , transaction.getLastFour()
                    , isSameCard(cardInfo, transaction.getReference(), transaction.getLastFour()) ? cardInfo.getName() : ""
                    , getCardDrawable(context, cardInfo, transaction.getReference(), transaction.getLastFour(), CardBrandCode.UNKNOWN)
                    , cardInfo.getSubtitle()));
        } else {
            // Without CardInfo, the line uses the transaction's card type as text and its image
            // URL instead of a drawable.
            successLines.add(new SuccessLine(3
                    , transaction.getLastFour()
                    , transaction.getCardType()
                    , transaction.getImageUrl()));
        }


        successLines.add(new SuccessLine(2));
        successData.setSuccessLines(successLines);

        Calendar date = Calendar.getInstance();
        date.setTime(transaction.getDate());
        ArrayList<SuccessItem> successItems = new ArrayList<>();

        // Both rows format getDate().getTime(), the epoch milliseconds, so transaction.getDate()
        // must be non-null. The date row uses the date_title label rather than fragment_send_date.
        successItems.add(new SuccessItem(context.getString(R.string.date_title),
                DateFormatter.formatTimestamp(transaction.getDate().getTime(),"dd.MM.yy")));
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.formatTimestamp(transaction.getDate().getTime(),"HH:mm")));
        // The card row always shows the tap string, with no yes or no choice made here.
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_credit_card),
                TextFormatter.removeQuotes(context.getString(R.string.fragment_send_suc_tap))));
        successData.setSuccessItems(successItems);

        // The buttons are SHARE then CLOSE for every status, declined and reversed ones included.
        successData.setExtraButtons(
                new SuccessActivityButtonSpec(SHARE),
                new SuccessActivityButtonSpec(CLOSE)
        );
        return successData;
    }

    /**
     * Builds the receipt for a loan from its details response. It uses the icon code "4" with the
     * loan image URL and a fixed placeholder drawable, adds a status line only for action type 2,
     * then fixed source and purpose lines. After that come the account, period, and first and last
     * payment dates, an extra message that is always present, and SHARE and CLOSE buttons.
     */
    public static SuccessData createLoanSuccessData(Context context, LoanDetailsForReferenceResponse loanDetailsForReferenceResponse) {

        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);
        ArrayList<SuccessLine> successLines = new ArrayList<>();
        successLines.add(0, new SuccessLine(TYPE_ICON, "4"));
        // getActionTypeCode returns a boxed value, so the null test must stay first, because
        // comparing null with 2 throws NullPointerException while unboxing. For any other code the
        // screen has one line fewer.
        if (loanDetailsForReferenceResponse.getActionTypeCode() != null && loanDetailsForReferenceResponse.getActionTypeCode() == 2)
            successLines.add(new SuccessLine(TYPE_TITLE_STATUS, context.getString(R.string.loan_status)));
        // The source line is the fixed loan_from string; no name comes from the response.
        successLines.add(new SuccessLine(TYPE_TITLE_TRANSACTION, context.getString(R.string.loan_from)));
        successLines.add(new SuccessLine(TYPE_TITLE_AMOUNT, loanDetailsForReferenceResponse.getStringFormattedRequestAmount()).setCurrencySim(loanDetailsForReferenceResponse.getCurrencyTypeCodeSymbol()));
        // The purpose text is the loan_reason string, a single space, then the purpose from the
        // response.
        successLines.add(new SuccessLine(TYPE_TITLE_FOR, context.getString(R.string.loan_reason) + " " + loanDetailsForReferenceResponse.getLoanPurpose()));
        // The image URL is set whatever its value, together with a fixed placeholder resource.
        successData.setImageUrl(loanDetailsForReferenceResponse.getImageUrl());
        successData.setImagePlaceHolderResId(R.drawable.ic_bank_hapoalim_logo);

        successLines.add(new SuccessLine(2));
        successData.setSuccessLines(successLines);


        ArrayList<SuccessItem> successItems = new ArrayList<>();
        // The value starts with U+200E, the Unicode left-to-right mark, so the digits keep
        // left-to-right order inside right-to-left text. The branch number is then joined, with no
        // separator, to the account number, which goes through leftPad with 3 and is masked on the
        // START side.
        successItems.add(new SuccessItem(context.getString(R.string.loan_account),
                "\u200E" + loanDetailsForReferenceResponse.getBranchNumber() +
                        TextFormatter.maskWithStars(TextFormatter.leftPad(String.valueOf(loanDetailsForReferenceResponse.getAccountNumber()), 3), TextFormatter.Side.START)));
        // The period reads the month count, a space, and the loan_month string.
        successItems.add(new SuccessItem(context.getString(R.string.loan_period), loanDetailsForReferenceResponse.getPeriodInMonth() + " " + context.getString(R.string.loan_month)));
        // Both payment dates arrive as yyyy-MM-dd and are shown as dd.MM.yy.
        successItems.add(new SuccessItem(context.getString(R.string.loan_first_payment), DateFormatter.convertDate(loanDetailsForReferenceResponse.getFirstPaymentDate(), "yyyy-MM-dd", "dd.MM.yy")));
        successItems.add(new SuccessItem(context.getString(R.string.loan_last_payment), DateFormatter.convertDate(loanDetailsForReferenceResponse.getLastPaymentDate(), "yyyy-MM-dd", "dd.MM.yy")));
        successData.setSuccessItems(successItems);

        // Unlike on the history screens, this message is created here and always attached, with
        // the same loan_extra_info text for every loan.
        SuccessExtraMessage extraMessage = new SuccessExtraMessage();
        extraMessage.setExtraMessageExists(true);

        extraMessage.setExtraMessageDescription(context.getString(R.string.loan_extra_info));

        successData.setSuccessExtraMessage(extraMessage);

        successData.setExtraButtons(
                new SuccessActivityButtonSpec(SHARE),
                new SuccessActivityButtonSpec(CLOSE)
        );
        return successData;
    }

    /**
     * Builds the receipt for a card payment from a payment details response combined with the
     * saved card. cardInfo must be non-null, because isSameCard and getSubtitle are called on it
     * without a check. The status is a fixed text and the icon code is always "1".
     */
    public static SuccessData createCardPaymentSuccessData(Context context, EventPaymentDetailsForReferenceResponse response, CardInfo cardInfo) {
        SuccessData successData = new SuccessData(SuccessData.REFERENCE_TYPE);

        ArrayList<SuccessLine> successLines = new ArrayList<>();
        successLines.add(new SuccessLine(TYPE_ICON, "1"));
        successLines.add(new SuccessLine(TYPE_TITLE_STATUS, "העסקה בוצעה"));
        successLines.add(new SuccessLine(TYPE_TITLE_TRANSACTION, response.getFullName()));
        // With a non-zero paymentsNumber the event amount is shown, otherwise the request amount;
        // in both cases the currency symbol comes from the response.
        successLines.add(new SuccessLine(TYPE_TITLE_AMOUNT, response.getPaymentsNumber() != 0 ? response.getStringFormattedEventAmount() : response.getStringFormattedRequestAmount())
                .setCurrencySim(response.getCurrencyTypeCodeSymbol()));
        // The card BIN is passed as the reference argument, and the fallback image comes from
        // CardBrandCode.parse of the response's brand code.
        successLines.add(new SuccessLine(3
                , response.getPlasticCardNumberSuffix()
                , isSameCard(cardInfo, response.getCardBin(), response.getPlasticCardNumberSuffix()) ? cardInfo.getName() : ""
                , getCardDrawable(context, cardInfo, response.getCardBin(), response.getPlasticCardNumberSuffix(), CardBrandCode.parse(response.getCardBrandCode()))
                , cardInfo.getSubtitle()));
        successLines.add(new SuccessLine(2));

        successData.setSuccessLines(successLines);

        ArrayList<SuccessItem> successItems = new ArrayList<>();
        // The date and time rows reformat the same timestamp, as on the history screens.
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_date),
                DateFormatter.convertDate(response.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss","dd.MM.yy")));
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_time),
                DateFormatter.convertDate(response.getExecutingUpdatingTimestamp(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        // The card row is always the tap string, as in createCardTransactionSuccess.
        successItems.add(new SuccessItem(context.getString(R.string.fragment_send_suc_credit_card),
                TextFormatter.removeQuotes(context.getString(R.string.fragment_send_suc_tap))));
        // Any non-zero count, 1 included, adds a row showing just the number, whereas
        // createPaymentSuccessData needs more than one and shows position of total. Example: a
        // count of 1 shows "1" here and no row there.
        if (response.getPaymentsNumber() != 0) {
            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_payments), response.getPaymentsNumber() + ""));
        }

        // This uses the same reference filter as createPaymentSuccessData: null, "-1" and the
        // empty string are skipped, and null is tested first.
        if (response.getReferenceNumber() != null && !response.getReferenceNumber().equals("-1") && !response.getReferenceNumber().isEmpty()) {
            successItems.add(new SuccessItem(context.getString(R.string.fragment_send_reference_number),
                    TextFormatter.formatCardNumber("" + response.getReferenceNumber())));
        }

        successData.setSuccessItems(successItems);

        successData.setExtraButtons(
                new SuccessActivityButtonSpec(SHARE),
                new SuccessActivityButtonSpec(CLOSE));
        return successData;
    }
}
