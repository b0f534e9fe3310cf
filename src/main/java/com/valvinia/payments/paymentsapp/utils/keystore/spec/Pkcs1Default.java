/*
 * RSA spec with PKCS#1 encryption padding and a SHA-1 digest list; decrypt uses it directly for
 * blocks marked enabled, with 245-byte fallback chunks.
 */
package com.valvinia.payments.paymentsapp.utils.keystore.spec;

import android.security.keystore.KeyProperties;

public class Pkcs1Default implements CipherSpec{

	@Override
	public String[] getDigests() {
		return new String[]{"SHA-1"};
	}

	@Override
	public String getPadding() {
		return KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
	}

	@Override
	public String getTransformation() {
		return "RSA/ECB/PKCS1Padding";
	}

	@Override
	public int getBlockSize() {
		return 245;
	}
}
