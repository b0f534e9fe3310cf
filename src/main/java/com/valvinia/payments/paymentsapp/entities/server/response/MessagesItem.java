package com.valvinia.payments.paymentsapp.entities.server.response;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * One server message entry inside response metadata.
 */
public class MessagesItem {

	@a
	@c("messageCode")
	private int messageCode;

	@a
	@c("messageDescription")
	private String messageDescription;

	@a
	@c("severity")
	private String severity;

	/**
	 * Zero when the server omits the code.
	 */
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
