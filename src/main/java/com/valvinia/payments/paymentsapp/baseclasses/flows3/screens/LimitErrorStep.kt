/*
 * Blocks a transfer flow with an error dialog when the stored transfer limit shows no yearly
 * allowance, or no daily or monthly requests left. canStart combines three checks, and each one
 * reads the limit held in StaticFileStore. runJob then picks the alert text from the shared error
 * table and shows a one-button dialog whose close action exits the flow. A missing limit makes
 * every check pass, so the step only starts after a limit has been stored.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.DialogInterface
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.staticfile.AlertsWithTitle
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

internal class LimitErrorStep : JobFlowBase() {
    override fun canStart(): Boolean {
            // Starts when any one of the three checks fails; with no limit stored all three return
            // true and the step is skipped.
            return !hasMonthlyRequestsLeft() || !hasDailyRequestsLeft() || !hasTransferAllowance()
        }

    override fun isDialogRequired(): Boolean = false

    fun hasTransferAllowance() =
        StaticFileStore.getTransferLimit()?.let {
            // A max transfer of 0.0 or less counts as no allowance; a null limit falls through the
            // elvis to true.
            it.requestLimitInfo.getmMaxTransfer() > 0.0
        } ?: true

    fun hasDailyRequestsLeft() =
        StaticFileStore.getTransferLimit()?.let {
            // The test is strictly greater than zero, so both 0 and a negative remaining count
            // fail it.
            it.eventsLimitInfo.singleDailyRequestsRemainingQuantity > 0
        } ?: true

    fun hasMonthlyRequestsLeft() =
        StaticFileStore.getTransferLimit()?.let {
            it.eventsLimitInfo.singleMonthlyRequestsRemainingQuantity > 0
        } ?: true

    override fun runJob(context: Context?) {
        val title: String?
        val message: String?

        if (!hasTransferAllowance()) {
            // An exhausted allowance takes priority over the request counts. Alert 1112's content
            // has its placeholders filled: %%% with the current year, ### with the limit opening
            // timestamp reformatted from yyyy-MM-dd HH:mm:ss to dd.MM.yy, and $$$ with the
            // formatted yearly deposit cap. getTransferLimit is dereferenced directly because
            // hasTransferAllowance only returns false when it is non-null.
            message = StaticFileStore.getMutual().getErrorWithTitleForCode(1112).content
                .replace(
                    "%%%",
                    StaticFileStore.getTransferLimit().requestLimitInfo.currentYear.toString()
                )
                .replace(
                    "###",
                    DateFormatter.convertDate(
                        StaticFileStore.getTransferLimit().requestLimitInfo.limitOpeningTimestamp,
                        "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"
                    )
                )
                .replace(
                    "\$\$\$",
                    StaticFileStore.getTransferLimit().requestLimitInfo.maxYearlyDepositLimitAmtFormatted
                )
            title = StaticFileStore.getMutual().getErrorWithTitleForCode(1112).title
        } else {
            // 1121 when no monthly requests are left, otherwise 1122
            val alertsWithTitle =
                AlertsWithTitle(
                    StaticFileStore.getMutual().getErrorWithTitleForCode(
                        when {
                            // Example: daily requests exhausted with monthly requests left gives
                            // 1122 for both title and content; monthly exhausted gives 1121 for
                            // both, whatever the daily count.
                            !hasMonthlyRequestsLeft() -> 1121
                            else -> 1122
                        }
                    ).title,
                    StaticFileStore.getMutual().getErrorWithTitleForCode(
                        when {
                            hasMonthlyRequestsLeft() -> 1122
                            else -> 1121
                        }
                    ).content
                )
            title = alertsWithTitle.title
            message = alertsWithTitle.content
        }

        // Local handler that dismisses the dialog and then exits the flow; it takes the step as a
        // parameter, so the button lambda passes this.
        fun onCloseClicked(step: LimitErrorStep, dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
            step.proceedWith(NavigationAction.EXIT)
        }

        val dialog = DialogFactory.createOrangePinkDialog(context,
            title, message,
            DialogButton(
                context?.getString(R.string.activity_group_create_success_close_button),
                { di, i -> onCloseClicked(this, di, i) }),
            null,
            false
        )
        dialog.show()
    }

    override fun onDetached() {}
}
