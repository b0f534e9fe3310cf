package app.codec;

/** Missing from the first commit: written from its callers. The tables WordTables.substituteWord reads. */
public final class CipherKey {
    public static CipherKey active = new CipherKey();
    public int[][] sBoxes = new int[4][256];
}
