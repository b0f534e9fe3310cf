package app.crypto3;

/** The tables CipherTables.substitute reads. */
public final class KeySchedule {
    public static KeySchedule current = new KeySchedule();
    public int[][] sBoxes = new int[4][256];
}
