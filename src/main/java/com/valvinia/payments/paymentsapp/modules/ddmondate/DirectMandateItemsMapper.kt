/*
 * Turns a direct mandate or bitcom response into a GenericDataModel that holds a list of ViewItem
 * rows for the screen and an approve button item. transform picks one of four item-list builders
 * by orderType and pairs the result with buildApproveButton, which picks the button label from the
 * same orderType. Every builder gets its strings and formatters through the PaymentsApp singleton,
 * so the application instance must exist before transform is called. A null image URL becomes an
 * empty string, and ic_bitcom_default is passed with it.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.display.ViewItem
import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemTransaction
import com.valvinia.payments.paymentsapp.mapping.Transformer

/**
 * Holds no state, so each call builds new lists from the given response alone and one instance can
 * be reused for any number of responses.
 */
class DirectMandateItemsMapper()
    : Transformer<DirectMandateAndOrBitcomResponse, GenericDataModel> {


    /**
     * Used by transform for orderType 2. It builds six rows in display order: the partner image,
     * the partner title, the amount formatted with a currency symbol, the reason, the
     * expiration-minutes text and a progress row.
     */
    fun buildPaymentDetailItems(from: DirectMandateAndOrBitcomResponse): ArrayList<ViewItem> {

        return arrayListOf<ViewItem>(
            ViewItem.Image(from.imageUrl ?: "", R.drawable.ic_bitcom_default),
            ViewItem.Title(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_partner_name,
                    from.partnerName ?: ""
                )
            ),
            ViewItem.Amount(
                FormatUtils.formatWithCurrencySymbol(
                    PaymentsApp.getInstance(),
                    from.bitComPaymentDetailsResponse?.requestAmount.toString()
                ).toString()
            ),
            ViewItem.Reason(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_reason,
                    from.bitComPaymentDetailsResponse?.requestSubjectDescription
                ) ?: ""
            ),
            ViewItem.Extra(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_minuts_transfer,
                    from.bitComPaymentDetailsResponse?.eventExpirationMinutesQuantity.toString()
                )
            ),
            ViewItem.Progress
        )
    }

    /**
     * Wraps the chosen label together with the whole response, so the button item carries the data
     * needed to act on the order.
     */
    fun buildApproveButton(from: DirectMandateAndOrBitcomResponse): ItemTransaction {
        return ItemTransaction(
            PaymentsApp.getInstance().getString(
                when (from.orderType) {
                    // Types 1, 3 and 4 share one approval label even though transform gives each
                    // of them a different layout.
                    1, 3, 4
                    -> R.string.direct_debit_mandate_approval_screen_button_text
                    // Type 2 is the only type with the approve-payment label. Any type outside 1
                    // to 4 falls to the bitcom label. For example, orderType 5 gets the quick
                    // payment rows from transform but the bitcom button text from here.
                    2 -> R.string.direct_debit_mandate_retrieval_screen_button_text_approve_payment
                    else -> R.string.direct_debit_mandate_retrieval_screen_button_text_approve_bitcom

                }
            ), from
        )
    }

    /**
     * Used by transform for orderType 4 and for any unknown type. The rows match
     * buildPermanentPaymentItems except for the header, which uses a fixed quick-payment string
     * with no partner name, and the middle text, which uses a different string resource. Gaps of
     * 22 and 25 dp and a text size of 20 dp are converted to pixels at build time.
     */
    fun buildQuickPaymentItems(from: DirectMandateAndOrBitcomResponse): ArrayList<ViewItem> {
        return arrayListOf(
            ViewItem.SmallImage(from.imageUrl?: "",R.drawable.ic_bitcom_default),
            ViewItem.TitleWithBitLogo(PaymentsApp.getInstance().getString(R.string.direct_debit_mandate_approval_screen_top_text_quick_payment)),
            ViewItem.Space2(DisplayUtils.dpToPxSystem(22)),
            ViewItem.TextNoBackground(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_and_bitcom_approval_screen_mid_text_permanent_payment
                    , from.partnerName
                ),DisplayUtils.dpToPxSystem(20)
            ),
            ViewItem.Space2(DisplayUtils.dpToPxSystem(25)),
            ViewItem.TextNoBackground(
                PaymentsApp.getInstance()
                    .getString(R.string.direct_debit_mandate_approval_screen_bottom_text),
                DisplayUtils.dpToPxSystem(20)
            ),
            ViewItem.BigLottie("debit_mandate.json"),
            ViewItem.Close

        )
    }

    /**
     * Used by transform for orderType 3. It builds the same six rows as buildPaymentDetailItems
     * and adds a checkbox row after the progress row, created with true as its second argument.
     */
    fun buildBitcomPaymentItems(from: DirectMandateAndOrBitcomResponse):ArrayList<ViewItem> {

        return arrayListOf<ViewItem>(
            ViewItem.Image(from.imageUrl ?: "", R.drawable.ic_bitcom_default),
            ViewItem.Title(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_partner_name,
                    from.partnerName ?: ""
                )
            ),
            ViewItem.Amount(
                FormatUtils.formatWithCurrencySymbol(
                    PaymentsApp.getInstance(),
                    from.bitComPaymentDetailsResponse?.requestAmount.toString()
                ).toString()
            ),
            ViewItem.Reason(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_reason,
                    from.bitComPaymentDetailsResponse?.requestSubjectDescription
                ) ?: ""
            ),
            ViewItem.Extra(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_minuts_transfer,
                    from.bitComPaymentDetailsResponse?.eventExpirationMinutesQuantity.toString()
                )
            ),
            ViewItem.Progress,
            ViewItem.CheckBox2(PaymentsApp.getInstance().getString(R.string.direct_debit_mandate_check_box_text), true)
        )
    }

    /**
     * Used by transform for orderType 1. Both the header and the middle text are formatted with
     * the partner name, followed by the shared bottom text, the debit_mandate.json animation and a
     * close row.
     */
    fun buildPermanentPaymentItems(from: DirectMandateAndOrBitcomResponse):ArrayList<ViewItem> {
        return arrayListOf(
            ViewItem.SmallImage(from.imageUrl?: "",R.drawable.ic_bitcom_default),
            ViewItem.TitleWithBitLogo(PaymentsApp.getInstance().getString(R.string.direct_debit_mandate_approval_screen_top_text_permanent_payment, from.partnerName)),
            ViewItem.Space2(DisplayUtils.dpToPxSystem(22)),
            ViewItem.TextNoBackground(
                PaymentsApp.getInstance().getString(
                    R.string.direct_debit_mandate_approval_screen_mid_text_permanent_payment
                    , from.partnerName
                ),DisplayUtils.dpToPxSystem(20)
            ),
            ViewItem.Space2(DisplayUtils.dpToPxSystem(25)),
            ViewItem.TextNoBackground(
                PaymentsApp.getInstance()
                    .getString(R.string.direct_debit_mandate_approval_screen_bottom_text),
                DisplayUtils.dpToPxSystem(20)
            ),
            ViewItem.BigLottie("debit_mandate.json"),
            ViewItem.Close

        )
    }

    /**
     * Builds the item list first and then the button. Both read only the response, so their order
     * does not change the result.
     */
    override fun transform(from: DirectMandateAndOrBitcomResponse): GenericDataModel {
        return GenericDataModel(
            // The order type selects the layout; unknown types fall back to the quick payment layout
            when (from.orderType) {
                1 -> buildPermanentPaymentItems(from)
                2 -> buildPaymentDetailItems(
                    from
                )
                3 -> buildBitcomPaymentItems(from)
                4 -> buildQuickPaymentItems(from)
                else -> buildQuickPaymentItems(from)
            },
            buildApproveButton(from)
        )
    }
}
