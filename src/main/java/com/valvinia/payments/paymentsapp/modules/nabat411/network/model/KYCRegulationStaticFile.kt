/*
 * Holds the regulation configuration that Gson reads from JSON and Android can pass between
 * components as a Parcelable. It carries FAQ items, deadline strings, a display interval, a
 * default checkbox state and validation rules. Two computed properties turn the raw deadline
 * strings into Date values.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import android.os.Parcelable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.nabat411.model.FaqItem
import com.valvinia.payments.paymentsapp.modules.nabat411.model.KYCValidations
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class KYCRegulationStaticFile(@Expose
                                   @SerializedName("faqRegulation")
                                   var faqList: List<FaqItem>,
                                   @Expose
                                   @SerializedName("regulationPreDeadlineDate")
                                   private val preDeadlineDate: String?,
                                   @Expose
                                   @SerializedName("regulationDeadlineDate")
                                   private val deadlineDate: String?,
                                   @Expose
                                   @SerializedName("onboardingDisplayDaysInterval")
                                   var onboardingDisplayDaysInterval: Int,
                                   @Expose
                                   @SerializedName("isSubscribedToMarketingMailingListCheckBoxSelected")
                                   var isMarketingCheckboxSelected: Boolean,
                                   @Expose
                                   @SerializedName("validations")
                                   var validations: KYCValidations?):DefaultRestEntity(), Parcelable {

    /**
     * This has no backing field, so every read parses the string again. Being outside the
     * constructor, it is also left out of the parcel. The pattern quotes Z, so Z is matched as a
     * literal character rather than read as a zone offset.
     */
    val regulationDeadlineDate: Date?
        get() = DateFormatter.parseDate(deadlineDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")

    /**
     * Parsed the same way as the deadline, with the same format expectations.
     */
    val regulationPreDeadlineDate: Date?
        get() = DateFormatter.parseDate(preDeadlineDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")
}
