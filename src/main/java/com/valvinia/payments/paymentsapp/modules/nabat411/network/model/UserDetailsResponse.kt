/*
 * Holds the user's profile details as read by Gson from JSON and passed between Android components
 * as a Parcelable. Every field defaults to null, so any key missing from the JSON leaves its field
 * null.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserDetailsResponse(
        @Expose
        @SerializedName("firstName")
        var firstName:String? = null,
        @Expose
        @SerializedName("lastName")
        var lastName:String? = null,
        @Expose
        @SerializedName("emailAddress")
        var emailAddress:String? = null,
        @Expose
        @SerializedName("gender")
        var gender:GenderParty? = null,
        @Expose
        @SerializedName("birthdate")
        var birthdate:String? = null,
        @Expose
        @SerializedName("applicationUsage")
        var applicationUsage:ApplicationUsage? = null,
        @Expose
        @SerializedName("address")
        var address:AddressModel? = null,
        @Expose
        @SerializedName("isSubscribedToMarketingMailingList")
        var isSubscribeToMarketingList:Boolean? =  null): DefaultRestEntity(), Parcelable{
    enum class GenderParty {MALE,FEMALE }
    /**
     * Matching is by name here too, so PRIVATE_BUSINESS must appear in the JSON spelled exactly as
     * the constant.
     */
    enum class ApplicationUsage {PRIVATE, BUSINESS,PRIVATE_BUSINESS}

}
