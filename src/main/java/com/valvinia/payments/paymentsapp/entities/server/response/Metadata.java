/*
 * Response metadata holding a links value of unspecified structure and a list of MessagesItem
 * entries; either is null when the JSON omits it.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {

	@Expose
	@SerializedName("links")
	private Object links;

	@Expose
	@SerializedName("messages")
	private List<MessagesItem> messages;

	public Object getLinks(){
		return links;
	}

	public List<MessagesItem> getMessages(){
		return messages;
	}
}
