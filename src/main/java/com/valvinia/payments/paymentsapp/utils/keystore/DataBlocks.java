/*
 * Holds ciphertext as a list of byte-array blocks, one per encrypted chunk, either taken from a
 * list or built by Base64-decoding each string into one block. The enabled flag starts false, and
 * when set, KeyStoreManager decrypts the blocks with PKCS#1 padding.
 */
package com.valvinia.payments.paymentsapp.utils.keystore;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data blocks. DataBlocks class Represents blocks of data.
 */
public class DataBlocks {

	private List<byte[]> blocks;
	private boolean enabled;

	public DataBlocks(List<byte[]> blocks) {
		this.blocks = blocks;
	}
	
	public DataBlocks(String encodedString) {
		this(new String[]{encodedString});
	}
	
	public DataBlocks(String[] encodedStrings) {
		blocks = new ArrayList<>();
		for (int i = 0; i< encodedStrings.length; i++) {
			byte[] data = Base64.decode(encodedStrings[i], Base64.DEFAULT);
			blocks.add(data);
		}
	}
	
	/**
	 * Copies each array so callers can't alter the stored blocks, and returns null rather than an
	 * empty list when the object was built with a null list.
	 */
	public List<byte[]> copyBlocks() {
		List<byte[]> copy = new ArrayList<>();
		if (blocks != null) {
			for (int i = 0; i< blocks.size(); i++) {
				copy.add(Arrays.copyOf(blocks.get(i), blocks.get(i).length));
			}
			return copy;
		}
		
		return null;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
