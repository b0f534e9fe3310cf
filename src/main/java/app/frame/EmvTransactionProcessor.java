package app.frame;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;

import app.ads.AdController;
import app.ads.AdState;
import app.ads.Constants;
import app.cache.PageCache;
import app.callback.Action;
import app.callback.ResultHandler;
import app.card.EmvCardProfile;
import app.check.ItemGroup;
import app.check.Subscription;
import app.crypto3.SlotState;
import app.expiry.Config;
import app.monitor.FrameLoopMonitor;
import app.nfc.hce.SecureChannel;
import app.protocol.ApduResponse;
import app.protocol.ApduStatus;
import app.protocol.Handshake;
import app.protocol.Messages;
import app.protocol.PacketDecoder;
import app.provider3.AppConfig;
import app.session2.Slot;
import app.session2.UpdateListener;
import app.session2.ViewSession;
import app.settings2.ConfigRecord;
import app.util.CryptoUtils;

public final class EmvTransactionProcessor extends ViewSession<SessionState> {
    private static int nextIndex = 1;
    private static int lastIndex = 0;
    private static char[] encodedChars;
    private static long decodeKey;

    static {
        try {
            char[] chars = new char[1260];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1260);
            encodedChars = chars;
            decodeKey = -8392664259700844238L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public EmvTransactionProcessor(Context context, SecureChannel account, ResultHandler listener, AppConfig handler,
                                   Config config, Subscription callback, ItemGroup keyManager, EmvCardProfile callback2, UpdateListener application) throws IllegalArgumentException {
        super(context, 0, account, config, callback2, listener, application, new AdController(Constants.EMV),
                Handshake.getInstance(),
                new SessionState(context, account, listener, handler, config, Handshake.getInstance(), application, callback, keyManager, callback2),
                new PacketDecoder(Handshake.getInstance()));
    }

    private void handleDataResponse(ApduResponse response) {
        // SFI 位于 P2 的高五位，记录号为 P1
        int recordIndex = response.getP2() & 0xf8;
        int categoryId = recordIndex >> 3;

        int itemIndex = response.getP1();

        FrameLoopMonitor.isBlocked();
        if (categoryId > 0 && categoryId < 31) {
            byte[] payload = getCallback2().getBlob(categoryId, itemIndex);

            if (payload != null) {
                int counter = lastIndex + 73;
                nextIndex = counter % 128;
                if (payload.length != 0) {
                    FrameLoopMonitor.isBlocked();
                    SecureChannel tag = getDefaultAccount();
                    markInitialized();
                    tag.sendData(CryptoUtils.concat(payload, Messages.successStatus()), false);
                    int next = nextIndex + 99;
                    lastIndex = next % 128;
                    return;
                }
            }

            FrameLoopMonitor.isBlocked();
            // 该 SFI 下是否存在任何记录（键为 SFI * 100 + 记录号）
            Iterator<Integer> iterator = getCallback2().getRecords().keySet().iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                if (iterator.next().intValue() / 100 != categoryId) {
                    continue;
                }
                found = true;
                int counter = nextIndex + 27;
                lastIndex = counter % 128;
                break;
            }
            if (found) {
                int counter = nextIndex + 7;
                lastIndex = counter % 128;
                SecureChannel tag = getDefaultAccount();
                tag.sendData(markInitialized().recordNotFoundStatus(), false);
                return;
            }
            SecureChannel account = getDefaultAccount();
            markInitialized();
            account.sendData(Messages.fileNotFoundStatus(), false);
            return;
        }
        FrameLoopMonitor.isBlocked();
        SecureChannel tag = getDefaultAccount();
        markInitialized();
        tag.sendData(Messages.fileNotFoundStatus(), false);
    }

    private void handleSelectResponse(ApduResponse response) {
        FrameLoopMonitor.isBlocked();
        byte[] rawFlags = response.getData();
        if (response.getData() == null) {
            int counter = nextIndex + 59;
            lastIndex = counter % 128;
            FrameLoopMonitor.isBlocked();
            SecureChannel account = getDefaultAccount();
            markInitialized();
            account.sendData(Messages.wrongDataStatus(), false);
            return;
        }
        ProcessingOptionsValidator filter = new ProcessingOptionsValidator(getApplication());

        if (filter.isValid(rawFlags)) {
            setLevel(2);
            int counter = nextIndex + 87;
            lastIndex = counter % 128;
        }
        int counter = nextIndex + 79;
        lastIndex = counter % 128;
        if (counter % 2 == 0) {
            return;
        }
        throw new ArithmeticException("/ by zero");
    }

    private void handleFinalResponse(ApduResponse response) {
        FrameLoopMonitor.isBlocked();
        getKeyManager().onEvent(new fr.welvivik.sdk.transaction.event.HceTransactionStep(
                new Slot(fr.welvivik.sdk.transaction.event.HceStepName.AllRecordsReturned, 3)));
        response.getData();
        if (response.getData() == null) {
            int counter = nextIndex + 103;
            lastIndex = counter % 128;
            FrameLoopMonitor.isBlocked();
            SecureChannel tag = getDefaultAccount();
            markInitialized();
            byte[] status = Messages.wrongDataStatus();
            if (tag.sendData(status, true)) {
                int next = nextIndex + 33;
                lastIndex = next % 128;
                getKeyManager().onAction(Action.TRANSACTION_COMPLETED, getApplication());
                getPayload().setState(AdState.FINISHED);
                getListener().onPayload(getPayload());
                if (next % 2 != 0) {
                    throw new NullPointerException();
                }
            }
        } else {
            new CryptogramResponder(getApplication()).respond(response);
        }
    }

    @Override
    public final void process(byte[] inData) {
        boolean finish = false;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char key = (char) (26662 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));

        int offset = ViewConfiguration.getScrollDefaultDelay() >> 16;

        long uptimeMillis = SystemClock.uptimeMillis();

        decryptString(key, offset, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 13).intern();

        ApduResponse parse = isApproved().parse(inData);
        if (parse == null) {
            SecureChannel account3 = getDefaultAccount();
            markInitialized();
            account3.sendData(Messages.errorStatus(), false);
            return;
        }

        // 已带有现成应答的指令，直接回送
        if (!parse.isValid()) {
            FrameLoopMonitor.isBlocked();
            if (parse.getStatus() != null && parse.getStatus() == ApduStatus.GENERATE_AC) {
                int counter = lastIndex + 89;
                nextIndex = counter % 128;
                if (counter % 2 != 0) {
                    finish = true;
                }
            }
            if (getDefaultAccount().sendData(parse.getResponse(), finish)) {
                int counter = lastIndex + 43;
                nextIndex = counter % 128;
                if (finish) {
                    FrameLoopMonitor.isBlocked();
                    getKeyManager().onAction(Action.TRANSACTION_COMPLETED, getApplication());
                    getPayload().setState(AdState.FINISHED);
                    getListener().onPayload(getPayload());
                }
            }
            return;
        }

        ApduStatus status = parse.getStatus();
        FrameLoopMonitor.isBlocked();
        int level = getLevel();
        if (level != 1) {
            if (level != 2) {
                FrameLoopMonitor.isBlocked();
                SecureChannel account = getDefaultAccount();
                markInitialized();
                account.sendData(Messages.errorStatus(), false);
                int counter = lastIndex + 65;
                nextIndex = counter % 128;
            } else {
                if (status != ApduStatus.GET_PROCESSING_OPTIONS) {
                    if (status == ApduStatus.READ_RECORD) {
                        handleDataResponse(parse);
                        return;
                    }
                    if (status == ApduStatus.GENERATE_AC) {
                        handleFinalResponse(parse);
                        return;
                    }
                    FrameLoopMonitor.isBlocked();
                    SecureChannel account = getDefaultAccount();
                    markInitialized();
                    account.sendData(Messages.errorStatus(), false);
                    return;
                }
                FrameLoopMonitor.isBlocked();
                SecureChannel account = getDefaultAccount();
                markInitialized();
                if (account.sendData(Messages.errorStatus(), true)) {
                    int counter = nextIndex + 65;
                    lastIndex = counter % 128;
                    getKeyManager().onAction(Action.TRANSACTION_ABORTED, getApplication());
                    getPayload().setState(AdState.FINISHED);
                    getListener().onPayload(getPayload());
                    return;
                }
            }
        } else {
            if (status == ApduStatus.GET_PROCESSING_OPTIONS) {
                handleSelectResponse(parse);
                int counter = lastIndex + 57;
                nextIndex = counter % 128;
                if (counter % 2 != 0) {
                    return;
                }
                throw new NullPointerException();
            }
            if (status == ApduStatus.READ_RECORD) {
                FrameLoopMonitor.isBlocked();
                SecureChannel account = getDefaultAccount();
                markInitialized();
                if (account.sendData(Messages.errorStatus(), true) || finish) {
                    int counter = lastIndex + 57;
                    nextIndex = counter % 128;
                    getKeyManager().onAction(Action.TRANSACTION_ABORTED, getApplication());
                    getPayload().setState(AdState.FINISHED);
                    getListener().onPayload(getPayload());
                    return;
                }
            } else {
                if (status != ApduStatus.GENERATE_AC) {
                    FrameLoopMonitor.isBlocked();
                    SecureChannel account = getDefaultAccount();
                    markInitialized();
                    account.sendData(Messages.errorStatus(), false);
                    return;
                }
                FrameLoopMonitor.isBlocked();
                SecureChannel account = getDefaultAccount();
                markInitialized();
                if (account.sendData(Messages.errorStatus(), true)) {
                    getKeyManager().onAction(Action.TRANSACTION_COMPLETED, getApplication());
                    getPayload().setState(AdState.FINISHED);
                    getListener().onPayload(getPayload());
                    int counter = nextIndex + 85;
                    lastIndex = counter % 128;
                }
            }
        }
    }

    private static String decryptString(char key, int offset, int length) {
        synchronized (SlotState.slotLock) {
            char[] chars = new char[length];
            SlotState.slotIndex = 0;

            while (true) {
                int index = SlotState.slotIndex;

                if (index >= length) {
                    return new String(chars);
                }

                chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                index++;
                SlotState.slotIndex = index;
            }
        }
    }

    @Override
    public final boolean handleEvent(ApduResponse e) {
        int counter = nextIndex + 113;
        lastIndex = counter % 128;
        byte[] mEncodedData;

        if (counter % 2 != 0) {
            decryptString((char) (28566 / TextUtils.indexOf("", '<', 1, 1)),
                    ViewConfiguration.getScrollDefaultDelay() >>> 48,
                    MotionEvent.axisFromString("") + 53).intern();
            mEncodedData = e.getData();
        } else {
            decryptString((char) (TextUtils.indexOf("", '0', 0, 0) + 26663),
                    ViewConfiguration.getScrollDefaultDelay() >> 16,
                    MotionEvent.axisFromString("") + 15).intern();
            mEncodedData = e.getData();
        }

        if (mEncodedData == null) {
            FrameLoopMonitor.isBlocked();
            setLevel(0);
            FrameLoopMonitor.isBlocked();

            SecureChannel account = getDefaultAccount();
            markInitialized();
            if (account.sendData(Messages.fileNotFoundStatus(), true)) {
                int next = nextIndex + 87;
                lastIndex = next % 128;
                getPayload().setState(AdState.FINISHED);
                getListener().onPayload(getPayload());
            }
            int next = lastIndex + 21;
            nextIndex = next % 128;
            return false;
        }

        // 选择的 AID 与卡片配置一致
        if (Arrays.equals(mEncodedData, getCallback2().getEncodedData())) {
            int next = nextIndex + 53;
            lastIndex = next % 128;
            FrameLoopMonitor.isBlocked();
            ConfigRecord record = (ConfigRecord) getApplication().getStorage().getRecordStore().getReader()
                    .read(getCallback2());
            if (next % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
            if (record == null) {
                setLevel(0);
                FrameLoopMonitor.isBlocked();
                SecureChannel account = getDefaultAccount();
                markInitialized();
                if (account.sendData(Messages.errorStatus(), true)) {
                    int step = nextIndex + 21;
                    lastIndex = step % 128;
                    getKeyManager().onAction(Action.CARD_UNAVAILABLE, getApplication());
                    getPayload().setState(AdState.NO_RECORD);
                    getListener().onPayload(getPayload());
                }
                return false;
            }
            FrameLoopMonitor.isBlocked();
            this.getApplication().setConfigRecord(record);

            FrameLoopMonitor.isBlocked();
            boolean d = PageCache.getInstance().contains(new NamedKind(this.getCallback2().getDecodedData()));
            this.getApplication().setCached(d);
            FrameLoopMonitor.isBlocked();
            setLevel(1);

            SecureChannel account = getDefaultAccount();
            byte[] digest = getCallback2().getDigest();
            markInitialized();
            if (account.sendData(CryptoUtils.concat(digest, Messages.successStatus()), false)) {
                getKeyManager().onEvent(new fr.welvivik.sdk.transaction.event.HceTransactionStep(
                        new Slot(fr.welvivik.sdk.transaction.event.HceStepName.EmvApplicationSelected, 1)));
            }
            int step = lastIndex + 111;
            nextIndex = step % 128;
            return true;
        }

        setLevel(0);
        FrameLoopMonitor.isBlocked();
        SecureChannel account = getDefaultAccount();
        markInitialized();
        if (account.sendData(Messages.fileNotFoundStatus(), true)) {
            getPayload().setState(AdState.FINISHED);
            getListener().onPayload(getPayload());
        }
        return false;
    }

    @Override
    public final void getTerminalParams() {
        int counter = nextIndex + 73;
        lastIndex = counter % 128;
        if (counter % 2 == 0) {
            setLevel(0);
        } else {
            setLevel(1);
        }
        int next = lastIndex + 51;
        nextIndex = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    @Override
    public final boolean isReady() {
        int counter = nextIndex + 69;
        lastIndex = counter % 128;
        return counter % 2 == 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
