/*
 * Describes one address result as read from JSON by Gson, parcelable for passing between Android
 * components and shown as an item in the generic adapter. Nested models carry the structured
 * address and the highlight ranges, and AddressHighlights turns its start/end pairs into Kotlin
 * ranges.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressResponse(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("address") val addressData: HereAddressModel? = null,
    @Expose @SerializedName("highlights") var highlights: Highlights? = null,
    ) : Parcelable, AdapterItem {

    /**
     * The layout resource id doubles as the adapter view type.
     */
    override fun getViewType(): Int = R.layout.address_view_holder

    override fun isEqualTo(item: AdapterItem?): Boolean {
        // Items match by id only; with the nullable equals, two results that both lack an id also
        // count as equal.
        return item is AddressResponse && id.equals(item.id)
    }


    @Parcelize
    data class HereAddressModel(
        @Expose @SerializedName("label") val label: String? = null,
        @Expose @SerializedName("city") var city: String? = null,
        @Expose @SerializedName("street") var street: String? = null,
        @Expose @SerializedName("postalCode") var postalCode: String? = null,
        @Expose @SerializedName("houseNumber") var houseNumber: String? = null) : Parcelable


    @Parcelize
    data class Highlights(
        @Expose @SerializedName("address") var addressHighlights: AddressHighlights? = null
    ) : Parcelable


    @Parcelize
    data class AddressHighlights(
        @Expose @SerializedName("label") var labelHighlights: ArrayList<Range>? = null
    ) : Parcelable {

        val intRangeArray: List<IntRange>?
            get() {
                // IntRange includes its end, so start 2 and end 5 give 2..5, four indices; null
                // when the label has no highlights.
                return labelHighlights?.map { IntRange(it.start, it.end) }
            }
    }

    @Parcelize
    data class Range (
        @Expose @SerializedName("start") var start: Int = 0,
        @Expose @SerializedName("end") var end: Int = 0
    ): Parcelable


    interface ActionListener {
        fun onAddressSelected(address: AddressResponse)
    }
}
