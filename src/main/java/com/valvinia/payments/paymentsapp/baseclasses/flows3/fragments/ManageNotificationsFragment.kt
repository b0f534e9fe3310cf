/*
 * Shows a switch that mirrors whether the system allows this app's notifications; the switch never
 * changes that setting itself. A tap resets the switch to the system state and opens a popup. Its
 * positive button opens the app's settings screen through the flow, and on return the switch
 * re-reads the system state and stores it in preferences. The switch is also refreshed on every
 * resume, and back submits a PROFILE profile action.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.app.NotificationManagerCompat
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowRequest
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel

class ManageNotificationsFragment : FrameFlowFragment() {

    /**
     * Assigned in onContentViewReady. onResume reads it, so it relies on the content view being
     * ready first.
     */
    private lateinit var toggle: Switch

    override fun onResume() {
        super.onResume()
        // Picks up a change made in system settings while this screen was in the background.
        toggle.refreshToggle()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_manage_notifications, container, false)
    }

    override fun onContentViewReady(view: View) {
        toggle = rootView.findViewById<Switch>(R.id.manageNotificationsSwitch).also{
            it.refreshToggle()
            it.setOnClickListener{onToggleClick()}
        }
        rootView.findViewById<View>(R.id.back_button).setOnClickListener{onBackClick()}
    }

    override fun onRootViewReady(fragmentView: View) = Unit

    override fun onBindStep(fragmentView: View, data: Any?) = Unit

    private fun Switch.refreshToggle() {
        isChecked = areNotificationsEnabled()
    }

    /**
     * Without an attached context the result is false, so the switch shows off.
     */
    private fun areNotificationsEnabled(): Boolean = context?.let {
        NotificationManagerCompat.from(it).areNotificationsEnabled()
    } ?: false

    private fun onToggleClick() {
        // A click toggles the switch before this listener runs. Refreshing at once undoes the
        // user's flip, so the switch keeps showing the system state.
        toggle.refreshToggle()
        RecyclerPopupDialog.create(
            PopupType.NOTIFICATION_POPUP.buildItems(),
            object : PopupButtonsModel.PopupButtonsListener {
                override fun onPositiveClick() {
                    requestNotificationPermission()
                    RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
                }

                // Declining only closes the popup and leaves the switch as refreshed above.
                override fun onNegativeClick() {
                    RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
                }
            }).apply {
                withCloseButton(false)
        }.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")
    }

    private fun requestNotificationPermission() {
        // The result code is ignored. The switch simply re-reads the system state when settings
        // returns, whatever the user did there; that state is kept for the next home to send.
        activityFlow.startFlowForResult(PermissionUtils.createAppSettingsIntent(context), object : FlowRequest(REQUEST_CODE_) {
            override fun handleResult(resultCode: Int, data: Intent?) {
                toggle.refreshToggle()
                // Written after the refresh, so the stored value always equals what the switch now
                // shows.
                PreferenceStore.putBoolean(activityFlow, "push_notifications_allowed", toggle.isChecked)
            }
        })
    }

    /**
     * Back does not pop the fragment. It submits CONTINUE with a PROFILE action, and the flow
     * chooses the next screen.
     */
    private fun onBackClick() = submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.PROFILE))

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    companion object {
        private val REQUEST_CODE_ = 754
        fun newInstance() = ManageNotificationsFragment()
    }
}
