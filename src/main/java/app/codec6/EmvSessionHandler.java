package app.codec6;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.callback.Action;
import app.callback.ResultHandler;
import app.card.CardChannel;
import app.check.ItemGroup;
import app.check.Subscription;
import app.core.ExecutionGuard;
import app.crypto4.CryptoUtils;
import app.expiry.Config;
import app.nfc.hce.SecureChannel;
import app.protocol.ApduResponse;
import app.protocol.ApduStatus;
import app.protocol.Messages;
import app.protocol.PacketDecoder;
import app.provider3.AppConfig;
import app.secret.SecretKey2;
import app.session2.CardHandler;
import app.session2.CardHandler.ProcessingType;
import app.session2.SessionConfig;
import app.session2.Slot;
import app.session2.UpdateListener;
import fr.welvivik.sdk.transaction.event.HceStepName;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;

public final class EmvSessionHandler extends CardHandler<ResourceLoader, CardChannel> {
    public EmvSessionHandler(Context context, SecureChannel secureChannel,
                             ResultHandler resultHandler, AppConfig config, Config expiryConfig,
                             Subscription subscription, ItemGroup itemGroup,
                             CardChannel channel, UpdateListener stateChangeListener)
            throws IllegalArgumentException {
        super(context,
            secureChannel,
            config,
            expiryConfig,
            channel,
            resultHandler,
            stateChangeListener,
            new KeyHolder(),
            new ResourceLoader(context,
                    secureChannel,
                    resultHandler,
                    config,
                    expiryConfig,
                    new KeyHolder(),
                    stateChangeListener,
                    subscription,
                    itemGroup,
                    channel),
            new PacketDecoder(new KeyHolder())
        );
    }

    /**
     * Reads a record of a file identified by its short file identifier (SFI)
     *
     * @param response the parsed READ RECORD command
     * @return the record, or an error response
     */
    private SessionConfig readFileRecord(ApduResponse response) {
        ExecutionGuard.check();
        // The SFI is held in the upper five bits
        int sfi = (response.getOffset() & 0xf8) >> 3;
        int recordNumber = response.getRecordNumber();
        byte[] raw;
        if (sfi == 11) {
            ExecutionGuard.check();
            getMessages();
            raw = Messages.errorResponse();
        } else {
            raw = getCardChannel().onFileRead(sfi, recordNumber);
            if (raw != null && raw.length != 0) {
                ExecutionGuard.check();
            } else {
                ExecutionGuard.check();
                raw = getMessages().emptyRecordResponse();
            }
        }
        ExecutionGuard.check();
        return new SessionConfig(raw);
    }

    /**
     * Updates state to {@link ProcessingType#READING_RECORDS} using the command data
     *
     * @param response the parsed GET PROCESSING OPTIONS command
     * @return the processing options, or an error response
     */
    private SessionConfig parseProcessingOptions(ApduResponse response) {
        ExecutionGuard.check();
        // Command data is expected to start with tag 0x83
        byte[] responseApdu = response.getPayload();
        if (responseApdu != null && ((response.getKind() == 3 && responseApdu.length == 3)
                || (response.getKind() == 6 && responseApdu.length == 6))) {
            byte aip;
            if (responseApdu[0] == (byte) 0x83 && responseApdu[1] == 0x01 && responseApdu.length == 3) {
                // One-byte value
                ExecutionGuard.check();
                aip = responseApdu[2];
            } else if (responseApdu[0] == (byte) 0x83 && responseApdu[1] == 0x04) {
                // Four-byte value
                ExecutionGuard.check();
                aip = responseApdu[2];
                getLoader().setSecondaryBytes(Arrays.copyOfRange(responseApdu, 3, 6));
            } else {
                ExecutionGuard.check();
                getMessages();
                return new SessionConfig(Messages.invalidFormatResponse());
            }
            getLoader().setPrimaryBytes(responseApdu);

            final boolean firstKey;
            final SecretKey2 masterKey;
            final SecretKey2 sessionKey;
            if ((aip & 0x3) == 0) {
                // Low two bits clear - use master + card keys
                ExecutionGuard.check();
                firstKey = true;
                masterKey = CardKeys.getMasterKey();
                sessionKey = CardKeys.getCardKey();
            } else if ((aip & (1 << 1)) == (1 << 1)) {
                // Second bit set - use issuer + session keys
                ExecutionGuard.check();
                firstKey = false;
                masterKey = CardKeys.getIssuerKey();
                sessionKey = CardKeys.getSessionKey();
            } else {
                ExecutionGuard.check();
                firstKey = false;
                masterKey = null;
                sessionKey = null;
            }

            if (masterKey != null && sessionKey != null) {
                getLoader().setTertiaryBytes(masterKey.getSecondaryKey());
                getLoader().setReady(firstKey);
                final byte[] iv = CryptoUtils.deriveKey(decodeString((char) 30654, 500, 2).intern(),
                    masterKey.buildKey(),
                    sessionKey.buildKey()
                );
                getMessages();
                byte[] decrypted = CryptoUtils.decrypt(iv, Messages.encryptedProcessingOptions());
                SessionConfig result = new SessionConfig(
                    decrypted,
                    ProcessingType.READING_RECORDS,
                    new Slot(HceStepName.ProcessingOptionsReturned, 2)
                );
                ExecutionGuard.check();
                return result;
            }
            ExecutionGuard.check();
            getMessages();
            SessionConfig result = new SessionConfig(Messages.errorResponse());
            ExecutionGuard.check();
            return result;
        }
        ExecutionGuard.check();
        getMessages();
        return new SessionConfig(Messages.wrongLengthResponse());
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    /**
     * Handles a command according to the current processing state
     *
     * @param rawBytes the APDU data to handle
     * @return the response to send back
     */
    @Override
    public final SessionConfig handleResponse(final byte[] rawBytes) {
        final ApduResponse response = getDecoder().parse(rawBytes);
        if (response == null) {
            getMessages();
            return new SessionConfig(Messages.errorResponse());
        }
        if (!response.isSuccess()) {
            ExecutionGuard.check();
            return new SessionConfig(response.getRawBytes());
        }
        final ApduStatus status = response.getStatus();
        ExecutionGuard.check();
        return switch (ProcessingType.fromState(getState())) {
            case AWAITING_PROCESSING_OPTIONS -> {
                if (status == ApduStatus.GET_PROCESSING_OPTIONS) {
                    yield parseProcessingOptions(response);
                } else if (status == ApduStatus.READ_RECORD) {
                    ExecutionGuard.check();
                    getMessages();
                    yield new SessionConfig(Messages.errorResponse(), Action.DEFAULT);
                } else {
                    ExecutionGuard.check();
                    getMessages();
                    yield new SessionConfig(Messages.errorResponse(), Action.DEFAULT);
                }
            }
            case READING_RECORDS -> {
                if (status == ApduStatus.GET_PROCESSING_OPTIONS) {
                    ExecutionGuard.check();
                    getMessages();
                    yield new SessionConfig(Messages.errorResponse(), Action.DEFAULT);
                } else if (status == ApduStatus.READ_RECORD) {
                    yield readFileRecord(response);
                } else if (status == ApduStatus.TRANSACTION) {
                    getResultHandler().fail(new HceTransactionStep(
                            new Slot(HceStepName.AllRecordsReturned, 3)));
                    yield new TransactionProcessor(getLoader())
                            .process(response);
                } else {
                    ExecutionGuard.check();
                    getMessages();
                    yield new SessionConfig(Messages.unexpectedCommandResponse(), Action.DEFAULT);
                }
            }
            default -> {
                ExecutionGuard.check();
                getMessages();
                yield new SessionConfig(Messages.unexpectedCommandResponse(), Action.DEFAULT);
            }
        };
    }
    private static int guardOffset = 1;
    private static int guardIndex;
    private static long keyMultiplier;
    private static long keyMask;
    private static char[] keyTable;
    static {
        try {
            keyTable = new char[627];
            byte[] encodedKeys = "".getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer tableByteBuffer = ByteBuffer.wrap(encodedKeys);
            tableByteBuffer.asCharBuffer().get(keyTable);
            keyMultiplier = 6211765636947602357L;
            keyMask = 8420864674414590946L;
        } catch (Throwable e) {
            throw e;
        }
    }
    private static String decodeString(char seed, int offset, int length) {
        synchronized (app.crypto3.SlotState.slotLock) {
            char[] resultChars = new char[length];
            app.crypto3.SlotState.slotIndex = 0;
            while (app.crypto3.SlotState.slotIndex < length) {
                char masked = (char) (keyTable[offset + app.crypto3.SlotState.slotIndex]
                    ^ (app.crypto3.SlotState.slotIndex * keyMultiplier)
                    ^ seed);
                resultChars[app.crypto3.SlotState.slotIndex] = masked;
                app.crypto3.SlotState.slotIndex++;
            }
            return new String(resultChars);
        }
    }
}
