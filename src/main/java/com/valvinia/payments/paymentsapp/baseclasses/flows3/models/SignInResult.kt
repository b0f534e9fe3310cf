package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Result of the welcome-back step, kept by SignInFlow as its parcelable result.
 */
@Parcelize
class SignInResult(val completed: Boolean) : Parcelable
