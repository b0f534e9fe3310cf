/*
 * Holds the limits on how far ahead a group event may expire, both as day counts and as date
 * strings. Gson parses it from JSON, and Android components pass it to each other as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order, two ints
 * then two strings, because a Parcel stores no field names. CREATOR is what Android uses to
 * rebuild instances from that stream.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupEventsLimitInfo implements Parcelable {

	@Expose
	@SerializedName("eventExpirationMaxDaysNum")
	private int eventExpirationMaxDaysNum;

	@Expose
	@SerializedName("eventExpirationMinDaysNum")
	private int eventExpirationMinDaysNum;

	@Expose
	@SerializedName("eventExpirationMinDate")
	private String eventExpirationMinDate;

	@Expose
	@SerializedName("eventExpirationMaxDate")
	private String eventExpirationMaxDate;

	public GroupEventsLimitInfo(int eventExpirationMaxDaysNum, int eventExpirationMinDaysNum,
	                            String eventExpirationMinDate, String eventExpirationMaxDate) {
		this.eventExpirationMaxDaysNum = eventExpirationMaxDaysNum;
		this.eventExpirationMinDaysNum = eventExpirationMinDaysNum;
		this.eventExpirationMinDate = eventExpirationMinDate;
		this.eventExpirationMaxDate = eventExpirationMaxDate;
	}

	public String getEventExpirationMaxDate() {
		return eventExpirationMaxDate;
	}

	public int getEventExpirationMaxDaysNum() {
		return eventExpirationMaxDaysNum;
	}

	public String getEventExpirationMinDate() {
		return eventExpirationMinDate;
	}

	public int getEventExpirationMinDaysNum() {
		return eventExpirationMinDaysNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor exactly: max days, min days, min date, max date. The
		// counts go max first but the dates go min first.
		dest.writeInt(this.eventExpirationMaxDaysNum);
		dest.writeInt(this.eventExpirationMinDaysNum);
		dest.writeString(this.eventExpirationMinDate);
		dest.writeString(this.eventExpirationMaxDate);
	}

	/**
	 * No-argument constructor lets Gson create the object before it fills the fields from JSON.
	 */
	public GroupEventsLimitInfo() {
	}

	/**
	 * Reads in the same sequence writeToParcel writes; a date written as null comes back null.
	 */
	protected GroupEventsLimitInfo(Parcel in) {
		this.eventExpirationMaxDaysNum = in.readInt();
		this.eventExpirationMinDaysNum = in.readInt();
		this.eventExpirationMinDate = in.readString();
		this.eventExpirationMaxDate = in.readString();
	}

	public static final Parcelable.Creator<GroupEventsLimitInfo> CREATOR = new Parcelable.Creator<GroupEventsLimitInfo>() {
		@Override
		public GroupEventsLimitInfo createFromParcel(Parcel source) {
			return new GroupEventsLimitInfo(source);
		}

		@Override
		public GroupEventsLimitInfo[] newArray(int size) {
			return new GroupEventsLimitInfo[size];
		}
	};
}
