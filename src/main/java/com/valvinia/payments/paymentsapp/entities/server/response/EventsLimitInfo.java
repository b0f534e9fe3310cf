/*
 * Remaining counts of money requests, split into single and group requests and into daily and
 * monthly allowances. Gson fills it from JSON or a caller builds it directly, and it can be passed
 * between Android components as a Parcelable. The constructor arguments, writeToParcel and the
 * Parcel constructor all use one order: single monthly, group daily, group monthly, single daily.
 * That order differs from the order the fields are declared in.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsLimitInfo implements Parcelable {
    public static final Creator<EventsLimitInfo> CREATOR = new Creator<EventsLimitInfo>() {
        public EventsLimitInfo createFromParcel(Parcel source) {
            return new EventsLimitInfo(source);
        }

        public EventsLimitInfo[] newArray(int size) {
            return new EventsLimitInfo[size];
        }
    };
    @SerializedName("groupDailyRequestsRemainingQuantity")
    @Expose
    private int groupDailyRequestsRemainingQuantity;
    @SerializedName("groupMonthlyRequestsRemainingQuantity")
    @Expose
    private int groupMonthlyRequestsRemainingQuantity;
    @SerializedName("singleDailyRequestsRemainingQuantity")
    @Expose
    private int singleDailyRequestsRemainingQuantity;
    @SerializedName("singleMonthlyRequestsRemainingQuantity")
    @Expose
    private int singleMonthlyRequestsRemainingQuantity;

    /**
     * Parameters follow the parcel order, not the field order: new EventsLimitInfo(5, 1, 10, 2)
     * means 5 single monthly, 1 group daily, 10 group monthly and 2 single daily requests left.
     */
    public EventsLimitInfo(int singleMonthlyRemainingRequests,
                           int groupDailyRemainingRequests,
                           int groupMonthlyRemainingRequests,
                           int singleDailyRemainingRequests) {
        this.singleMonthlyRequestsRemainingQuantity = singleMonthlyRemainingRequests;
        this.groupDailyRequestsRemainingQuantity = groupDailyRemainingRequests;
        this.groupMonthlyRequestsRemainingQuantity = groupMonthlyRemainingRequests;
        this.singleDailyRequestsRemainingQuantity = singleDailyRemainingRequests;
    }

    public int getGroupDailyRequestsRemainingQuantity() {
        return this.groupDailyRequestsRemainingQuantity;
    }

    public int getGroupMonthlyRequestsRemainingQuantity() {
        return this.groupMonthlyRequestsRemainingQuantity;
    }

    public int getSingleDailyRequestsRemainingQuantity() {
        return this.singleDailyRequestsRemainingQuantity;
    }

    public int getSingleMonthlyRequestsRemainingQuantity() {
        return this.singleMonthlyRequestsRemainingQuantity;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Four ints in a fixed order. All four have the same type, so swapping any two here without
     * the same change in the Parcel constructor would silently put counts into the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.singleMonthlyRequestsRemainingQuantity);
        dest.writeInt(this.groupDailyRequestsRemainingQuantity);
        dest.writeInt(this.groupMonthlyRequestsRemainingQuantity);
        dest.writeInt(this.singleDailyRequestsRemainingQuantity);
    }

    /**
     * Leaves every count at 0 until the fields are set, for example by deserialization.
     */
    public EventsLimitInfo() {
    }

    protected EventsLimitInfo(Parcel in) {
        this.singleMonthlyRequestsRemainingQuantity = in.readInt();
        this.groupDailyRequestsRemainingQuantity = in.readInt();
        this.groupMonthlyRequestsRemainingQuantity = in.readInt();
        this.singleDailyRequestsRemainingQuantity = in.readInt();
    }
}
