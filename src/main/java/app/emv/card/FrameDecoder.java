/*
 * Declares one accessor per frame field, each given the full raw frame; Frame.parse calls every
 * one once per parse, discarding only extractTail's result.
 */
package app.emv.card;

interface FrameDecoder {
	byte[] extractChecksum(byte[] data);

	byte[] extractSignature(byte[] data);

	byte[] extractTrailer(byte[] data);

	byte[] extractPayloadLength(byte[] data);

	byte readStatusByte(byte[] data);

	byte[] extractHeader(byte[] data);

	byte[] extractReserved(byte[] data);

	byte[] extractTimestamp(byte[] data);

	byte[] extractNonce(byte[] data);

	byte[] extractOptional(byte[] data);

	byte[] extractNull(byte[] data);

	byte[] extractSessionKey(byte[] data);

	byte[] extractSerialNumber(byte[] data);

	byte[] extractTail(byte[] data);

	/**
	 * Boxed so an implementation can return null.
	 */
	Byte extractBoxedByte(byte[] data);

	byte readPaddingByte(byte[] data);

	byte[] extractDeviceName(byte[] data);
}
