package app.emv.card;

/**
 * Each method reads one fixed region of a frame; Frame.parse calls every one of them once per
 * frame.
 */
interface FrameDecoder {
	byte[] extractChecksum(byte[] e);

	byte[] extractSignature(byte[] e);

	byte[] extractTrailer(byte[] e);

	byte[] extractPayloadLength(byte[] e);

	byte readStatusByte(byte[] e);

	byte[] extractHeader(byte[] e);

	byte[] extractReserved(byte[] e);

	byte[] extractTimestamp(byte[] e);

	byte[] extractNonce(byte[] e);

	byte[] extractOptional(byte[] e);

	byte[] extractNull(byte[] e);

	byte[] extractSessionKey(byte[] e);

	byte[] extractSerialNumber(byte[] e);

	byte[] extractTail(byte[] e);

	Byte extractBoxedByte(byte[] e);

	byte readPaddingByte(byte[] e);

	byte[] extractDeviceName(byte[] e);
}
