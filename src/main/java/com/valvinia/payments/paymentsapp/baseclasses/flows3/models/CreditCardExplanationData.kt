/*
 * Parcelable value that holds an optional image URL, business name and amount, plus a mutable
 * display flag, with value equality over all four fields. The Parcel constructor must read the
 * fields in the order writeToParcel writes them: two strings, a boxed value for the amount, then
 * one byte for the flag. CREATOR routes every unparcelling through that constructor.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

import android.os.Parcel
import android.os.Parcelable

class CreditCardExplanationData(val imageUrl: String?,
                                val businessName: String?,
                                val amount: Float?,
                                var shouldDisplayExplanation: Boolean) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(businessName)
        parcel.writeValue(amount)
        parcel.writeByte(if (shouldDisplayExplanation) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CreditCardExplanationData) {
            return false
        }
        if (imageUrl != other.imageUrl) {
            return false
        }
        if (businessName != other.businessName) {
            return false
        }
        if (amount != other.amount) {
            return false
        }
        return shouldDisplayExplanation == other.shouldDisplayExplanation
    }

    /**
     * Combines the fields in declaration order with multiplier 31, counting null as 0 and the flag
     * as 1 or 0, so objects that are equal hash alike. Because shouldDisplayExplanation is a var,
     * changing it changes the hash, so it must not change while the object is a key in a
     * hash-based collection.
     */
    override fun hashCode(): Int {
        var result = imageUrl?.hashCode() ?: 0
        result = result * 31 + (businessName?.hashCode() ?: 0)
        result = result * 31 + (amount?.hashCode() ?: 0)
        result = result * 31 + (if (shouldDisplayExplanation) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CreditCardExplanationData(" +
                "imageUrl=$imageUrl, businessName=$businessName, amount=$amount, " +
                "shouldDisplayExplanation=$shouldDisplayExplanation)"
    }

    companion object CREATOR : Parcelable.Creator<CreditCardExplanationData> {
        override fun createFromParcel(parcel: Parcel): CreditCardExplanationData {
            return CreditCardExplanationData(parcel)
        }

        override fun newArray(size: Int): Array<CreditCardExplanationData?> {
            // The Parcelable machinery calls this to get an array of the given size filled with
            // nulls.
            return arrayOfNulls(size)
        }
    }
}
