package com.valvinia.payments.paymentsapp.entities.server.response;

import java.util.List;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * Response metadata; links are kept untyped.
 */
public class Metadata {

	@a
	@c("links")
	private Object links;

	@a
	@c("messages")
	private List<MessagesItem> messages;

	public Object getLinks(){
		return links;
	}

	/**
	 * May be null when the response has no messages.
	 */
	public List<MessagesItem> getMessages(){
		return messages;
	}
}
