/*
 * Decides how the other party of a record is shown by turning a phone number and optional name
 * into a ContactPhone. create and forDisplayMethod run the same checks in the same order, and the
 * first one that applies wins. The checks are an empty number, a number equal to
 * ContactsLoaderService.INSTANCE.getQuery() (given a fixed label), an entry in the current
 * contacts snapshot, and an empty name. Only after these comes a switch on DecisionCode or
 * DisplayMethodCode. Both methods read shared state from the ContactsLoaderService singleton and
 * its snapshot.
 */
package com.valvinia.payments.paymentsapp.helpers;

import android.text.TextUtils;

import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.app.enums.DisplayMethodCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactPhoneFactory {

    public static ContactPhone create(String phoneNumber, String name, DecisionCode decisionCode)
    {
        if (TextUtils.isEmpty(phoneNumber))
        {
            // An empty number returns at once with the given name, which may itself be empty.
            return new ContactPhone(name, phoneNumber);
        }

        if (phoneNumber.equals(ContactsLoaderService.INSTANCE.getQuery())) {
            return new ContactPhone("אני", phoneNumber);
        }

        // The snapshot's own ContactPhone object is returned with its flag set, so a contacts
        // match overrides any passed name, and the flag change is seen by anyone else holding that
        // entry.
        ContactPhone contactPhone = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(phoneNumber);

        if(contactPhone != null)
        {
           contactPhone.setIsExistInContact(true);
           return contactPhone;
        }


        if (TextUtils.isEmpty(name))
        {
            // With no name, the number fills both positions and the name is then replaced by
            // getFormattedNumber().
            ContactPhone cp2 = new ContactPhone(phoneNumber, phoneNumber);

            cp2.setName(cp2.getFormattedNumber());

            return cp2;

        }

        // A null decisionCode reaching this switch throws NullPointerException, because switching
        // on an enum dereferences it.
        switch (decisionCode)
        {
            case INDIVIDUAL_REQUEST_RECIPIENT_REFUSED:
            case INDIVIDUAL_REQUEST_RECIPIENT_COMPLETED:
            case INDIVIDUAL_REQUEST_RECIPIENT_PENDING:
            case INDIVIDUAL_REQUEST_RECIPIENT_CANCELLED:
            case INDIVIDUAL_TRANSFER_PAYER_COMPLETED:
            case INDIVIDUAL_TRANSFER_PAYER_REFUSED:
            case INDIVIDUAL_TRANSFER_PAYER_CANCELLED:
            case INDIVIDUAL_TRANSFER_PAYER_PENDING:
            case INDIVIDUAL_REQUEST_PAYER_REFUSED:
            case INDIVIDUAL_REQUEST_PAYER_EXPIRED:
            case INDIVIDUAL_REQUEST_PAYER_COMPLETED:
            case INDIVIDUAL_REQUEST_PAYER_PENDING:
            case GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL:
                // For these outcomes the passed name is ignored and the formatted number is shown.
                ContactPhone cp2 = new ContactPhone(phoneNumber, phoneNumber);

                cp2.setName(cp2.getFormattedNumber());

                return cp2;

            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
            case INDIVIDUAL_TRANSFER_RECIPIENT_COMPLETED:
            case INDIVIDUAL_TRANSFER_RECIPIENT_REFUSED:
            case INDIVIDUAL_TRANSFER_RECIPIENT_CANCELLED:
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_AFTER_APPROVAL:
            case GROUP_REQUEST_RECIPIENT_PENDING:
            case GROUP_REQUEST_RECIPIENT_CLOSED_ALL_REFUSED:
            case INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING:
                return new ContactPhone(name, phoneNumber);

            case WHATSAPP_NON_ADMIN:
                // Non-admin WhatsApp entries always get the **~** marker in front of the name.
                return new ContactPhone("**~**" + name, phoneNumber);
            case WHATSAPP_ADMIN: {
                // The marker goes after the name when it holds any ASCII Latin letter and before
                // it otherwise: "Dana" becomes "Dana**~**", while "123" becomes "**~**123".
                Pattern pattern = Pattern.compile("[a-zA-Z]");
                Matcher matcher = pattern.matcher(name);

                return matcher.find() ?
                        new ContactPhone(name + "**~**", phoneNumber) :
                        new ContactPhone("**~**" + name, phoneNumber);
            }
            case BITCOM_CANCELLED:
            case BITCOM_REFUSED:
            case BITCOM_COMPLETED:
            case BITCOM_PENDING:
            case DONATE_CANCELLED:
            case DONATE_REFUSED:
            case DONATE_COMPLETED:
            case DONATE_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_COMPLETED:
            case BUSINESS_TRANSFER_RECIPIENT_REFUSED:
            case BUSINESS_TRANSFER_RECIPIENT_CANCELLED:
            case BUSINESS_TRANSFER_RECIPIENT_PENDING:
            case WALLET_CREDIT_TRANSACTION:
            case WALLET_DEBIT_TRANSACTION:
            case BITCARD_CREDIT_TRANSACTION:
            case BITCARD_DEBIT_TRANSACTION:
            case LOAN_TRANSACTION:

                // These codes pass the name in both constructor positions, so the phone number is
                // not kept.
                return new ContactPhone(name, name);

            default:
                // Codes not listed above, including constants added to DecisionCode later, fall
                // back to the formatted number.
                ContactPhone cp3 = new ContactPhone(phoneNumber, phoneNumber);

                cp3.setName(cp3.getFormattedNumber());

                return cp3;

        }

    }

    public static ContactPhone forDisplayMethod(String phoneNumber, String name, DisplayMethodCode displayMethod)
    {
        if (TextUtils.isEmpty(phoneNumber))
        {
            return new ContactPhone(name, phoneNumber);
        }

        // Same pre-checks as create, in the same order, before the display-method switch.
        if (phoneNumber.equals(ContactsLoaderService.INSTANCE.getQuery())) {
            return new ContactPhone("אני", phoneNumber);
        }

        ContactPhone contactPhone = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(phoneNumber);

        if(contactPhone != null)
        {
            contactPhone.setIsExistInContact(true);
            return contactPhone;
        }

        if (TextUtils.isEmpty(name))
        {
            ContactPhone cp = new ContactPhone(phoneNumber, phoneNumber);
            cp.setName(cp.getFormattedNumber());
            return cp;
        }

        ContactPhone cp;

        switch (displayMethod)
        {

            case INDIVIDUAL_TRANSFER_RECIPIENT:
            case INDIVIDUAL_REQUEST_PAYER:
                cp = new ContactPhone(name, phoneNumber);
                break;

            // Event payers are shown by formatted number even when a name was given, unlike event
            // recipients.
            case EVENT_REQUEST_PAYER:
                cp = new ContactPhone(phoneNumber, phoneNumber);
                cp.setName(cp.getFormattedNumber());
                break;

            case EVENT_REQUEST_RECIPIENT:
                cp = new ContactPhone(name, phoneNumber);
                break;

            default:
                cp = new ContactPhone(phoneNumber, phoneNumber);
                cp.setName(cp.getFormattedNumber());
                break;
        }

        return cp;
    }
}
