/*
 * Groups eight mutable strings for one support entry, including a phone number and two title/value
 * pairs.
 */
package com.valvinia.payments.base.ui.models

/**
 * Equality, hashCode and copy use all eight fields, and none of them can be null.
 */
data class SupportItemDataModel(
    var title: String,
    var subTitle: String,
    var phoneNumber: String,
    var dailyButtonText:String,
    var weekDaysTitle: String,
    var weekDaysValue: String,
    var fridaysTitle: String,
    var fridaysValue: String
)
