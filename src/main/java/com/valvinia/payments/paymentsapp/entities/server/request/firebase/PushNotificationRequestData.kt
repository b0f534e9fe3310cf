package com.valvinia.payments.paymentsapp.entities.server.request.firebase

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PushNotificationRequestData : Parcelable, DefaultRestBody {

    @SerializedName("fireBaseToken")
    @Expose
    private var mToken: String? = null

    @SerializedName("notificationApproved")
    @Expose
    private var mToShowNotification: Boolean? = null

    constructor(parcel: Parcel) {
        mToken = parcel.readString()
        // -1 reads back as a null flag, 1 as true and any other int as false.
        val flag = parcel.readInt()
        mToShowNotification = if (flag == -1) null else flag == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mToken)
        // Writes -1 when the flag is null, which is the case for objects built from the token-only
        // constructor.
        parcel.writeInt(when (mToShowNotification) { true -> 1; false -> 0; null -> -1 })
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves the flag null; the token is the only value carried.
     */
    constructor(token: String?) {
        this.mToken = token
        this.mToShowNotification = null
    }

    /**
     * Leaves the token null; the flag is the only value carried.
     */
    constructor(toShowNotification: Boolean){
        this.mToken = null
        this.mToShowNotification = toShowNotification
    }

    companion object CREATOR : Parcelable.Creator<PushNotificationRequestData> {
        override fun createFromParcel(parcel: Parcel): PushNotificationRequestData {
            return PushNotificationRequestData(parcel)
        }

        override fun newArray(size: Int): Array<PushNotificationRequestData?> {
            return arrayOfNulls(size)
        }
    }

}
