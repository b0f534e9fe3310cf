package app.check;

import java.util.Collections;
import java.util.List;

import app.card.SecureRecord;
import app.sdk.callback.EntitlementStatus;

/**
 * Missing from the first commit: written from its callers. One entry of a subscription (a
 * card's payment product): its key, status, rank and records.
 */
public final class Entitlement {
    private final String key;
    private final EntitlementStatus status;
    private final int rank;
    private final List<SecureRecord> records;

    public Entitlement(String key, EntitlementStatus status, int rank, List<SecureRecord> records) {
        this.key = key;
        this.status = status;
        this.rank = rank;
        this.records = records != null ? records : Collections.<SecureRecord>emptyList();
    }

    public Entitlement withStatus(EntitlementStatus status) {
        return new Entitlement(key, status, rank, records);
    }

    public boolean matches(String id) {
        return key.equals(id);
    }

    public boolean isActive() {
        return status == EntitlementStatus.ACTIVE;
    }

    public String getKey() {
        return key;
    }

    public EntitlementStatus getStatus() {
        return status;
    }

    public int getRank() {
        return rank;
    }

    public List<SecureRecord> getRecords() {
        return records;
    }
}
