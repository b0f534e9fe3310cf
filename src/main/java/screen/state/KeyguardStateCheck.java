/*
 * Reports the screen usable unless KeyguardManager says input is restricted by the keyguard. The
 * service name passed to getSystemService comes from decodeString, and the parity of the updated
 * step picks one of two argument sets for that call. The decoder shifts each char, then optionally
 * rotates the result left and reverses it, keeping its counters in TableState fields under
 * TableState.tableLock.
 */
package screen.state;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.core.ExecutionGuard;
import app.crypto3.TableState;

final class KeyguardStateCheck implements ScreenStateCheck {

    /**
     * Subtracted from each char after shiftValue is added; despite the name, no XOR is applied.
     */
    private static int xorKey = 159;
    private static int flowIndex;
    private static int flowSeed = 1;

    // Decodes an obfuscated string: shifts each char, rotates by variantId and optionally reverses.
    private static String decodeString(int variantId, String textSource, int totalLength, int shiftValue, boolean reverseOrder) {
        char[] inputChars = textSource != null ? textSource.toCharArray() : null;
        synchronized (TableState.tableLock) {
            // totalLength sets the output size, so textSource must hold at least that many chars.
            char[] decoded = new char[totalLength];
            TableState.tableIndexA = 0;
            while (TableState.tableIndexA < totalLength) {
                TableState.tableIndexB = inputChars[TableState.tableIndexA];
                decoded[TableState.tableIndexA] = (char) (TableState.tableIndexB + shiftValue);
                // With input 100, shiftValue 266 and xorKey 159, the result is 100 + 266 - 159 =
                // 207.
                decoded[TableState.tableIndexA] -= xorKey;
                TableState.tableIndexA++;
            }
            if (variantId > 0) {
                TableState.tableIndexC = variantId;
                char[] temp = new char[totalLength];
                System.arraycopy(decoded, 0, temp, 0, totalLength);
                // This rotates left by variantId: for length 5 and variantId 2, abcde becomes
                // cdeab, because the first two chars move to the end.
                System.arraycopy(temp, 0, decoded, totalLength - TableState.tableIndexC, TableState.tableIndexC);
                System.arraycopy(temp, TableState.tableIndexC, decoded, 0, totalLength - TableState.tableIndexC);
            }
            // Reversing happens after the rotation, so for the example above, cdeab becomes baedc.
            if (reverseOrder) {
                char[] reversed = new char[totalLength];
                TableState.tableIndexA = 0;
                while (TableState.tableIndexA < totalLength) {
                    reversed[TableState.tableIndexA] = decoded[totalLength - TableState.tableIndexA - 1];
                    TableState.tableIndexA++;
                }
                decoded = reversed;
            }
            return new String(decoded);
        }
    }

    @Override
    public final boolean isAvailable(Context context) {
        int step = flowSeed + 65;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            ExecutionGuard.isBlocked();
            KeyguardManager km = (KeyguardManager) context.getSystemService(
                    decodeString(
                            KeyEvent.normalizeMetaState(0) * 0,
                            "",
                            KeyEvent.getDeadChar(0, 0) + 65,
                            ViewConfiguration.getTouchSlop() % 18 + 21579,
                            false
                    ).intern()
            );
            // True means the keyguard is restricting input, so the check fails.
            if (km.inKeyguardRestrictedInputMode()) {
                return false;
            }
        } else {
            ExecutionGuard.isBlocked();
            KeyguardManager km = (KeyguardManager) context.getSystemService(
                    decodeString(1 - KeyEvent.normalizeMetaState(0), "", 8 - KeyEvent.getDeadChar(0, 0),
                            (ViewConfiguration.getTouchSlop() >> 8) + 266, false).intern()
            );
            if (km.inKeyguardRestrictedInputMode()) {
                return false;
            }
        }
        int nextStep = flowIndex + 31;
        flowSeed = nextStep % 128;
        if (nextStep % 2 != 0) {
            return true;
        }
        throw null;
    }

}
