package app.sdk.callback;

/** Missing from the first commit: written from its callers. The state of one entry of a card. */
public enum EntitlementStatus {
    ACTIVE, ACTIVATING, ACTIVATION_REQUIRED, ACTIVATION_REFUSED, LOCKED, REVOKED, DEFAULT, V,
    ENTITLEMENT_PENDING, ENTITLEMENT_ACTIVE, ENTITLEMENT_EXPIRED, ENTITLEMENT_REVOKED;

    /** The name a status is stored under. */
    public String asString() {
        return name();
    }

    /** The status stored under text; IllegalArgumentException for an unknown one. */
    public static EntitlementStatus parse(String text) {
        return valueOf(text);
    }

    /** The overall status of two entries: the one listed first above wins. */
    public static EntitlementStatus merge(EntitlementStatus first, EntitlementStatus second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.ordinal() <= second.ordinal() ? first : second;
    }
}
