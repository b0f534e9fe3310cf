/*
 * Extends Frame to remember when a record started and finished and to report one such time in a
 * request. start stamps firstSeen only after the superclass start succeeds, and finish stamps
 * lastSeen after the superclass finish. buildTimestampRequest then picks firstSeen, lastSeen or
 * the current time according to getCategory(). That time is formatted in a fixed time zone and
 * pattern and added to the superclass request together with a category label. Every key, value and
 * pattern it uses comes from decryptString.
 */
package app.record;

import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.card.SecureRecord;
import app.cipher.guard_state;
import u2.error.ApiException;
import u2.error.Request;
import app.event.EventCategory;
import u2.payload.Frame;
import app.switchmap.AndroidContext;
import app.transaction.Transaction;

public final class TimestampRecord extends Frame {
    private static long xorKey = 4467660995775324711L;
    // Call counters; their parity sends some calls into deliberate exceptions
    private static int guardState2 = 0;
    private static int guardIndex3 = 1;
    /**
     * Set by a successful start or by setFirstSeen, and used as the upper limit for STARTED
     * requests.
     */
    private Timestamp firstSeen;
    /**
     * Set by finish or setLastSeen, and reported for the STOPPED, COMPLETED and ABORTED
     * categories.
     */
    private Timestamp lastSeen;

    public TimestampRecord(boolean echo, EventCategory ack, short connected) {
        super(echo, ack, connected);
    }

    // XOR-decodes a string with the key scaled by each character's position
    private static String decryptString(String str, int key) {
        // Each output char is the input char XORed with key times its index and with xorKey, then
        // narrowed to 16 bits. At index 0 the key term is zero, so only xorKey changes the first
        // char.
        char[] charArray = str != null ? str.toCharArray() : null;
        // The key and the loop index live in static fields of guard_state, so holding this lock
        // stops concurrent decodes from overwriting each other's position.
        synchronized (guard_state.lock) {
            guard_state.key = key;
            char[] result = new char[charArray.length];
            guard_state.count = 0;
            while (guard_state.count < charArray.length) {
                result[guard_state.count] = (char) (int) (charArray[guard_state.count]
                        ^ guard_state.key * guard_state.count ^ xorKey);
                guard_state.count++;
            }
            return new String(result);
        }
    }

    @Override
    public final boolean start(String str, AndroidContext c) {
        int i = guardState2 + 99;
        guardIndex3 = i % 128;
        int i1 = i % 2;
        // The wall-clock time is recorded only when the superclass accepts the start, so a refused
        // start leaves any earlier firstSeen in place.
        if (super.start(str, c)) {
            this.firstSeen = new Timestamp(System.currentTimeMillis());
            return true;
        }
        int i2 = guardState2 + 37;
        guardIndex3 = i2 % 128;
        if ((i2 % 2 == 0 ? '_' : 'Z') == '_') {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void finish(SecureRecord tag, AndroidContext manager, Transaction m) {
        super.finish(tag, manager, m);
        // The stamp is taken after super.finish returns, so an exception from the superclass
        // leaves lastSeen unchanged.
        this.lastSeen = new Timestamp(System.currentTimeMillis());
        int i = guardState2 + 49;
        guardIndex3 = i % 128;
        int i1 = i % 2;
    }

    public final void setLastSeen(Timestamp timestamp) {
        int i = guardState2 + 23;
        guardIndex3 = i % 128;
        int i2 = i % 2 == 0 ? '(' : 'R';
        // Replaces the time recorded by finish, which changes what terminal categories report.
        this.lastSeen = timestamp;
        if (!(i2 == 'R')) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public final Timestamp getFirstSeen() {
        int i = guardState2 + 19;
        guardIndex3 = i % 128;
        if ((i % 2 == 0 ? 'X' : 16) != 'X') {
            return this.firstSeen;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final Timestamp getLastSeen() {
        Timestamp timestamp;
        boolean z;
        int i = guardState2 + 67;
        guardIndex3 = i % 128;
        if (i % 2 == 0) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            timestamp = this.lastSeen;
            int g = 1 / 0;
        } else {
            timestamp = this.lastSeen;
        }
        return timestamp;
    }

    public final Request buildTimestampRequest(Date com) throws ApiException {
        int i = guardIndex3 + 31;
        guardState2 = i % 128;
        int i2 = i % 2;
        // Starts from the superclass request and adds two entries below. The category decides both
        // the reported time and the label.
        Request n = super.buildRequest();
        String string = "";
        Timestamp timestamp = null;
        switch (getCategory()) {
            case STARTED:
                if (!(com == null)) {
                    int i3 = guardIndex3 + 39;
                    guardState2 = i3 % 128;
                    int i4 = i3 % 2;
                    // Picks the earlier of the two times. With com at 1000 ms and firstSeen at
                    // 2000 ms, the request reports 1000 ms. A com equal to or after firstSeen
                    // keeps firstSeen.
                    timestamp = com.before(this.firstSeen) ? new Timestamp(com.getTime()) : this.firstSeen;
                } else {
                    timestamp = this.firstSeen;
                }
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                string = decryptString("", (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 45943).intern();
                break;
            case STOPPED:
            case COMPLETED:
            case ABORTED:
                string = decryptString("", Color.rgb(0, 0, 0) + 16792289).intern();
                // All three terminal categories share the finish time held in lastSeen.
                timestamp = this.lastSeen;
                break;
            case NOW:
                // NOW ignores both stored timestamps and reports the moment of this call.
                timestamp = new Timestamp(System.currentTimeMillis());
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                string = decryptString("",
                        1778 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern();
                int i5 = guardState2 + 39;
                guardIndex3 = i5 % 128;
                int i6 = i5 % 2;
                break;
        }
        TimeZone timeZone = TimeZone.getTimeZone(decryptString("",
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 13627).intern());
        // Locale.ENGLISH keeps any month or day names independent of the device locale. Setting
        // the zone before formatting keeps the device's default zone out of the output.
        DateFormat df = new SimpleDateFormat(decryptString("", Color.alpha(0) + 43331).intern(), Locale.ENGLISH);
        df.setTimeZone(timeZone);
        // Timestamp is a Date subclass, so it can be passed straight to DateFormat.format.
        n.put(decryptString("", TextUtils.getCapsMode("", 0, 0) + 42667).intern(), df.format(timestamp));
        // The second entry carries the label chosen in the switch.
        n.put(decryptString("", TextUtils.indexOf("", "") + 51839).intern(), string);
        return n;
    }

    public final void setFirstSeen(Timestamp timestamp) {
        int i = guardIndex3 + 97;
        guardState2 = i % 128;
        int i2 = i % 2;
        // Overrides the time recorded by start, which moves the limit used for STARTED requests.
        this.firstSeen = timestamp;
        if (i2 != 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
