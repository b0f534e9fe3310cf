/*
 * One server message with a numeric code, a description and a severity string, filled by Gson from
 * the annotated keys and exposed read-only.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesItem {

	@Expose
	@SerializedName("messageCode")
	private int messageCode;

	@Expose
	@SerializedName("messageDescription")
	private String messageDescription;

	@Expose
	@SerializedName("severity")
	private String severity;

	public int getMessageCode(){
		return messageCode;
	}

	public String getMessageDescription(){
		return messageDescription;
	}

	public String getSeverity(){
		return severity;
	}
}
