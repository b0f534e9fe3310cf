/*
 * Transforms one block held as two 32-bit halves with a Feistel loop whose round function adds and
 * XORs four S-box lookups, then writes both result words to out.
 */
package app.crypto3;

/**
 * Blowfish-style Feistel block cipher core; the subkeys are used in reverse order when not encrypting.
 */
public final class BlockCipher {

    public static void blockCipher(int left, int right, boolean encrypt, int rounds, int[] subkeys, int[][] sBoxes, int[] out) {
        // Reverses the caller's subkeys in place and restores them at the end, so the array is
        // altered while the call runs.
        if (!encrypt) {
            reverseArray(subkeys);
        }

        for (int round = 0; round < rounds; ++round) {
            int mixed = left ^ subkeys[round];
            int partial = sBoxes[0][mixed >>> 24] + sBoxes[1][mixed >>> 16 & 255];
            left = right ^ (sBoxes[2][mixed >>> 8 & 255] ^ partial) + sBoxes[3][mixed & 255];
            right = mixed;
        }

        // The last two subkeys whiten the halves; while the array is reversed, these are the
        // original first two entries.
        int finalLeft = left ^ subkeys[subkeys.length - 2];
        int finalRight = right ^ subkeys[subkeys.length - 1];
        if (!encrypt) {
            reverseArray(subkeys);
        }

        out[0] = finalRight;
        out[1] = finalLeft;
    }

    private static void reverseArray(int[] arr) {
        for (int i = 0; i < arr.length / 2; i++) {
            int swap = arr[i];
            arr[i] = arr[arr.length - i - 1];
            arr[arr.length - i - 1] = swap;
        }
    }
}
