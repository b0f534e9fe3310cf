/*
 * Shares fixed six- and eight-byte arrays; final fixes only the references, not their contents.
 */
package app.emv.card;

public final class FrameTemplates {
	static final byte[] versionBytes = new byte[]{0x00, 0x03, 0x00, 0x00, 0x00, 0x00};
	static final byte[] emptyHeader = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	static final byte[] emptyBlock = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
}
