/*
 * Three flow outcomes that travel through a Parcel as their ordinal.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.os.Parcel
import android.os.Parcelable

enum class FlowStatus: Parcelable {
    UPDATE_CREDIT_CARD,
    SHOULD_RESTART,
    SUCCCEED;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<FlowStatus> {
        override fun createFromParcel(source: Parcel): FlowStatus {
            // This reads back the ordinal written above, so reordering or inserting constants
            // changes what earlier parcels map to. An out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()]
        }

        override fun newArray(size: Int): Array<FlowStatus?> {
            return arrayOfNulls(size)
        }
    }
}
