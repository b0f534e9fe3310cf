/*
 * Reports whether the device id has changed since it was last stored, and records the new one when
 * it has. checkAndMark takes a static lock, reads a long from SharedPreferences, compares it with
 * DeviceIds.currentId and, on a mismatch, writes the current id and caches TRUE; a match caches
 * FALSE. The preference file name and key come from decodeString, which XORs table chars with a
 * given char and index times seed. Because the cache is per instance, each new instance repeats
 * the read.
 */
package app.pending;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.crypto3.SlotState;

public final class InstallMarker {
	private static final Object lock;
	private static int cursor = 1;

	private static char[] decodeTable;
	private static long seed;
	private static int rotation;
	/**
	 * Null means not yet computed for this instance; after the first call it holds the fixed
	 * answer.
	 */
	private Boolean cachedResult = null;

	static {
		// Runs before anything else in the static block, so decodeTable and seed exist before any
		// decodeString call.
		initStatics();
		lock = new Object();
		int i = (cursor + 121) % 128;
		rotation = i;
		if ((i % 2 != 0 ? (char) 27 : (char) 14) == 27) {
			throw null;
		}
	}

	@SuppressLint({"ApplySharedPref"})
	private static long readStoredSeed(Context context) {
		int i = (rotation + 33) % 128;
		cursor = i;
		int i2 = i % 2;
		// Returns 0 when the key is absent, so on a first run any non-zero current id counts as
		// changed.
		long j = context.getSharedPreferences(decodeString((char) (16577 - View.MeasureSpec.getMode(0)), Color.green(0) + 79, 46 - TextUtils.lastIndexOf("", '0', 0)).intern(), 0).getLong(decodeString((char) TextUtils.indexOf("", ""), 126 - (ViewConfiguration.getScrollDefaultDelay() >> 16), (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 47).intern(), 0L);
		int i3 = (cursor + 7) % 128;
		rotation = i3;
		if (i3 % 2 != 0) {
			throw null;
		}
		return j;
	}

	/**
	 * Decodes {@code i2} chars of the table starting at {@code i}.
	 */
	private static String decodeString(char c, int i, int i2) {
		String str2;
		// The loop index is the shared static SlotState.slotIndex, so the lock stops concurrent
		// decodes from moving each other's index.
		synchronized (SlotState.slotLock) {
			char[] cArr = new char[i2];
			SlotState.slotIndex = 0;
			while (SlotState.slotIndex < i2) {
				// Each output char is c ^ table[i + k] ^ (k * seed), cut to 16 bits; at k = 0 the
				// seed term vanishes and the char is just c ^ table[i].
				cArr[SlotState.slotIndex] = (char) (c ^ (((int) decodeTable[SlotState.slotIndex + i]) ^ (((long) SlotState.slotIndex) * seed)));
				SlotState.slotIndex++;
			}
			str2 = new String(cArr);
		}
		return str2;
	}

	@SuppressLint({"ApplySharedPref"})
	private static void writeStoredSeed(Context context, long seed) {
		int i = (rotation + 71) % 128;
		cursor = i;
		int i1 = i % 2;
		// commit() writes synchronously, so the new id is on disk before checkAndMark reports
		// TRUE.
		context.getSharedPreferences(decodeString((char) (16577 - ExpandableListView.getPackedPositionType(0L)), 79 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (ViewConfiguration.getTouchSlop() >> 8) + 47).intern(), 0).edit().putLong(decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)), MotionEvent.axisFromString("") + 127, (ViewConfiguration.getKeyRepeatDelay() >> 16) + 47).intern(), seed).commit();
		cursor = (rotation + 33) % 128;
	}

	/**
	 * Returns true when the stored id differs from the current one, in which case the current id
	 * is stored. The result is cached for this instance.
	 */
	public final boolean checkAndMark(Context context) {
		boolean booleanValue;
		// The lock is static, so checks across all instances run one at a time and two first runs
		// cannot both write.
		synchronized (lock) {
			if (this.cachedResult == null) {
				DeviceIds.initialize();
				long currentId = DeviceIds.currentId(context);
				if (readStoredSeed(context) != currentId) {
					writeStoredSeed(context, currentId);
					this.cachedResult = Boolean.TRUE;
				} else {
					this.cachedResult = Boolean.FALSE;
				}
			}
			ExecutionGuard.isBlocked();
			booleanValue = this.cachedResult;
		}
		return booleanValue;
	}

	static void initStatics() {
		decodeTable = new char[]{};
		seed = -8443260079242931108L;
	}
}
