package app.codec3;

import app.protocol.Handshake;

final class KeyTableProvider extends Handshake {
    private static final byte[] keyTable;
    private static int seedE = 1, seedF = 0;

    static byte[] getKeyBytes() {
        byte[] keyTableBase;
        int i = seedE + 95;
        seedF = i % 128;
        if ((i % 2 != 0 ? 14 : '\f') != '\f') {
            keyTableBase = (byte[]) keyTable.clone();
            int divideByZero = 46 / 0;
        } else {
            keyTableBase = (byte[]) keyTable.clone();
        }
        i = seedF + 5;
        seedE = i % 128;
        if ((i % 2 != 0 ? ']' : 'O') != 'O') {
            return keyTableBase;
        }
        throw null;
    }

    static {
        keyTable = new byte[]{(byte) 105, (byte) -122};
        int i = (1 - -20) - 1;
        seedF = i % 128;
    }
}
