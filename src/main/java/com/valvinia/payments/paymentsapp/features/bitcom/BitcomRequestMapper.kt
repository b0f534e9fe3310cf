/*
 * Turns a money-request details response into a fixed-order list of display items, plus an action
 * item that carries the original response. A divider, the image and a footer are always added,
 * followed by closing progress and close items. Every other row is added only when its field is
 * present, so missing data drops rows rather than leaving blanks. Text comes from string resources
 * that are formatted with the response values through the application context.
 */
package com.valvinia.payments.paymentsapp.features.bitcom

import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.display.ViewItem
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemTransaction
import com.valvinia.payments.paymentsapp.mapping.Transformer

class BitcomRequestMapper : Transformer<BitcomRequestedMoneyDetailsResponse, GenericDataModel> {

    override fun transform(from: BitcomRequestedMoneyDetailsResponse): GenericDataModel {

        val list = arrayListOf<ViewItem>().apply {
            // The divider is always the first item.
            add(ViewItem.Divider.instance);

            // The image item is always added, with ic_bitcom_default passed alongside the URL.
            from.imageUrl.run {
                ViewItem.Image(this, R.drawable.ic_bitcom_default)
            }.also {
                add(it)
            }
            // Each optional block below uses ?.run, so a null field adds nothing and the remaining
            // rows keep their relative order.
            from.requestStatusDescription?.run {
                ViewItem.TitleBackground(this).also {
                    add(it)
                }
            }

            from.fullName?.run {
                PaymentsApp.getContext()
                    .getString(R.string.activity_debit_send_string_succsess_to_who_for_bitcom, this)
                    .run {
                        ViewItem.Title(this)
                    }.also {
                        add(it)
                    }
            }

            from.requestAmountFormatted?.run {
                // The preformatted amount is passed through formatWithCurrencySymbol before being
                // shown.
                FormatUtils.formatWithCurrencySymbol(PaymentsApp.getContext(), this).toString()
                    .run {
                        ViewItem.Amount(this)
                    }.also {
                        add(it)
                    }
            }

            from.requestSubjectDescription?.run {
                PaymentsApp.getContext()
                    .getString(R.string.activity_debit_send_string_succsess_for, this)
                    .run {
                        ViewItem.Reason(this)
                    }.also {
                        add(it)
                    }
            }

            add(ViewItem.Footer.instance);

            from.executingUpdatingTimeStamp?.run {
                // The same timestamp is parsed once with the full date-time pattern for the time
                // of day, and once for the day.
                val time = DateFormatter.convertDate(this, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                val date = DateFormatter.convertDate(this, "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy")
                // The date row is added before the time row, even though the time is computed
                // first.
                ViewItem.HashView(
                    PaymentsApp.getContext().getString(R.string.bitgov_date),
                    date,
                    true
                ).also {
                    add(it)
                }
                ViewItem.HashView(
                    PaymentsApp.getContext().getString(R.string.bitgov_time_hour),
                    time,
                    true
                ).also {
                    add(it)
                }
            }

            // The HashView is built only for a non-null reference number, and ?.also then adds it.
            from.referenceNumber?.run {
                ViewItem.HashView(
                    PaymentsApp.getContext().getString(R.string.fragment_send_reference_number),
                    this,
                    true
                )
            }?.also {
                add(it)
            }

            // Zero or negative order numbers are left out. For example, 0 adds no row, while 42
            // adds a row showing "42".
            from.orderNumber?.takeIf { it > 0 }?.run {
                ViewItem.HashView(
                    PaymentsApp.getContext().getString(R.string.fragment_send_order_number),
                    this.toString(),
                    true
                )
            }?.also {
                add(it)
            }


            // Progress and close always end the list, after all the optional rows.
            add(ViewItem.Progress.instance)
            add(ViewItem.Close.instance)

            }

        // The action item pairs the approve button label with the untransformed response, so the
        // response reaches whoever handles that action.
        return GenericDataModel(list, ItemTransaction(PaymentsApp.getContext().getString(R.string.bitgov_approve_final_btn), from))
    }
}
