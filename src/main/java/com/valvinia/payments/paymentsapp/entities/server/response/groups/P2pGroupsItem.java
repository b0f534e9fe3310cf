/*
 * Represents one group in a list that can be selected on screen. Gson fills the description,
 * serial id and counts from the server. isClicked is client-side selection state with no JSON
 * mapping, and it starts false. All fields, selection included, are parcelled, so a selection
 * survives when the item is handed to another component. Setters let the item be edited after
 * parsing.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pGroupsItem implements Parcelable {
    @SerializedName("groupDesc")
    @Expose
    private String groupDesc;

    @SerializedName("groupSerialId")
    @Expose
    private String groupSerialId;


    @SerializedName("groupSendeesQuantity")
    @Expose
    private int groupSendeesQuantity;

    @SerializedName("maxMembersPerGroup")
    @Expose
    private int maxMembersPerGroup;

    private boolean isClicked = false;


    public P2pGroupsItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. The boolean comes back from a byte: 1 gives
     * true, 0 gives false, and any non-zero byte would count as true.
     */
    protected P2pGroupsItem(Parcel in) {
        groupDesc = in.readString();
        groupSerialId = in.readString();
        groupSendeesQuantity = in.readInt();
        maxMembersPerGroup = in.readInt();
        isClicked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<P2pGroupsItem> CREATOR = new Parcelable.Creator<P2pGroupsItem>() {
        @Override
        public P2pGroupsItem createFromParcel(Parcel in) {
            return new P2pGroupsItem(in);
        }

        @Override
        public P2pGroupsItem[] newArray(int size) {
            return new P2pGroupsItem[size];
        }
    };

    public String getGroupDesc() {
        return groupDesc;
    }

    public int getGroupSendeesQuantity() {
        return groupSendeesQuantity;
    }

    public String getGroupSerialId() {
        return groupSerialId;
    }

    public int getMaxMembersPerGroup() {
        return maxMembersPerGroup;
    }

    public boolean isClicked() {
        return isClicked;
    }

    /**
     * Only this setter changes selection. Nothing here clears other items, so any single-selection
     * behaviour has to be handled by the caller.
     */
    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public void setGroupSendeesQuantity(int groupSendeesQuantity) {
        this.groupSendeesQuantity = groupSendeesQuantity;
    }

    public void setGroupSerialId(String groupSerialId) {
        this.groupSerialId = groupSerialId;
    }

    public void setMaxMembersPerGroup(int maxMembersPerGroup) {
        this.maxMembersPerGroup = maxMembersPerGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupDesc);
        dest.writeString(groupSerialId);
        dest.writeInt(groupSendeesQuantity);
        dest.writeInt(maxMembersPerGroup);
        // A boolean is written as one byte, 1 for true and 0 for false, to match the readByte
        // check in the Parcel constructor.
        dest.writeByte((byte) (isClicked ? 1 : 0));
    }
}
