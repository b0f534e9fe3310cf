package app.crypto.packet;

import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.codec5.Bcd;
import app.core.ExecutionGuard;
import app.crypto3.SlotState;
import app.crypto4.Session;
import app.secret.SecretKey2;
import app.settings.BaseSetting;

public final class PacketBuilder extends SecretKey2 {
    private static int stateCounter;
    private static int state = 1;

    // Decodes a string by XOR-ing keyChars from the given offset with the index, xorKey and key.
    private static String decodeString(char key, int offset, int length) {
        synchronized (SlotState.slotLock) {
            char[] res = new char[length];
            SlotState.slotIndex = 0;
            while (SlotState.slotIndex < length) {
                int i = SlotState.slotIndex;
                res[i] = (char) (keyChars[offset + i] ^ i * xorKey ^ key);
                SlotState.slotIndex = i + 1;
            }
            return new String(res);
        }
    }

    private static char[] keyChars = {};
    private static long xorKey = -633515081047781468L;

    public PacketBuilder(Session session, byte[] pre) {
        super(decodeString((char) (TextUtils.indexOf("", '0') + 1), Drawable.resolveOpacity(0, 0), 4 - ExpandableListView.getPackedPositionGroup(0L)).intern(), null);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(31);
            stream.write(67);
            stream.write(((BaseSetting) session.getSetting()).getCode2());
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            header.write(session.getIdentifier().toBytes()[0]);
            header.write(new byte[]{-96});
            BaseSetting setting = (BaseSetting) session.getSetting();
            int flags;
            if (!setting.isEnabled() && !setting.isFlagged()) {
                flags = 0;
            } else {
                ExecutionGuard.isBlocked();
                flags = 32;
            }
            header.write(new byte[]{(byte) flags});
            header.write(new byte[]{0});
            header.write(session.getPayload());
            header.write(0);
            stream.write(header.toByteArray());
            stream.write(session.getContext().serialize());
            String label = ((BaseSetting) session.getSetting()).getLabel();
            if (label.length() % 2 != 0) {
                label = new StringBuilder().append(decodeString((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), KeyEvent.keyCodeFromString("") + 84, -ImageFormat.getBitsPerPixel(0)).intern()).append(label).toString();
            }
            stream.write(Bcd.encode(label));
            byte[] suffix = new byte[14];
            if (pre != null && pre.length != 0) {
                stream.write(-103);
                System.arraycopy(pre, 0, suffix, 0, Math.min(14, pre.length));
            } else {
                stream.write(0);
            }
            stream.write(suffix);
            setKey(stream.toByteArray());
        } catch (IOException e) {
            ExecutionGuard.isBlocked();
        }
    }

    @Override
    public final byte[] getSecondaryKey() {
        int counter = stateCounter + 109;
        state = counter % 128;
        byte[] product;
        if (counter % 2 == 0) {
            product = Arrays.copyOfRange(super.getKey(), 1, 31);
        } else {
            product = Arrays.copyOfRange(super.getKey(), 0, 32);
        }
        int next = stateCounter + 101;
        state = next % 128;
        int parity = next % 2;
        return product;
    }
}
