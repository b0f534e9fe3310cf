/*
 * Carries the list that Gson reads from the JSON key "non_profit_organizations" and extends
 * DefaultRestEntity.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import android.os.Parcelable
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DonationsStaticFile(@field:SerializedName("non_profit_organizations")
                               @field:Expose
                               var nonProfitOrganizations: List<OrganizationInfo>) : DefaultRestEntity(), Parcelable
