/*
 * Describes one sendee of a request: phone parts, names, and the request's status, serial id,
 * amount, currency and update time, read from JSON and moved between components as a Parcelable.
 * Numeric fields are boxed, so a key the JSON omits stays null instead of becoming 0. The
 * two-argument constructor sets only the phone parts and leaves every other field null. Phone and
 * name helpers join the stored parts on demand.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendeesResponse implements Parcelable {
	@Expose
	@SerializedName(value = "phoneNumberPrefix")
	private String phoneNumberPrefix;
	@Expose
	@SerializedName(value = "phoneNumber")
	private String phoneNumber;
	/**
	 * A boxed Integer, so null means the key was absent; callers must check before unboxing.
	 */
	@Expose
	@SerializedName(value = "requestStatusCode")
	private Integer requestStatusCode;
	@Expose
	@SerializedName(value = "requestStatusDescription")
	private String requestStatusDescription;
	@Expose
	@SerializedName(value = "requestSerialId")
	private Integer requestSerialId;
	@Expose
	@SerializedName(value = "requestAmount")
	private Double requestAmount;
	@Expose
	@SerializedName(value = "currencyTypeCode")
	private Integer currencyTypeCode;
	@Expose
	@SerializedName(value = "executingUpdatingTimestamp")
	private String executingUpdatingTimestamp;
	@Expose
	@SerializedName(value = "partyFirstName")
	private String firstName;
	@Expose
	@SerializedName(value = "partyLastName")
	private String lastName;


	public SendeesResponse() {
	}

	/**
	 * Every other field stays null. The writeValue and readValue pairs in parceling carry those
	 * nulls through, so such partial objects can still be parceled.
	 */
	public SendeesResponse(String phonePrefix, String phoneNumber){
		this.phoneNumberPrefix = phonePrefix;
		this.phoneNumber = phoneNumber;
	}

	// boxed fields go through readValue/writeValue so that null values survive parceling
	protected SendeesResponse(Parcel in) {
		// Field for field, this follows the write order of writeToParcel, with readValue in
		// exactly the positions where writeValue was used.
		this.phoneNumberPrefix = in.readString();
		this.phoneNumber = in.readString();
		this.requestStatusCode = (Integer) in.readValue(Integer.class.getClassLoader());
		this.requestStatusDescription = in.readString();
		this.requestSerialId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.requestAmount = (Double) in.readValue(Double.class.getClassLoader());
		this.currencyTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
		this.executingUpdatingTimestamp = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
	}

	@Override
	public int describeContents() {
		// No special contents such as file descriptors are written.
		return 0;
	}

	public Integer getCurrencyTypeCode() {
		return currencyTypeCode;
	}

	public String getExecutingUpdatingTimestamp() {
		return executingUpdatingTimestamp;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * "12" and "345" give "12-345".
	 */
	public String getFullFormattedPhoneNumber(){
		return this.phoneNumberPrefix +"-" +this.phoneNumber;
	}

	/**
	 * Returns null unless both names are present; "Dana" with a null last name gives null, not
	 * "Dana".
	 */
	public String getFullName(){
		if(this.firstName == null || this.lastName == null){
			return null;
		}
		return this.firstName +" " +this.lastName;
	}

	/**
	 * No separator: "12" and "345" give "12345".
	 */
	public String getFullPhoneNumber(){
		return this.phoneNumberPrefix +this.phoneNumber;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneNumberPrefix() {
		return phoneNumberPrefix;
	}

	public Double getRequestAmount() {
		return requestAmount;
	}

	public Integer getRequestSerialId() {
		return requestSerialId;
	}

	public Integer getRequestStatusCode() {
		return requestStatusCode;
	}

	public String getRequestStatusDescription() {
		return requestStatusDescription;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(this.phoneNumberPrefix);
		dest.writeString(this.phoneNumber);
		// writeValue writes a type tag before the value, so the reader must use readValue at this
		// same position, not readInt.
		dest.writeValue(this.requestStatusCode);
		dest.writeString(this.requestStatusDescription);
		dest.writeValue(this.requestSerialId);
		dest.writeValue(this.requestAmount);
		dest.writeValue(this.currencyTypeCode);
		dest.writeString(this.executingUpdatingTimestamp);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
	}


	/**
	 * Android looks up this public static field by name; createFromParcel delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<SendeesResponse> CREATOR
			= new Parcelable.Creator<SendeesResponse>() {
		public SendeesResponse createFromParcel(Parcel in) {
			return new SendeesResponse(in);
		}

		public SendeesResponse[] newArray(int size) {
			return new SendeesResponse[size];
		}
	};
}
