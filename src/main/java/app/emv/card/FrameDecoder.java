package app.emv.card;

/**
 * Each method reads one fixed region of a frame; Frame.parse calls every one of them once per
 * frame.
 */
interface FrameDecoder {
	byte[] extractBlock1(byte[] e);

	byte[] extractBlock2(byte[] e);

	byte[] extractBlock3(byte[] e);

	byte[] extractBlock4(byte[] e);

	byte readStatusByte(byte[] e);

	byte[] extractHeader(byte[] e);

	byte[] extractBlock5(byte[] e);

	byte[] extractBlock6(byte[] e);

	byte[] extractBlock7(byte[] e);

	byte[] extractOptional(byte[] e);

	byte[] extractNull(byte[] e);

	byte[] extractBlock8(byte[] e);

	byte[] extractBlock9(byte[] e);

	byte[] extractTail(byte[] e);

	Byte extractBoxedByte(byte[] e);

	byte readPaddingByte(byte[] e);

	byte[] extractBlock10(byte[] e);
}
