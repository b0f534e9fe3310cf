package screen.state;

import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import app.core.ExecutionGuard;
import app.crypto3.MultiState;

final class DisplayStateCheck implements ScreenStateCheck {

    private static int flowIndex;
    private static int flowSeed = 1;
    private static char[] chars = {};
    private static char separator = '\u0005';

    // Decodes an obfuscated string with a digraph substitution over the chars table.
    private static String decodeString(int blockSize, String sourceText, byte mask) {
        char[] textChars = sourceText != null ? sourceText.toCharArray() : null;
        synchronized (MultiState.lock) {
            char[] buffer = chars;
            char splitter = separator;
            char[] output = new char[blockSize];
            int pointer = blockSize;
            if (pointer % 2 != 0) {
                pointer--;
                output[pointer] = (char) (textChars[pointer] - mask);
            }
            if (pointer > 1) {
                MultiState.stage = 0;
                while (MultiState.stage < pointer) {
                    MultiState.keyChar = textChars[MultiState.stage];
                    MultiState.seedChar = textChars[MultiState.stage + 1];
                    if (MultiState.keyChar == MultiState.seedChar) {
                        output[MultiState.stage] = (char) (MultiState.keyChar - mask);
                        output[MultiState.stage + 1] = (char) (MultiState.seedChar - mask);
                    } else {
                        MultiState.offsetA = MultiState.keyChar / splitter;
                        MultiState.offsetC = MultiState.keyChar % splitter;
                        MultiState.offsetB = MultiState.seedChar / splitter;
                        MultiState.offsetD = MultiState.seedChar % splitter;
                        if (MultiState.offsetC == MultiState.offsetD) {
                            MultiState.offsetA = (MultiState.offsetA + splitter - 1) % splitter;
                            MultiState.offsetB = (MultiState.offsetB + splitter - 1) % splitter;
                            int index1 = MultiState.offsetA * splitter + MultiState.offsetC;
                            int index2 = MultiState.offsetB * splitter + MultiState.offsetD;
                            output[MultiState.stage] = buffer[index1];
                            output[MultiState.stage + 1] = buffer[index2];
                        } else if (MultiState.offsetA == MultiState.offsetB) {
                            MultiState.offsetC = (MultiState.offsetC + splitter - 1) % splitter;
                            MultiState.offsetD = (MultiState.offsetD + splitter - 1) % splitter;
                            int index1 = MultiState.offsetA * splitter + MultiState.offsetC;
                            int index2 = MultiState.offsetB * splitter + MultiState.offsetD;
                            output[MultiState.stage] = buffer[index1];
                            output[MultiState.stage + 1] = buffer[index2];
                        } else {
                            int index1 = MultiState.offsetA * splitter + MultiState.offsetD;
                            int index2 = MultiState.offsetB * splitter + MultiState.offsetC;
                            output[MultiState.stage] = buffer[index1];
                            output[MultiState.stage + 1] = buffer[index2];
                        }
                    }
                    MultiState.stage += 2;
                }
            }
            return new String(output);
        }
    }

    @Override
    public final boolean isAvailable(Context context) {
        ExecutionGuard.isBlocked();
        if (Build.VERSION.SDK_INT >= 20) {
            long cpuTime = android.os.Process.getElapsedCpuTime();
            DisplayManager dm = (DisplayManager) context.getSystemService(
                    decodeString(
                            (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 6,
                            "",
                            (byte) (24 - TextUtils.getOffsetBefore("", 0))
                    ).intern()
            );

            Display[] displays = dm.getDisplays();
            if (displays != null && displays.length != 0) {
                int step = flowIndex + 29;
                flowSeed = step % 128;
                Display primary = displays[0];
                if (primary.getState() != Display.STATE_OFF && primary.getState() != Display.STATE_DOZE) {
                    int nextStep = flowSeed + 9;
                    flowIndex = nextStep % 128;
                    if (primary.getState() != Display.STATE_DOZE_SUSPEND) {
                        return true;
                    }
                }
            }
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(
                decodeString(5 - (android.os.Process.myPid() >> 22), "", (byte) (30 - Color.alpha(0))).intern()
        );

        if (pm != null && pm.isScreenOn()) {
            int base = flowIndex;
            int step = base + 61;
            flowSeed = step % 128;
            boolean screenOn = step % 2 != 0;
            base += 103;
            flowSeed = base % 128;
            return screenOn;
        }
        return false;
    }
}
