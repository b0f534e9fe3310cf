/*
 * Gson model for support-center opening hours: weekday and Friday titles with values, a phone
 * number and a button label.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * dailyButtonText is filled from the JSON key dailButtonText, so that key spelling must be kept.
 */
data class SupportCenterOpenHoursDataModel(
        @Expose
        @SerializedName("weekDaysTitle")
        var weekDaysTitle: String,
        @Expose
        @SerializedName("weekDaysValue")
        var weekDaysValue: String,

        @Expose
        @SerializedName("fridaysTitle")
        var fridaysTitle: String,
        @Expose
        @SerializedName("fridaysValue")
        var fridaysValue: String,

        @Expose
        @SerializedName("phoneNumber")
        var phoneNumber: String,
        @Expose
        @SerializedName("dailButtonText")
        var dailyButtonText: String
)
