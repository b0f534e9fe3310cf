package com.valvinia.payments.paymentsapp.baseclasses.flows3

import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel

/**
 * FlowNavigator is an interface that defines navigation-related operations
 * within the flow architecture. It provides methods to navigate to a specified flow step
 * and to show or dismiss a dialog.
 *
 * Implementations of this interface should handle navigation events and dialog visibility.
 */
interface FlowNavigator {
    /**
     * Navigates to the specified `StartFlowDataModel`.
     *
     * @param toStep The flow data model representing the target step to navigate to.
     */
    fun navigateTo(toStep: StartFlowDataModel)

    /**
     * Displays a dialog to the user.
     */
    fun showDialog()
    /**
     * Hides the dialog shown by showDialog.
     */
    fun dismissDialog()
}
