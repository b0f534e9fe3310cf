package app.sync2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.card.HceCardProfile;
import app.card.MailboxType;
import app.check.ItemGroup;
import app.check.Subscription;
import app.core.ExecutionGuard;
import u2.error.Request;
import app.expiry.Config;
import app.expiry.DecodeException;
import app.lookup.Grouper;
import app.sdk.callback.Entry;
import app.telemetry.LocalStore;
import app.telemetry.SearchMode;
import app.transaction.Transaction;

public final class SyncEngine {

    public static List<Transaction> syncRecords(Context context, Config config, Request request) throws DecodeException {
        List<Transaction> unmatched = new ArrayList<>();
        List<Transaction> matchedLocals = new ArrayList<>();
        List<String> matchedIds = new ArrayList<>();
        List<String> staleIds = new ArrayList<>();
        List<Transaction> changed = new ArrayList<>();
        boolean hceCardMatched = false;
        boolean mailboxMatched = false;
        new Grouper();
        Map<String, List<Transaction>> itemsById = Grouper.groupById(request);
        if (itemsById.isEmpty()) {
            ExecutionGuard.trace();
            return changed;
        }
        LocalStore localStore = new LocalStore(context);
        // First pass: records already stored under the same id are merged in place
        for (Map.Entry<String, List<Transaction>> entry : itemsById.entrySet()) {
            for (Iterator<Transaction> iterator = entry.getValue().iterator(); iterator.hasNext(); ) {
                Transaction incomingRecord = iterator.next();
                Transaction existing = (Transaction) localStore.findById(context, incomingRecord.getId());
                if (existing != null) {
                    boolean merged = FieldMerger.mergeFields(existing, incomingRecord);
                    ExecutionGuard.trace();
                    localStore.update(context, existing);
                    if (merged) {
                        changed.add(existing);
                    }
                } else {
                    unmatched.add(incomingRecord);
                }
            }
        }
        if (!unmatched.isEmpty()) {
            new DuplicateMatcher();
            // Second pass: match the remaining records against pending and stale local ones by similarity
            LocalStore.Cursor2 localCursor = localStore.query(context, new SearchMode[]{SearchMode.PENDING, SearchMode.STALE}, 0, 0);
            while (localCursor.hasNext()) {
                Transaction local = (Transaction) localCursor.nextRecord();
                if (local != null) {
                    Entry catalogEntry = config.getCatalog().findEntry(local.getCategory());
                    if (catalogEntry == null) continue;
                    Transaction candidate = DuplicateMatcher.findBestMatch(local, unmatched);
                    if (candidate != null) {
                        ExecutionGuard.trace();
                        unmatched.remove(candidate);
                        matchedIds.add(local.getId());
                        local.markMatched();
                        if (FieldMerger.mergeFields(local, candidate)) {
                            changed.add(local);
                        }
                        matchedLocals.add(local);
                        if (catalogEntry instanceof HceCardProfile) hceCardMatched = true;
                        else if (catalogEntry instanceof MailboxType) mailboxMatched = true;
                        if (unmatched.isEmpty()) {
                            break;
                        }
                    } else if (localCursor.currentMode() != SearchMode.STALE) {
                        // Unmatched pending records of a type that already got a match are marked stale
                        if ((catalogEntry instanceof HceCardProfile && hceCardMatched)
                                || (catalogEntry instanceof MailboxType && mailboxMatched)) {
                            staleIds.add(local.getId());
                        }
                    }
                }
            }
            localCursor.close();
            if (!unmatched.isEmpty()) {
                ExecutionGuard.trace();
            }
            // Records without any match are stored as new, enriched from their catalog entry
            for (Transaction newRecord : unmatched) {
                Entry catEntry = config.getCatalog().findEntry(newRecord.getCategory());
                Subscription catalog;
                ItemGroup itemGroup;
                if (catEntry != null && catEntry.getItemId() != null) {
                    catalog = (Subscription) config.getCatalog().getSubscriptions().get(catEntry.getSubscriptionId());
                    if (catalog != null) {
                        itemGroup = catalog.getEntry(catEntry.getItemId());
                    } else {
                        itemGroup = null;
                    }
                } else {
                    itemGroup = null;
                    catalog = null;
                }
                if (catalog != null && itemGroup != null) {
                    newRecord.setDescription(catalog.getSku());
                    newRecord.setEmail(catalog.getSubtitle());
                    newRecord.setBrand(catalog.getDescription());
                    newRecord.setIdentifier(catalog.getTitle());
                    newRecord.setPhone(catalog.getName());
                    newRecord.setNote(itemGroup.getGroup());
                    newRecord.setUrl(itemGroup.getTag());
                }
                localStore.save(context, newRecord, SearchMode.SYNCED);
                changed.add(newRecord);
            }
            for (Transaction matched : matchedLocals) {
                localStore.save(context, matched, SearchMode.SYNCED);
            }
            for (String id : matchedIds) {
                localStore.clearPending(id);
            }
            for (String staleId : staleIds) {
                localStore.setMode(staleId, SearchMode.STALE);
            }
        }
        return changed;
    }
}
