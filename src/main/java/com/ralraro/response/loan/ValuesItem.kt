/*
 * Holds one coded value with its purpose codes and descriptions; every field is optional.
 */
package com.ralraro.response.loan

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation from these constructor properties.
 */
@Parcelize
data class ValuesItem(
    var loanRequestedPurposeDescription: String?=null,
    var productPurposeCode: Int?=null,
    var loanPurpose: Int?=null,
    var valueCode: Int?=null,
    val valueLongDescription: String? = null,
    var hebrewPurposeDescription: String?=null
):Parcelable
