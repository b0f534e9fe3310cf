package com.branotec.networkmanager.model;

/**
 * The error part of a CA response: the code that tells which failure it is.
 */
public class CaError {
	private String errCode;

	public String getErrCode() {
		return errCode;
	}
}
