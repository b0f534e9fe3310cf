package app.codec;

/** The tables WordTables.substituteWord reads. */
public final class CipherKey {
    public static CipherKey active = new CipherKey();
    public int[][] sBoxes = new int[4][256];
}
