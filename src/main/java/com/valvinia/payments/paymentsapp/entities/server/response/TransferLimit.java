/*
 * Groups four limit objects from one server response: limits for requests and for transfers (both
 * MaxTransfer), group event expiry limits and general event limits. It is parcelled by nesting
 * each child as its own Parcelable. Each child class supplies its own CREATOR and field order, and
 * this class fixes only the order of the four children.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferLimit extends DefaultRestEntity implements Parcelable {

	@Expose
	@SerializedName("requestLimitInfo")
	private MaxTransfer requestLimitInfo;

	@Expose
	@SerializedName("transferLimitInfo")
	private MaxTransfer transferLimitInfo;

	@Expose
	@SerializedName("groupEventsLimitInfo")
	private GroupEventsLimitInfo groupEventsLimitInfo;

	@Expose
	@SerializedName("eventsLimitInfo")
	private EventsLimitInfo eventsLimitInfo;


	public TransferLimit(MaxTransfer requestLimitInfo, MaxTransfer transferLimitInfo, GroupEventsLimitInfo groupLimitInfo, EventsLimitInfo eventsLimitInfo) {
		this.requestLimitInfo = requestLimitInfo;
		this.transferLimitInfo = transferLimitInfo;
		this.groupEventsLimitInfo = groupLimitInfo;
		this.eventsLimitInfo = eventsLimitInfo;
	}

	public EventsLimitInfo getEventsLimitInfo() {
		return eventsLimitInfo;
	}

	public GroupEventsLimitInfo getGroupEventsLimitInfo() {
		return groupEventsLimitInfo;
	}

	public MaxTransfer getRequestLimitInfo() {
		return requestLimitInfo;
	}

	/**
	 * Returns the transferLimitInfo field, mapped from the transferLimitInfo key, under the name
	 * send limit.
	 */
	public MaxTransfer getSendLimitInfo() {
		return transferLimitInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores each child's class name before its data and writes a null marker
		// for a missing child. A response without groupEventsLimitInfo therefore still round-trips
		// as null.
		dest.writeParcelable(this.requestLimitInfo, flags);
		dest.writeParcelable(this.transferLimitInfo, flags);
		dest.writeParcelable(this.groupEventsLimitInfo, flags);
		dest.writeParcelable(this.eventsLimitInfo, flags);
	}

	/**
	 * No-argument constructor lets Gson create the object and then fill the four children from
	 * JSON.
	 */
	public TransferLimit() {
	}

	protected TransferLimit(Parcel in) {
		// Reads back in write order, with the given class loader used to find each child's CREATOR
		// from the stored class name. The two MaxTransfer reads share a type, so only their
		// position keeps request and transfer limits apart.
		this.requestLimitInfo = in.readParcelable(MaxTransfer.class.getClassLoader());
		this.transferLimitInfo = in.readParcelable(MaxTransfer.class.getClassLoader());
		this.groupEventsLimitInfo = in.readParcelable(GroupEventsLimitInfo.class.getClassLoader());
		this.eventsLimitInfo = in.readParcelable(EventsLimitInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<TransferLimit> CREATOR = new Parcelable.Creator<TransferLimit>() {
		@Override
		public TransferLimit createFromParcel(Parcel source) {
			return new TransferLimit(source);
		}

		@Override
		public TransferLimit[] newArray(int size) {
			return new TransferLimit[size];
		}
	};
}
