package com.valvinia.payments.base.bl.success;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One titled row of a success or reference screen, such as "Date" and its value.
 */
public class SuccessItem implements Parcelable {

    private String title;
    private String data;

    public SuccessItem() {
    }

    public SuccessItem(String title, String data) {
        this.title = title;
        this.data = data;
    }

    protected SuccessItem(Parcel in) {
        title = in.readString();
        data = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuccessItem> CREATOR = new Creator<SuccessItem>() {
        @Override
        public SuccessItem createFromParcel(Parcel in) {
            return new SuccessItem(in);
        }

        @Override
        public SuccessItem[] newArray(int size) {
            return new SuccessItem[size];
        }
    };
}
