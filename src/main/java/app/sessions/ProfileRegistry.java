/*
 * Keeps a list of item groups and drives their lifecycle from entitlement changes, server session
 * data and outgoing requests. load fills the list by parsing a bundle array, applyChange adds,
 * enables, disables or removes one group per entitlement, and applySessions attaches session
 * records and events to groups that must already be present. buildRequest and collectArchives read
 * the list back out, and lookups go through a linear scan by key. Every method shares the single
 * entries list without synchronization, and text keys and messages come from decode over a char
 * table filled once at class load.
 */
package app.sessions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.SecureRecord;
import app.items.ItemGroup;
import app.items.ItemGroupParser;
import app.loader.Loader;
import app.sync.AdQuery;
import app.sdk.callback.Entry;
import app.sdk.callback.EntitlementStatus;
import app.core.LocaleConfig;
import app.device3.SessionRecord;
import app.event.Event;
import app.event.EventInfo;
import app.expiry.DecodeException;
import app.switchmap.AndroidContext;
import app.core.ExecutionGuard;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;
import app.text.DecodeState;
import u2.util.ResultLoader;

public final class ProfileRegistry {
    private static char[] encodedChars;
    private static long decodeKey;
    /**
     * The registry's only mutable state; insertion order is the order in which groups are started,
     * stopped, updated and archived.
     */
    private final List<ItemGroup> entries = new ArrayList<>();

    static {
        // asCharBuffer reads the bytes as big-endian pairs, so each char takes two bytes; get
        // throws if fewer than 1775 chars are available, and the catch rethrows that unchanged,
        // failing class initialization.
        try {
            char[] chars = new char[1775];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1775);
            encodedChars = chars;
            decodeKey = 9032601898935608832L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a slice of the packed string table.
    private static String decode(char key, int offset, int length) {
        synchronized (DecodeState.lock) {
            char[] chars = new char[length];
            DecodeState.position = 0;
            while (DecodeState.position < length) {
                int index = DecodeState.position;
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                DecodeState.position = index + 1;
            }
            return new String(chars);
        }
    }

    /**
     * Returns the first group whose key equals cn, or null; load adds without checking, so a
     * repeated key leaves later groups unreachable here.
     */
    private ItemGroup entity(String cn) {
        for (ItemGroup g : this.entries) {
            if (g.getKey().equals(cn)) {
                return g;
            }
        }
        return null;
    }

    public final void startAll() {
        for (ItemGroup g : this.entries) {
            g.start();
        }
    }

    /**
     * An unknown tag reports false; otherwise validity is checked against zero, unlike hasData,
     * which uses the session count.
     */
    public final boolean isActive(String tag) {
        ItemGroup item = this.entity(tag);
        if (item == null) {
            ExecutionGuard.check();
            return false;
        }
        return item.isValid(0);
    }

    /**
     * Includes disabled groups, one archive per group in list order.
     */
    public final BundleArray collectArchives() throws ApiException {
        BundleArray result = new BundleArray();
        for (ItemGroup entry : this.entries) {
            result.add(entry.getEventArchive());
        }
        ExecutionGuard.check();
        return result;
    }

    public final Event getEntryData(SecureRecord meta) {
        ItemGroup item = this.entity(meta.getItemKey());
        if (item != null) {
            return item.getEvent();
        }
        ExecutionGuard.check();
        return null;
    }

    public final void applyChange(Context ctx, Entry ce, String cn, boolean tr) {
        decode((char) (7945 - View.resolveSizeAndState(0, 0, 0)),
                (ViewConfiguration.getScrollDefaultDelay() >> 16) + 67,
                (ViewConfiguration.getEdgeSlop() >> 16) + 17).intern();
        // Nothing changes until the entitlement reports ready.
        if (!ce.isReady()) {
            return;
        }
        ExecutionGuard.check();
        // The lookup uses the entitlement's name; cn is only passed to createItem for new groups.
        ItemGroup item = this.entity(ce.getName());
        // Revoking a name with no group is a no-op; an existing group is disabled and stopped
        // before it leaves the list.
        if (ce.getStatus() == EntitlementStatus.REVOKED) {
            if (item != null) {
                ExecutionGuard.check();
                ExecutionGuard.check();
                item.disable();
                item.stop();
                this.entries.remove(item);
            }
        } else if (ce.getStatus() == EntitlementStatus.ACTIVE) {
            // A newly created group is added without being dispatched, even when tr is true.
            if (item == null) {
                ExecutionGuard.check();
                item = ce.createItem(cn);
                this.entries.add(item);
                return;
            }
            ExecutionGuard.check();
            if (item.isDisabled()) {
                ExecutionGuard.check();
                item.enable();
            }
            // Only an existing active group is dispatched, and only when tr is set.
            if (tr) {
                item.dispatch(ctx);
            }
        } else {
            // Any other status keeps the item disabled.
            if (item == null) {
                // A new group for a non-active status is created disabled so it is skipped by
                // buildRequest.
                ExecutionGuard.check();
                item = ce.createItem(cn);
                item.disable();
                this.entries.add(item);
                return;
            }
            ExecutionGuard.check();
            if (!item.isDisabled()) {
                ExecutionGuard.check();
                item.disable();
            }
            // Dispatch here is the inverse of the active branch: it happens only when tr is false.
            if (!tr) {
                item.dispatch(ctx);
            }
        }
    }

    /**
     * Matches on the group name, not the key, so several groups can receive the same context.
     */
    public final void attachDecoder(AndroidContext ctx, String ck) {
        for (ItemGroup g : this.entries) {
            if (!g.getGroup().equals(ck)) continue;
            ExecutionGuard.check();
            g.attach(ctx);
        }
    }

    public final Request buildRequest(AdQuery query) throws ApiException {
        // Enabled groups are bucketed by group name; within a bucket list order is kept, but
        // bucket order follows HashMap iteration.
        HashMap<String, BundleArray> groups = new HashMap<String, BundleArray>();
        for (ItemGroup group : this.entries) {
            String classifier = group.getGroup();
            if (group.isDisabled()) continue;
            if (groups.get(classifier) == null) {
                groups.put(classifier, new BundleArray());
            }
            groups.get(classifier).add(group.buildRequest(query));
        }
        BundleArray array = new BundleArray();
        for (Map.Entry<String, BundleArray> entry : groups.entrySet()) {
            // Each bucket becomes one request holding its group name and its array of per-group
            // requests, and all of them are wrapped under one key in root.
            Request header = new Request();
            char groupKey = (char) (61081 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            header.put(decode(groupKey, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 624,
                    ImageFormat.getBitsPerPixel(0) + 3).intern(), entry.getKey());
            long threadTime = SystemClock.currentThreadTimeMillis();
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            header.put(decode((char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 35188),
                    (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 627,
                    TextUtils.getTrimmedLength("") + 15).intern(), entry.getValue());
            array.add(header);
        }
        Request root = new Request();
        float maxVolume = AudioTrack.getMaxVolume();
        root.put(decode((char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), 641 - ImageFormat.getBitsPerPixel(0),
                5 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern(), array);
        ExecutionGuard.check();
        return root;
    }

    /**
     * Stops every group and empties the list, so lookups fail until load or applyChange adds
     * groups again.
     */
    public final void stopAll() {
        ExecutionGuard.check();
        for (ItemGroup b : this.entries) {
            b.stop();
        }
        this.entries.clear();
    }

    public final void load(BundleArray items) throws ApiException {
        try {
            if (items == null) {
                // This exception is caught by the handler below and rewrapped, so a null input
                // also gets the prefixed message.
                throw new ApiException(decode((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        TextUtils.getTrimmedLength(""), View.resolveSize(0, 0) + 67).intern());
            }
            ExecutionGuard.check();
            int m = 0;
            // Groups are appended to any already present, and a parse failure part way leaves
            // earlier groups added.
            while (m < items.size()) {
                Request header = items.get(m);
                this.entries.add(ItemGroupParser.parse(header));
                ++m;
            }
        } catch (ApiException e) {
            throw new ApiException(decode((char) (56082 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                    KeyEvent.keyCodeFromString("") + 109, 66 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern()
                    + e.getMessage());
        }
    }

    public final boolean applySessions(Context ctx, BundleArray items) throws DecodeException {
        // A null array reports no updates instead of failing.
        if (items == null) {
            return false;
        }
        new ResultLoader();
        int m = 0;
        boolean hasUpdates = false;
        try {
            while (m < items.size()) {
                Request header = items.get(m);
                ExecutionGuard.check();
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                String cn = header.getString(decode((char) (64245
                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                        210 - TextUtils.lastIndexOf("", '0', 0, 0), 16 - TextUtils.indexOf("", "", 0)).intern());
                ExecutionGuard.check();
                ItemGroup item = this.entity(cn);
                // Session data for a name with no group aborts the whole call; groups handled
                // before it keep their changes.
                if (item == null) {
                    throw new DecodeException(String.format(LocaleConfig.getLocale(),
                            decode((char) (Color.red(0) + 39562),
                                    256 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    51 - TextUtils.indexOf("", '0', 0)).intern(), cn));
                }
                SessionRecord factStore = ResultLoader.sessionRecordFromString(header);
                SessionRecord existing = item.getSession();
                boolean clearEvents;
                // A changed label means a different session, so old events are cleared before the
                // new record replaces it; a first session never clears.
                if (existing != null && !factStore.getLabel().equals(existing.getLabel())) {
                    ExecutionGuard.check();
                    item.clearEvents();
                    clearEvents = true;
                } else {
                    clearEvents = false;
                }
                item.setSession(factStore);
                long uptimeMillis = SystemClock.uptimeMillis();
                BundleArray bundles = header.getArray(decode((char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 29181),
                        424 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        4 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern());
                Loader el = item.getLoader();
                int count = 0;
                // Codes of all loaded events are summed, and hasUpdates becomes true if any
                // handleEvent call returns true.
                for (int n = 0; n < bundles.size(); n++) {
                    EventInfo eventInfo = el.loadEvent(bundles.get(n));
                    count += eventInfo.getCode();
                    hasUpdates |= item.handleEvent(ctx, eventInfo);
                }
                // After a clear, when the new session's count is at least the summed codes, the
                // group's session count is set to that sum minus one. Example: codes 1 and 2 sum
                // to 3; with a session count of 5 the count becomes 2.
                if (clearEvents && factStore.getCount() >= count) {
                    ExecutionGuard.check();
                    SessionRecord fs = item.getSession();
                    count--;
                    fs.setCount(count);
                }
                ++m;
            }
        } catch (ApiException e) {
            throw new DecodeException(decode((char) ExpandableListView.getPackedPositionType(0L),
                    View.MeasureSpec.getSize(0) + 543, 56 - KeyEvent.getDeadChar(0, 0)).intern() + e.getMessage());
        }
        return hasUpdates;
    }

    /**
     * False unless the group exists and has a session; validity is then checked against that
     * session's count.
     */
    public final boolean hasData(String tag) {
        ItemGroup item = this.entity(tag);
        if (item == null) {
            ExecutionGuard.check();
            return false;
        }
        if (item.getSession() == null) {
            ExecutionGuard.check();
            return false;
        }
        return item.isValid(item.getSession().getCount());
    }

    /**
     * Returns the earliest expiry among groups whose session and expiry are both set, or null if
     * none; on a tie the first one found is kept.
     */
    public final Date earliestDate() {
        Date eldest = null;
        for (ItemGroup eni : this.entries) {
            SessionRecord fs = eni.getSession();
            if (fs == null) continue;
            Date expDate = fs.getExpiresAt();
            if (expDate == null || eldest != null && !expDate.before(eldest)) continue;
            eldest = expDate;
        }
        return eldest;
    }

    public final short getCode(SecureRecord meta) {
        // Derived records are looked up by the key derived from their source key, others by the
        // source key itself; a missing group yields 0.
        ItemGroup item = this.entity(meta.isDerived() ? SecureRecord.deriveKey(meta.getSourceKey()) : meta.getSourceKey());
        if (item != null) {
            return item.getCode();
        }
        ExecutionGuard.check();
        return 0;
    }

    /**
     * Updates each group in list order.
     */
    public final void updateAll(AndroidContext ctx) {
        ExecutionGuard.check();
        for (ItemGroup entry : this.entries) {
            entry.update(ctx);
        }
    }

    /**
     * The cast to T is erased, so a checked throwable escapes without being declared; it never
     * returns, and the return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
