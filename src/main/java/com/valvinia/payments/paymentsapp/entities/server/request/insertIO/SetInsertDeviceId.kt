/*
 * Request body carrying a device id and an operating system type code, which can also be passed in
 * a Parcel. Both secondary constructors delegate to the empty primary one, so the code is always
 * set to 1 by its initializer before the id is assigned.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.insertIO

import android.os.Parcel
import android.os.Parcelable

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetInsertDeviceId() : Parcelable, DefaultRestBody {
    @SerializedName("operationSystemTypeCode")
    @Expose
    private val mOperationSystemTypeCode: Int = 1

    @SerializedName("insertDeviceId")
    @Expose
    private var mDeviceId: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the id goes into the parcel, so the reading constructor must read back exactly this
        // one string.
        parcel.writeString(mDeviceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        mDeviceId = parcel.readString()
    }

    constructor(deviceId: String?) : this() {
        mDeviceId = deviceId
    }

    companion object CREATOR : Parcelable.Creator<SetInsertDeviceId> {
        override fun createFromParcel(parcel: Parcel): SetInsertDeviceId {
            return SetInsertDeviceId(parcel)
        }

        override fun newArray(size: Int): Array<SetInsertDeviceId?> {
            return arrayOfNulls(size)
        }
    }


}
