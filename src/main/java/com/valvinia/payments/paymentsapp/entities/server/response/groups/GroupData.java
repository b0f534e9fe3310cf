/*
 * Carries a group's description, its current sendee count and its member limit, as Gson reads them
 * from the server. It passes between components as a Parcelable, with the Parcel constructor
 * reading the three fields in the same order writeToParcel writes them.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupData implements Parcelable{


    @SerializedName("groupDesc")
    @Expose
    private String groupDesc;

    /**
     * Primitive ints, so a missing key leaves 0 rather than null, and callers can't tell "absent"
     * from "zero".
     */
    @SerializedName("groupSendeesQuantity")
    @Expose
    private int groupSendeesQuantity;

    @SerializedName("maxMembersPerGroup")
    @Expose
    private int maxMembersPerGroup;


    public GroupData() {
    }

    /**
     * The read order must match writeToParcel: the string first, then the two ints. If the ints
     * are swapped on one side only, the count and the limit trade places silently.
     */
    protected GroupData(Parcel in) {
        groupDesc = in.readString();
        groupSendeesQuantity = in.readInt();
        maxMembersPerGroup = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupDesc);
        dest.writeInt(groupSendeesQuantity);
        dest.writeInt(maxMembersPerGroup);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupData> CREATOR = new Creator<GroupData>() {
        @Override
        public GroupData createFromParcel(Parcel in) {
            return new GroupData(in);
        }

        @Override
        public GroupData[] newArray(int size) {
            return new GroupData[size];
        }
    };

    public String getGroupDesc() {
        return groupDesc;
    }

    public int getGroupSendeesQuantity() {
        return groupSendeesQuantity;
    }

    public int getMaxMembersPerGroup() {
        return maxMembersPerGroup;
    }
}
