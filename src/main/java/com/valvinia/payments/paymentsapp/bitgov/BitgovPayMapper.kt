/*
 * Builds the ViewItem list and the ItemTransaction for a BitgovPayResponse confirmation screen.
 * The list starts with the image, then the optional title, amount, reason and final description.
 * Next come a footer, the date and time rows, the reference and the visible fields. The pending
 * payment switch is checked twice: once to choose collapsing rows followed by a header for the
 * fields, and once to decide whether an approval indicator follows the progress item. The closing
 * item always comes last.
 */
package com.valvinia.payments.paymentsapp.bitgov

import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.display.ViewItem
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemTransaction
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class BitgovPayMapper : Transformer<BitgovPayResponse, GenericDataModel> {
    override fun transform(from: BitgovPayResponse): GenericDataModel {
        val list = arrayListOf<ViewItem>()

        // Image container
        list.add(ViewItem.Image("", R.drawable.summary_confirm_icon))

        // Partner name
        val partnerName = from.entityTypeDesc
        // entityTypeDesc feeds both the title here and the final description further down, so a
        // null value drops both items.
        partnerName?.let {
            val partnerNameFretted = PaymentsApp.getInstance().getString(R.string.bitgov_partner_name,partnerName)
            list.add(ViewItem.Title(partnerNameFretted))
        }

        // Amount
        val amountBigDecimal = from.requestAmount?.toDouble()
        amountBigDecimal?.let((fun(amount) {
            val amountFormatted: String =
                FormatUtils.formatWithCurrencySymbol(PaymentsApp.getInstance(), FormatUtils.formatToTwoDecimals(amount)).toString()
            list.add(ViewItem.Amount(amountFormatted))
        }))

        // Request subject
        val requestSubjectDescription = from.requestSubjectDescription
        // The lambda's own parameter is not used. The outer requestSubjectDescription, which holds
        // the same value, fills the string resource.
        requestSubjectDescription?.let((fun(it: String) {
            val formattedText = PaymentsApp.getInstance().getString(R.string.direct_debit_mandate_reason, requestSubjectDescription)
            list.add(ViewItem.Reason(formattedText))
        }))

        // Final description
        partnerName?.let {
            val formattedPartnerName = PaymentsApp.getInstance().getString(R.string.bitgov_final_desc, partnerName)
            list.add(ViewItem.Extra(formattedPartnerName))
        }

        // Fields
        val fields = from.fields
        val paymentFormattedDate = from.paymentDate

        // Footer
        if(fields?.isNotEmpty() == true || paymentFormattedDate != null){
            // The footer appears when there are fields or a payment date, so the date and time
            // rows get a footer even when the field list is null or empty.
            list.add(ViewItem.Footer.instance)
        }

        // Hours and date
        paymentFormattedDate?.let { paymentDate ->
            val formattedHour = DateFormatter.convertDate(paymentDate,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm")
            // The same timestamp is parsed twice with yyyy-MM-dd HH:mm:ss, once into dd.MM.yyyy
            // and once into HH:mm. The date row is added before the hour row.
            val formattedPaymentDate = DateFormatter.convertDate(paymentDate,
                "yyyy-MM-dd HH:mm:ss",
                "dd.MM.yyyy")
            list.add(ViewItem.HashView(PaymentsApp.getInstance().getString(R.string.bitgov_date),
                formattedPaymentDate,
                true
            ))
            list.add(ViewItem.HashView(PaymentsApp.getInstance().getString(R.string.bitgov_time_hour),
                formattedHour,
                true
            ))
        }

        // Reference
        from.referenceNumber?.let { reference ->
            list.add(ViewItem.HashView(PaymentsApp.getInstance().getString(R.string.bitgov_reference),
                reference,
                true
            ))
        }

        // Visible fields, collapsible when the pending payment switch is on
        val checkSwitch = from.pendingPaymentRegistrationSwitch
        // When the switch equals 1, visible fields become CollapsingHashView rows. Any other
        // value, including null, shows them as plain HashView rows.
        if(checkSwitch != null && checkSwitch == 1){
            fields?.forEach { field ->
                if (field.visible == true) list.add(
                    ViewItem.CollapsingHashView(
                        field.displayName ?: "",
                        field.value ?: "",
                        field.visible
                    ))
            }
            // The header is added after the collapsing rows whenever the switch is on, even if
            // fields is null or empty.
            list.add(ViewItem.Header.instance)
        }else{
            fields?.forEach { field ->
                if (field.visible == true) list.add(ViewItem.HashView(
                    field.displayName ?: "",
                    field.value ?: "",
                    field.visible
                ))
            }
        }

        list.add(ViewItem.Progress.instance)

        // Repeats the switch test so that, when it is on, the approval indicator comes after the
        // progress item and before the closing item.
        if(checkSwitch != null && checkSwitch == 1){
            // partnerName may be null here, in which case an empty name is passed to the format string.
            val formattedText = PaymentsApp.getInstance().getString(R.string.bitgov_approve_final, partnerName ?: "")
            list.add(ViewItem.IndicatorView(formattedText, R.drawable.ic_permissions_double_check))
        }

        list.add(ViewItem.Close.instance)
        return GenericDataModel(
            list,
            ItemTransaction(
                PaymentsApp.getInstance().getString(R.string.bitgov_approve_final_btn),
                from
            )
        )
    }
}
