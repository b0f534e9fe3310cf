/*
 * Models a recipient that Gson reads from the JSON fields id, firstName, lastName and phoneNumber.
 * It is parcelable, and it is shown in lists as an adapter item using the item_neema_recipient
 * layout.
 */
package com.valvinia.payments.paymentsapp.neema.recipient

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NeemaRecipient(
    @Expose @SerializedName("id") private var id: String? = null,
    @Expose @SerializedName("firstName") private var firstName: String? = null,
    @Expose @SerializedName("lastName") private var lastName: String? = null,
    @Expose @SerializedName("phoneNumber") var phoneNumber: String? = null
) : Parcelable, AdapterItem {

    // The space is only added when both parts are present
    val fullName get() = "${firstName ?: ""}${if ((firstName?.length ?: 0) > 0 && (lastName?.length ?: 0) > 0) " " else ""}${lastName ?: ""}"
    /**
     * Takes the first character of each name part, skipping any part that is null or empty. For
     * example, Ann Lee gives AL, and a null lastName gives just A.
     */
    val initials get() = "${firstName?.firstOrNull() ?: ""}${lastName?.firstOrNull() ?: ""}"

    override fun getViewType(): Int = R.layout.item_neema_recipient

    /**
     * Only the two names are compared; phoneNumber is ignored. A non-recipient counts as equal
     * only when both of this recipient's names are null.
     */
    override fun isEqualContentTo(other: AdapterItem?) =
        this.firstName == (other as? NeemaRecipient)?.firstName
                && this.lastName == (other as? NeemaRecipient)?.lastName

    /**
     * Identity rests on id alone, so two recipients with null ids are treated as the same item.
     */
    override fun isEqualTo(other: AdapterItem?) =
        this.id == (other as? NeemaRecipient)?.id

    interface RecipientSelectionListener {
        fun onRecipientSelected(recipient: NeemaRecipient)
    }
}
