/*
 * Turns a BitBillsResponse into an ordered list of ViewItems for a retrieval screen, plus an
 * ItemTransaction that carries the button text and the response itself. The items always come in
 * this order: image, then optional title, amount, reason and last-payment date, then a footer and
 * the visible fields, then progress, an optional check box and the closing item. An optional item
 * is skipped when its source value is null. Fields that are null or whose visible flag is not true
 * are left out.
 */
package com.valvinia.payments.paymentsapp.bitgov

import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.display.ViewItem
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemTransaction
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class BitBillsMapper : Transformer<BitBillsResponse, GenericDataModel> {
    override fun transform(from: BitBillsResponse): GenericDataModel {
        val list = arrayListOf<ViewItem>()

        // Image container
        val imageUrl = from.imageUrl ?: ""
        // A null imageUrl becomes an empty string, so the image item is always added, together
        // with the local drawable.
        list.add(ViewItem.Image(imageUrl, R.drawable.ic_bitgov_retrieval))

        // Partner name
        val partnerName = from.entityTypeDesc
        partnerName?.let {
            val partnerNameFretted = PaymentsApp.getInstance().getString(R.string.bitgov_retrieval_partner_name, partnerName)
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
        from.requestSubjectDescription?.let {
            val formattedText = PaymentsApp.getInstance().getString(R.string.direct_debit_mandate_reason, it)
            list.add(ViewItem.Reason(formattedText))
        }

        // Last payment date
        from.lastPaymentDate?.let{
            // The stored date is read with the pattern yyyyMMdd and written as dd.MM.yy before it
            // goes into the string resource.
            val lastPaymentDate = DateFormatter.convertDate(it,
                "yyyyMMdd",
                "dd.MM.yy")
            val formattedPartnerName = (PaymentsApp.getInstance().getString(R.string.bitgov_retrieval_date, lastPaymentDate))
            list.add(ViewItem.Extra(formattedPartnerName))
        }

        // Fields
        val fields = from.fields

        // Footer
        if(fields?.isNotEmpty() == true) list.add(ViewItem.Footer.instance)

        // Visible fields
        fields?.forEach { field ->
            if (field?.visible == true) list.add(ViewItem.HashView(
                field.displayName ?: "",
                field.value ?: "",
                field.visible
            ))
        }

        // Progress
        list.add(ViewItem.Progress.instance)

        // Check box
        val checkSwitch = from.pendingPaymentRegistrationSwitch
        // Only a switch value of exactly 1 adds the check box. Null or any other number leaves it
        // out.
        if(checkSwitch != null && checkSwitch == 1){
            val formattedText = PaymentsApp.getInstance().getString(R.string.bitgov_retrieval_check_box_text)
            list.add(ViewItem.CheckBox2(formattedText, true))
        }

        list.add(ViewItem.Close.instance)
        // The response object goes into the ItemTransaction unchanged, next to the button label.
        return GenericDataModel(
            list,
            ItemTransaction(
                PaymentsApp.getInstance().getString(R.string.bitgov_retrieval_btn),
                from
            )
        )
    }
}
