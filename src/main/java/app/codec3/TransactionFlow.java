package app.codec3;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.callback.Action;
import app.core.ExecutionGuard;
import app.crypto.CryptoUtils;
import app.crypto3.SlotState;
import app.protocol.ApduResponse;
import app.protocol.Messages;
import app.secret.SecretKey2;
import app.session2.CardHandler;
import app.session2.SessionConfig;
import app.session2.Slot;

public final class TransactionFlow extends Object {
    private final app.card.CardChannelBase card;
    private final app.codec3.ResourceLoader session;
    // Step counters; their parity decides some branches below.
    private static int stepIndex = 0;
    private static int stepMarker = 1;

    private static final long lookupKey;
    private static final char[] lookupChars;

    public TransactionFlow(ResourceLoader session) {
        this.secondaryData = null;
        this.primaryData = null;
        this.session = session;
        this.card = this.session.getCard();
    }

    private void scheduleFollowUp() {
        if(this.card.hasExtendedMask()) {
            stepMarker = (stepIndex + 23) % 128;
            ExecutionGuard.isBlocked();
            if (stepMarker % 2 == 0) {
                throw null;
            }
            stepMarker = (stepIndex + 15) % 128;
        }
        if(this.session.getCallback3() == CallbackState.DIGEST || this.session.getCallback3() == CallbackState.IV_TAG) {
            ExecutionGuard.isBlocked();
            Future submit = Executors.newSingleThreadExecutor().submit(() -> this.finishTransaction());
            this.session.setPending(submit);
            return;
        }
        ExecutionGuard.isBlocked();
    }

    private SessionConfig handleRawResponse(byte[] resp) {
        FrameParser devopt = new FrameParser();

        devopt.setPayload(resp);

        this.session.applySettings(devopt);
        stepIndex = (stepMarker + 91) % 128;
        if (stepIndex % 2 != 0) {
            int fault = 35 / 0;
            return null;
        }
        return null;
    }

    private void finishTransaction() {
        stepMarker = (stepIndex + 67) % 128;
        TransactionHelper.process(false, this.session, this.session.getSettings().getParameters());
        stepIndex = (stepMarker + 71) % 128;
    }

    private boolean chooseRecord(boolean extractedOperands) {
        char key = (char) (View.MeasureSpec.getSize(0) + 26472);
        int offset = ViewConfiguration.getDoubleTapTimeout() >> 16;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        decode(key, offset, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 7).intern();
        if(extractedOperands) {
            stepIndex = (stepMarker + 71) % 128;
            if (stepIndex % 2 != 0) {
                this.card.hasExtendedFlag();
                throw null;
            }
            if(this.card.hasExtendedFlag() && this.card.checkFlagPair()) {
                stepMarker = (stepIndex + 105) % 128;
                byte[] digest = this.card.getDigestBytes();
                if (stepMarker % 2 == 0) {
                    int fault = 76 / 0;
                }
                if (digest != null && this.card.getResponseBytes() != null) {
                    ExecutionGuard.isBlocked();
                    this.primaryData = this.card.getDigestBytes();
                    this.secondaryData = this.card.getResponseBytes();
                    this.session.setCallback(CallbackState.DIGEST);
                    return true;
                }
            }
            if(this.card.hasExtendedFlag()) {
                stepMarker = (stepIndex + 15) % 128;
                if (this.card.getIvBytes() != null && this.card.getTagBytes() != null) {
                    ExecutionGuard.isBlocked();
                    this.primaryData = this.card.getIvBytes();
                    this.secondaryData = this.card.getTagBytes();
                    this.session.setCallback(CallbackState.IV_TAG);
                    return true;
                }
            }
            if(this.card.getNonceBytes() != null && this.card.getSessionKey() != null) {
                ExecutionGuard.isBlocked();
                this.primaryData = this.card.getNonceBytes();
                this.secondaryData = this.card.getSessionKey();
                this.session.setCallback(CallbackState.NONCE_KEY);
                return true;
            }
            ExecutionGuard.isBlocked();
            return false;
        }
        if(this.card.getCommandBytes() != null && this.card.getPayloadBytes() != null) {
            stepMarker = (stepIndex + 85) % 128;
            ExecutionGuard.isBlocked();
            this.primaryData = this.card.getCommandBytes();
            if(stepMarker % 2 == 0) {
                this.secondaryData = this.card.getPayloadBytes();
                this.session.setCallback(CallbackState.COMMAND);
                return false;
            }
            this.secondaryData = this.card.getPayloadBytes();
            this.session.setCallback(CallbackState.COMMAND);
            return true;
        }
        ExecutionGuard.isBlocked();
        return false;
    }

    private SessionConfig parseRecordResponse(byte[] resp) {
        stepIndex = (stepMarker + 119) % 128;
        if(resp.length != 33) {
            ExecutionGuard.isBlocked();
            this.session.getCallback();
            return new SessionConfig(Messages.getPayloadE());
        }
        FrameParser frame = new FrameParser();
        if(!frame.parse(Arrays.copyOfRange(resp, 2, resp.length))) {
            ExecutionGuard.isBlocked();
            this.session.getCallback();
            return new SessionConfig(Messages.getPayloadD());
        }
        this.session.applySettings(frame);
        this.session.setRecord(this.session.createRecord());
        SessionConfig resolved = TransactionHelper.resolve(false, this.session);
        this.session.setRecord(this.session.createRecord());
        if(resolved == null) {
            if(!this.session.getSettings().isActive() || !this.card.matchesHeader()) {
                ExecutionGuard.isBlocked();
                this.session.getCallback();
                SessionConfig failure = new SessionConfig(Messages.getPayloadI(), Action.FAILURE);
                stepMarker = (stepIndex + 73) % 128;
                if (stepMarker % 2 != 0) {
                    return failure;
                }
                throw null;
            }
            this.scheduleFollowUp();
            return null;
        }
        return resolved;
    }

    // Adds up (third byte - second byte + 1) over each 4-byte entry.
    private static int sumRecordLengths(byte[] evidence) {
        stepMarker = (stepIndex + 79) % 128;
        int total = 0;
        for (int offset = 0; offset < evidence.length; offset += 4) {
            byte[] entry = Arrays.copyOfRange(evidence, offset, offset + 4);
            total += (entry[2] - entry[1] + 1);
            stepMarker = (stepIndex + 105) % 128;
        }
        ExecutionGuard.isBlocked();
        stepMarker = (stepIndex + 61) % 128;
        if (stepMarker % 2 != 0) {
            return total;
        }
        throw null;
    }

    final SessionConfig processResponse(ApduResponse resp) {
        decode((char) (26472 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                ViewConfiguration.getKeyRepeatDelay() >> 16, (android.os.Process.myTid() >> 22) + 7).intern();
        ExecutionGuard.isBlocked();
        BitFlagBuffer flags = new BitFlagBuffer();
        this.session.setListener(flags);
        flags.setFlag();
        if(this.card.isMaskedFlagSet() || this.session.isForceEnabled()) {
            ExecutionGuard.isBlocked();
            this.session.setEnabled(true);
            this.session.getListener().activate();
        }
        else {
            ExecutionGuard.isBlocked();
            this.session.setEnabled(false);
        }
        if(!this.chooseRecord(this.session.isEnabled())) {
            ExecutionGuard.isBlocked();
            this.session.getCallback();
            return new SessionConfig(Messages.getPayloadI(), Action.FAILURE);
        }

        byte[] data = resp.getData();
        if (data == null || data.length < 2) {
            ExecutionGuard.isBlocked();
            this.session.getCallback();
            return new SessionConfig(Messages.getPayloadD());
        }

        SessionConfig result;
        if (this.session.isEnabled()) {
            stepMarker = (stepIndex + 23) % 128;
            if (data[0] != -125 || data[1] != 31) {
                ExecutionGuard.isBlocked();
                this.session.getCallback();
                return new SessionConfig(Messages.getPayloadD());
            }
            result = parseRecordResponse(data);
        } else {
            result = handleRawResponse(data);
        }

        if(result != null) {
            stepMarker = (stepIndex + 73) % 128;
            return result;
        }

        if(this.secondaryData != null) {
            stepMarker = (stepIndex + 73) % 128;
            if (stepMarker % 2 == 0) {
                throw null;
            }
            if (this.primaryData != null) {
                ExecutionGuard.isBlocked();
                char secondaryKeyChar = (char) (45325 - TextUtils.indexOf("", '0', 0));
                int secondaryOffset = 366 - TextUtils.indexOf("", "");
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                String secondaryLabel = decode(secondaryKeyChar, secondaryOffset,
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 3).intern();
                SecretKey2 secondaryKey = new SecretKey2(secondaryLabel, this.secondaryData);
                String primaryLabel = decode((char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                        367 - android.os.Process.getGidForName(""), 1 - MotionEvent.axisFromString("")).intern();
                SecretKey2 primaryKey = new SecretKey2(primaryLabel, this.primaryData);
                this.session.setRecordTotal(TransactionFlow.sumRecordLengths(this.primaryData));
                this.session.setSignature(this.secondaryData);
                float length = PointF.length(0.0F, 0.0F);
                char macKeyChar = (char) (12032 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                int macOffset = 370 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                byte[] mac = CryptoUtils.computeMac(decode(macKeyChar, macOffset,
                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1).intern(),
                        secondaryKey.buildKey(), primaryKey.buildKey());
                this.session.getCallback();
                byte[] wrapped = CryptoUtils.wrapKey(mac, Messages.getPayloadA());
                return new SessionConfig(wrapped, CardHandler.ProcessingType.COMPLETED,
                        new Slot(fr.welvivik.sdk.transaction.event.HceStepName.ProcessingOptionsReturned, 2));
            }
        }

        ExecutionGuard.isBlocked();
        this.session.getCallback();
        return new SessionConfig(Messages.getPayloadI());
    }

    static {
        try {
            char[] keyChars = new char[1082];
            byte[] seedBytes = "".getBytes("ISO-8859-1");
            ByteBuffer buf = ByteBuffer.wrap(seedBytes);
            buf.asCharBuffer().get(keyChars, 0, 1082);
            lookupChars = keyChars;
            lookupKey = -2874292931286605857L;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds a string of the given length from lookupChars starting at offset, mixed with key.
    private static String decode(char key, int offset, int length) {
        synchronized (SlotState.lock) {
            char[] chars = new char[length];
            SlotState.position = 0;
            while(true) {
                int index = SlotState.position;
                if(index >= length) {
                    return new String(chars);
                }
                chars[index] = (char) (int) (lookupChars[offset + index] ^ index * lookupKey ^ key);
                index++;
                SlotState.position = index;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private byte[] secondaryData;
    private byte[] primaryData;
}
