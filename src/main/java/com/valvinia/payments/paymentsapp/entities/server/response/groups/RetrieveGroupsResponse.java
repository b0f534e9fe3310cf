/*
 * Carries a list of groups and a per-group member limit from a JSON response, and parcels both.
 * The list is written with writeTypedList and read back with createTypedArrayList using
 * P2pGroupsItem.CREATOR, so both sides must use that element type, and the int follows the list in
 * both methods.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetrieveGroupsResponse extends DefaultRestEntity implements Parcelable {

	@Expose
	@SerializedName(value = "p2pGroups")
	private List<P2pGroupsItem> p2pGroups;

	@Expose
	@SerializedName(value = "maxMembersPerGroup")
	private int maxMembersPerGroup;

	public RetrieveGroupsResponse() {
	}

	public int getMaxMembersPerGroup() {
		return maxMembersPerGroup;
	}

	public List<P2pGroupsItem> getP2pGroups() {
		return p2pGroups;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// Unlike writeList, a typed list writes no class name per element, so the reader must
		// supply the matching CREATOR.
		dest.writeTypedList(this.p2pGroups);
		dest.writeInt(this.maxMembersPerGroup);
	}

	@Override
	public int describeContents(){
		return 0;
	}

	public static final Parcelable.Creator<RetrieveGroupsResponse> CREATOR
			= new Parcelable.Creator<RetrieveGroupsResponse>() {
		public RetrieveGroupsResponse createFromParcel(Parcel in) {
			return new RetrieveGroupsResponse(in);
		}

		public RetrieveGroupsResponse[] newArray(int size) {
			return new RetrieveGroupsResponse[size];
		}
	};

	protected RetrieveGroupsResponse(Parcel in) {
		this.p2pGroups = in.createTypedArrayList(P2pGroupsItem.CREATOR);
		this.maxMembersPerGroup = in.readInt();
	}
}
