package app.codec;

public final class BitPermuter {
	public static final Object lock = new Object();
	public static int indexLeft;
	public static int indexRight;

	/**
	 * Moves chars whose mask bit equals {@code bit} to the first four slots (while room is left),
	 * the rest go to the slots from index 4 on.
	 */
	public static char[] permuteChars(long mask, char[] chars, int bit) {
		int length = chars.length;
		char[] res = new char[length];
		int left = 0;
		int right = 4;
		for (int idx = 0; idx < chars.length; idx++) {
			int val = (int) (mask >>> idx) & 1;
			if ((val == bit && left < 4) || right >= length) {
				res[left] = chars[idx];
				left++;
			} else {
				res[right] = chars[idx];
				right++;
			}
		}
		return res;
	}
}
