/*
 * Fragment and FragmentActivity helpers for requesting the contacts permission, returning from the
 * app settings screen, hiding the keyboard and showing a RecyclerPopupDialog.
 * requestContactsPermission drives the flow: a grant reports true, and a denial asks again. When a
 * rationale is needed, it shows a popup whose button opens app settings through launchForResult,
 * and the request is repeated afterwards. Popup clicks dismiss the dialog after any supplied
 * callback runs.
 */
@file:JvmName("FragmentExtensionsKt")

package com.valvinia.payments.paymentsapp.utils.view

import android.Manifest
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowRequest
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

fun FragmentActivity.launchForResult(activity: ActivityFlow, callBack: PermissionUtils.RequestCodeCallback) {
    // Request code for returning from the app settings screen
    activity.startFlowForResult(PermissionUtils.createAppSettingsIntent(this),
            object : FlowRequest(3141) {
                // Whatever the settings screen returns, only the request code is passed on to the
                // callback, and the data is ignored.
                override fun handleResult(requestCode: Int, data: Intent?) {
                    callBack.onPermissionResult(requestCode)
                }
            })
}

fun Fragment.hideKeyboardForFragment() {
    view?.let { activity?.hideSoftInput(it) }
}

fun FragmentActivity.requestContactsPermission(activity: ActivityFlow, callBack: PermissionUtils.BooleanResultCallback){
    activity.requestPermissions (object : BaseFlowActivity.PermissionCallback {
        override fun onPermissionGranted() {
            callBack.onResult(true)
        }

        // Denial re-requests by calling this function again with the same activity and callback,
        // so the callback is never told false here.
        override fun onPermissionDenied() {
            requestContactsPermission(activity, callBack)
        }

        override fun onRationaleNeeded() {
            // The popup is shown without a close button; tapping its button opens app settings
            // and, on return, restarts the whole request.
            activity.showRecyclerPopup(PopupType.CONTACTS_PERMISSION_POPUP.buildItems(), false) {
                launchForResult(activity, object : PermissionUtils.RequestCodeCallback {
                    override fun onPermissionResult(resultCode: Int) {
                        requestContactsPermission(activity, callBack)
                    }
                })

                ActionEvents.trackPopUpAction(PaymentsApp.getContext().getString(R.string.pop_up_allow_contact_button))
            }

            // The screen view is tracked when the popup is shown, while the button tap is tracked
            // separately inside the click handler.
            ScreenAnalytics.trackScreen(PaymentsApp.getContext().getString(R.string.pop_up_allow_contact),activity)

        }
    }, Manifest.permission.READ_CONTACTS)

}

fun FragmentActivity.showRecyclerPopup(itemList: List<AdapterItem>,
                                       withCloseButton: Boolean,
                                       onButtonClick : ((ButtonItem.ButtonType2) -> Unit)?
): RecyclerPopupDialog {
    val popup = RecyclerPopupDialog.create(itemList, object : ButtonItem.ButtonListener {
        override fun onClick(buttonType: ButtonItem.ButtonType2) {

            if (onButtonClick != null)
                onButtonClick.invoke(buttonType)
            RecyclerPopupDialog.dismissIn(supportFragmentManager)
        }
    })

    popup.withCloseButton(withCloseButton)
    popup.show(supportFragmentManager, "BaseRecyclerPopupDialog")
    return popup
}
