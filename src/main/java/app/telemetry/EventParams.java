/*
 * Fills a Request with one named entry per field of a TransactionDetails, and with extra entries
 * when the input is a Transaction. Entry names are produced at run time by two private decoders,
 * decodeString and decodeTable, and each decoded name is interned before use. buildParams is the
 * entry point and hands Transaction inputs to addExtraParams. Both methods read and rewrite the
 * static counters branchSeed and branchState, so the path one call takes depends on earlier calls.
 * Both decoders lock on shared static state in app.crypto3 classes while they work.
 */
package app.telemetry;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.transaction.Transaction;
import app.transaction.TransactionDetails;
import u2.error.ApiException;
import u2.error.Request;

public final class EventParams {
    /**
     * Source characters for decodeTable, which reads positions s through s + l - 1, so those
     * positions must exist for every start and length passed in.
     */
    private static char[] cipherTable = {};
    private static long tableKey = 5182136720781071301L;
    private static long permuteKey = -4516033505951258354L;
    
    /**
     * Runs the input through CharPermuter.permuteChars with permuteKey, then treats the first four
     * permuted chars as a key for the rest.
     */
    private static String decodeString(String s, int offset) {
        char[] src = s == null ? null : s.toCharArray();
        // The loop counter and offset are static fields of CharPermuter, so the lock keeps
        // concurrent callers from overwriting each other's position.
        synchronized (app.crypto3.CharPermuter.permuteLock) {
            char[] tmp = app.crypto3.CharPermuter.permuteChars(permuteKey, src, offset);
            for (app.crypto3.CharPermuter.index = 4; app.crypto3.CharPermuter.index < tmp.length; app.crypto3.CharPermuter.index++) {
                app.crypto3.CharPermuter.offset = app.crypto3.CharPermuter.index - 4;
                // Each char after the fourth is XORed with tmp[index % 4] and with (index - 4) *
                // permuteKey narrowed to a char; for example, index 6 uses tmp[2] and offset 2.
                tmp[app.crypto3.CharPermuter.index] = (char)(tmp[app.crypto3.CharPermuter.index] ^ tmp[app.crypto3.CharPermuter.index % 4] ^ app.crypto3.CharPermuter.offset * permuteKey);
            }
            // The four key chars are dropped from the returned string.
            return new String(tmp, 4, tmp.length - 4);
        }
    }
    // Parity counters that steer the branches below
    private static int branchSeed = 1;
    private static int branchState = 0;

    static Request buildParams(TransactionDetails<?> details) throws ApiException {
        Request builder = new Request();
        // moneyMarker becomes 80 only when getMoney() returns null, and then the money entry is
        // skipped, which guards the getMoney().getImageUrl() call below.
        char moneyMarker = (char)40;
        if (details.getMoney() == null) moneyMarker = (char)80;
        
        if (moneyMarker != 80) {
            float maxVolume = AudioTrack.getMaxVolume();
            builder.putValue(decodeTable((char)(1 - (maxVolume > 0 ? 1 : (maxVolume == 0 ? 0 : -1))), (ViewConfiguration.getMinimumFlingVelocity() >> 16), 7 - TextUtils.lastIndexOf("", '0', 0)).intern(),
                       details.getMoney().getImageUrl());
        }
        
        // Each later field is added under its own decoded name, using the put method that matches
        // its type: putString for text, putLong for the creation time in milliseconds from
        // getTime(), and putCoordinate for latitude and longitude.
        builder.putString(decodeString("", TextUtils.indexOf("", "")).intern(),
                          details.getAmount());
        builder.putLong(decodeString("", android.os.Process.myPid() >> 22).intern(),
                        details.getCreatedAt().getTime());
        builder.putString(decodeString("", View.MeasureSpec.getMode(0)).intern(),
                          details.getPhone());
        
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        builder.putString(decodeTable((char)(13281 - (ExpandableListView.getPackedPositionGroup(0L))), (ViewConfiguration.getLongPressTimeout() >> 16) + 8, 11 - ((globalActionKeyTimeout < 0 ? -1 : (globalActionKeyTimeout == 0 ? 0 : 1)))).intern(),
                          details.getBrand());
        float complexToFraction = TypedValue.complexToFraction(0, 0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        builder.putString(decodeTable((char)(complexToFraction > 0 ? 1 : (complexToFraction == 0 ? 0 : -1)), 18 - View.combineMeasuredStates(0, 0), 22 - (maxVolume > 0 ? 1 : (maxVolume == 0 ? 0 : -1))).intern(),
                details.getEmail());
        
        builder.putString(decodeTable((char)(ExpandableListView.getPackedPositionGroup(0L)), 39 - View.resolveSize(0, 0), 11 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(),
                          details.getUrl());
        builder.putString(decodeString("", ViewConfiguration.getScrollBarFadeDuration() >> 16).intern(),
                          details.getNote());
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        builder.putString(decodeTable((char)(6938 - Drawable.resolveOpacity(0, 0)), 51 - (elapsedCpuTime < 0 ? -1 : (elapsedCpuTime == 0 ? 0 : 1)), 18 - (android.os.Process.getThreadPriority(0) + 20 >> 6) ).intern(),
                          details.getCategory());
        
        builder.putString(decodeString("", TextUtils.getCapsMode("", 0, 0)).intern(),
                          details.getAddress());
        float maxVolume1 = AudioTrack.getMaxVolume();
        builder.putString(decodeTable((char)((maxVolume1 > 0 ? 1 : (maxVolume1 == 0 ? 0 : -1)) - 1), 68 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 20 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern(),
                          details.getComment());
        
        builder.putString(decodeTable((char)KeyEvent.keyCodeFromString(""), 88 - (ViewConfiguration.getTapTimeout() >> 16), View.getDefaultSize(0, 0) + 8).intern(),
                          details.getDescription());
        
        builder.putString(decodeString("",ExpandableListView.getPackedPositionGroup(0L)).intern(),
                          details.getIdentifier());
        builder.putCoordinate(decodeString("", KeyEvent.keyCodeFromString("")).intern(),
                        details.getLatitude());
        builder.putCoordinate(decodeString("", android.os.Process.getThreadPriority(0) + 20 >> 6).intern(),
                        details.getLongitude());
        
        // The reference name is decoded the same way as the others, with its key, start and length
        // held in locals first.
        char refKey = (char)(ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int refStart = TextUtils.indexOf("", '0', 0) + 97;
        int refLength = Color.argb(0, 0, 0, 0) + 12;
        builder.putString(decodeTable(refKey, refStart, refLength).intern(), details.getReference());
        // An attempts value of -1 writes no attempts entry and leaves both counters unchanged.
        int attempts = details.getAttempts();
        if (attempts != -1) {
            // Trace from the starting values: branchSeed 1 gives seed 120 and branchState 120, so
            // the even branch below is taken.
            int seed = branchSeed + 119;
            branchState = seed % 128;
            char attemptsKey;
            int attemptsStart;
            int attemptsLength;
            // Both branches compute a key, start and length for decodeTable, and only the parity
            // of seed picks between them.
            if (seed % 2 != 0) {
                attemptsKey = (char)(44154 >> ExpandableListView.getPackedPositionType(0L));
                attemptsStart = 38 / View.getDefaultSize(0, 0);
                attemptsLength = 56 << View.MeasureSpec.makeMeasureSpec(0, 1);
            } else {
                attemptsKey = (char)(ExpandableListView.getPackedPositionType(0L) + 44154);
                attemptsStart = 108 - View.getDefaultSize(0, 0);
                attemptsLength = 6 - View.MeasureSpec.makeMeasureSpec(0, 0);
            }
            builder.putValue(decodeTable(attemptsKey, attemptsStart, attemptsLength).intern(), attempts);
        }
        
        // Only Transaction instances get the extra entries, and addExtraParams also moves the
        // counters before the check below.
        if (details instanceof Transaction) {
            Transaction tx = (Transaction) details;
            addExtraParams(builder, tx);
        }

        // The parity of branchState + 73 decides whether the builder is returned or throw null
        // raises a NullPointerException. On a first call with attempts of -1 and a plain
        // TransactionDetails, check is 73, which is odd, so the builder is returned and branchSeed
        // becomes 73.
        int check = branchState + 73;
        branchSeed = check % 128;
        if (check % 2 != 0) {
            return builder;
        }
        throw null;
    }

    /**
     * Adds the Transaction-only entries to the same builder, mixing putValue, putFlag and
     * putString by field type.
     */
    private static void addExtraParams(Request builder, Transaction tx)
            throws ApiException {
        // branchSeed is set on entry and branchState on exit. For example, branchState 120 gives
        // entry 203 and branchSeed 75, then exit 154 and branchState 26, which leaves check at 99
        // (odd) back in buildParams.
        int entry = branchState + 83;
        branchSeed = entry % 128;

        long utime=SystemClock.uptimeMillis();
        // The value written here is the literal 0, not a field of tx.
        builder.putValue(decodeTable((char)(34757 + (utime < 0 ? -1 : (utime == 0 ? 0 : 1))), 114 + (android.os.Process.getThreadPriority(0) + 20 >> 6), 8 - ExpandableListView.getPackedPositionType(0L)).intern(), 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        builder.putValue(decodeString("", complexToFloat > 0 ? 1 : (complexToFloat == 0 ? 0 : -1)).intern(),
                         tx.getReferenceAlias2());
        // getCallback() is dereferenced directly, so a Transaction with a null callback fails here
        // with a NullPointerException.
        builder.putValue(decodeTable((char)(MotionEvent.axisFromString("") + 1), -16777094 - Color.rgb(0, 0, 0) , Color.blue(0) + 4).intern(),
                         tx.getCallback().getValue());
        builder.putFlag(decodeString("", android.os.Process.myTid() >> 22).intern(),
                        tx.isActive());
        builder.putFlag(decodeTable((char)(44269 - (ViewConfiguration.getWindowTouchSlop() >> 8)), Color.green(0) + 126, 18 - ExpandableListView.getPackedPositionChild(0L)).intern(),
                        tx.isClosed());
        builder.putFlag(decodeString("", TextUtils.indexOf("", '0') + 1).intern(),
                        tx.isRefunded());
        builder.putFlag(decodeString("",  ViewConfiguration.getEdgeSlop() >> 16).intern(),
                        tx.isVoided());
        builder.putString(decodeString("",  TextUtils.getOffsetAfter("", 0)).intern(),
                          tx.getReference2());
        builder.putString(decodeString("",  ViewConfiguration.getDoubleTapTimeout() >> 16).intern(),
                          tx.getExpiry());

        int exit = branchSeed + 79;
        branchState = exit % 128;
    }

    /**
     * Builds l chars, where char i is cipherTable[s + i] XOR (tableKey * i) XOR k, narrowed to a
     * char. For i = 0 the tableKey term is zero, so the first char is cipherTable[s] ^ k.
     */
    private static String decodeTable(char k, int s, int l) {
        // The loop index is the static SlotState.slotIndex, so the lock stops concurrent decodes
        // from sharing it mid-loop.
        synchronized (app.crypto3.SlotState.slotLock) {
            char[] r = new char[l];
            for (app.crypto3.SlotState.slotIndex = 0; app.crypto3.SlotState.slotIndex < l; app.crypto3.SlotState.slotIndex++) {
                r[app.crypto3.SlotState.slotIndex] = (char)(cipherTable[s + app.crypto3.SlotState.slotIndex] ^ tableKey * app.crypto3.SlotState.slotIndex ^ k);
            }
            return new String(r);
        }
    }
}
