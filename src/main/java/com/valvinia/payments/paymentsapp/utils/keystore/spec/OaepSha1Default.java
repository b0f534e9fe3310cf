/*
 * RSA spec with OAEP padding, a SHA-1 digest and the plain OAEPPadding transformation; encrypt
 * uses 245-byte chunks when the cipher reports no block size.
 */
package com.valvinia.payments.paymentsapp.utils.keystore.spec;

import android.security.keystore.KeyProperties;

public class OaepSha1Default implements CipherSpec {

	@Override
	public String[] getDigests() {
		return new String[]{"SHA-1"};
	}

	@Override
	public String getPadding() {
		return KeyProperties.ENCRYPTION_PADDING_RSA_OAEP;
	}

	@Override
	public String getTransformation() {
		return "RSA/ECB/OAEPPadding";
	}

	@Override
	public int getBlockSize() {
		return 245;
	}
}
