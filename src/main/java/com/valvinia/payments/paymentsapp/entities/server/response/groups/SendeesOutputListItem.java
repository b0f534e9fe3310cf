/*
 * Holds one sendee's phone parts and names from a JSON list item, and parcels the four strings in
 * a fixed order that the Parcel constructor reads back the same way. The JSON keys partyFirstName
 * and partyLastName fill the fields firstName and lastName.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendeesOutputListItem implements Parcelable {

	@Expose
	@SerializedName(value = "phoneNumber")
	private String phoneNumber;
	@Expose
	@SerializedName(value = "phoneNumberPrefix")
	private String phoneNumberPrefix;
	@Expose
	@SerializedName(value = "partyFirstName")
	private String firstName;
	@Expose
	@SerializedName(value = "partyLastName")
	private String lastName;

	public SendeesOutputListItem() {
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Returns null unless both names are present, whereas
	 * RetrieveEventDetailsNonAdminResponse.getFullName drops a missing part. "Dana" and "Smith"
	 * give "Dana Smith"; "Dana" alone gives null.
	 */
	public String getFullName(){
		if(this.firstName == null || this.lastName == null){
			return null;
		}
		return this.firstName +" " +this.lastName;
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

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// Uses the same order in which the Parcel constructor reads: phone number, prefix, first
		// name, last name.
		dest.writeString(this.phoneNumber);
		dest.writeString(this.phoneNumberPrefix);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
	}

	@Override
	public int describeContents(){
		return 0;
	}


	public static final Parcelable.Creator<SendeesOutputListItem> CREATOR
			= new Parcelable.Creator<SendeesOutputListItem>() {
		public SendeesOutputListItem createFromParcel(Parcel in) {
			return new SendeesOutputListItem(in);
		}

		public SendeesOutputListItem[] newArray(int size) {
			return new SendeesOutputListItem[size];
		}
	};

	protected SendeesOutputListItem(Parcel in) {
		this.phoneNumber = in.readString();
		this.phoneNumberPrefix = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
	}
}
