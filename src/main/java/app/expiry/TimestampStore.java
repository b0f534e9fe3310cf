/*
 * Keeps the last seen timestamp both in Android shared preferences and in a static cache, and
 * reports whether a new value differs from it. checkTimestamp reads through loadTimestamp, which
 * queries preferences only while the cache is zero. On a change it writes through saveTimestamp,
 * which updates the cache and commits synchronously. The preference file name and key come from
 * decodeString. reset clears only the cache, so the next load reads preferences again.
 */
package app.expiry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.ExecutionGuard;
import app.crypto3.FlagState;

import java.util.Date;

public final class TimestampStore {
    private static long cachedTimestamp;

    public static boolean checkTimestamp(Context context, long timestamp) {
        long loaded;

        // -1 is rejected before any read, since it is also the default loadTimestamp gets when
        // nothing is stored.
        if (timestamp == -1) {
            return false;
        }

        loaded = loadTimestamp(context);

        // A value that differs is saved and reported as true, including the first one after an
        // empty store, where the load gave -1.
        if (timestamp != loaded) {
            saveTimestamp(context, timestamp);

            new Date(timestamp * 1000L);

            ExecutionGuard.isBlocked();

            return true;
        }

        ExecutionGuard.isBlocked();

        return false;
    }

    public static void reset() {
        cachedTimestamp = 0;
    }

static {
TimestampStore.initBuffer();
TimestampStore.cachedTimestamp = 0L;
}

 static void initBuffer() {
TimestampStore.charBuffer = new char[]{};
}

private static char[] charBuffer;

/**
 * Copies length chars from charBuffer at offset, then optionally folds in the message bytes,
 * rotates left by rotate, reverses the order and subtracts key[2] from each char; key holds
 * offset, length, subtract and rotate.
 */
private static String decodeString(final String s, final int[] key, final boolean reverse) {
try {
final byte[] messageBytes = s != null ? s.getBytes("") : null;
final String decoded;
// FlagState.flag serves as a shared loop counter, so the lock keeps concurrent decodes from
// overwriting it.
synchronized (FlagState.flagLock) {
final int offset = key[0];
final int length = key[1];
final int subtract = key[2];
final int rotate = key[3];
final char[] source = charBuffer;

char[] result = new char[length];
System.arraycopy(source, offset, result, 0, length);

// 1. Применение messageBytes (если есть)
if (messageBytes != null) {
char[] temp = new char[length];
char prev = 0;
for (FlagState.flag = 0; FlagState.flag < length; FlagState.flag++) {
if (messageBytes[FlagState.flag] == 1) {
temp[FlagState.flag] = (char)((result[FlagState.flag] << 1) + 1 - prev);
} else {
temp[FlagState.flag] = (char)((result[FlagState.flag] << 1) - prev);
}
prev = temp[FlagState.flag];
}
result = temp;
}

// 2. Применение ротации (если rotate > 0)
if (rotate > 0) {
char[] temp = new char[length];
System.arraycopy(result, 0, temp, 0, length);
// For example, with length 5 and rotate 2, abcde becomes cdeab.
int split = length - rotate;
System.arraycopy(temp, 0, result, split, rotate);
System.arraycopy(temp, rotate, result, 0, split);
}

// 3. Применение обратного порядка (если reverse == true)
if (reverse) {
char[] temp = new char[length];
for (FlagState.flag = 0; FlagState.flag < length; FlagState.flag++) {
temp[FlagState.flag] = result[length - FlagState.flag - 1];
}
result = temp;
}

// 4. Применение вычитания ключа (если subtract > 0)
if (subtract > 0) {
for (FlagState.flag = 0; FlagState.flag < length; FlagState.flag++) {
result[FlagState.flag] -= key[2];
}
}

decoded = new String(result);
}
return decoded;
} catch (Throwable thrown) {
throw rethrow(thrown);
}
}

// Rethrows any throwable, checked ones included, without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
throw (T) thrown;
}

@SuppressLint({"ApplySharedPref"})
private static void saveTimestamp(Context context, long timestamp) {
if (true) {
cachedTimestamp = timestamp;
context.getSharedPreferences(decodeString("", new int[]{}, true).intern(), 0)
.edit()
.putLong(decodeString("", new int[]{}, true).intern(), timestamp)
.commit();
} else {
cachedTimestamp = timestamp;
context.getSharedPreferences(decodeString("",
new int[]{}, true).intern(), 0)
.edit()
.putLong(decodeString("", new int[]{}, false).intern(), timestamp)
.commit();
}
}

private static long loadTimestamp(Context context) {
// Zero means not loaded yet, so a stored zero is read again from preferences on each call.
if (cachedTimestamp == 0) {
cachedTimestamp = context.getSharedPreferences(decodeString("", new int[]{}, true).intern(), 0)
.getLong(decodeString("", new int[]{}, true).intern(), -1L);
}
return cachedTimestamp;
}
}
