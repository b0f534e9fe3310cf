/*
 * Holds an optional extra message text and a flag saying whether it exists, and parcels both, flag
 * first, then text.
 */
package com.valvinia.payments.base.bl.success;

import android.os.Parcel;
import android.os.Parcelable;

public class SuccessExtraMessage implements Parcelable {

    String extraMessageDescription;
    /**
     * Starts false, so a new instance reports no extra message until setExtraMessageExists(true)
     * is called; the flag is set independently of the text, so a text can be present while the
     * flag stays false.
     */
    boolean extraMessageExists = false;

    public SuccessExtraMessage() {
    }

    public String getExtraMessageDescription() {
        return extraMessageDescription;
    }

    public boolean isExtraMessageExists() {
        return extraMessageExists;
    }

    public void setExtraMessageDescription(String extraMessageDescription) {
        this.extraMessageDescription = extraMessageDescription;
    }

    public void setExtraMessageExists(boolean extraMessageExists) {
        this.extraMessageExists = extraMessageExists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two values in this same order and treats any nonzero
        // byte as true.
        dest.writeByte(this.extraMessageExists ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraMessageDescription);
    }

    protected SuccessExtraMessage(Parcel in) {
        this.extraMessageExists = in.readByte() != 0;
        this.extraMessageDescription = in.readString();
    }

    public static final Parcelable.Creator<SuccessExtraMessage> CREATOR = new Parcelable.Creator<SuccessExtraMessage>() {
        @Override
        public SuccessExtraMessage createFromParcel(Parcel source) {
            return new SuccessExtraMessage(source);
        }

        @Override
        public SuccessExtraMessage[] newArray(int size) {
            return new SuccessExtraMessage[size];
        }
    };
}
