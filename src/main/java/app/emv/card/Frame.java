/*
 * Holds one parsed frame: parse copies the input into raw, asks a FrameDecoder for each field and
 * stores the results, which the getters return as stored. Before parse runs, every array field is
 * null and both byte fields are 0.
 */
package app.emv.card;

import app.core.ExecutionGuard;
import java.util.Arrays;

final class Frame {
	private byte[] raw;
	private byte[] serialNumber;
	private byte[] flags;
	private byte[] timestamp;
	private byte[] payloadLength;
	private byte[] checksum;
	private byte[] sessionKey;
	private byte status;
	private byte[] deviceName;
	private byte mode;
	private byte[] reserved;
	private byte[] nonce;
	private byte[] signature;
	private byte[] trailer;
	private byte[] tail;
	private Byte optionalValue;
	private byte[] padding;

	final void parse(final byte[] data, final FrameDecoder decoder) {
		ExecutionGuard.check();
		// Copying keeps raw independent of later writes to the caller's array; the decoder calls
		// below still read the caller's original data.
		raw = Arrays.copyOfRange(data, 0, data.length);
		// Slice each field out of the raw frame; byte offsets in brackets
		serialNumber = decoder.extractSerialNumber(data); // [19-20]
		flags = decoder.extractHeader(data); // [0-6)
		timestamp = decoder.extractTimestamp(data); // [6,12)
		payloadLength = decoder.extractPayloadLength(data); // [12,14)
		checksum = decoder.extractChecksum(data); // [14,19)
		sessionKey = decoder.extractSessionKey(data); // [21,24)
		status = decoder.readStatusByte(data); // [24]
		deviceName = decoder.extractDeviceName(data); // [25,29)
		mode = decoder.readPaddingByte(data); // [29]
		reserved = decoder.extractReserved(data); // [30,32)
		nonce = decoder.extractNonce(data); // [32,40)
		signature = decoder.extractSignature(data); // [40,43)
		trailer = decoder.extractTrailer(data); // [43,45)
		// Although its result is discarded, this call still throws for frames under 45 bytes, so
		// optionalValue, padding and tail keep any earlier values and the closing guard check is
		// not reached.
		decoder.extractTail(data); // [45, EOF], result is not kept
		// With DefaultFrameDecoder these last three calls return null, so optionalValue, padding
		// and tail end up null.
		optionalValue = decoder.extractBoxedByte(data);
		padding = decoder.extractOptional(data);
		tail = decoder.extractNull(data);
		ExecutionGuard.check();
	}

	/**
	 * Getters hand back the stored arrays themselves, so a caller writing into one changes this
	 * Frame's state.
	 */
	public final byte[] getRaw() {
		return raw;
	}


	public final byte[] getSessionKey() {
		return sessionKey;
	}

	public final byte[] getPayloadLength() {
		return payloadLength;
	}

	public final byte[] getTimestamp() {
		return timestamp;
	}

	public final byte[] getSerialNumber() {
		return serialNumber;
	}

	public final byte[] getFlags() {
		return flags;
	}

	public final byte getMode() {
		return mode;
	}

	public final byte[] getPadding() {
		return padding;
	}

	public final byte[] getNonce() {
		return nonce;
	}

	public final byte[] getChecksum() {
		return checksum;
	}

	public final byte[] getSignature() {
		return signature;
	}

	public final byte[] getTail() {
		return tail;
	}

	public final Byte getOptionalValue() {
		return optionalValue;
	}

	public final byte[] getReserved() {
		return reserved;
	}

	public final byte[] getDeviceName() {
		return deviceName;
	}

	public final byte getStatus() {
		return status;
	}

	public final byte[] getTrailer() {
		return trailer;
	}
}
