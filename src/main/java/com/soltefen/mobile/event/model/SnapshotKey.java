/*
 * Pairs snapshot bytes with a version number and compares keys on both, with the bytes compared by
 * content. hashCode uses the bytes alone, which keeps equal keys hashing alike.
 */
package com.soltefen.mobile.event.model;

import java.util.Arrays;

public class SnapshotKey {
    public final byte[] data;
    public final int version;

    public SnapshotKey(byte[] data,int version) {
        this.data = data;
        this.version = version;
    }

    public static boolean areEqual(SnapshotKey snapshot1, SnapshotKey snapshot2){
        // Null-safe comparison: two nulls are equal, and a null never equals a key.
        return snapshot1==snapshot2 || (snapshot1!=null && snapshot1.equals(snapshot2));
    }
    public int getVersion() {
        return version;
    }

    public byte[] getData() {
        return data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapshotKey that = (SnapshotKey) o;
        return getVersion() == that.getVersion() && Arrays.equals(getData(), that.getData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
