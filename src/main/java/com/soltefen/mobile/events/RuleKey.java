/*
 * Identifies a rule by a numeric type and a byte payload; drop and mask are the two type constants
 * defined here. Ordering, equality and hashing all compare key() strings, so two keys are equal
 * exactly when those strings are equal.
 */
package com.soltefen.mobile.events;

public class RuleKey implements Comparable<RuleKey> {
    public static final int TYPE_DROP = 1;
    public static final int TYPE_MASK = 2;
    public static final String ACTION_DROP_PAYLOAD = "dropPayload";
    public static final String ACTION_MASK_FIELD = "maskField";
    public final int type;
    public final byte[] payload;

    public RuleKey(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }


    @Override
    public int compareTo(RuleKey o) {
        // A null argument sorts below this key.
        if (o == null) {
            return 1;
        }
        return key().compareTo(o.key());
    }

    public byte[] getPayload() {
        return payload;
    }


    /**
     * Joins the decimal type with the payload decoded in the platform default charset; for
     * example, type 2 with the bytes of "ssn" gives "2ssn".
     */
    public String key() {
        return String.format("%s%s", type, new String(payload));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RuleKey)) {
            return false;
        }
        RuleKey key = (RuleKey) obj;
        return key().equals(key.key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
