/*
 * Cuts a frame at fixed offsets: each method gets the whole array and either copies one byte range
 * or reads one byte, together covering indices 0 to 44 without gaps, plus everything after them.
 * Three methods ignore data and return null.
 */
package app.emv.card;

import java.util.Arrays;

final class DefaultFrameDecoder implements FrameDecoder {

	@Override
	public byte[] extractChecksum(byte[] data) {
		// Bytes 14 to 18: five bytes, ending where extractSerialNumber begins at 19.
		return Arrays.copyOfRange(data, 14, 19);
	}

	@Override
	public byte[] extractSignature(byte[] data) {
		// Arrays.copyOfRange pads with zero bytes when the end passes data.length, so a 41-byte
		// frame yields a 3-byte signature ending in two zeros.
		return Arrays.copyOfRange(data, 40, 43); // exclusive end
	}

	@Override
	public byte[] extractTrailer(byte[] data) {
		return Arrays.copyOfRange(data, 43, 45); // exclusive end
	}

	@Override
	public byte[] extractPayloadLength(byte[] data) {
		return Arrays.copyOfRange(data, 12, 14);
	}

	@Override
	public byte readStatusByte(byte[] data) {
		// Unlike the slicing methods, a direct index throws ArrayIndexOutOfBoundsException when
		// the frame has 24 bytes or fewer.
		return data[24];
	}

	@Override
	public byte[] extractHeader(byte[] data) {
		return Arrays.copyOfRange(data, 0, 6); // exclusive end
	}

	@Override
	public byte[] extractReserved(byte[] data) {
		return Arrays.copyOfRange(data, 30, 32);
	}

	@Override
	public byte[] extractTimestamp(byte[] data) {
		return Arrays.copyOfRange(data, 6, 12);
	}

	@Override
	public byte[] extractNonce(byte[] data) {
		return Arrays.copyOfRange(data, 32, 40); // exclusive end
	}

	@Override
	public byte[] extractOptional(byte[] data) {
		return null;
	}

	@Override
	public byte[] extractNull(byte[] data) {
		return null;
	}

	@Override
	public byte[] extractSessionKey(byte[] data) {
		return Arrays.copyOfRange(data, 21, 24);
	}

	@Override
	public byte[] extractSerialNumber(byte[] data) {
		return Arrays.copyOfRange(data, 19, 21); // exclusive end
	}

	@Override
	public byte[] extractTail(byte[] data) {
		// Needs at least 45 bytes, since copyOfRange throws when the start exceeds data.length;
		// exactly 45 gives an empty array.
		return Arrays.copyOfRange(data, 45, data.length); // exclusive end
	}

	@Override
	public Byte extractBoxedByte(byte[] data) {
		return null;
	}

	@Override
	public byte readPaddingByte(byte[] data) {
		return data[29];
	}

	@Override
	public byte[] extractDeviceName(byte[] data) {
		return Arrays.copyOfRange(data, 25, 29); // exclusive end
	}
}
