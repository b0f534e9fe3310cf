package app.crypto.packet;

import android.view.ViewConfiguration;

import app.crypto3.IndexState;
import app.secret.SecretKey2;

public final class ControlBlock extends SecretKey2 {
    private static char roundKeyA = '\u7b87';
    private static char roundKeyB = '\u9bb0';
    private static char roundKeyC = '\u7867';
    private static char roundKeyD = '\ubf02';
    private static int stateCounter;
    private static int state = 1;

    // TEA-style decryption of the encoded string, two chars per block.
    private static String decodeString(String s, int len) {
        char[] chars = s != null ? s.toCharArray() : null;
        synchronized (IndexState.lock) {
            char[] res = new char[chars.length];
            IndexState.cursor = 0;
            char[] buffer = new char[2];
            while (IndexState.cursor < chars.length) {
                buffer[0] = chars[IndexState.cursor];
                buffer[1] = chars[IndexState.cursor + 1];
                int sum = 58224;
                for (int i3 = 0; i3 < 16; i3++) {
                    buffer[1] -= (sum + ((int) buffer[0])) ^ ((((int) buffer[0]) << 4) + ((int) roundKeyC)) ^ ((((int) buffer[0]) >>> 5) + ((int) roundKeyD));
                    buffer[0] -= (sum + ((int) buffer[1])) ^ ((((int) buffer[1]) << 4) + ((int) roundKeyA)) ^ ((((int) buffer[1]) >>> 5) + ((int) roundKeyB));
                    sum -= 40503;
                }
                res[IndexState.cursor] = buffer[0];
                res[IndexState.cursor + 1] = buffer[1];
                IndexState.cursor += 2;
            }
            return new String(res, 0, len);
        }
    }

    public ControlBlock(byte[] raw) {
        super(decodeString("", 4 - (ViewConfiguration.getScrollBarSize() >> 8)).intern(), new byte[2]);
        System.arraycopy(raw, 0, getKey(), 0, 2);
    }

    public final void setTypeBit() {
        int counter = stateCounter + 105;
        state = counter % 128;
        int parity = counter % 2;
        getKey()[0] = (byte) (getKey()[0] | 64);
        int next = state + 49;
        stateCounter = next % 128;
        int nextParity = next % 2;
    }

    public final void setTypeFlag() {
        int counter = stateCounter + 65;
        state = counter % 128;
        if (counter % 2 != 0) {
            getKey()[0] = (byte) (getKey()[0] | 128);
        } else {
            getKey()[0] = (byte) (getKey()[1] ^ 30374);
        }
    }

    public final void clearFlagBits() {
        int counter = state + 107;
        stateCounter = counter % 128;
        int parity = counter % 2;
        getKey()[0] = (byte) (getKey()[0] & 63);
        getKey()[1] = (byte) (getKey()[1] & 127);
        int next = stateCounter + 93;
        state = next % 128;
        int nextParity = next % 2;
    }

    public final void setHighBitOfSecond() {
        int counter = state + 101;
        stateCounter = counter % 128;
        int parity = counter % 2;
        getKey()[1] = (byte) (getKey()[1] | 128);
        int next = stateCounter + 107;
        state = next % 128;
        int nextParity = next % 2;
    }
}
