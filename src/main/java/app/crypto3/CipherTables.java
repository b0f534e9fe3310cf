package app.crypto3;

/**
 * Blowfish round function over the shared S-boxes, plus an array reversal helper.
 */
public final class CipherTables {

    public static int roundIndex;

    public static int tableSelector;

    public static int tableOffset;

    public static final Object TABLE_LOCK = new Object();

    public static int substitute(int b) {
        int[][] sBoxes = KeySchedule.current.sBoxes;
        return (sBoxes[0][b >>> 24] + sBoxes[1][b >>> 16 & 255] ^
                sBoxes[2][b >>> 8 & 255]) + sBoxes[3][b & 255];
    }

    public static void reverseArray(int[] arr) {
        for (int i = 0; i < arr.length / 2; i++) {
            int swap = arr[i];
            arr[i] = arr[arr.length - i - 1];
            arr[arr.length - i - 1] = swap;
        }
    }

    // Names the callers use for this holder's state.
    public static final Object tableLock = TABLE_LOCK;
}
