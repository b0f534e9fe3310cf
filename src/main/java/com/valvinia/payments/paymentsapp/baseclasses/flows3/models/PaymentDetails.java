/*
 * Holds a payment entry's code and label, which are fixed at construction, plus a note, a memo and
 * a yes/no flag that can be changed later. It is a Parcelable, so it can be passed between Android
 * components: writeToParcel writes the fields out, and CREATOR rebuilds an instance through the
 * Parcel constructor.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentDetails implements Parcelable {
    private String code;
    private String label;
    private String note;
    private String memo;
    /**
     * The flag is stored as an int: isFlagged treats only 1 as true, and setFlagged writes only 1
     * or 0.
     */
    private int flag;

    public PaymentDetails(String keyId, String displayName) {
        code = keyId;
        label = displayName;
    }

    public String getNote() {
        return note;
    }

    public String getMemo() {
        return memo;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFlagged() {
        return flag == 1;
    }

    public void setFlagged(boolean flagged) {
        this.flag = flagged ? 1 : 0;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written as code, label, note, memo, and the Parcel constructor
        // reads them back in that same order. Reordering either side would put every value into
        // the wrong field.
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeString(this.note);
        dest.writeString(this.memo);
        dest.writeByte((byte) (flag == 1 ? 1 : 0));
    }

    protected PaymentDetails(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
        this.note = in.readString();
        this.memo = in.readString();
        this.flag = in.readInt();
    }

    public static final Parcelable.Creator<PaymentDetails> CREATOR = new Parcelable.Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel source) {
            return new PaymentDetails(source);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };
}
