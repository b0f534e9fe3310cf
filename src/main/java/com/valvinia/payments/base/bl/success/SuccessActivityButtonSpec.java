/*
 * Pairs a ButtonType with an optional extra string and makes the pair Parcelable. The type travels
 * as its ordinal and the extra as a string, and the Parcel constructor reads them back in that
 * same order.
 */
package com.valvinia.payments.base.bl.success;

import android.os.Parcel;
import android.os.Parcelable;

public class SuccessActivityButtonSpec implements Parcelable {

   ButtonType type;
   String extra;

   public SuccessActivityButtonSpec(ButtonType inType, String inData) {
      type = inType;
      extra = inData;
   }

   public String getExtra() {
      return extra;
   }

   public ButtonType getType() {
      return type;
   }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(ButtonType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 so the reader can tell it apart from ordinal 0.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.extra);
    }

    /**
     * Leaves extra null; it can be set later with setExtra.
     */
    public SuccessActivityButtonSpec(ButtonType inType){
        type = inType;
    }

    protected SuccessActivityButtonSpec(Parcel in) {
        int tmpType = in.readInt();
        // Maps the stored ordinal back through values(), so ButtonType's constant order must be
        // the same where the parcel is written and where it is read.
        this.type = tmpType == -1 ? null : ButtonType.values()[tmpType];
        this.extra = in.readString();
    }

    public static final Parcelable.Creator<SuccessActivityButtonSpec> CREATOR = new Parcelable.Creator<SuccessActivityButtonSpec>() {
        @Override
        public SuccessActivityButtonSpec createFromParcel(Parcel source) {
            return new SuccessActivityButtonSpec(source);
        }

        @Override
        public SuccessActivityButtonSpec[] newArray(int size) {
            return new SuccessActivityButtonSpec[size];
        }
    };
}
