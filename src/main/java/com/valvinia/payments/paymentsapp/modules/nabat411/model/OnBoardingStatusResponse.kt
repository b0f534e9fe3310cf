/*
 * Holds a user id and onboarding status parsed from a server reply, extending DefaultRestEntity
 * and parcelable; a status string matching no constant leaves onboardingStatus null.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OnBoardingStatusResponse(
    @Expose
    @SerializedName("userId")
    var userId: String,
    @Expose
    @SerializedName("onboardingStatus")
    var onboardingStatus: OnBoardingStatus?
) : DefaultRestEntity(), Parcelable
