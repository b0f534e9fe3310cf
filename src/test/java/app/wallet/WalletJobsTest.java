package app.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.service.quickaccesswallet.GetWalletCardsCallback;
import android.service.quickaccesswallet.GetWalletCardsError;
import android.service.quickaccesswallet.GetWalletCardsRequest;
import android.service.quickaccesswallet.GetWalletCardsResponse;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.provider3.AppConfig;
import fr.welvivik.exposed.WelvivikLifecycleJobService;
import fr.welvivik.exposed.WelvivikHostApduService;
import fr.welvivik.exposed.WelvivikQuickAccessWalletService;
import fr.welvivik.sdk.ActivationClient;
import fr.welvivik.sdk.EligibilityCallback;
import fr.welvivik.sdk.EligibilityDenialReason;
import fr.welvivik.sdk.OperationCallback;
import fr.welvivik.sdk.Product;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.Wallet;
import fr.welvivik.sdk.WalletCallback;
import fr.welvivik.sdk.WalletClient;
import fr.welvivik.sdk.WalletListener;
import fr.welvivik.sdk.WalletOperation;
import fr.welvivik.sdk.authentication.AuthenticationError;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.authentication.PinState;
import fr.welvivik.sdk.card.Card;
import fr.welvivik.sdk.card.CardStatus;
import fr.welvivik.sdk.transaction.TransactionDecision;
import fr.welvivik.sdk.transaction.event.HceStepName;
import fr.welvivik.sdk.transaction.event.HceTransaction;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;
import fr.welvivik.sdk.transaction.event.TransactionAbortReason;
import fr.welvivik.sdk.transaction.event.TransactionFailureReason;
import fr.welvivik.sdk.transaction.event.TransactionListener;
import fr.welvivik.sdk.wallet.card.Stamped;
import app.nfc.hce.SessionManager;
import okhttp3.mockwebserver.MockWebServer;
import stubs.wallet.WalletServer;

/** The wallet SDK's jobs against the wallet server stand-in; the test is also the NFC terminal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletJobsTest {
    private static final byte[] SELECT_PPSE = hex("00A404000E325041592E5359532E444446303100");
    private static final byte[] MASTERCARD_AID = hex("A0000000041010");
    /** GENERATE AC for an ARQC with CDOL1's data: 12.50, no other amount, Israel, TVR, shekels, 14 Dec 2026, purchase, UN. */
    private static final byte[] GENERATE_AC = hex("80AE80001D" + "000000001250" + "000000000000" + "0376" + "0000000000"
            + "0376" + "261214" + "00" + "11223344" + "00");

    private final Context context = RuntimeEnvironment.getApplication();
    private WalletServer server;
    private MockWebServer web;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new WalletServer();
        web = new MockWebServer();
        web.setDispatcher(server);
        web.start();
        System.setProperty(AppConfig.SERVER_URL, web.url("/").toString());
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        new app.expiry.Config(null, null, null, null).install();
        WalletCardService.wallet = null;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AppConfig.SERVER_URL);
        web.shutdown();
    }

    @Test
    public void cardIsPutIntoTheWalletFromTheServer() throws Exception {
        server.issueCard("user-1", "5412751234561234", "0929", "Gold");
        Wallet wallet = enrolAndOpen("user-1");

        Map<String, Card> cards = wallet.getCards(false);
        assertEquals(1, cards.size());
        Card card = cards.values().iterator().next();
        assertEquals("1234", card.getLastDigits());
        assertEquals("541275", card.getBin());
        assertEquals(CardStatus.Active, card.getStatus());
        assertEquals(10, card.getAvailablePaymentKeyNumber());
        assertEquals(card.getId(), wallet.getDefaultCardId());
        final androidx.lifecycle.LiveData<List<Stamped>> live =
                new WalletClient(context, new Recorder(), null).getCardsLiveData((Application) context, 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getValue() != null;
            }
        });
        assertEquals(card.getId(), live.getValue().get(0).getCard().getId());
    }

    @Test
    public void enrolmentFailsWhenTheIssuerHasNoCard() throws Exception {
        new ActivationClient(context, new Recorder(), "d").activate("nobody", null, "default", null);
        waitFor(events("onOperationError"));
        assertNull(new AppConfig(context).getWalletId());
    }

    @Test
    public void deviceWithoutHceIsDenied() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false);
        new ActivationClient(context, new Recorder(), "d");
        waitFor(events("onDenied HceNotSupported"));
    }

    @Test
    public void terminalApduExchangeIsAnsweredByTheHceService() throws Exception {
        server.issueCard("user-2", "5412750000009876", "1128", "Blue");
        enrolAndOpen("user-2");
        WelvivikHostApduService service = Robolectric.setupService(WelvivikHostApduService.class);
        SessionManager.getInstance(context).attachListener(new Recorder());

        byte[] fci = service.processCommandApdu(SELECT_PPSE, null);
        assertTrue(endsWith(fci, 0x90, 0x00));
        assertTrue(contains(fci, MASTERCARD_AID));
        byte[] selected = service.processCommandApdu(concat(hex("00A4040007"), MASTERCARD_AID, hex("00")), null);
        assertTrue(endsWith(selected, 0x90, 0x00));
        assertTrue(contains(selected, "Blue".getBytes()));
        assertArrayEquals(hex("6985"), service.processCommandApdu(hex("00B2010C00"), null));
        assertArrayEquals(hex("6D00"), service.processCommandApdu(hex("00CA9F1700"), null));
        assertArrayEquals(hex("6700"), service.processCommandApdu(hex("00A4"), null));
        assertArrayEquals(hex("770A82021980940408010100" + "9000"),
                service.processCommandApdu(hex("80A8000002830000"), null));
        byte[] record = service.processCommandApdu(hex("00B2010C00"), null);
        assertTrue(endsWith(record, 0x90, 0x00));
        assertTrue(contains(record, hex("5F2403281131")));
        assertTrue(contains(record, hex("8C15")));
        assertArrayEquals(hex("6A83"), service.processCommandApdu(hex("00B2020C00"), null));
        byte[] cryptogram = service.processCommandApdu(GENERATE_AC, null);
        assertTrue(endsWith(cryptogram, 0x90, 0x00));
        assertTrue(contains(cryptogram, hex("9F270180")));
        assertTrue(contains(cryptogram, hex("9F36020001")));
        service.onDeactivated(WelvivikHostApduService.DEACTIVATION_LINK_LOSS);
        assertEquals("[step TransactionStarted, step PpseSelected, step EmvApplicationSelected, step ProcessingOptionsReturned, "
                + "step AllRecordsReturned, step ApplicationCryptogramReturned, decision Success Purchase 12.50 ILS 9876, "
                + "step TransactionTerminated]", events.toString());
        final androidx.lifecycle.LiveData<List<HceTransaction>> history =
                new WalletClient(context, new Recorder(), null).getTransactionsLiveData((Application) context, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return history.getValue() != null;
            }
        });
        assertEquals("9876", history.getValue().get(0).getLastDigits());
    }

    @Test
    public void declinedTransactionGetsAnAacEachCryptogramItsOwnCounterAndATapCutShortFails() throws Exception {
        server.issueCard("user-8", "5412756666667777", "0728", "Grey");
        enrolAndOpen("user-8");
        WelvivikHostApduService service = Robolectric.setupService(WelvivikHostApduService.class);
        Recorder recorder = new Recorder();
        SessionManager.getInstance(context).attachListener(recorder);
        byte[] first = pay(service);
        assertTrue(contains(first, hex("9F270180")));
        recorder.decision = new TransactionDecision(TransactionDecision.Outcome.Decline, null);
        byte[] second = pay(service);
        assertTrue(contains(second, hex("9F270100")));
        assertTrue(contains(second, hex("9F36020002")));
        assertTrue(events.contains("decision Declined Purchase 12.50 ILS 7777"));
        service.processCommandApdu(SELECT_PPSE, null);
        service.processCommandApdu(concat(hex("00A4040007"), MASTERCARD_AID, hex("00")), null);
        service.processCommandApdu(hex("80A8000002830000"), null);
        assertArrayEquals(hex("6700"), service.processCommandApdu(hex("80AE8000050000000012"), null));
        service.onDeactivated(WelvivikHostApduService.DEACTIVATION_LINK_LOSS);
        assertEquals("failed CancelledByAppOrTerminal TransactionAborted", events.get(events.size() - 2));
    }

    private static byte[] pay(WelvivikHostApduService service) {
        service.processCommandApdu(SELECT_PPSE, null);
        service.processCommandApdu(concat(hex("00A4040007"), MASTERCARD_AID, hex("00")), null);
        service.processCommandApdu(hex("80A8000002830000"), null);
        return service.processCommandApdu(GENERATE_AC, null);
    }

    @Test
    public void lockedWalletDoesNotPay() throws Exception {
        server.issueCard("user-4", "5412751111112222", "0330", "Red");
        enrolAndOpen("user-4");
        Recorder recorder = new Recorder();
        WalletClient client = new WalletClient(context, recorder, null);
        client.lock();
        waitFor(events("onWalletLocked"));
        client.synchronize();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.wallet != null;
            }
        });
        assertEquals(CardStatus.Locked, recorder.wallet.getCards(false).values().iterator().next().getStatus());
        WelvivikHostApduService service = Robolectric.setupService(WelvivikHostApduService.class);
        assertArrayEquals(hex("6A82"), service.processCommandApdu(SELECT_PPSE, null));
    }

    @Test
    public void lifecycleJobBringsTheWalletUpToDateAndRetriesWithoutTheServer() throws Exception {
        server.issueCard("user-5", "5412752222223333", "0531", "Green");
        enrolAndOpen("user-5");
        new app.expiry.Config(null, null, null, null).install();
        WelvivikLifecycleJobService job = new WelvivikLifecycleJobService(context, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), job.doWork());
        assertEquals(1, app.expiry.Config.getInstance().getCards().size());
        web.shutdown();
        assertEquals(ListenableWorker.Result.retry(), job.doWork());
    }

    @Test
    public void cardNeedingActivationIsActivatedWithTheCodeSentToItsHolder() throws Exception {
        server.issueCard("user-6", "5412753333334444", "0232", "Silver", "0501234567");
        Wallet wallet = enrolAndOpen("user-6");
        String cardId = wallet.getDefaultCardId();
        assertEquals(CardStatus.ActivationRequired, wallet.getCard(cardId).getCard().getStatus());
        OperationCallback callback = new OperationCallback() {
            public void onSuccess() { events.add("success"); }
            public void onError(SdkError error) { events.add(error.getCode().name()); }
        };
        wallet.getCard(cardId).submitActivationCode(context, "123456", callback);
        waitFor(count(1));
        wallet.getCard(cardId).requestActivationCode(context, "sms", callback);
        waitFor(count(2));
        String sent = server.sentCode(cardId);
        wallet.getCard(cardId).submitActivationCode(context, sent.equals("000000") ? "111111" : "000000", callback);
        waitFor(count(3));
        wallet.getCard(cardId).submitActivationCode(context, sent, callback);
        waitFor(count(4));
        assertEquals("[OperationRefused, success, InvalidActivationCode, success]", events.toString());
        assertEquals(CardStatus.Active, new Wallet(app.expiry.Config.getInstance()).getCard(cardId).getCard().getStatus());
    }

    @Test
    public void openingWithoutAnEnrolledWalletAsksToProvisionOne() throws Exception {
        new WalletClient(context, new Recorder(), null).startOperation(AuthenticationType.None, null);
        waitFor(events("onWalletLocked"));
    }

    @Test
    public void logoutForgetsTheWalletAndTellsTheAppsListener() throws Exception {
        server.issueCard("user-7", "5412754444445555", "0432", "Black");
        enrolAndOpen("user-7");
        WalletClient.setWalletListener((WalletListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WalletListener.class}, new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        events.add("listener " + method.getName());
                        return null;
                    }
                }));
        try {
            new WalletClient(context, new Recorder(), null).logout();
            waitFor(events("listener onLogout"));
        } finally {
            WalletClient.setWalletListener(null);
        }
        assertEquals("[onOperationSuccess, listener onLogout]", events.toString());
        assertTrue(!app.expiry.Config.getInstance().isReady());
    }

    @Test
    public void hceServiceFindsNoApplicationWithoutAWallet() {
        WelvivikHostApduService service = Robolectric.setupService(WelvivikHostApduService.class);
        assertArrayEquals(hex("6A82"), service.processCommandApdu(SELECT_PPSE, null));
    }

    @Test
    public void quickAccessWalletListsTheCard() throws Exception {
        server.issueCard("user-3", "4111111111114321", "0130", "Visa");
        final Wallet wallet = enrolAndOpen("user-3");
        WalletCardService.wallet = null;
        GetWalletCardsResponse response = requestWalletCards();
        assertEquals(1, response.getWalletCards().size());
        assertEquals(wallet.getDefaultCardId(), response.getWalletCards().get(0).getCardId());
        assertEquals("4321", response.getWalletCards().get(0).getContentDescription().toString());
    }

    @Test
    public void quickAccessWalletWithoutAWalletAsksToSetItUp() throws Exception {
        WelvivikQuickAccessWalletService service = Robolectric.setupService(WelvivikQuickAccessWalletService.class);
        service.onWalletCardsRequested(new GetWalletCardsRequest(600, 380, 64, 5), new GetWalletCardsCallback() {
            public void onSuccess(GetWalletCardsResponse cards) {
                events.add("success");
            }

            public void onFailure(GetWalletCardsError error) {
                events.add("failure " + error.getMessage());
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[failure Open the app to set up the wallet]", events.toString());
    }

    @Test
    public void quickAccessWalletLeavesOutACardThatIsNotActive() throws Exception {
        server.issueCard("user-8", "5412755555556666", "0233", "Silver", "0501234567");
        enrolAndOpen("user-8");
        WalletCardService.wallet = null;
        GetWalletCardsResponse response = requestWalletCards();
        assertEquals(0, response.getWalletCards().size());
    }

    /** Asks the quick access wallet for its cards, as the system's wallet panel does, and expects no failure. */
    private GetWalletCardsResponse requestWalletCards() throws Exception {
        final AtomicReference<GetWalletCardsResponse> response = new AtomicReference<>();
        WelvivikQuickAccessWalletService service = Robolectric.setupService(WelvivikQuickAccessWalletService.class);
        service.onWalletCardsRequested(new GetWalletCardsRequest(600, 380, 64, 5), new GetWalletCardsCallback() {
            public void onSuccess(GetWalletCardsResponse cards) {
                response.set(cards);
            }

            public void onFailure(GetWalletCardsError error) {
                events.add("failure " + error.getMessage());
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return response.get() != null || !events.isEmpty();
            }
        });
        assertEquals("[]", events.toString());
        return response.get();
    }

    /** Enrols the user's wallet through the SDK's activation, then opens it with the wallet client. */
    private Wallet enrolAndOpen(String user) throws Exception {
        Recorder recorder = new Recorder();
        new ActivationClient(context, recorder, "d").activate(user, null, "default", null);
        waitFor(events("onComplete"));
        assertNotNull(new AppConfig(context).getWalletId());
        new WalletClient(context, recorder, "d").startOperation(AuthenticationType.None, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.wallet != null || events.contains("onError");
            }
        });
        assertNotNull(events.toString(), recorder.wallet);
        events.clear();
        return recorder.wallet;
    }

    private Callable<Boolean> count(final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return events.size() >= size;
            }
        };
    }

    private Callable<Boolean> events(final String event) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        };
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Records what the SDK reports: eligibility, wallet and transaction callbacks. */
    private class Recorder implements EligibilityCallback, WalletCallback, TransactionListener {
        Wallet wallet;
        TransactionDecision decision;

        public void onDenied(EligibilityDenialReason reason, Object data, String types) { events.add("onDenied " + reason); }
        public void onEligible(boolean eligible, List<Product> products, Object data) { events.add("onEligible"); }
        public void onError(SdkError error, Object data) { events.add("onError"); }
        public void onComplete(Object data) { events.add("onComplete"); }
        public void onOperationError(SdkError error, Object data) { events.add("onOperationError"); }
        public void onCancelled(Object data) { events.add("onCancelled"); }
        public void onWalletLocked(Object data) { events.add("onWalletLocked"); }
        public void onWalletReady(Wallet wallet, Object data) { this.wallet = wallet; }
        public void onOperationFailed(PinState state, SdkError error, Object data) { events.add("onOperationFailed"); }
        public void onOperationError(WalletOperation operation, SdkError error, Object data) { events.add("onOperationError"); }
        public void onOperationSuccess(WalletOperation operation, Object data) { events.add("onOperationSuccess"); }
        public void onOperationEnded(AuthenticationType type, Object data) { }
        public void onOperationDetail(AuthenticationType type, AuthenticationError error, String uuid, Object data) { }
        public void onCardsSelected(Context c, List<CardInfo> cards, HceTransaction t) { }
        public void onDecision(Context c, HceTransaction t) {
            events.add("decision " + t.getStatus() + " " + t.getType() + " " + t.getAmount() + " " + t.getCurrency() + " " + t.getLastDigits());
        }
        public void onAborted(Context c, TransactionAbortReason r, HceTransaction t) { }
        public void onFailed(Context c, TransactionFailureReason r, SdkError e, HceTransaction t) {
            events.add("failed " + r + " " + e.getCode());
        }
        public TransactionDecision decide(Context c, CardInfo card, Date date, HceTransaction t) { return decision; }
        public void onStepChanged(Context c, HceTransactionStep step) { events.add("step " + step.getName()); }
    }

    private static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static boolean endsWith(byte[] data, int sw1, int sw2) {
        return data.length >= 2 && (data[data.length - 2] & 0xFF) == sw1 && (data[data.length - 1] & 0xFF) == sw2;
    }

    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < part.length && match; j++) {
                match = data[i + j] == part[j];
            }
            if (match) {
                return true;
            }
        }
        return false;
    }
}
