/*
 * Builds a string from integers read through AndroidContext. decode appends each value followed by
 * a separator from decodeChunk and stops once a zero has been appended. decodeChunk makes that
 * separator from table8, or from table16 when table8 is null. It walks the table backward, and
 * each char is the previous char plus a masked table delta. All of its working state lives in
 * ByteCharState statics, guarded by ByteCharState.lock.
 */
package app.pending;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.core.ExecutionGuard;
import app.crypto3.ByteCharState;
import app.switchmap.AndroidContext;

public final class StringDecoder {
	private static int index;
	private static int cursor = 1;
	private static int keyA = -932518612;

	private static int keyB = 7;
	private static int keyC = 129388676;

	private static byte[] table8 = {};
	private static short[] table16;

	/**
	 * Joins the values read until a zero (inclusive) with a decoded separator; the trailing
	 * separator char is dropped.
	 */
	public static String decode(Context context) {
		AndroidContext reader = new AndroidContext(context);
		StringBuilder sb = new StringBuilder();
		int value;
		do {
			// The zero that ends the loop is itself appended, so values 5 then 0 give "5",
			// separator, "0", separator.
			value = reader.nextValue();
			sb.append(value);
			byte xorKey = (byte) (94 - (ViewConfiguration.getEdgeSlop() >> 16));
			int i = 932518612 - ExpandableListView.getPackedPositionGroup(0L);
			short s = (short) (-56 - KeyEvent.keyCodeFromString(""));
			int i2 = View.resolveSizeAndState(0, 0, 0) - 8;
			long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
			// The chunk arguments are recomputed from framework calls on every pass, not cached.
			sb.append(decodeChunk(xorKey, i, s, i2, -129388628 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1)).intern());
			ExecutionGuard.isBlocked();
		} while ((value == 0 ? '/' : '5') == '5');
		int i3 = (index + 11) % 128;
		cursor = i3;
		int i4 = i3 % 2;
		// Removes exactly one trailing char, the last char of the final separator when that
		// separator is non-empty.
		String result = sb.substring(0, sb.length() - 1);
		int i5 = (index + 75) % 128;
		cursor = i5;
		int i6 = i5 % 2;
		return result;
	}

	private static String decodeChunk(byte xorKey, int offset, short k, int n, int k0) {
		String sb;
		// Every loop variable is a shared static, so without this lock concurrent decodes would
		// overwrite each other's mark and counter.
		synchronized (ByteCharState.lock) {
			StringBuilder sb2 = new StringBuilder();
			// keyB is added to the requested length; the sum is the number of chars to emit.
			int nAdj = n + keyB;
			// a length of -1 means the length is read from the table
			int fromTable = nAdj == -1 ? 1 : 0;
			if (fromTable != 0) {
				if (table8 != null) {
					// The byte or short cast keeps a table-read length within that type's signed
					// range.
					nAdj = (byte) (keyB + table8[offset + keyA]);
				} else {
					nAdj = (short) (keyB + table16[offset + keyA]);
				}
			}
			// A count of zero or less skips the loop and returns an empty string.
			if (nAdj > 0) {
				// mark starts at offset + keyA + count - 2, plus one when the length came from the
				// table, and is decremented on each read.
				ByteCharState.mark = (nAdj + offset) - 2;
				ByteCharState.mark += keyA;
				ByteCharState.mark += fromTable;
				ByteCharState.tag = xorKey;
				// The first char comes from keyC + k0, not from the table, which is why counter
				// starts at 1 and exactly count chars are produced.
				ByteCharState.symbol = (char) (keyC + k0);
				sb2.append(ByteCharState.symbol);
				ByteCharState.delimiter = ByteCharState.symbol;
				ByteCharState.counter = 1;
				while (ByteCharState.counter < nAdj) {
					if (table8 != null) {
						// Each char is the previous char plus ((entry + k) ^ tag), cut to 16 bits;
						// for example, a previous 'a' (97) and a delta of 1 give 'b'.
						ByteCharState.symbol = (char) (ByteCharState.delimiter + ((byte) (table8[ByteCharState.mark--] + k) ^ ByteCharState.tag));
					} else {
						ByteCharState.symbol = (char) (ByteCharState.delimiter + ((short) (table16[ByteCharState.mark--] + k) ^ ByteCharState.tag));
					}
					sb2.append(ByteCharState.symbol);
					ByteCharState.delimiter = ByteCharState.symbol;
					ByteCharState.counter++;
				}
			}
			sb = sb2.toString();
		}
		return sb;
	}

}
