package com.valvinia.payments.paymentsapp.utils.keystore;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import com.valvinia.payments.paymentsapp.utils.keystore.spec.CipherSpec;

/**
 * Holds a cipher together with the key, mode, spec and keystore alias it was created with,
 * so that it can be re-initialised before each block.
 */

public class KeyCipher {

	private Cipher cipher;
	private Key alias;
	private int mode;
	private CipherSpec spec;
	private String aliasString;
	
	/**
	 * The alias parameter is the Key itself, and aliasString is the keystore name returned by
	 * getAlias().
	 */
	public KeyCipher(Cipher cipher, Key alias, int mode, CipherSpec spec, String aliasString) {
		super();
		this.cipher = cipher;
		this.alias = alias;
		this.mode = mode;
		this.spec = spec;
		this.aliasString = aliasString;
	}

	/**
	 * Runs doFinal on the current cipher state, so init() must be called first for every block
	 * after the first.
	 */
	public byte[] process(byte[] input) throws BadPaddingException, IllegalBlockSizeException {
		return cipher.doFinal(input);
	}	
	
	public Cipher getCipher() {
		return cipher;
	}

	public String getAlias() {
		return aliasString;
	}

	public int getMode() {
		return mode;
	}

	public CipherSpec getSpec() {
		return spec;
	}

	/**
	 * Re-initialises with the stored mode and key so that each block is processed from a fresh
	 * cipher state.
	 */
	public void init() throws InvalidKeyException {
		cipher.init(mode, alias);		
	}

}
