package app.crypto3;

/** Missing from the first commit: written from its callers. The tables CipherTables.substitute reads. */
public final class KeySchedule {
    public static KeySchedule current = new KeySchedule();
    public int[][] sBoxes = new int[4][256];
}
