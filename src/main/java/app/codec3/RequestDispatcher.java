package app.codec3;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.callback.Action;
import app.callback.ResultHandler;
import app.card.CardChannelBase;
import app.check.ItemGroup;
import app.check.Subscription;
import app.core.ExecutionGuard;
import app.crypto3.ValueState;
import app.expiry.Config;
import app.nfc.hce.SecureChannel;
import app.protocol.ApduResponse;
import app.protocol.ApduStatus;
import app.protocol.Messages;
import app.protocol.PacketDecoder;
import app.provider3.AppConfig;
import app.session2.CardHandler;
import app.session2.SessionConfig;
import app.session2.Slot;
import app.session2.UpdateListener;
import app.status.ProfileStatus;
import fr.welvivik.sdk.transaction.event.HceStepName;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;

public final class RequestDispatcher extends CardHandler<ResourceLoader, CardChannelBase> {
    private static int seedB = 1, seedA = 0;
    private int requestCount = 0;
    private static long xorKey = -7067871506535523817L;

    public RequestDispatcher(Context context,
                             SecureChannel nfcService,
                             ResultHandler resultHandler,
                             AppConfig preferences,
                             Config expirySettings,
                             Subscription subscriptionPlan,
                             ItemGroup itemGroups,
                             CardChannelBase readerAdapter,
                             UpdateListener emv)
            throws IllegalArgumentException {
        super(context,
              nfcService,
              preferences,
              expirySettings,
              readerAdapter,
              resultHandler,
              emv,
              new KeyTableProvider(),
              new ResourceLoader(context,
                                 nfcService,
                                 resultHandler,
                                 preferences,
                                 expirySettings,
                                 new KeyTableProvider(),
                                 emv,
                                 subscriptionPlan,
                                 itemGroups,
                                 readerAdapter),
              new PacketDecoder(new KeyTableProvider())
        );
    }

    private SessionConfig readRecords(ApduResponse cardResponse) {
        SessionConfig codec3;
        int counter = seedA + 67;seedB = counter % 128; if (counter % 2 != 0){}
        ExecutionGuard.isBlocked();
        // the short file identifier sits in the upper five bits
        int sfi = (cardResponse.getP2() & 0xF8) >> 3;
        final int recordNumber = cardResponse.getP1();

        final byte[] recordRead = cardData().readRecord(sfi,recordNumber);
        if (recordRead != null && recordRead.length != 0) {
            requestCount++;
            ExecutionGuard.isBlocked();
            if (requestCount
                ==  loader().getRetries()) {
                stepListener().onStep(new HceTransactionStep(new Slot(HceStepName.AllRecordsReturned, 3)));
                Future loading = ((ResourceLoader) loader()).getPending();
                if (loading != null) {
                    counter = seedA + 65;seedB = counter % 128; if (counter % 2 != 0){}
                    try {
                        loading.get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    codec3 = CompletionResponse.build(false, loader());
                } else {
                    codec3 = new SessionConfig(recordRead);
                }
            } else {
                codec3 = new SessionConfig(recordRead);
            }

        } else {
            ExecutionGuard.isBlocked();
            codec3 = new SessionConfig(statusWords().notFound());
        }

        ExecutionGuard.isBlocked();return codec3;
    }

    @Override
    public final boolean hasPendingData() {
        int counter = seedB + 51;seedA = counter % 128; if (counter % 2 != 0){}
        return false;
    }

    @Override
    public final SessionConfig handleApdu(ApduResponse cardResponse) {
        int counter = seedB + 75;
        seedA = counter % 128;
        SessionConfig codec3 = super.handleApdu(cardResponse);
        boolean sameLength;
        if (counter % 2 != 0) {
            int length = cardData().getExpectedData().length;
            int length1 = cardResponse.getData().length;
            int divideByZero = 30 / 0;
            sameLength = length == length1;
        } else {
            sameLength = cardData().getExpectedData().length == cardResponse.getData().length;
        }
        if (!sameLength) {
            ExecutionGuard.isBlocked();
            loader().resetRecords();
            counter = seedA + 49;
            seedB = counter % 128;
        }
        loader().setStatus(new ProfileStatus(loader().getProfile().getId()));
        return codec3;
    }

    @Override
    public final SessionConfig dispatchRequest(byte[] dataIn) {
        SessionConfig codec3;
        int counter = seedB + 107;seedA = counter % 128; if (counter % 2 != 0){}
        decryptString("", 0xC090 - TextUtils.lastIndexOf("",'0', 0)).intern();
        ApduResponse cardResponse = decoder().decode(dataIn);
        if (cardResponse == null) {
            statusWords();
            return new SessionConfig(Messages.rejected());
        }
        if (!cardResponse.isValid()) {
            ExecutionGuard.isBlocked();return new SessionConfig(cardResponse.getErrorResponse());
        }

        ApduStatus sw = cardResponse.getCommand();
        ExecutionGuard.isBlocked();switch (CardHandler.ProcessingType.of(mode())) {

            case IDLE:
                if (sw
                    == ApduStatus.SELECT) {
                    TransactionFlow transactionFlow = new TransactionFlow(loader());
                    codec3 = transactionFlow.processResponse(cardResponse);
                } else if (sw
                           == ApduStatus.READ_RECORD) {//--cas d'erreur -> fin
                    ExecutionGuard.isBlocked();
                    statusWords();
                    return new SessionConfig(Messages.rejected(),
                                                               Action
                                                                       .TERMINATE);
                } else {//--cas d'erreur -> fin
                    ExecutionGuard.isBlocked();
                    statusWords();
                    return new SessionConfig(Messages.rejected(),
                                                               Action
                                                                       .TERMINATE);
                }
                break;
            case SELECTED:
                if (sw
                    == ApduStatus.SELECT) {
                    ExecutionGuard.isBlocked();
                    statusWords();
                    return new SessionConfig(Messages.rejected(), Action.TERMINATE);
                } else if (sw ==
                           ApduStatus.READ_RECORD) {
                    codec3 = readRecords(cardResponse);
                } else if (sw == ApduStatus.PROCESS) {
                    ResourceLoader R = loader();
                    return new ResponseBuilder(R).buildResponse(cardResponse);
                } else {//--cas d'erreur -> fin
                    ExecutionGuard.isBlocked();
                    statusWords();
                    return new SessionConfig(Messages.unsupported(),
                                                          Action.TERMINATE);
                }
                break;
            default:
                ExecutionGuard.isBlocked();
                statusWords();
                codec3 = new SessionConfig(Messages.unsupported(), Action.TERMINATE);
                counter = seedB + 11;
                seedA = counter % 128;
                if (counter % 2 != 0) {
                }
                break;
        }
        return codec3;
    }

    // XOR-decodes an obfuscated string with the given key
    private static String decryptString(String inputString, int key) {
        char[] inputArray = inputString != null ? inputString.toCharArray() : (char[]) null;

        synchronized(ValueState.lock) {
            ValueState.limit = key;
            char[] outputArray = new char[inputArray.length];
            ValueState.count=0;
            while (ValueState.count < inputArray.length) {
                outputArray[ValueState.count] = (char) (inputArray[ValueState.count] ^ ValueState.limit * ValueState.count ^ xorKey);
                ValueState.count++;
            }

            return new String(outputArray);
        }
    }
}
