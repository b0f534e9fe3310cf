/*
 * Defines the two onboarding permission screens as a parcelable enum. Each constant maps to an
 * ordering value, title, subtitle, button label and icon. Every getter reads from the application
 * context on each access, so nothing is cached. items wraps the title and subtitle into the text
 * rows that PermissionsFragment shows in its list.
 */
package com.valvinia.payments.paymentsapp.onboarding

import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.TextItem
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class PermissionType: Parcelable {
    NOTIFICATIONS, CONTACTS;

    /**
     * Fixed ranking values: NOTIFICATIONS is 0 and CONTACTS is 4, so sorting by order puts
     * notifications first.
     */
    val order
        get() = when (this) {
            NOTIFICATIONS -> 0
            CONTACTS -> 4
        }

    val title
        get() = when (this) {
            NOTIFICATIONS -> PaymentsApp.getContext().getString(R.string.notifications_permissions_title)
            CONTACTS -> PaymentsApp.getContext().getString(R.string.contacts_permissions_title)
        }

    val subtitle
        get() = when (this) {
            NOTIFICATIONS -> PaymentsApp.getContext().getString(R.string.notifications_permissions_subtitle)
            CONTACTS -> PaymentsApp.getContext().getString(R.string.contacts_permissions_subtitle)
        }

    /**
     * Both constants currently resolve to the same approve string.
     */
    val buttonLabel
        get() = when (this) {
            NOTIFICATIONS -> PaymentsApp.getContext().getString(R.string.approve)
            CONTACTS -> PaymentsApp.getContext().getString(R.string.approve)
        }

    /**
     * Builds a new two-row list on every read: a large 32-size bold title over a default-size
     * subtitle, both centred and white.
     */
    val items: List<AdapterItem>
        get() = listOf(
            TextItem(
                    text = title,
                    textColor = R.color.white,
                    textSize = 32,
                    font = R.font.poalimbit_logo_bold,
                    gravity = Gravity.CENTER
            ),
            TextItem(
                    text = subtitle,
                    textColor = R.color.white,
                    gravity = Gravity.CENTER
            )
        )

    /**
     * Nullable because ContextCompat.getDrawable can return null.
     */
    val icon: Drawable?
        get() = when (this) {
            NOTIFICATIONS -> ContextCompat.getDrawable(PaymentsApp.getContext(), R.drawable.ic_notifications_permission)
            CONTACTS -> ContextCompat.getDrawable(PaymentsApp.getContext(), R.drawable.ic_onboarding_contacts)
        }
}
