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
        // Any int other than 1 reads back as false, so a null flag cannot survive a parcel round
        // trip.
        mToShowNotification = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mToken)
        // Throws when the flag is null, which is the case for objects built from the token-only
        // constructor.
        parcel.writeInt(if(mToShowNotification!!) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves the flag null, so this instance cannot be written to a parcel.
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
