/*
 * RSA spec with OAEP padding, a SHA-256 digest and a SHA-256 MGF1 transformation; encrypt uses
 * 21-byte chunks when the cipher reports no block size.
 */
package com.valvinia.payments.paymentsapp.utils.keystore.spec;

import android.security.keystore.KeyProperties;

public class OaepSha256 implements CipherSpec{

	@Override
	public String[] getDigests() {
		return new String[]{"SHA-256"};
	}

	@Override
	public String getPadding() {
		return KeyProperties.ENCRYPTION_PADDING_RSA_OAEP;
	}

	@Override
	public String getTransformation() {
		return "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	}

	@Override
	public int getBlockSize() {
		return 21;
	}

}
