/*
 * Backend stand-in: a small working replacement for the payments servers that the app's four
 * service interfaces call (P2pApiService, PaymentsService, RoutingService and StaticFileApi). The
 * real servers can't be had. It runs on okhttp3.mockwebserver, keeps its state in memory (devices
 * and agreements, user and PIN, bank accounts, credit cards, transactions and their references,
 * money requests, group events and members, QR events, consents, coupons, bills and mandates,
 * routing data) and computes every answer from the request and that state. Static files are data
 * files in stubs/java/stubs/backend/data. Errors come back as the servers' error envelope (severity,
 * returnCode, messageCode, customerMessage) with HTTP 200, which is how the app's NetworkCallback
 * and RequestExecutor read a refused request.
 * Start: a MockWebServer with this as its dispatcher on port 10100 (as the tests do); the debug
 * environment points the app at it through the "payments.backend.url" setting (see DebugConfig).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendStandIn extends Dispatcher {

    /** Request status codes kept by the stand-in. */
    public static final int WAITING = 1, COMPLETED = 2, REFUSED = 3, CANCELLED = 4;
    /** messageCodes of refusals (124 is the app's BankAccountErrorType.BANK_ACCOUNTS_ALREADY_EXISTS). */
    public static final int WRONG_PASSWORD = 2, WRONG_OTP = 3, NOT_FOUND = 4, OVER_LIMIT = 5, FORBIDDEN_DESCRIPTION = 6, ACCOUNT_EXISTS = 124;
    /** The daily cap on what one user sends. */
    /** Consent status codes: the app's own (ConsentDetailsFragment.ApprovalAction: INIT 0, REJECT 2, APPROVE 4), and 3 for a consent revoked. */
    public static final int CONSENT_WAITING = 0, CONSENT_REFUSED = 2, CONSENT_REVOKED = 3, CONSENT_APPROVED = 4;
    public static final double TRANSFER_LIMIT = 5000;
    public static final int DAILY_EVENTS = 10;

    private final File dataDir;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> agreements = new LinkedHashMap<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> consents = new LinkedHashMap<>();
    private final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    private final Map<String, JsonObject> mandates = new LinkedHashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private int serial = 1000;

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
        declareRoutes();
    }

    // ---- state that a caller (a test, or a person trying the app) may read or seed ----

    /** The one-time code last sent to this phone number. */
    public synchronized String otpFor(String prefix, String phone) {
        return otps.get(prefix + phone);
    }

    /** Adds a consent that a business asked for, as the consent service would. */
    public synchronized JsonObject seedConsent(String agreementSerialId, String businessName, double limit) {
        JsonObject c = new JsonObject();
        c.addProperty("consentSerialId", next("C"));
        c.addProperty("agreementSerialId", agreementSerialId);
        c.addProperty("clientBusinessName", businessName);
        c.addProperty("displayName", businessName);
        c.addProperty("imageUrl", "images/" + c.get("consentSerialId").getAsString() + ".png");
        // the consent screen's title, which the app follows with the business's name
        c.addProperty("primaryTitleDescription", "בקשת הרשאה לתשלום מ");
        // the partner the consent is given to, as the approval's receipt names it
        c.addProperty("textDescription1", businessName);
        c.addProperty("consentLimitAmount", limit);
        c.addProperty("consentStatusCode", CONSENT_WAITING);
        c.addProperty("createTimestamp", now());
        // the day its status was last set, which the consents list shows
        c.addProperty("statusUpdateDate", now());
        consents.put(c.get("consentSerialId").getAsString(), c);
        return c;
    }

    /** Adds a bill that an institution sent this agreement; its QR code names its urlAddress. */
    public synchronized JsonObject seedBill(String agreementSerialId, String payee, double amount) {
        JsonObject b = new JsonObject();
        String id = next("B");
        b.addProperty("billUUID", id);
        b.addProperty("urlAddress", "bill/" + id);
        b.addProperty("agreementSerialId", agreementSerialId);
        b.addProperty("requestSubjectDescription", payee);
        b.addProperty("entityTypeCode", 1);
        b.addProperty("entityTypeDesc", "רשות מקומית");
        b.addProperty("imageUrl", "images/" + id + ".png");
        b.addProperty("requestAmount", amount);
        b.addProperty("statusCode", WAITING);
        // the last day to pay it: two weeks
        b.addProperty("eventExpirationTimestamp", inDays(14));
        bills.put(id, b);
        return b;
    }

    /** Adds a direct-debit mandate order that a business asks this agreement to approve. */
    public synchronized JsonObject seedMandate(String agreementSerialId, String partner, double limit) {
        JsonObject m = new JsonObject();
        String id = next("M");
        m.addProperty("orderId", id);
        m.addProperty("orderType", 1);
        m.addProperty("agreementSerialId", agreementSerialId);
        m.addProperty("partnerName", partner);
        m.addProperty("imageUrl", "images/" + id + ".png");
        JsonObject details = new JsonObject();
        details.addProperty("directDebitMandateSerialId", next("DD"));
        details.addProperty("directDebitMandateLimitAmount", limit);
        details.addProperty("directDebitMandateStatusCode", WAITING);
        m.add("directDebitMandateDetails", details);
        mandates.put(id, m);
        return m;
    }

    /** The issuer's notice that a card can no longer be used (plastic status 0), as its card system would send it. */
    public synchronized void invalidateCard(String agreementSerialId, String paymentMeanSerialId) {
        card(agreements.get(agreementSerialId), paymentMeanSerialId).addProperty("plasticCardStatusCode", 0);
    }

    /** The issuer's bit card for this agreement's user, with its last digits. */
    public synchronized void seedBitcard(String agreementSerialId, String suffix) {
        JsonObject a = agreements.get(agreementSerialId);
        a.addProperty("customerBitcardExistenceSwitch", true);
        a.addProperty("bitCardSuffix", suffix);
        a.add("bitCardPurchases", new JsonArray());
    }

    /** A purchase paid with the agreement's bit card on a day (yyyy-MM-dd), as the issuer records it. */
    public synchronized void seedBitcardPurchase(String agreementSerialId, double amount, String day) {
        JsonObject p = new JsonObject();
        p.addProperty("amount", amount);
        p.addProperty("day", day);
        agreements.get(agreementSerialId).getAsJsonArray("bitCardPurchases").add(p);
    }

    /** Gives this agreement a coupon. */
    public synchronized JsonObject seedCoupon(String agreementSerialId, String businessName, double amount) {
        JsonObject c = new JsonObject();
        c.addProperty("couponSerialId", next("K"));
        c.addProperty("agreementSerialId", agreementSerialId);
        c.addProperty("clientBusinessName", businessName);
        c.addProperty("campaignCouponAmount", amount);
        c.addProperty("campaignCouponAmountFormatted", money(amount));
        c.addProperty("couponCode", next(""));
        c.addProperty("couponUsedSwitch", 0);
        c.addProperty("createTimestamp", now());
        // valid for three months
        c.addProperty("couponExpirationTimestamp", inDays(90));
        coupons.put(c.get("couponSerialId").getAsString(), c);
        return c;
    }

    /**
     * A recipient added at the international-transfer partner, as the partner's registration pages
     * would; the agreement's registration is then approved.
     */
    public synchronized JsonObject seedNeemaRecipient(String agreementSerialId, String firstName, String lastName, String phone) {
        JsonObject a = agreements.get(agreementSerialId);
        if (!a.has("neemaRecipients")) a.add("neemaRecipients", new JsonArray());
        JsonObject r = new JsonObject();
        r.addProperty("id", next("N"));
        r.addProperty("firstName", firstName);
        r.addProperty("lastName", lastName);
        r.addProperty("phoneNumber", phone);
        a.getAsJsonArray("neemaRecipients").add(r);
        return r;
    }

    /** A business's payment request (a business-payment link or QR code) addressed to this agreement. */
    public synchronized JsonObject seedBusinessRequest(String agreementSerialId, String businessName, double amount, String subject) {
        JsonObject payer = agreements.get(agreementSerialId);
        JsonObject e = newEvent("BUSINESS", new JsonObject(), amount, subject);
        e.addProperty("partyFirstName", businessName);
        e.addProperty("partyLastName", "");
        e.addProperty("imageUrl", "images/" + str(e, "eventSerialId") + ".png");
        e.addProperty("orderNumber", serial++);
        // the minutes the business gives the payer to pay, which the request's screen shows
        e.addProperty("eventExpirationMinutesQuantity", 15);
        e.getAsJsonArray("members").add(member(str(payer, "phoneNumberPrefix"), str(payer, "phoneNumber"), amount));
        return e;
    }

    /** The lender's notice that the loan asked for under this request id was paid out: the user's loan order ends. */
    public synchronized void loanPaidOut(String loanRequestId) {
        for (JsonObject a : agreements.values()) {
            if (a.has("pendingLoan") && String.valueOf(loanRequestId).equals(str(a.getAsJsonObject("pendingLoan"), "loanRequestId"))) a.remove("pendingLoan");
        }
    }

    // ---- dispatch ----

    private interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** One request: its path and query values, headers, JSON body and the caller's agreement. */
    private final class Call {
        final Map<String, String> path = new LinkedHashMap<>();
        final HttpUrl url;
        final RecordedRequest request;
        final JsonObject body;

        Call(RecordedRequest request, HttpUrl url) {
            this.request = request;
            this.url = url;
            String text = request.getBody().readUtf8();
            boolean form = String.valueOf(request.getHeader("Content-Type")).startsWith("application/x-www-form-urlencoded");
            JsonElement parsed = text.isEmpty() || form ? null : JsonParser.parseString(text);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (parsed != null && parsed.isJsonArray()) body.add("items", parsed);
            if (form) { // a page's form: its fields
                HttpUrl fields = HttpUrl.get("http://form/?" + text);
                for (String name : fields.queryParameterNames()) body.addProperty(name, fields.queryParameter(name));
            }
        }

        String param(String name) {
            String v = path.get(name);
            if (v == null) v = url.queryParameter(name);
            if (v == null) v = request.getHeader(name);
            return v;
        }

        String bodyString(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        double bodyDouble(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }

        /** The caller's agreement: from the path, the agreementSerialId header, or the device. */
        JsonObject agreement() {
            String id = path.containsKey("agreementSerialId") ? path.get("agreementSerialId") : request.getHeader("agreementSerialId");
            if (id != null && agreements.containsKey(id)) return agreements.get(id);
            String device = request.getHeader("supportedEntityId");
            for (JsonObject a : agreements.values()) {
                if (device != null && device.equals(str(a, "deviceId"))) return a;
            }
            return null;
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(request.getMethod()) && m.matches()) {
                Call call = new Call(request, url);
                for (int i = 0; i < route.names.size(); i++) call.path.put(route.names.get(i), m.group(i + 1));
                Object answer = route.handler.handle(call);
                if (answer instanceof MockResponse) return (MockResponse) answer;
                if (answer instanceof JsonElement) answer = addresses(call, ((JsonElement) answer).deepCopy());
                return json(answer == null ? new JsonObject() : answer);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Images and pages that the state names by their path on this server, given as addresses the caller reaches. */
    private JsonElement addresses(Call c, JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, addresses(c, a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(addresses(c, f.getValue()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("images/") || e.getAsString().startsWith("portalserver/mobile/bit/data/"))) {
            return new com.google.gson.JsonPrimitive(here(c, e.getAsString()));
        }
        return e;
    }

    private MockResponse json(Object answer) {
        String text = answer instanceof String ? (String) answer : gson.toJson(answer);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(text);
    }

    /** The servers' error envelope. */
    static JsonObject error(int messageCode, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("severity", "E");
        e.addProperty("returnCode", 1);
        e.addProperty("messageCode", messageCode);
        e.addProperty("customerMessage", message);
        e.addProperty("messageException", message);
        return e;
    }

    private void route(String method, String template, Handler handler) {
        routes.add(new Route(method, "ServerServices/p2p/" + template, handler));
    }

    // ---- the endpoints ----

    private void declareRoutes() {
        final String AD = "{agreementSerialId}/{deviceId}";

        // routing (RS) and device / agreement
        route("GET", "v3/routing-data", this::routing);
        route("POST", "v2/common-services/otp", this::sendOtp);
        route("POST", "v2/otp", this::sendOtp);
        route("PUT", "v2/agreements/verify-existing", this::verifyExisting);
        route("POST", "bit-api/on-boarding/1.0/user/agreement", this::createAgreement);
        route("PATCH", "bit-api/on-boarding/1.0/user/agreement", this::updateAgreement);
        route("GET", "v8/agreements/device", c -> agreementDetails(byPhone(c.param("phoneNumberPrefix"), c.param("phoneNumber")) != null ? byPhone(c.param("phoneNumberPrefix"), c.param("phoneNumber")) : c.agreement()));
        route("GET", "bit-app/1.0/login", this::onboardingStatus);
        route("GET", "bit-api/on-boarding/1.0/user", c -> userDetails(c.agreement()));
        route("PATCH", "bit-api/on-boarding/1.0/user", this::registerUser);
        route("PATCH", "v1/agreements/{deviceId}/restorations", this::restore);
        route("POST", "v1/agreements/" + AD + "/verifications", c -> checkPin(c.agreement(), c.bodyString("currentPassword")));
        route("PUT", "v1/agreements/" + AD + "/legal-agreement", c -> set(c.agreement(), "legalAgreementApprovalIndication", true));
        route("PUT", "v1/agreements/" + AD + "/details", c -> set(c.agreement(), "contactsQuantity", c.bodyDouble("contactsQuantity")));
        route("POST", "v1/verifications/descriptions", this::checkDescription);
        route("PUT", "v2/agreements/" + AD + "/disable", this::disable);
        route("GET", "v1/agreements/" + AD + "/verifications/user-details/names", this::canUpdateNames);
        route("PUT", "v1/agreements/" + AD + "/user-details/names", this::updateNames);
        route("GET", "bit-api/authz/1.0/user-permissions/display", this::permissions);
        route("GET", "v8/agreements/user-preferences", this::marketing);
        route("PUT", "v8/agreements/user-preferences", this::marketing);
        route("PATCH", "v7/agreements/device/preferences", this::log);
        route("POST", "v7/agreements/tokens/market-contents/notification-approval", this::log);
        route("POST", "v2/agreements/" + AD + "/tokens/market-contents/insert-device", this::log);
        route("POST", "v1/bit-tracking/activity", this::log);
        route("POST", "v1/encryption-data", this::log);

        // bank accounts
        route("GET", "v3/common-services/banks", c -> banks());
        route("GET", "v1/common-services/banks/{bankNumber}/branches/{branchNumber}", this::branch);
        route("POST", "v8/agreements/means/accounts", this::addAccount);
        route("PUT", "v1/agreements/" + AD + "/means/accounts/details", this::updateAccounts);
        route("PUT", "v5/agreements/" + AD + "/means/accounts/removal", c -> removeMean(c, "accounts"));

        // credit cards
        route("GET", "v6/agreements/credit-cards", this::cardList);
        route("POST", "v6/agreements/means/credit-cards", this::addCard);
        route("POST", "v7/agreements/credit-cards", this::addCard);
        route("PUT", "v6/agreements/means/credit-cards", this::updateCard);
        route("PUT", "v5/agreements/" + AD + "/means/credit-cards/removal", c -> removeMean(c, "creditCards"));
        route("POST", "v7/agreements/urls/cg", this::cardPageUrl);
        route("POST", "v7/agreements/credit-cards/urls/cg-with-validations", this::cardPageUrl);

        // the phone wallet: session tokens for the PIN, the wallet's password, a card put into a wallet
        route("POST", "v7/agreements/verifications/tokens", this::sessionTokens);
        route("POST", "v7/agreements/wallet/password", this::walletPassword);
        route("POST", "v7/agreements/wallets/{walletId}/credit-cards", this::cardToWallet);
        route("GET", "v7/agreements/wallets/credit-cards/{paymentMeanSerialId}/validation", this::walletValidation);
        route("PUT", "v7/agreements/credit-cards/tokens", c -> set(c.agreement(), "walletRegisteredSwitch", c.body.get("walletRegisteredSwitch")));

        // the bit card's monthly debits
        route("GET", "v2/bit-cards/issuer/transactions/summary", this::bitcardSummary);
        // ordering a bit card: the issuer's pages (where the user fills the order), then the request's status and the card's state
        route("POST", "v2/bit-cards/card-issuer/initialization", this::bitcardInitialization);
        routes.add(new Route("GET", "bitcard/issuer/{requestId}/{end}", this::bitcardIssuerPage));
        route("GET", "v1/bit-cards/card-issuer/request-statuses", this::bitcardRequestStatus);
        route("GET", "v1/bit-cards/card-issuer/states", this::bitcardState);
        // blocking the bit card: the order (its delivery terms), then its submission with a PIN token
        route("POST", "v2/bit-cards/card-issuer/cancel-and-replace/request", this::blockBitcardRequest);
        route("POST", "v2/bit-cards/card-issuer/cancel-and-replace/submit", this::blockBitcardSubmit);

        // transfers, their references and the feeds
        route("POST", "v3/transactions/" + AD + "/debits", this::transfer);
        route("POST", "v8/transactions/credits", this::acceptTransfer);
        route("GET", "v5/transactions/{eventSerialId}/reference", this::reference);
        route("GET", "v2/transactions/recipients/" + AD + "/transfers/{requestSerialId}", c -> eventView(c, find(c.param("requestSerialId"))));
        route("GET", "v1/transactions/" + AD + "/recent-beneficiaries", this::recentBeneficiaries);
        route("GET", "v7/transactions/completed", c -> feed(c, false));
        route("GET", "v7/transactions", c -> feed(c, true));
        route("GET", "v6/transactions/payment-limits", this::limits);

        // money requests, group events and their members
        route("POST", "v8/events/requests", this::moneyRequest);
        route("POST", "v8/events/debits/acceptance", this::payRequest);
        route("POST", "v1/events/biz/" + AD + "/debits/acceptance", this::payRequest);
        route("POST", "v1/events/" + AD + "/debits/refusal", c -> decide(c, REFUSED));
        route("POST", "v1/events/" + AD + "/report", c -> decide(c, REFUSED));
        route("POST", "v8/events/shared-events", this::createEvent);
        route("POST", "v1/events/" + AD + "/members", this::addMembers);
        route("PUT", "v1/events/biz/" + AD + "/members", this::addMembers);
        route("PUT", "v1/events/" + AD + "/members", this::join);
        route("POST", "v1/events/" + AD + "/links", this::link);
        route("GET", "v1/transactions/events/{eventShortSerialId}", c -> withOwner(eventView(c, byShortId(c.param("eventShortSerialId"))), byShortId(c.param("eventShortSerialId"))));
        route("GET", "v1/events/" + AD + "/routing-codes", this::linkType);
        route("GET", "v4/events/payers/" + AD, c -> eventView(c, find(c.param("eventSerialId"))));
        route("GET", "v1/events/recipients/" + AD, c -> adminView(c, find(c.param("eventSerialId"))));
        route("GET", "v1/events/recipients/" + AD + "/payers", c -> eventView(c, find(c.param("eventSerialId"))));
        route("POST", "v1/events/payers/" + AD + "/closure", this::close);
        route("DELETE", "v1/events/" + AD + "/exit", this::exit);
        route("POST", "v8/events/credits", this::deposit);

        // QR events
        route("POST", "v8/events/random", this::createQr);
        route("PUT", "v1/events/random/" + AD, this::scanQr);
        route("POST", "v1/events/random/" + AD + "/refusal", c -> decide(c, REFUSED));
        route("POST", "v8/events/random/acceptance", this::payQr);
        route("GET", "v1/events/random/recipients/" + AD + "/states", c -> qrState(c, find(c.param("eventSerialId"))));
        route("GET", "v1/events/random/payers/" + AD + "/states", c -> qrState(c, find(c.param("eventSerialId"))));
        route("POST", "bit-qr/1.0/analyzer", this::analyzeQr);

        // consents and coupons
        route("GET", "v1/agreements/" + AD + "/consents", this::consentList);
        route("GET", "v1/agreements/" + AD + "/consents/{consentSerialId}", c -> consents.get(c.param("consentSerialId")));
        route("PUT", "v1/agreements/" + AD + "/consents", this::updateConsent);
        route("DELETE", "v1/agreements/" + AD + "/consents/{consentSerialId}", this::deleteConsent);
        route("DELETE", "v1/agreements/" + AD + "/consents/", this::deleteConsent);
        route("GET", "v1/coupons/" + AD, c -> coupons.get(c.param("couponSerialId")));
        route("PUT", "v1/coupons/" + AD, this::useCoupon);

        // bills and direct-debit mandates
        route("GET", "bit-bills/1.0/mgmt/subscription", this::subscriptions);
        route("PATCH", "bit-bills/1.0/mgmt/subscription", this::removeSubscription);
        route("POST", "bit-bills/1.0/bill/details", c -> orNotFound(bill(c.bodyString("billUUID"), c.bodyString("urlAddress"))));
        route("POST", "bit-bills/1.0/bill/payment", this::payBill);
        route("DELETE", "bit-bills/1.0/bill/{billUUID}", c -> setStatus(bills.get(c.param("billUUID")), REFUSED));
        route("GET", "bitddmandate/bit-ddm-payment/1.0/order/{orderId}", c -> orNotFound(mandate(c)));
        route("PATCH", "bitddmandate/bit-ddm-payment/1.0/order/{orderId}/approval", this::approveMandate);
        route("PATCH", "bitddmandate/bit-ddm-payment/1.0/order/{orderId}/decline", this::declineMandate);
        route("GET", "bit/internal/dd-mandate/1.0/app", this::mandateList);
        route("DELETE", "bit/internal/dd-mandate/1.0/{directDebitMandateSerialId}", this::removeMandate);

        // loans
        route("POST", "v2/credit/loan/entitlement/order", this::loanOrder);
        route("PATCH", "v1/credit/loan/requests", this::loanActivity);
        route("GET", "v6/transactions/{eventSerialId}/loan-reference", this::reference);

        // static files (SFA), neema, address lookup
        routes.add(new Route("GET", "portalserver/mobile/bit/data/{file}", c -> staticFile(c.param("file"))));
        routes.add(new Route("GET", "images/{name}", this::image));
        routes.add(new Route("GET", "cardpage/{pageId}/" + CARD_PROVIDER + "{page}", this::cardPage));
        routes.add(new Route("POST", "cardpage/{pageId}/" + CARD_PROVIDER + "{page}", this::cardPage));
        routes.add(new Route("GET", "cardpage/{pageId}/{page}", this::cardPage));
        routes.add(new Route("GET", "neema", c -> registration(c)));
        routes.add(new Route("GET", "recipients", c -> recipients(c)));
        route("GET", "location-services/1.0/autocomplete", this::address);
    }

    // ---- routing and device registration ----

    private Object routing(Call c) {
        JsonObject r = readJson("routing-data.json");
        String version = c.param("versionNbr");
        String minimum = str(r, "minimumVersionNbr");
        // BLOCK (forced update) when the app's version is older than the minimum that the data names
        if (version != null && minimum != null && compareVersions(version, minimum) < 0) {
            r.addProperty("actionCode", r.get("blockActionCode").getAsInt());
        }
        if (r.has("maintenance") && r.get("maintenance").getAsBoolean()) r.addProperty("actionCode", 1);
        r.addProperty("queueSerialId", next("Q"));
        return r;
    }

    /** An image (a button's, a business's logo): one solid square in a colour of its own name. */
    private Object image(Call c) {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Color colour = java.awt.Color.getHSBColor((c.param("name").hashCode() & 0xff) / 255f, 0.6f, 0.7f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) square.setRGB(x, y, colour.getRGB());
        okio.Buffer png = new okio.Buffer();
        try {
            javax.imageio.ImageIO.write(square, "png", png.outputStream());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    private Object sendOtp(Call c) {
        String code = String.format(Locale.US, "%06d", Math.abs((c.bodyString("phoneNumber") + serial++).hashCode()) % 1000000);
        otps.put(c.bodyString("phoneNumberPrefix") + c.bodyString("phoneNumber"), code);
        JsonObject r = new JsonObject();
        r.addProperty("OneTimePasswordExistanceSwitch", true);
        return r;
    }

    private Object verifyExisting(Call c) {
        String key = c.bodyString("phoneNumberPrefix") + c.bodyString("phoneNumber");
        if (c.bodyString("oneTimePassword") == null || !c.bodyString("oneTimePassword").equals(otps.get(key))) {
            return error(WRONG_OTP, "הקוד שהוזן שגוי");
        }
        JsonObject existing = byPhone(c.bodyString("phoneNumberPrefix"), c.bodyString("phoneNumber"));
        JsonObject r = new JsonObject();
        r.addProperty("activeAgreementExistenceSwitch", existing != null && existing.has("currentPassword"));
        if (existing != null) {
            r.addProperty("partyFirstName", str(existing, "partyFirstName"));
            r.addProperty("partyLastName", str(existing, "partyLastName"));
        }
        return r;
    }

    private Object createAgreement(Call c) {
        JsonObject a = byPhone(c.bodyString("phoneNumberPrefix"), c.bodyString("phoneNumber"));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("agreementSerialId", next("A"));
            a.addProperty("phoneNumberPrefix", c.bodyString("phoneNumberPrefix"));
            a.addProperty("phoneNumber", c.bodyString("phoneNumber"));
            a.add("accounts", new JsonArray());
            a.add("creditCards", new JsonArray());
            a.addProperty("legalAgreementApprovalIndication", false);
            a.addProperty("marketingDataSwitch", false);
            agreements.put(str(a, "agreementSerialId"), a);
        }
        // a new device takes the agreement over
        String device = c.request.getHeader("supportedEntityId");
        a.addProperty("deviceId", device != null ? device : next("D"));
        JsonObject r = new JsonObject();
        r.addProperty("agreementSerialId", str(a, "agreementSerialId"));
        return r;
    }

    private Object updateAgreement(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        if (c.bodyString("partyFirstName") != null) a.addProperty("partyFirstName", c.bodyString("partyFirstName"));
        if (c.bodyString("partyLastName") != null) a.addProperty("partyLastName", c.bodyString("partyLastName"));
        if (c.bodyString("currentPassword") != null) a.addProperty("currentPassword", c.bodyString("currentPassword"));
        if (c.bodyString("partyId") != null) a.addProperty("partyId", c.bodyString("partyId"));
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(a, "agreementSerialId"));
        return r;
    }

    /** A device with no agreement gets an empty one, which the app's start reads as "not signed up yet". */
    private Object agreementDetails(JsonObject a) {
        if (a == null) return new JsonObject();
        JsonObject r = a.deepCopy();
        r.remove("currentPassword");
        r.addProperty("currentPasswordExistenceSwitch", a.has("currentPassword") ? 1 : 0);
        r.addProperty("accountDetailsExistenceSwitch", a.getAsJsonArray("accounts").size() > 0 ? 1 : 0);
        r.addProperty("plasticCardDetailsExistenceSwitch", a.getAsJsonArray("creditCards").size() > 0 ? 1 : 0);
        r.addProperty("customerDetailsExistenceSwitch", a.has("partyFirstName") ? 1 : 0);
        r.addProperty("phoneDetailsExistenceSwitch", 1);
        return r;
    }

    private Object onboardingStatus(Call c) {
        JsonObject a = c.agreement();
        JsonObject r = new JsonObject();
        r.addProperty("userId", a == null ? "" : str(a, "agreementSerialId"));
        // the identity questionnaire is done once registerUser stored the user's details
        r.addProperty("onboardingStatus", a != null && a.has("userDetails") ? "ONBOARDING_DONE" : "NEW_USER_ONBOARDING_PROCESS");
        return r;
    }

    private Object userDetails(JsonObject a) {
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        return a.has("userDetails") ? a.get("userDetails") : new JsonObject();
    }

    private Object registerUser(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        Object refused = checkPin(a, c.request.getHeader("password"));
        if (refused != null) return refused;
        a.add("userDetails", c.body);
        return c.body;
    }

    private Object restore(Call c) {
        JsonObject a = byPhone(c.bodyString("phoneNumberPrefix"), c.bodyString("phoneNumber"));
        if (a == null || (a.has("partyId") && !str(a, "partyId").equals(c.bodyString("partyId")))) {
            return error(NOT_FOUND, "הפרטים אינם תואמים");
        }
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        // the agreement moves to the device that asked, named as the other calls name it
        String device = c.request.getHeader("supportedEntityId");
        a.addProperty("deviceId", device != null ? device : c.param("deviceId"));
        return new JsonObject();
    }

    /** Null when the PIN is the agreement's, else the refusal. */
    private JsonObject checkPin(JsonObject a, String pin) {
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        if (!a.has("currentPassword") || !str(a, "currentPassword").equals(pin)) {
            return error(WRONG_PASSWORD, "הקוד הסודי שגוי");
        }
        return null;
    }

    /** Words no payment may be described by: gambling, weapons, drugs. */
    private static final String[] FORBIDDEN_WORDS = {"הימור", "נשק", "סמים", "gambling", "weapon", "drugs"};

    /** A transfer's, request's or group's description is refused when it is blank or names a forbidden word. */
    private Object checkDescription(Call c) {
        String d = c.bodyString("requestSubjectDescription");
        if (d == null || d.trim().isEmpty()) return error(NOT_FOUND, "יש להזין תיאור");
        String text = d.toLowerCase(Locale.ROOT);
        for (String word : FORBIDDEN_WORDS) {
            if (text.contains(word)) return error(FORBIDDEN_DESCRIPTION, "התיאור כולל מילה שאינה מותרת: " + word);
        }
        return new JsonObject();
    }

    private Object disable(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        agreements.remove(str(a, "agreementSerialId"));
        return new JsonObject();
    }

    /** A user may change their names once a day: 1 until they did today, else 0. */
    private Object canUpdateNames(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject r = new JsonObject();
        r.addProperty("updateEnablingSwitch", now().substring(0, 10).equals(str(a, "namesUpdateDay")) ? 0 : 1);
        return r;
    }

    private Object updateNames(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        for (String k : new String[]{"partyFirstName", "partyLastName"}) {
            if (c.bodyString(k) != null) a.addProperty(k, c.bodyString(k));
        }
        a.addProperty("namesUpdateDay", now().substring(0, 10));
        return new JsonObject();
    }

    private Object marketing(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        if (c.body.has("marketingDataSwitch")) a.add("marketingDataSwitch", c.body.get("marketingDataSwitch"));
        JsonObject r = new JsonObject();
        r.addProperty("agreementSerialId", str(a, "agreementSerialId"));
        r.add("marketingDataSwitch", a.get("marketingDataSwitch"));
        return r;
    }

    private Object log(Call c) {
        JsonObject entry = c.body.deepCopy();
        entry.addProperty("path", c.url.encodedPath());
        logs.add(entry);
        JsonObject a = c.agreement();
        if (a != null && c.bodyString("notificationToken") != null) a.addProperty("notificationToken", c.bodyString("notificationToken"));
        // notification-approval: the app's body names the token fireBaseToken and the choice notificationApproved
        if (a != null && c.bodyString("fireBaseToken") != null) a.addProperty("notificationToken", c.bodyString("fireBaseToken"));
        if (a != null && c.body.has("notificationApproved")) a.add("notificationApprovalSwitch", c.body.get("notificationApproved"));
        return new JsonObject();
    }

    // ---- bank accounts and cards ----

    private Object banks() {
        return readJson("banks.json");
    }

    private Object branch(Call c) {
        JsonObject banks = readJson("banks.json");
        for (JsonElement b : banks.getAsJsonArray("banksList")) {
            if (String.valueOf(b.getAsJsonObject().get("bankNumber").getAsInt()).equals(c.param("bankNumber"))) {
                JsonObject r = new JsonObject();
                r.addProperty("bankNumber", c.param("bankNumber"));
                r.addProperty("branchNumber", c.param("branchNumber"));
                r.addProperty("bankName", str(b.getAsJsonObject(), "bankName"));
                return r;
            }
        }
        return error(NOT_FOUND, "מספר הבנק אינו תקין");
    }

    private Object addAccount(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        JsonArray accounts = a.getAsJsonArray("accounts");
        for (JsonElement e : accounts) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("bankNumber").getAsInt() == (int) c.bodyDouble("creditedBankNumber") && x.get("branchNumber").getAsInt() == (int) c.bodyDouble("creditedBranchNumber")
                    && x.get("accountNumber").getAsInt() == (int) c.bodyDouble("creditedAccountNumber")) {
                return error(ACCOUNT_EXISTS, "החשבון כבר קיים");
            }
        }
        JsonObject acc = new JsonObject();
        acc.addProperty("paymentMeanSerialId", next("P"));
        acc.addProperty("bankNumber", (int) c.bodyDouble("creditedBankNumber"));
        acc.addProperty("branchNumber", (int) c.bodyDouble("creditedBranchNumber"));
        acc.addProperty("accountNumber", (int) c.bodyDouble("creditedAccountNumber"));
        acc.addProperty("accountLabel", c.bodyString("accountLabel"));
        acc.addProperty("status", "VERIFICATION_SUCCESS");
        acc.addProperty("automaticActionExecutionSwitch", c.body.has("automaticActionExecutionSwitch") && c.body.get("automaticActionExecutionSwitch").getAsBoolean());
        // the first account is the default one
        acc.addProperty("defaultInformationTypeSwitch", accounts.size() == 0);
        accounts.add(acc);
        return new JsonObject();
    }

    private Object updateAccounts(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        for (JsonElement item : c.body.getAsJsonArray("items")) {
            JsonObject u = item.getAsJsonObject();
            for (JsonElement e : a.getAsJsonArray("accounts")) {
                JsonObject acc = e.getAsJsonObject();
                if (str(acc, "paymentMeanSerialId").equals(str(u, "paymentMeanSerialId"))) {
                    if (u.has("accountLabel")) acc.add("accountLabel", u.get("accountLabel"));
                    if (u.has("defaultInformationTypeSwitch")) acc.addProperty("defaultInformationTypeSwitch", u.get("defaultInformationTypeSwitch").getAsInt() == 1);
                    if (u.has("automaticActionExecutionSwitch")) acc.addProperty("automaticActionExecutionSwitch", u.get("automaticActionExecutionSwitch").getAsInt() == 1);
                }
            }
        }
        return new JsonObject();
    }

    private Object removeMean(Call c, String list) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        JsonArray means = a.getAsJsonArray(list);
        for (int i = 0; i < means.size(); i++) {
            if (str(means.get(i).getAsJsonObject(), "paymentMeanSerialId").equals(c.bodyString("paymentMeanSerialId"))) {
                JsonElement removed = means.remove(i);
                // one stays the default: the first left, as the first added was
                if (means.size() > 0 && "true".equals(str(removed.getAsJsonObject(), "defaultInformationTypeSwitch"))) {
                    means.get(0).getAsJsonObject().addProperty("defaultInformationTypeSwitch", true);
                }
                return new JsonObject();
            }
        }
        return error(NOT_FOUND, "אמצעי התשלום לא נמצא");
    }

    private Object cardList(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject r = new JsonObject();
        r.add("creditCards", a.getAsJsonArray("creditCards"));
        return r;
    }

    /** Adds the card the user typed on the card page (cardPage); the wallet takes Visa (4) and Mastercard (5) cards. */
    private Object addCard(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        if (!a.has("cardOnPage")) return error(NOT_FOUND, "לא הוזנו פרטי כרטיס");
        String number = str(a, "cardOnPage");
        a.remove("cardOnPage");
        JsonObject card = c.body.deepCopy();
        card.remove("currentPassword");
        card.remove("sessionToken");
        card.addProperty("paymentMeanSerialId", next("P"));
        card.addProperty("creditCardSerialId", str(card, "paymentMeanSerialId"));
        card.addProperty("cardToken", next("T"));
        card.addProperty("suffixPlasticCardNumber", number.substring(number.length() - 4));
        card.addProperty("walletAllowedCardSwitch", number.startsWith("4") || number.startsWith("5"));
        card.addProperty("bitcardSwitch", false);
        card.addProperty("plasticCardStatusCode", 1);
        // the new card takes the place of a card the issuer marked invalid (plastic status 0)
        JsonArray cards = a.getAsJsonArray("creditCards");
        for (int i = cards.size() - 1; i >= 0; i--) {
            if ("0".equals(str(cards.get(i).getAsJsonObject(), "plasticCardStatusCode"))) cards.remove(i);
        }
        card.addProperty("defaultInformationTypeSwitch", a.getAsJsonArray("creditCards").size() == 0);
        a.getAsJsonArray("creditCards").add(card);
        return card;
    }

    private Object updateCard(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        JsonObject card = card(a, c.bodyString("paymentMeanSerialId"));
        if (card == null) return error(NOT_FOUND, "הכרטיס לא נמצא");
        // one default card: the one made default takes the flag from the others
        if (c.body.has("defaultInformationTypeSwitch") && c.body.get("defaultInformationTypeSwitch").getAsBoolean()) {
            for (JsonElement e : a.getAsJsonArray("creditCards")) e.getAsJsonObject().addProperty("defaultInformationTypeSwitch", false);
        }
        for (Map.Entry<String, JsonElement> f : c.body.entrySet()) {
            if (!f.getKey().equals("currentPassword")) card.add(f.getKey(), f.getValue());
        }
        return new JsonObject();
    }

    /** One-use session tokens, each standing for the agreement whose PIN asked for it. */
    private final Map<String, String> tokenOwners = new LinkedHashMap<>();

    private Object sessionTokens(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < 4; i++) {
            String token = next("S");
            tokenOwners.put(token, str(a, "agreementSerialId"));
            tokens.add(token);
        }
        JsonObject r = new JsonObject();
        r.add("sessionTokens", tokens);
        return r;
    }

    /** The agreement a session token stands for; the token is used up. */
    private JsonObject byToken(String token) {
        String id = token == null ? null : tokenOwners.remove(token);
        return id == null ? null : agreements.get(id);
    }

    private Object walletPassword(Call c) {
        JsonObject a = byToken(c.bodyString("sessionToken"));
        if (a == null) return error(WRONG_PASSWORD, "פג תוקף האימות");
        JsonObject r = new JsonObject();
        r.addProperty("walletPassword", Integer.toString(Math.abs(str(a, "agreementSerialId").hashCode()) % 900000 + 100000));
        return r;
    }

    private JsonObject card(JsonObject a, String paymentMeanSerialId) {
        for (JsonElement e : a.getAsJsonArray("creditCards")) {
            if (str(e.getAsJsonObject(), "paymentMeanSerialId").equals(paymentMeanSerialId)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object cardToWallet(Call c) {
        JsonObject a = byToken(c.bodyString("sessionToken"));
        if (a == null) return error(WRONG_PASSWORD, "פג תוקף האימות");
        JsonObject card = card(a, c.bodyString("paymentMeanSerialId"));
        if (card == null) return error(NOT_FOUND, "הכרטיס לא נמצא");
        card.addProperty("walletId", c.path.get("walletId"));
        a.addProperty("walletId", c.path.get("walletId"));
        return new JsonObject();
    }

    private Object walletValidation(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject card = card(a, c.path.get("paymentMeanSerialId"));
        JsonObject r = new JsonObject();
        r.addProperty("walletAllowedCardSwitch", card != null && card.get("walletAllowedCardSwitch").getAsBoolean() && !card.has("walletId"));
        return r;
    }

    /**
     * The bit card's purchases summed per month: this month's debit so far, the earlier months'
     * debits (oldest first) and their average.
     */
    private Object bitcardSummary(Call c) {
        JsonObject a = c.agreement();
        if (a == null || !a.has("bitCardPurchases")) return error(NOT_FOUND, "לא נמצא כרטיס");
        java.util.TreeMap<String, Double> months = new java.util.TreeMap<>();
        for (JsonElement e : a.getAsJsonArray("bitCardPurchases")) {
            String month = str(e.getAsJsonObject(), "day").substring(0, 7);
            months.merge(month, e.getAsJsonObject().get("amount").getAsDouble(), Double::sum);
        }
        String current = java.time.YearMonth.now().toString();
        JsonObject r = new JsonObject();
        JsonArray previous = new JsonArray();
        double total = 0;
        for (Map.Entry<String, Double> m : months.entrySet()) {
            JsonObject debit = new JsonObject();
            debit.addProperty("amount", m.getValue());
            debit.addProperty("currencyTypeCode", 1);
            debit.addProperty("debitDate", m.getKey() + "-01T00:00:00");
            if (m.getKey().equals(current)) {
                r.add("currentDebits", debit);
            } else if (m.getKey().compareTo(current) < 0) {
                previous.add(debit);
                total += m.getValue();
            }
        }
        JsonObject previousDebits = new JsonObject();
        previousDebits.add("debitDetails", previous);
        if (previous.size() > 0) previousDebits.addProperty("averageMonthlyPaymentAmount", total / previous.size());
        r.add("previousDebits", previousDebits);
        return r;
    }

    /** Bit card orders by request id: the agreement that asked, and how the issuer's pages ended. */
    private final Map<String, JsonObject> bitcardRequests = new LinkedHashMap<>();

    /** Starts an order at the issuer (PIN token, disclosure approved): the issuer's order page and the pages it ends on. */
    private Object bitcardInitialization(Call c) {
        JsonObject a = byToken(c.bodyString("sessionToken"));
        if (a == null) return error(WRONG_PASSWORD, "פג תוקף האימות");
        if (!c.body.has("legalAgreementApprovalIndication") || c.body.get("legalAgreementApprovalIndication").getAsInt() != 1) {
            return error(NOT_FOUND, "יש לאשר את התנאים");
        }
        JsonObject order = new JsonObject();
        order.addProperty("requestId", next("R"));
        order.addProperty("agreementSerialId", str(a, "agreementSerialId"));
        bitcardRequests.put(str(order, "requestId"), order);
        String page = here(c, "bitcard/issuer/" + str(order, "requestId") + "/");
        JsonObject r = new JsonObject();
        r.addProperty("requestId", str(order, "requestId"));
        r.addProperty("urlAddress", page + "form");
        r.addProperty("urlDone", page + "done");
        r.addProperty("urlFailure", page + "failure");
        r.addProperty("urlAbandonment", page + "abandonment");
        return r;
    }

    /**
     * The issuer's pages: the order form, and the page it ends on. Reaching "done" means the user
     * completed the order, so the issuer issues the card: the agreement holds a bit card, also
     * listed with its payment means.
     */
    private Object bitcardIssuerPage(Call c) {
        JsonObject order = bitcardRequests.get(c.param("requestId"));
        if (order == null) return new MockResponse().setResponseCode(404);
        String end = c.param("end");
        if (end.equals("done") && !order.has("paymentMeanSerialId")) {
            JsonObject a = agreements.get(str(order, "agreementSerialId"));
            String suffix = Integer.toString(Math.abs(str(order, "requestId").hashCode()) % 9000 + 1000);
            JsonObject card = new JsonObject();
            card.addProperty("paymentMeanSerialId", next("P"));
            card.addProperty("creditCardSerialId", str(card, "paymentMeanSerialId"));
            card.addProperty("suffixPlasticCardNumber", suffix);
            card.addProperty("cardToken", next("T"));
            card.addProperty("bitcardSwitch", true);
            card.addProperty("walletAllowedCardSwitch", true);
            card.addProperty("plasticCardStatusCode", 1);
            card.addProperty("defaultInformationTypeSwitch", a.getAsJsonArray("creditCards").size() == 0);
            a.getAsJsonArray("creditCards").add(card);
            a.addProperty("customerBitcardExistenceSwitch", true);
            a.addProperty("bitcardUsedInBitSwitch", true);
            a.addProperty("bitCardSuffix", suffix);
            a.add("bitCardPurchases", new JsonArray());
            order.addProperty("paymentMeanSerialId", str(card, "paymentMeanSerialId"));
        } else if (!end.equals("form")) {
            order.addProperty("ended", end);
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>" + end + "</body></html>");
    }

    /** The order's request id once the issuer has issued its card, else an empty one. */
    private Object bitcardRequestStatus(Call c) {
        JsonObject order = bitcardRequests.get(c.param("requestId"));
        JsonObject r = new JsonObject();
        r.addProperty("requestId", order != null && order.has("paymentMeanSerialId") ? str(order, "requestId") : "");
        return r;
    }

    /** The issued card's state: 10 once the agreement's bit card exists. */
    private Object bitcardState(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject r = new JsonObject();
        r.addProperty("statusCode", a.has("customerBitcardExistenceSwitch") && a.get("customerBitcardExistenceSwitch").getAsBoolean() ? 10 : 1);
        return r;
    }

    /** Orders to block an agreement's bit card and send a new one; a lost or stolen card's replacement costs a fee. */
    private Object blockBitcardRequest(Call c) {
        JsonObject a = c.agreement();
        if (a == null || !a.has("bitCardPurchases")) return error(NOT_FOUND, "לא נמצא כרטיס");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", next("B"));
        order.addProperty("cancellationReasonCode", c.body.get("cancellationReasonCode").getAsInt());
        a.add("bitCardBlockOrder", order);
        JsonObject r = new JsonObject();
        r.addProperty("orderId", str(order, "orderId"));
        JsonObject address = a.has("userDetails") && a.getAsJsonObject("userDetails").has("address")
                ? a.getAsJsonObject("userDetails").getAsJsonObject("address") : new JsonObject();
        // "street number, city", of the parts the user gave
        String street = String.join(" ", java.util.stream.Stream.of(str(address, "street"), str(address, "number")).filter(java.util.Objects::nonNull).toArray(String[]::new));
        String place = String.join(", ", java.util.stream.Stream.of(street, str(address, "city")).filter(x -> x != null && !x.isEmpty()).toArray(String[]::new));
        if (!place.isEmpty()) r.addProperty("deliveryAddress", place);
        r.addProperty("deliveryDaysNumber", 5);
        r.addProperty("newCardIssuingCommissionAmount", order.get("cancellationReasonCode").getAsInt() == 503 ? 0 : 15);
        r.addProperty("phoneNumber", str(a, "phoneNumber"));
        r.addProperty("phoneNumberPrefix", str(a, "phoneNumberPrefix"));
        return r;
    }

    /** Blocks the ordered card: the agreement's bit card is replaced by a new one with other last digits. */
    private Object blockBitcardSubmit(Call c) {
        JsonObject a = byToken(c.bodyString("sessionToken"));
        if (a == null) return error(WRONG_PASSWORD, "פג תוקף האימות");
        JsonObject order = a.has("bitCardBlockOrder") ? a.getAsJsonObject("bitCardBlockOrder") : null;
        if (order == null || !str(order, "orderId").equals(c.bodyString("orderId"))) return error(NOT_FOUND, "ההזמנה לא נמצאה");
        if (!c.body.has("legalAgreementApprovalIndication") || c.body.get("legalAgreementApprovalIndication").getAsInt() != 1) {
            return error(NOT_FOUND, "יש לאשר את הגילוי הנאות");
        }
        a.remove("bitCardBlockOrder");
        String digits = Integer.toString(Math.abs((str(order, "orderId") + str(a, "bitCardSuffix")).hashCode()) % 9000 + 1000);
        a.addProperty("bitCardSuffix", digits);
        JsonObject r = new JsonObject();
        r.addProperty("requestId", str(order, "orderId"));
        return r;
    }

    /** Card pages by their id: the agreement whose user types a card there. */
    private final Map<String, String> cardPages = new LinkedHashMap<>();
    /** The card provider's paths, which the card-details screen follows its page by. */
    private static final String CARD_PROVIDER = "creditguard.co.il/CGMPI_Server/";

    /** A card page of its own for the caller, where they type the card's number. */
    private Object cardPageUrl(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        String id = next("CG");
        cardPages.put(id, str(a, "agreementSerialId"));
        JsonObject r = new JsonObject();
        r.addProperty("paymentPageURLAddress", here(c, "cardpage/" + id + "/" + CARD_PROVIDER + "PerformTransaction"));
        return r;
    }

    /**
     * The card page (PerformTransaction); its form's post (ProcessCreditCard) keeps the card typed in for its add and
     * goes on to the completion page (p2p-addcreadit), or, for a number it refuses, back to the card page, which
     * says so above its form.
     */
    private Object cardPage(Call c) {
        JsonObject a = agreements.get(String.valueOf(cardPages.get(c.param("pageId"))));
        if (a == null) return new MockResponse().setResponseCode(404);
        String page = c.request.getMethod() + " " + c.param("page");
        if (page.equals("GET PerformTransaction")) {
            MockResponse form = (MockResponse) staticFile("card-page.html");
            return c.param("refused") == null ? form : form.setBody(form.getBody().readUtf8().replace("<form", "<p>מספר הכרטיס אינו תקין</p><form"));
        }
        if (page.equals("GET p2p-addcreadit")) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>done</body></html>");
        if (!page.equals("POST ProcessCreditCard")) return new MockResponse().setResponseCode(404);
        String number = String.valueOf(c.bodyString("cardNumber")).replaceAll("\\D", "");
        boolean refused = number.length() < 12;
        if (!refused) a.addProperty("cardOnPage", number);
        String next = refused ? here(c, "cardpage/" + c.param("pageId") + "/" + CARD_PROVIDER + "PerformTransaction") + "?refused=1"
                : here(c, "cardpage/" + c.param("pageId") + "/p2p-addcreadit");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body></body></html>");
    }

    // ---- transfers ----

    private Object transfer(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.bodyString("currentPassword"));
        if (refused != null) return refused;
        double amount = c.bodyDouble("requestAmount");
        if (amount <= 0 || amount > TRANSFER_LIMIT - sentToday(a)) return error(OVER_LIMIT, "הסכום חורג מהמותר");
        JsonObject t = newEvent("TRANSFER", a, amount, c.bodyString("requestSubjectDescription"));
        JsonObject member = member(c.bodyString("sendeePhoneNumberPrefix"), c.bodyString("sendeePhoneNumber"), amount);
        member.addProperty("partyFirstName", c.bodyString("sendeeFirstName"));
        member.addProperty("partyLastName", c.bodyString("sendeeLastName"));
        t.getAsJsonArray("members").add(member);
        t.addProperty("hubRequestUuid", str(t, "eventSerialId"));
        t.addProperty("sendeePhoneNumberPrefix", c.bodyString("sendeePhoneNumberPrefix"));
        t.addProperty("sendeePhoneNumber", c.bodyString("sendeePhoneNumber"));
        return eventView(c, t);
    }

    /** The recipient takes an incoming transfer into one of their accounts. */
    private Object acceptTransfer(Call c) {
        JsonObject a = c.agreement();
        JsonObject t = find(c.bodyString("hubRequestUuid") != null ? c.bodyString("hubRequestUuid") : c.bodyString("requestShortSerialId"));
        if (a == null || t == null) return error(NOT_FOUND, "ההעברה לא נמצאה");
        JsonObject m = memberOf(t, a);
        if (m == null) return error(NOT_FOUND, "ההעברה לא נמצאה");
        // the app's answer: 10 takes the money (CreditRequest.CREDIT_APPROVE), 12 declines it
        m.addProperty("requestStatusCode", c.body.has("requestStatusCode") && c.body.get("requestStatusCode").getAsInt() == 12 ? REFUSED : COMPLETED);
        t.add("requestStatusCode", m.get("requestStatusCode")); // a transfer is to one person: its sender reads the answer
        m.addProperty("paymentMeanSerialId", c.bodyString("paymentMeanSerialId"));
        m.addProperty("executingUpdatingTimestamp", now());
        JsonObject r = eventView(c, t);
        JsonObject owner = agreements.get(str(t, "agreementSerialId"));
        if (owner != null) {
            r.addProperty("phoneNumberPrefix", str(owner, "phoneNumberPrefix"));
            r.addProperty("phoneNumber", str(owner, "phoneNumber"));
            r.addProperty("partyFirstName", str(owner, "partyFirstName"));
            r.addProperty("partyLastName", str(owner, "partyLastName"));
        }
        return r;
    }

    private Object reference(Call c) {
        JsonObject t = find(c.param("eventSerialId"));
        if (t == null) return error(NOT_FOUND, "הפעולה לא נמצאה");
        JsonObject r = eventView(c, t);
        JsonObject first = t.getAsJsonArray("members").size() > 0 ? t.getAsJsonArray("members").get(0).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"phoneNumberPrefix", "phoneNumber", "partyFirstName", "partyLastName"}) {
            if (first.has(k)) r.add(k, first.get(k));
        }
        r.addProperty("stringFormattedRequestAmount", money(t.get("requestAmount").getAsDouble()));
        r.addProperty("debitDate", str(t, "executingDate"));
        // a payment (1) for its payer, a credit (2) for the others; one payment, card not presented
        JsonObject a = c.agreement();
        r.addProperty("actionTypeCode", a != null && str(a, "agreementSerialId").equals(str(t, "agreementSerialId")) ? 1 : 2);
        r.addProperty("presentedCardSwitch", 0);
        r.addProperty("paymentsNumber", 1);
        r.addProperty("paymentNumber", 1);
        return r;
    }

    private Object recentBeneficiaries(Call c) {
        JsonObject a = c.agreement();
        JsonArray list = new JsonArray();
        for (JsonObject e : events.values()) {
            if ("TRANSFER".equals(str(e, "eventKind")) && a != null && str(a, "agreementSerialId").equals(str(e, "agreementSerialId"))) {
                for (JsonElement m : e.getAsJsonArray("members")) {
                    JsonObject b = new JsonObject();
                    b.add("phoneNumberPrefix", m.getAsJsonObject().get("phoneNumberPrefix"));
                    b.add("phoneNumber", m.getAsJsonObject().get("phoneNumber"));
                    b.addProperty("actionsQuantityTotal", 1);
                    b.add("executingUpdatingTimestamp", e.get("executingDate"));
                    list.add(b);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("p2pRecentBeneficiaryDataList", list);
        return r;
    }

    /** Completed history, or the waiting items (sent by me or waiting for me). */
    private Object feed(Call c, boolean waiting) {
        JsonObject a = c.agreement();
        JsonArray list = new JsonArray();
        if (a != null) {
            for (JsonObject e : events.values()) {
                boolean mine = str(a, "agreementSerialId").equals(str(e, "agreementSerialId"));
                JsonObject m = memberOf(e, a);
                if (!mine && m == null) continue;
                int status = m != null ? m.get("requestStatusCode").getAsInt() : e.get("requestStatusCode").getAsInt();
                // a group I collect for that is still open is also in my history, pending, with what it holds to deposit
                boolean openGroup = !waiting && mine && status == WAITING && "GROUP".equals(str(e, "eventKind"));
                // a business's payment request is in my history, pending too (decision code 62): its link opens it, no card does
                boolean business = "BUSINESS".equals(str(e, "eventKind"));
                if (waiting ? status != WAITING || business : status == WAITING && !openGroup && !business) continue;
                JsonObject item = eventView(c, e);
                // when it last changed: my answer to it, or its own making
                item.addProperty("executingUpdatingTimestamp", m != null && m.has("executingUpdatingTimestamp") ? str(m, "executingUpdatingTimestamp") : str(e, "executingDate"));
                item.addProperty("paymentInitiatorSendeeSwitch", mine ? 0 : 1);
                item.addProperty("requestStatusCode", status);
                item.addProperty("stringFormattedRequestAmount", str(item, "requestAmountFormatted"));
                if (!waiting) item.addProperty("decisionCode", decisionCode(str(e, "eventKind"), mine, status));
                // what waits for me is the card the app shows for it: a transfer to accept, a group to join, a request to pay
                else if (!mine) item.addProperty("decisionCode", "TRANSFER".equals(str(e, "eventKind")) ? 5 : "GROUP".equals(str(e, "eventKind")) ? 6 : 41);
                // my transfer or request to one person names that person
                JsonArray ms = e.getAsJsonArray("members");
                if (mine && !"GROUP".equals(str(e, "eventKind")) && ms.size() == 1) {
                    for (String k : new String[]{"phoneNumberPrefix", "phoneNumber", "partyFirstName", "partyLastName"}) {
                        if (ms.get(0).getAsJsonObject().has(k)) item.add(k, ms.get(0).getAsJsonObject().get(k));
                    }
                }
                if (openGroup) {
                    item.add("depositingAmount", item.get("depositAvailableAmt"));
                    item.add("stringFormattedDepositingAmount", item.get("depositAvailableAmtFormatted"));
                }
                list.add(item);
            }
            // my coupons are in my history too (decision code 29)
            for (JsonObject k : waiting ? new ArrayList<JsonObject>() : coupons.values()) {
                if (!str(a, "agreementSerialId").equals(str(k, "agreementSerialId"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("decisionCode", 29);
                item.add("couponSerialId", k.get("couponSerialId"));
                item.add("campaignDescription", k.get("clientBusinessName"));
                item.addProperty("usedCouponSwitch", k.get("couponUsedSwitch").getAsInt() == 1);
                if (k.has("couponExpirationTimestamp")) item.add("couponExpirationTimestamp", k.get("couponExpirationTimestamp"));
                item.add("executingUpdatingTimestamp", k.get("createTimestamp"));
                list.add(item);
            }
            if (waiting && a.has("pendingLoan")) list.add(a.get("pendingLoan"));
            // a bill waiting for me is a card too (decision code 79), named by its id
            for (JsonObject b : waiting ? bills.values() : new ArrayList<JsonObject>()) {
                if (!str(a, "agreementSerialId").equals(str(b, "agreementSerialId")) || b.get("statusCode").getAsInt() != WAITING) continue;
                JsonObject card = new JsonObject();
                card.addProperty("decisionCode", 79);
                card.add("eventSerialId", b.get("billUUID"));
                card.add("partyFirstName", b.get("requestSubjectDescription"));
                card.add("requestSubjectDescription", b.get("requestSubjectDescription"));
                card.add("requestAmount", b.get("requestAmount"));
                card.addProperty("requestAmountFormatted", money(b.get("requestAmount").getAsDouble()));
                if (b.has("eventExpirationTimestamp")) card.add("eventExpirationTimestamp", b.get("eventExpirationTimestamp"));
                list.add(card);
            }
        }
        // newest first: by when each last changed, the later made first among those of the same second
        List<JsonElement> sorted = new ArrayList<>();
        list.forEach(x -> sorted.add(0, x));
        sorted.sort((x, y) -> String.valueOf(str(y.getAsJsonObject(), "executingUpdatingTimestamp")).compareTo(String.valueOf(str(x.getAsJsonObject(), "executingUpdatingTimestamp"))));
        list = new JsonArray();
        sorted.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add(waiting ? "waitingTransactions" : "transactionsList", list);
        r.addProperty("moreDataSwitch", 0);
        return r;
    }

    /**
     * The app's DecisionCode of a finished item, from its kind, the caller's side (payer or
     * recipient of the money) and its status.
     */
    private static int decisionCode(String kind, boolean mine, int status) {
        int i = status == REFUSED ? 0 : status == COMPLETED ? 1 : status == WAITING ? 2 : 3; // refused, completed, pending, cancelled
        if ("TRANSFER".equals(kind)) return mine ? new int[]{18, 19, 20, 17}[i] : new int[]{14, 13, 5, 15}[i];
        if ("GROUP".equals(kind)) return mine ? new int[]{30, 11, 1, 11}[i] : new int[]{32, 33, 6, 31}[i];
        if ("BUSINESS".equals(kind)) return new int[]{61, 59, 62, 60}[i];                         // business requests, paid by me
        return mine ? new int[]{21, 22, 23, 24}[i] : new int[]{26, 27, 28, 25}[i];    // requests and QR requests
    }

    /** What the caller has sent today (transfers, and requests, groups and QR codes paid). */
    private double sentToday(JsonObject a) {
        double sent = 0;
        String today = now().substring(0, 10);
        for (JsonObject e : events.values()) {
            if ("TRANSFER".equals(str(e, "eventKind"))) {
                if (str(a, "agreementSerialId").equals(str(e, "agreementSerialId")) && str(e, "executingDate").startsWith(today)) sent += e.get("requestAmount").getAsDouble();
                continue;
            }
            JsonObject m = memberOf(e, a);
            if (m != null && m.get("requestStatusCode").getAsInt() == COMPLETED && String.valueOf(str(m, "executingUpdatingTimestamp")).startsWith(today)) {
                sent += m.get("requestAmount").getAsDouble();
            }
        }
        return sent;
    }

    /** A limit as the app reads it: what may still be sent now (maxTransferAmt) under the daily cap. */
    private static JsonObject limit(double left) {
        JsonObject max = new JsonObject();
        max.addProperty("currencyCode", 1);
        max.addProperty("maxTransferAmt", left);
        max.addProperty("maxTransferAmtFormatted", money(left));
        max.addProperty("cumulativeDailyDeliveryCapAmount", TRANSFER_LIMIT);
        max.addProperty("cumulativeDailyDeliveryCapAmountFormatted", money(TRANSFER_LIMIT));
        max.addProperty("timeTypeCode", 1);
        max.addProperty("limitOpeningTimestamp", now());
        return max;
    }

    /** The transfer cap (the daily cap less today's payments), and how many requests and group events the caller may still open today. */
    private Object limits(Call c) {
        JsonObject a = c.agreement();
        JsonObject max = limit(TRANSFER_LIMIT);
        int requests = 0, groups = 0;
        String today = now().substring(0, 10);
        for (JsonObject e : events.values()) {
            if (a != null && str(a, "agreementSerialId").equals(str(e, "agreementSerialId")) && str(e, "requestCreateTimestamp").startsWith(today)) {
                if ("REQUEST".equals(str(e, "eventKind"))) requests++;
                if ("GROUP".equals(str(e, "eventKind"))) groups++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("singleDailyRequestsRemainingQuantity", Math.max(0, DAILY_EVENTS - requests));
        counts.addProperty("singleMonthlyRequestsRemainingQuantity", Math.max(0, 30 * DAILY_EVENTS - requests));
        counts.addProperty("groupDailyRequestsRemainingQuantity", Math.max(0, DAILY_EVENTS - groups));
        counts.addProperty("groupMonthlyRequestsRemainingQuantity", Math.max(0, 30 * DAILY_EVENTS - groups));
        JsonObject group = new JsonObject();
        group.addProperty("eventExpirationMinDaysNum", 1);
        group.addProperty("eventExpirationMaxDaysNum", 30);
        group.addProperty("eventExpirationMinDate", now());
        JsonObject r = new JsonObject();
        r.add("transferLimitInfo", a == null ? max : limit(Math.max(0, TRANSFER_LIMIT - sentToday(a))));
        r.add("requestLimitInfo", max);
        r.add("eventsLimitInfo", counts);
        r.add("groupEventsLimitInfo", group);
        return r;
    }

    // ---- requests and group events ----

    private Object moneyRequest(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject e = newEvent("REQUEST", a, c.bodyDouble("requestAmount"), c.bodyString("requestSubjectDescription"));
        e.addProperty("paymentMeanSerialId", c.bodyString("paymentMeanSerialId"));
        JsonArray sendees = c.body.has("sendeeDataList") ? c.body.getAsJsonArray("sendeeDataList") : new JsonArray();
        for (JsonElement s : sendees) {
            JsonObject so = s.getAsJsonObject();
            e.getAsJsonArray("members").add(member(str(so, "sendeePhoneNumberPrefix"), str(so, "sendeePhoneNumber"), c.bodyDouble("requestAmount")));
        }
        JsonObject r = new JsonObject();
        r.add("sendeeDataList", sendees);
        r.add("transactionData", eventView(c, e));
        r.addProperty("eventExpirationRemainDaysNum", 7);
        return r;
    }

    /** A payer pays a request, a group event or a business request, with their PIN. */
    private Object payRequest(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.request.getHeader("password") != null ? c.request.getHeader("password") : c.bodyString("currentPassword"));
        if (refused != null) return refused;
        // the event is in the body, or (a QR payment) in the query
        JsonObject e = find(c.bodyString("eventSerialId") != null ? c.bodyString("eventSerialId") : c.param("eventSerialId"));
        if (e == null) return error(NOT_FOUND, "הבקשה לא נמצאה");
        JsonObject m = memberOf(e, a);
        if (m == null) {
            m = member(str(a, "phoneNumberPrefix"), str(a, "phoneNumber"), e.get("requestAmount").getAsDouble());
            e.getAsJsonArray("members").add(m);
        }
        if (m.get("requestStatusCode").getAsInt() != WAITING) return error(NOT_FOUND, "הבקשה כבר טופלה");
        m.addProperty("requestStatusCode", COMPLETED);
        m.addProperty("partyFirstName", str(a, "partyFirstName"));
        m.addProperty("partyLastName", str(a, "partyLastName"));
        m.addProperty("executingUpdatingTimestamp", now());
        // each payer's payment into a group is its own, with its own reference
        if ("GROUP".equals(str(e, "eventKind"))) m.addProperty("referenceNumber", next("R"));
        e.addProperty("paidAmt", e.get("paidAmt").getAsDouble() + m.get("requestAmount").getAsDouble());
        if (!"GROUP".equals(str(e, "eventKind"))) e.addProperty("requestStatusCode", COMPLETED);
        return eventView(c, e);
    }

    /** Refuses (or reports) a request addressed to me, or cancels my own. */
    private Object decide(Call c, int status) {
        JsonObject a = c.agreement();
        String id = c.param("eventSerialId") != null ? c.param("eventSerialId") : c.bodyString("eventSerialId");
        JsonObject e = find(id);
        if (a == null || e == null) return error(NOT_FOUND, "הבקשה לא נמצאה");
        JsonObject m = memberOf(e, a);
        if (m != null) {
            m.addProperty("requestStatusCode", status);
            // a request or transfer to one person is answered for its sender too
            if (!"GROUP".equals(str(e, "eventKind")) && e.getAsJsonArray("members").size() == 1) e.addProperty("requestStatusCode", status);
        } else if (str(a, "agreementSerialId").equals(str(e, "agreementSerialId"))) {
            e.addProperty("requestStatusCode", CANCELLED);
            for (JsonElement x : e.getAsJsonArray("members")) x.getAsJsonObject().addProperty("requestStatusCode", CANCELLED);
        } else {
            return error(NOT_FOUND, "הבקשה לא נמצאה");
        }
        return eventView(c, e);
    }

    private Object createEvent(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject e = newEvent("GROUP", a, c.bodyDouble("requestAmount"), c.bodyString("requestSubjectDescription"));
        for (String k : new String[]{"paymentMeanSerialId", "withdrawalTimingCode", "eventExpirationTimestamp", "imageId"}) {
            if (c.body.has(k)) e.add(k, c.body.get(k));
        }
        e.addProperty("groupDesc", c.bodyString("requestSubjectDescription"));
        return eventView(c, e);
    }

    private Object addMembers(Call c) {
        JsonObject e = find(c.param("eventSerialId"));
        if (e == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        JsonArray payers = c.body.has("payers") ? c.body.getAsJsonArray("payers") : new JsonArray();
        for (JsonElement p : payers) {
            JsonObject po = p.getAsJsonObject();
            if (memberByPhone(e, str(po, "sendeePhoneNumberPrefix"), str(po, "sendeePhoneNumber")) == null) {
                e.getAsJsonArray("members").add(member(str(po, "sendeePhoneNumberPrefix"), str(po, "sendeePhoneNumber"), e.get("requestAmount").getAsDouble()));
            }
        }
        return eventView(c, e);
    }

    private Object join(Call c) {
        JsonObject a = c.agreement();
        JsonObject e = byShortId(c.param("dataGroupCatenatedKey"));
        if (a == null || e == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        if (memberOf(e, a) == null) {
            e.getAsJsonArray("members").add(member(str(a, "phoneNumberPrefix"), str(a, "phoneNumber"), e.get("requestAmount").getAsDouble()));
        }
        JsonObject r = new JsonObject();
        r.addProperty("eventSerialId", str(e, "eventSerialId"));
        return r;
    }

    /** The group's invite link, in the app's share form (DeepLinkDecoder's share-info) with the group's short id. */
    private Object link(Call c) {
        JsonObject e = find(c.param("eventSerialId"));
        if (e == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        JsonObject r = eventView(c, e);
        r.addProperty("linkAddress", "https://links.walletapp.example/app/share-info?i=" + str(e, "eventShortSerialId"));
        return r;
    }

    /**
     * What a link opens for the caller (GetDeepLinkTypeResponse's decision codes): a group (its short id in
     * dataGroupCatenatedKey) to its admin 1, to a member who paid 2 or who has not 6, to anyone else 3 (join
     * it); a transfer or request (requestShortSerialId) to its recipient 4, or 5 while pending, a request to its
     * requester 39, to its payer 40, or 41 while pending.
     */
    private Object linkType(Call c) {
        JsonObject a = c.agreement();
        boolean group = c.param("dataGroupCatenatedKey") != null;
        JsonObject e = find(group ? c.param("dataGroupCatenatedKey") : c.param("requestShortSerialId"));
        if (a == null || e == null) return error(NOT_FOUND, "הקישור אינו בתוקף");
        boolean mine = str(a, "agreementSerialId").equals(str(e, "agreementSerialId"));
        JsonObject m = memberOf(e, a);
        boolean done = m != null && m.get("requestStatusCode").getAsInt() == COMPLETED;
        int code;
        if (group) code = mine ? 1 : m == null ? 3 : done ? 2 : 6;
        else if ("TRANSFER".equals(str(e, "eventKind"))) code = done ? 4 : 5;
        else code = mine ? 39 : done ? 40 : 41;
        if (!group && !mine && m == null) return error(NOT_FOUND, "הקישור אינו בתוקף");
        JsonObject r = new JsonObject();
        r.addProperty("decisionCode", code);
        r.add("eventSerialId", e.get("eventSerialId"));
        r.add("requestSerialId", (m != null ? m : e).get("requestSerialId"));
        r.add("entitySerialId", e.get("eventSerialId"));
        return r;
    }

    /** An event's view that names its owner (the group's admin, the requester) to whoever reads it. */
    private JsonObject withOwner(JsonObject r, JsonObject e) {
        JsonObject owner = e == null ? null : agreements.get(str(e, "agreementSerialId"));
        if (owner != null) {
            for (String k : new String[]{"phoneNumberPrefix", "phoneNumber", "partyFirstName", "partyLastName"}) {
                if (owner.has(k)) r.add(k, owner.get(k));
            }
        }
        return r;
    }

    private Object close(Call c) {
        JsonObject e = find(c.param("eventSerialId"));
        if (e == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        e.addProperty("requestStatusCode", CANCELLED);
        e.addProperty("eventStatusCode", CANCELLED);
        return eventView(c, e);
    }

    private Object exit(Call c) {
        JsonObject a = c.agreement();
        JsonObject e = find(c.param("eventSerialId"));
        JsonObject m = e == null || a == null ? null : memberOf(e, a);
        if (m == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        e.getAsJsonArray("members").remove(m);
        return new JsonObject();
    }

    /** The group's admin moves the collected money to their account. */
    private Object deposit(Call c) {
        JsonObject e = find(c.param("eventSerialId"));
        if (e == null) return error(NOT_FOUND, "הקבוצה לא נמצאה");
        double available = e.get("paidAmt").getAsDouble() - e.get("depositedAmt").getAsDouble();
        e.addProperty("depositedAmt", e.get("paidAmt").getAsDouble());
        JsonObject r = new JsonObject();
        r.addProperty("requestAmount", (int) available);
        r.addProperty("requestAmountFormatted", money(available));
        r.add("requestSubjectDescription", e.get("requestSubjectDescription"));
        JsonObject account = groupAccount(e);
        if (account != null) r.add("accountNumber", account.get("accountNumber"));
        r.addProperty("executingDate", now());
        r.addProperty("currencyTypeCode", 1);
        r.addProperty("referenceNumber", next("R"));
        // the group keeps each deposit, as its details list them
        if (!e.has("deposits")) e.add("deposits", new JsonArray());
        e.getAsJsonArray("deposits").add(depositEntry(e, available, str(r, "executingDate"), str(r, "referenceNumber")));
        return r;
    }

    /** One deposit of a group as its details list it; one with no time is the amount still to move. */
    private JsonObject depositEntry(JsonObject e, double amount, String time, String reference) {
        JsonObject d = new JsonObject();
        d.addProperty("currencyTypeCode", 1);
        if (time != null) d.addProperty("depositRequestTimestamp", time);
        d.addProperty("depositingAmount", amount);
        d.addProperty("depositingAmountFormatted", money(amount));
        if (reference != null) d.addProperty("referenceNumber", reference);
        d.addProperty("requestAmountFormatted", money(e.get("requestAmount").getAsDouble()));
        if (e.has("withdrawalTimingCode")) d.add("withdrawalTimingCode", e.get("withdrawalTimingCode"));
        return d;
    }

    /** The admin's account the group was opened with, which takes its money; null when it is gone. */
    private JsonObject groupAccount(JsonObject e) {
        JsonObject owner = agreements.get(str(e, "agreementSerialId"));
        for (JsonElement x : owner != null ? owner.getAsJsonArray("accounts") : new JsonArray()) {
            if (str(x.getAsJsonObject(), "paymentMeanSerialId").equals(str(e, "paymentMeanSerialId"))) return x.getAsJsonObject();
        }
        return null;
    }

    // ---- QR ----

    private Object createQr(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject e = newEvent("QR", a, c.bodyDouble("requestAmount"), c.bodyString("requestSubjectDescription"));
        e.addProperty("sessionInstanceSerialId", next("S"));
        e.addProperty("timer", 300);
        JsonObject r = eventView(c, e);
        // the code holds the app's QR link (DeepLinkDecoder's share form, qr-info) with the session
        r.addProperty("linkAddress", "https://links.walletapp.example/app/qr-info?i=" + str(e, "sessionInstanceSerialId"));
        return r;
    }

    private Object scanQr(Call c) {
        JsonObject a = c.agreement();
        JsonObject e = null;
        for (JsonObject x : events.values()) {
            if (String.valueOf(c.param("sessionInstanceSerialId")).equals(str(x, "sessionInstanceSerialId"))) e = x;
        }
        if (a == null || e == null) return error(NOT_FOUND, "הקוד אינו בתוקף");
        if (memberOf(e, a) == null) e.getAsJsonArray("members").add(member(str(a, "phoneNumberPrefix"), str(a, "phoneNumber"), e.get("requestAmount").getAsDouble()));
        e.addProperty("scannedDate", now());
        JsonObject r = eventView(c, e);
        r.addProperty("eventExpirationMinutesQuantity", 5);
        // the requester, whom the payer pays
        JsonObject owner = customer(agreements.get(str(e, "agreementSerialId")));
        r.add("beneficiaryFirstName", owner.get("firstName"));
        r.add("beneficiaryLastName", owner.get("lastName"));
        r.add("beneficiaryPhoneNumberPrefix", owner.get("phoneNumberPrefix"));
        r.add("beneficiaryPhoneNumber", owner.get("phoneNumber"));
        return r;
    }

    private Object payQr(Call c) {
        Object r = payRequest(c);
        JsonObject e = find(c.param("eventSerialId"));
        if (e != null && e.get("requestStatusCode").getAsInt() == COMPLETED) e.addProperty("acceptedDate", now());
        return r;
    }

    /**
     * The QR event's state as both sides poll it: statusCode (the app's GetQRStateResponse.QRState
     * codes) from what happened to the event, the requester as credited and the payer as debited.
     */
    private Object qrState(Call c, JsonObject e) {
        if (e == null) return error(NOT_FOUND, "הקוד אינו בתוקף");
        JsonObject r = eventView(c, e);
        JsonObject payer = e.getAsJsonArray("members").size() > 0 ? e.getAsJsonArray("members").get(0).getAsJsonObject() : null;
        int memberStatus = payer == null ? WAITING : payer.get("requestStatusCode").getAsInt();
        int state;
        if (memberStatus == COMPLETED) state = 4;                        // CREDIT_SUCCEEDED
        else if (memberStatus == REFUSED || memberStatus == CANCELLED) state = 3; // DECLINED
        else if (age(str(e, "requestCreateTimestamp")) > e.get("timer").getAsInt()) state = 88; // TIMED_OUT
        else state = payer == null ? 11 : 12;                            // CREATED, SCANNED
        r.addProperty("statusCode", state);
        r.addProperty("createdDate", str(e, "requestCreateTimestamp"));
        r.add("creditedCustomer", customer(agreements.get(str(e, "agreementSerialId"))));
        if (payer != null) r.add("debitedCustomer", customer(byPhone(str(payer, "phoneNumberPrefix"), str(payer, "phoneNumber"))));
        if (state == 4) {
            r.add("creditedDate", e.get("acceptedDate"));
            r.add("debitedDate", e.get("acceptedDate"));
            r.add("creditedCustomerReferenceNumber", e.get("referenceNumber"));
            r.add("debitedCustomerReferenceNumber", e.get("referenceNumber"));
        }
        return r;
    }

    private JsonObject customer(JsonObject a) {
        JsonObject x = new JsonObject();
        if (a == null) return x;
        x.add("firstName", a.get("partyFirstName"));
        x.add("lastName", a.get("partyLastName"));
        x.add("phoneNumberPrefix", a.get("phoneNumberPrefix"));
        x.add("phoneNumber", a.get("phoneNumber"));
        return x;
    }

    /** Seconds since a timestamp written by now(). */
    private static long age(String timestamp) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A QR code that names a bill of the stand-in goes on to the bill (code 3); any other is unknown (1). */
    private Object analyzeQr(Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("urlAddressCode", bill(null, c.bodyString("urlAddress")) != null ? 3 : 1);
        return r;
    }

    // ---- consents, coupons, bills, mandates, loans ----

    private Object consentList(Call c) {
        JsonObject a = c.agreement();
        JsonArray list = new JsonArray();
        // the consents that stand: asked for or approved, not refused or revoked
        for (JsonObject x : consents.values()) {
            int status = x.get("consentStatusCode").getAsInt();
            if (a != null && str(a, "agreementSerialId").equals(str(x, "agreementSerialId")) && (status == CONSENT_WAITING || status == CONSENT_APPROVED)) list.add(x);
        }
        JsonObject r = new JsonObject();
        r.add("records", list);
        return r;
    }

    private Object updateConsent(Call c) {
        JsonObject x = consents.get(c.bodyString("consentSerialId"));
        if (x == null) return error(NOT_FOUND, "ההרשאה לא נמצאה");
        x.addProperty("consentStatusCode", c.body.get("consentStatusCode").getAsInt());
        x.addProperty("statusUpdateDate", now());
        x.addProperty("updatingTimestamp", now());
        return x;
    }

    /** Revokes the consent named, or with none named (the app's "cancel all consents") all of the caller's that stand. */
    private Object deleteConsent(Call c) {
        JsonObject a = c.agreement();
        String id = c.param("consentSerialId");
        if (id == null && a != null) {
            for (JsonObject x : consents.values()) {
                int status = x.get("consentStatusCode").getAsInt();
                if (str(a, "agreementSerialId").equals(str(x, "agreementSerialId")) && (status == CONSENT_WAITING || status == CONSENT_APPROVED)) revoke(x);
            }
            return new JsonObject();
        }
        JsonObject x = consents.get(id);
        if (x == null) return error(NOT_FOUND, "ההרשאה לא נמצאה");
        return revoke(x);
    }

    private JsonObject revoke(JsonObject x) {
        x.addProperty("consentStatusCode", CONSENT_REVOKED);
        x.addProperty("statusUpdateDate", now());
        return x;
    }

    private Object useCoupon(Call c) {
        JsonObject x = coupons.get(c.param("couponSerialId"));
        if (x == null) return error(NOT_FOUND, "השובר לא נמצא");
        x.addProperty("couponUsedSwitch", c.body.get("couponStatusCode").getAsInt() == 3 ? 1 : 0);
        return x;
    }






    /** The bill named by its id or by the address its QR code carries. */
    private JsonObject bill(String id, String urlAddress) {
        if (id != null && bills.containsKey(id)) return bills.get(id);
        for (JsonObject b : bills.values()) {
            if (urlAddress != null && urlAddress.endsWith(str(b, "urlAddress"))) return b;
        }
        return null;
    }

    private Object subscriptions(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject r = new JsonObject();
        r.addProperty("agreementSerialId", str(a, "agreementSerialId"));
        r.add("pendingPaymentDetailsList", a.has("subscriptions") ? a.get("subscriptions") : new JsonArray());
        return r;
    }

    private Object removeSubscription(Call c) {
        JsonObject a = c.agreement();
        JsonArray list = a == null || !a.has("subscriptions") ? new JsonArray() : a.getAsJsonArray("subscriptions");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("assetID").getAsLong() == (long) c.bodyDouble("assetID")) {
                list.remove(i);
                return new JsonObject();
            }
        }
        return error(NOT_FOUND, "ההרשמה לא נמצאה");
    }

    /** Pays a bill with the PIN; pendingPaymentRegistrationSwitch 1 also registers for the payee's next bills. */
    private Object payBill(Call c) {
        JsonObject a = c.agreement();
        Object refused = checkPin(a, c.request.getHeader("password"));
        if (refused != null) return refused;
        JsonObject b = bill(c.bodyString("billUUID"), null);
        if (b == null) return error(NOT_FOUND, "החשבון לא נמצא");
        if (b.get("statusCode").getAsInt() != WAITING) return error(NOT_FOUND, "החשבון כבר שולם");
        b.addProperty("statusCode", COMPLETED);
        b.addProperty("statusDesc", statusText(COMPLETED));
        b.addProperty("referenceNumber", next("R"));
        b.addProperty("paymentDate", now());
        if (c.bodyDouble("pendingPaymentRegistrationSwitch") == 1) {
            if (!a.has("subscriptions")) a.add("subscriptions", new JsonArray());
            JsonObject sub = new JsonObject();
            sub.addProperty("assetID", serial++);
            sub.addProperty("payerID", str(a, "agreementSerialId"));
            sub.add("entityTypeCode", b.get("entityTypeCode"));
            sub.add("requestSubjectDescription", b.get("requestSubjectDescription"));
            if (b.has("entityTypeDesc")) sub.add("entityTypeDesc", b.get("entityTypeDesc"));
            if (b.has("imageUrl")) sub.add("imageUrl", b.get("imageUrl"));
            a.getAsJsonArray("subscriptions").add(sub);
        }
        return b;
    }

    private Object approveMandate(Call c) {
        Object refused = checkPin(c.agreement(), c.request.getHeader("password"));
        if (refused != null) return refused;
        JsonObject m = mandate(c);
        if (m == null) return error(NOT_FOUND, "ההוראה לא נמצאה");
        if (!m.has("paymentDetails")) return mandateStatus(m, COMPLETED);
        // a business's payment request: paid as the payer pays it, then the order as it now stands
        c.body.addProperty("eventSerialId", str(m, "orderId"));
        JsonObject paid = (JsonObject) payRequest(c);
        return paid.has("messageCode") ? paid : mandate(c);
    }

    private Object declineMandate(Call c) {
        JsonObject m = mandate(c);
        if (m == null || !m.has("paymentDetails")) return mandateStatus(m, REFUSED);
        c.body.addProperty("eventSerialId", str(m, "orderId"));
        return decide(c, REFUSED);
    }

    private Object mandateStatus(JsonObject m, int status) {
        if (m == null) return error(NOT_FOUND, "ההוראה לא נמצאה");
        m.getAsJsonObject("directDebitMandateDetails").addProperty("directDebitMandateStatusCode", status);
        return m;
    }

    /**
     * The app names the order by its id or by its transaction id. A business's payment request is an
     * order too (type 2, a payment): its id is the request's, its payment details the request's own.
     */
    private JsonObject mandate(Call c) {
        JsonObject m = mandates.get(c.param("orderId"));
        if (m == null) m = mandates.get(c.param("orderTransactionID"));
        JsonObject e = m == null ? find(c.param("orderId")) : null;
        if (e == null || !"BUSINESS".equals(str(e, "eventKind"))) return m;
        JsonObject order = new JsonObject();
        order.add("orderId", e.get("eventSerialId"));
        order.addProperty("orderType", 2);
        order.add("partnerName", e.get("partyFirstName"));
        order.add("imageUrl", e.get("imageUrl"));
        JsonObject details = eventView(c, e);
        // no reference before it is paid (the model reads it as a number; the stand-in's are not)
        details.remove("referenceNumber");
        order.add("paymentDetails", details);
        return order;
    }

    /** The approved mandates of the caller. */
    private Object mandateList(Call c) {
        JsonObject a = c.agreement();
        JsonArray list = new JsonArray();
        for (JsonObject m : mandates.values()) {
            JsonObject d = m.getAsJsonObject("directDebitMandateDetails");
            if (a != null && str(a, "agreementSerialId").equals(str(m, "agreementSerialId")) && d.get("directDebitMandateStatusCode").getAsInt() == COMPLETED) {
                JsonObject item = d.deepCopy();
                item.add("partnerName", m.get("partnerName"));
                item.add("imageUrl", m.get("imageUrl"));
                list.add(item);
            }
        }
        JsonObject r = new JsonObject();
        r.add("items", list);
        return r;
    }

    private Object removeMandate(Call c) {
        for (JsonObject m : mandates.values()) {
            if (String.valueOf(c.param("directDebitMandateSerialId")).equals(str(m.getAsJsonObject("directDebitMandateDetails"), "directDebitMandateSerialId"))) {
                return mandateStatus(m, CANCELLED);
            }
        }
        return error(NOT_FOUND, "ההוראה לא נמצאה");
    }

    /**
     * The loan offered follows what the user holds (the app's LoanType codes): a bank account to pay
     * it into gets the bank's loan in the loans screens (1, with a new loan request id, or the open order's), a credit
     * card alone the card issuer's loan page (2, its page and the three addresses it ends on),
     * neither the bank's own app or site (0).
     */
    private Object loanOrder(Call c) {
        JsonObject a = c.agreement();
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        JsonObject r = new JsonObject();
        if (a.getAsJsonArray("accounts").size() > 0) {
            r.addProperty("loanType", 1);
            JsonObject bank = new JsonObject();
            // the user's order still open (its card on home) is the one answered, else a new one
            bank.addProperty("loanRequestId", a.has("pendingLoan") ? str(a.getAsJsonObject("pendingLoan"), "loanRequestId") : java.util.UUID.randomUUID().toString());
            r.add("branotecLoan", bank);
            // the offer waits on the home screen's cards (decision code 78) until taken or refused
            double amount = Double.parseDouble(str(readJson("p2p-mutual.json").getAsJsonObject("loanOrder"), "maxAmount"));
            JsonObject card = new JsonObject();
            card.addProperty("decisionCode", 78);
            card.addProperty("requestAmount", amount);
            card.addProperty("requestAmountFormatted", money(amount));
            card.addProperty("loanRequestId", str(bank, "loanRequestId"));
            card.addProperty("executingUpdatingTimestamp", now());
            a.add("pendingLoan", card);
        } else if (a.getAsJsonArray("creditCards").size() > 0) {
            r.addProperty("loanType", 2);
            String page = here(c, "portalserver/mobile/bit/data/loan-page.html");
            JsonObject foreign = new JsonObject();
            foreign.addProperty("foreignLoanUrl", page);
            for (String end : new String[]{"success", "failure", "abandonment"}) {
                foreign.addProperty(end + "Url", page + "?result=" + end);
            }
            r.add("foreignLoan", foreign);
        } else {
            r.addProperty("loanType", 0);
        }
        return r;
    }

    /** The loan card's activity (customerActivityCode 1 started, 2 refused, 3 seen): a refused offer leaves the cards. */
    private Object loanActivity(Call c) {
        JsonObject a = c.agreement();
        if (a != null && c.body.has("customerActivityCode") && c.body.get("customerActivityCode").getAsInt() == 2) a.remove("pendingLoan");
        return log(c);
    }

    /** What the user may do (the app's UserPermissionsType names): everything once their details are in, else only receive. */
    private Object permissions(Call c) {
        JsonObject a = c.agreement();
        JsonArray list = new JsonArray();
        String[] all = {"sendPayment", "receivePayment", "createGroup", "createLoan", "buyme", "nonProfitPayment", "createBitcard",
                "requestPayment", "sendQrPayment", "requestQrPayment", "updateName", "addBankAccount", "updateBankAccountNickname",
                "addCreditCard", "updateDefaultCreditCard", "registerTapToPay", "bitcomPayment", "bitgovPayment"};
        for (String p : a != null && a.has("partyFirstName") ? all : new String[]{"receivePayment"}) list.add(p);
        JsonObject r = new JsonObject();
        r.add("presentationPermissions", list);
        return r;
    }

    private Object registration(Call c) {
        JsonObject a = c.agreement();
        JsonObject r = new JsonObject();
        r.addProperty("neemaRegistrationStatus", a != null && a.has("neemaRecipients") ? "APPROVED" : "INITIATE");
        return r;
    }

    private Object recipients(Call c) {
        JsonObject a = c.agreement();
        JsonObject r = new JsonObject();
        r.add("recipients", a != null && a.has("neemaRecipients") ? a.get("neemaRecipients") : new JsonArray());
        return r;
    }

    /** The streets whose street and city hold each word typed (a number typed is the house number), up to the limit asked. */
    private Object address(Call c) {
        String number = null;
        List<String> words = new ArrayList<>();
        for (String w : String.valueOf(c.param("q")).trim().split("[\\s,]+")) {
            if (w.matches("\\d+")) number = w; else words.add(w);
        }
        JsonArray items = new JsonArray();
        int limit = c.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(c.param("limit"));
        for (JsonElement e : readJson("addresses.json").getAsJsonArray("addresses")) {
            JsonObject street = e.getAsJsonObject().deepCopy();
            if (items.size() == limit || !words.stream().allMatch((str(street, "street") + " " + str(street, "city"))::contains)) continue;
            if (number != null) street.addProperty("houseNumber", number);
            street.addProperty("label", str(street, "street") + (number == null ? "" : " " + number) + ", " + str(street, "city"));
            JsonObject item = new JsonObject();
            item.add("id", street.get("label"));
            item.add("title", street.get("label"));
            item.add("address", street);
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    private Object staticFile(String name) {
        File f = new File(dataDir, name);
        if (!f.isFile()) return new MockResponse().setResponseCode(404);
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // a page goes to a browser as a page (a WebView shows other types as plain text or a download)
            return name.endsWith(".html") ? new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(text) : text;
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    // ---- helpers ----

    private JsonObject newEvent(String type, JsonObject owner, double amount, String subject) {
        JsonObject e = new JsonObject();
        String id = next("E");
        e.addProperty("eventKind", type);
        e.addProperty("eventSerialId", id);
        e.addProperty("eventShortSerialId", Integer.toString(id.hashCode() & 0xffffff, 36));
        e.addProperty("requestSerialId", serial++);
        e.addProperty("referenceNumber", next("R"));
        e.addProperty("agreementSerialId", str(owner, "agreementSerialId"));
        e.addProperty("requestAmount", amount);
        e.addProperty("requestSubjectDescription", subject);
        e.addProperty("currencyTypeCode", 1);
        e.addProperty("requestStatusCode", "TRANSFER".equals(type) ? COMPLETED : WAITING);
        e.addProperty("eventStatusCode", WAITING);
        e.addProperty("paidAmt", 0.0);
        e.addProperty("depositedAmt", 0.0);
        e.addProperty("executingDate", now());
        e.addProperty("requestCreateTimestamp", now());
        e.add("members", new JsonArray());
        events.put(id, e);
        return e;
    }

    private JsonObject member(String prefix, String phone, double amount) {
        JsonObject m = new JsonObject();
        m.addProperty("phoneNumberPrefix", prefix);
        m.addProperty("phoneNumber", phone);
        m.addProperty("requestSerialId", serial++);
        m.addProperty("requestAmount", amount);
        m.addProperty("currencyTypeCode", 1);
        m.addProperty("requestStatusCode", WAITING);
        JsonObject a = byPhone(prefix, phone);
        if (a != null) {
            m.addProperty("partyFirstName", str(a, "partyFirstName"));
            m.addProperty("partyLastName", str(a, "partyLastName"));
        }
        return m;
    }

    /** One event as every view of it reads it: totals, members grouped by their status, owner. */
    private JsonObject eventView(Call c, JsonObject e) {
        if (e == null) return error(NOT_FOUND, "הפעולה לא נמצאה");
        JsonObject r = e.deepCopy();
        r.remove("members");
        double amount = e.get("requestAmount").getAsDouble();
        double paid = e.get("paidAmt").getAsDouble();
        r.addProperty("requestAmountFormatted", money(amount));
        r.addProperty("paidAmtFormatted", money(paid));
        r.addProperty("depositAvailableAmt", paid - e.get("depositedAmt").getAsDouble());
        r.addProperty("depositAvailableAmtFormatted", money(paid - e.get("depositedAmt").getAsDouble()));
        r.addProperty("totalAmount", paid);
        r.addProperty("totalAmountFormatted", money(paid));
        JsonArray paidList = new JsonArray(), refused = new JsonArray(), waiting = new JsonArray(), all = new JsonArray();
        for (JsonElement x : e.getAsJsonArray("members")) {
            int status = x.getAsJsonObject().get("requestStatusCode").getAsInt();
            (status == COMPLETED ? paidList : status == WAITING ? waiting : refused).add(x);
            all.add(x);
        }
        r.add("sendeesPaid", paidList);
        r.add("sendeesRefused", refused);
        r.add("sendeesNotResponded", waiting);
        r.add("sendeesOutputList", all);
        // the members who refused are the ones the admin may not ask again (the blocked sendees)
        r.add("sendees", refused);
        if (e.has("eventExpirationTimestamp") && str(e, "eventExpirationTimestamp").matches("\\d{8}")) {
            r.addProperty("eventExpirationRemainDaysNum", Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(str(e, "eventExpirationTimestamp"), java.time.format.DateTimeFormatter.BASIC_ISO_DATE))));
        }
        r.addProperty("eventSendeesQuantity", all.size());
        r.addProperty("requestPaidSendeesQuantity", paidList.size());
        r.addProperty("requestSendeeQuantity", all.size());
        r.addProperty("requestPaidSendeeQuantity", paidList.size());
        r.addProperty("refusedSendeesQuantity", refused.size());
        r.addProperty("nonRespondedSendeesQuantity", waiting.size());
        JsonObject me = c == null ? null : c.agreement();
        JsonObject mine = me == null ? null : memberOf(e, me);
        if (mine != null) {
            r.add("requestSerialId", mine.get("requestSerialId"));
            r.add("requestStatusCode", mine.get("requestStatusCode"));
            if (mine.has("referenceNumber")) r.add("referenceNumber", mine.get("referenceNumber"));
        }
        JsonObject owner = agreements.get(str(e, "agreementSerialId"));
        if (owner != null && mine != null) {
            for (String k : new String[]{"phoneNumberPrefix", "phoneNumber", "partyFirstName", "partyLastName"}) {
                if (owner.has(k)) r.add(k, owner.get(k));
            }
        }
        r.addProperty("requestStatusDescription", statusText(r.get("requestStatusCode").getAsInt()));
        return r;
    }

    /**
     * The group as its admin opens it, with the state the admin's screens follow (the app's DecisionCode):
     * 7 no payers yet, 8 waiting for them, 9 some answered, 10 money deposited, 11 closed.
     */
    private JsonObject adminView(Call c, JsonObject e) {
        JsonObject r = eventView(c, e);
        if (e == null) return r;
        int answered = r.get("requestPaidSendeeQuantity").getAsInt() + r.get("refusedSendeesQuantity").getAsInt();
        JsonObject account = groupAccount(e);
        if (account != null) r.add("creditedAccountNumber", account.get("accountNumber"));
        // its deposits so far, then what is still to move
        JsonArray deposits = e.has("deposits") ? e.getAsJsonArray("deposits").deepCopy() : new JsonArray();
        if (r.get("depositAvailableAmt").getAsDouble() > 0) deposits.add(depositEntry(e, r.get("depositAvailableAmt").getAsDouble(), null, null));
        r.add("deposits", deposits);
        r.addProperty("decisionCode", e.get("eventStatusCode").getAsInt() == CANCELLED ? 11 : e.get("depositedAmt").getAsDouble() > 0 ? 10
                : answered > 0 ? 9 : e.getAsJsonArray("members").size() > 0 ? 8 : 7);
        r.addProperty("notCompletedEventSwitch", e.get("eventStatusCode").getAsInt() == CANCELLED ? 0 : 1);
        return r;
    }

    private static String statusText(int status) {
        switch (status) {
            case WAITING: return "ממתין";
            case COMPLETED: return "בוצע";
            case REFUSED: return "נדחה";
            default: return "בוטל";
        }
    }

    private JsonObject find(String id) {
        if (id == null) return null;
        if (events.containsKey(id)) return events.get(id);
        for (JsonObject e : events.values()) {
            if (id.equals(str(e, "referenceNumber")) || id.equals(str(e, "eventShortSerialId"))) return e;
            for (JsonElement m : e.getAsJsonArray("members")) {
                if (id.equals(m.getAsJsonObject().get("requestSerialId").getAsString())) return e;
            }
        }
        return null;
    }

    private JsonObject byShortId(String id) {
        return find(id);
    }

    private JsonObject byPhone(String prefix, String phone) {
        for (JsonObject a : agreements.values()) {
            if (String.valueOf(prefix).equals(str(a, "phoneNumberPrefix")) && String.valueOf(phone).equals(str(a, "phoneNumber"))) return a;
        }
        return null;
    }

    private JsonObject memberOf(JsonObject e, JsonObject a) {
        return memberByPhone(e, str(a, "phoneNumberPrefix"), str(a, "phoneNumber"));
    }

    private JsonObject memberByPhone(JsonObject e, String prefix, String phone) {
        for (JsonElement m : e.getAsJsonArray("members")) {
            JsonObject mo = m.getAsJsonObject();
            if (String.valueOf(phone).equals(str(mo, "phoneNumber")) && String.valueOf(prefix).equals(str(mo, "phoneNumberPrefix"))) return mo;
        }
        return null;
    }

    private Object set(JsonObject a, String key, Object value) {
        if (a == null) return error(NOT_FOUND, "לא נמצא הסכם");
        a.add(key, gson.toJsonTree(value));
        return new JsonObject();
    }

    private Object setStatus(JsonObject x, int status) {
        if (x == null) return error(NOT_FOUND, "לא נמצא");
        x.addProperty("statusCode", status);
        return x;
    }

    private Object orNotFound(JsonObject x) {
        return x == null ? error(NOT_FOUND, "לא נמצא") : x;
    }

    private JsonObject readJson(String name) {
        Object text = staticFile(name);
        return text instanceof String ? JsonParser.parseString((String) text).getAsJsonObject() : new JsonObject();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** An address on this server, as the caller reaches it. */
    private static String here(Call c, String path) {
        return c.url.newBuilder().encodedPath("/" + path).query(null).build().toString();
    }

    private String next(String prefix) {
        return prefix + (serial++);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String money(double amount) {
        return String.format(Locale.US, "%,.2f", amount);
    }

    static String now() {
        return inDays(0);
    }

    /** The time so many days from now, as now() writes it. */
    static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
