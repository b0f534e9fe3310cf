/*
 * Word helpers for a block transform: S-box substitution of one 32-bit word and in-place reversal
 * of a word array.
 */
package app.codec;

public final class WordTables {
	public static final Object lock = new Object();
	public static int wordIndex;
	public static int tableIndex;
	public static int swapIndex;

	/**
	 * Mixes the four bytes of the input through the four S-boxes.
	 */
	public static int substituteWord(int input) {
		// Computes ((s0 + s1) ^ s2) + s3 from the active key's tables, where s0 is indexed by the
		// top byte (>>> 24 already gives 0..255) and the others are masked to one byte.
		int result = (CipherKey.active.sBoxes[0][(input >>> 24)] + CipherKey.active.sBoxes[1][(input >>> 16) & 255] ^ CipherKey.active.sBoxes[2][(input >>> 8) & 255]) + CipherKey.active.sBoxes[3][input & 255];
		return result;
	}

	public static void reverseWords(int[] words) {
		// Swaps the ends inward over length / 2 pairs, so an odd-length middle stays put; [1,2,3]
		// becomes [3,2,1].
		for (int idx = 0; idx < words.length / 2; idx++) {
			int temp = words[idx];
			words[idx] = words[(words.length - idx) - 1];
			words[(words.length - idx) - 1] = temp;
		}
	}

}
