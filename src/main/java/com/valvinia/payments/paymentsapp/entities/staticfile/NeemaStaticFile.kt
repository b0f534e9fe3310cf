/*
 * Holds static content that Gson parses from JSON: two URLs, terms-of-use bullet items and FAQ
 * entries. It is Parcelable so it can pass between Android components, and its nested item types
 * are also Parcelable so the lists travel with it.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class NeemaStaticFile(
    @Expose @SerializedName("extendedTermsOfUseUrl") var extendedTermsOfUseUrl: String,
    @Expose @SerializedName("registrationUrl") var registrationUrl: String,
    @Expose @SerializedName("termsOfUseBulletPoints") var termsOfUseBulletPoints: List<NeemaTermsOfUseItem>,
    @Expose @SerializedName("faqs") var faqList: List<NeemaFAQ>
) :
    DefaultRestEntity(), Parcelable {

    @Parcelize
    data class NeemaTermsOfUseItem(
        @Expose @SerializedName("title") var title: String
    ) : Parcelable

    /**
     * The JSON key "type" fills index, while question and answer are read as plain strings.
     */
    @Parcelize
    data class NeemaFAQ(
        @Expose @SerializedName("type") var index: Int,
        @Expose @SerializedName("question") var question: String,
        @Expose @SerializedName("answer") var answer: String
    ) : Parcelable
}
