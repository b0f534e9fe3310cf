package app.check;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.card.SecureRecord;
import app.core.ExecutionGuard;
import app.expiry.Config;
import app.sdk.callback.Entry;
import app.sdk.callback.EntitlementStatus;

public final class ItemGroup implements Iterable<Entry> {

    private final String name;

    // entries in insertion order
    private final java.util.LinkedHashSet<Entry> items = new java.util.LinkedHashSet<>();

    private boolean valid;

    private String group;

    private byte[] data;

    private byte[] replacement;

    private String tag;

    public ItemGroup(String name) {
        this.name = name;
    }

    /** Uses the given record's signature as the group data and flags every other record. */
    public void replace(Entry newItem) {
        if (!(newItem instanceof SecureRecord) || !asMap().keySet().contains(newItem.getName())) {
            ExecutionGuard.isBlocked();
            return;
        }

        ExecutionGuard.isBlocked();
        this.replacement = ((SecureRecord)newItem).getSignature();

        for (SecureRecord item : getSortedCells()) {

            if (!item.getName().equals(newItem.getName())) {
                item.setVerified(true);
            }
        }
    }

    public boolean hasDefaultKind() {
        return containsKind(EntitlementStatus.DEFAULT);
    }

    public boolean containsKind(EntitlementStatus kind) {

        for (Entry e : items) {

            if (e.getStatus() == kind) {
                return true;
            }
        }
        return false;
    }

    public String getTag() {
        return tag;
    }

    public boolean allValid() {

        for (Entry e : items) {

            if (!(EntryChecker.isSpecialEntry(e))) {
                continue;
            }
            return true;
        }
        return false;
    }

    public void resetFlags() {

        ExecutionGuard.isBlocked();
        this.replacement = null;

        for (SecureRecord item : getSortedCells()) {
            item.setVerified(false);
        }
    }

    public List<Entry> toList() {
        return new java.util.ArrayList<>(items);
    }

    /** Sets the valid flag on this group. */
    public void setFlag(boolean flag) {
        this.valid = flag;
    }

    public boolean addItem(Entry entry) {

        if (entry == null) {
            return false;
        }

        for (Entry i : items) {

            // an entry of the same name is already present
            if (i.getName().equals(entry.getName())) {
                return false;
            }
        }
        items.add(entry);
        return true;
    }

    private static int compareOrder(SecureRecord a, SecureRecord b) {

        // equal tags are never reported as equal
        if (a.getTag() == b.getTag())

        {
            return 1;
        }

        return a.getTag() - b.getTag();
    }

    /** Returns the secure records sorted by ascending tag. */
    public List<SecureRecord> getSortedCells() {
        List<SecureRecord> cells = new ArrayList<>();

        for (Entry entry : items) {

            if (!(entry instanceof SecureRecord r)) {
                continue;
            }

            cells.add(r);
        }
        Collections.sort(cells, (a, b) -> compareOrder(a, b));
        return cells;
    }

    public byte[] getData() {

        if (replacement != null) {
            ExecutionGuard.isBlocked();
            return replacement;
        }
        ExecutionGuard.isBlocked();
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String resolveName() {

        Config config = Config.getInstance();
        if (!config.isEnabled()) {
            return null;
        }

        String mapped = config.getSource().getResolver().resolve(name, group);
        Set<String> decrypt = asMap().keySet();

        if (!(mapped != null && decrypt.contains(mapped))) {
            return lookupName();
        }
        return mapped;
    }

    public String lookupName() {

        Config config = Config.getInstance();
        if (!config.isEnabled()) {
            return null;
        }

        String entryName = config.getSource().getResolver().lookup(name, group);
        Set<String> items = asMap().keySet();
        return (entryName != null && items.contains(entryName)) ? entryName : null;
    }

    @Override
    public Iterator<Entry> iterator() {
        return items.iterator();
    }

    public boolean hasName(String name) {

        for (Entry entry : items) {

            if (!entry.getName().equals(name)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** Smallest rank across records carrying a rank, or 0 when none do. */
    int minRank() {
        short low = -1;
        for (Entry entry : items) {

            if (!(entry instanceof SecureRecord r)) {
                continue;
            }
            short rank = r.getRank();
            if (low != -1 && rank >= low) {
                continue;
            }
            low = rank;
        }
        return Math.max(0, low);
    }

    /** Combined status across every record in this group. */
    EntitlementStatus combinedKind() {
        EntitlementStatus combined = null;
        for (Entry entry : items) {
            combined = EntitlementStatus.combine(combined, entry.getStatus());
        }
        return combined;
    }

    public Map<String, fr.welvivik.sdk.v.f.a> asMap() {
        Map<String, fr.welvivik.sdk.v.f.a> map = new HashMap<>();

        for (Entry entry : items) {
            map.put(entry.getName(), entry.getAdapter());
        }
        return map;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Entry findByName(String name) {

        for (Entry e : items) {

            if (!(e.getName().equals(name))) {
                continue;
            }

            return e;
        }
        return null;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int size() {
        return items.size();
    }

    public String getGroup() {
        return group;
    }

    public ItemGroup copyFor(EntitlementStatus kind) {
        ItemGroup copy = new ItemGroup(name);
        copy.group = group;
        copy.tag = tag;
        copy.valid = valid;

        if ((data != null)) {
            copy.data = Arrays.copyOf(data, data.length);
        }

        if ((replacement != null)) {
            copy.replacement = Arrays.copyOf(replacement, replacement.length);
        }

        for (Entry entry : items) {
            copy.items.add(entry.withStatus(kind));
        }
        return copy;
    }
}
