package stubs.wallet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the wallet server of the fr.welvivik SDK (the real one can't be had). It keeps the
 * issuer's cards per user (registered with issueCard, as the issuer's back office would), enrols
 * a wallet for a user's transfer data and digitises that user's cards into it: each card gets an
 * id and a token computed from its number, its last digits, BIN, expiry, a count of payment keys
 * and a card art image in its scheme's colour with the colour its digits are written in. Wallets can be read, locked, unlocked and deleted.
 * Served by a MockWebServer (setDispatcher); point the SDK at that server with the setting
 * AppConfig.SERVER_URL ("fr.welvivik.serverUrl").
 *
 *   POST   /wallets            {"transferData": user}  -> {"walletId"}   (404 when the issuer has no card for the user)
 *   GET    /wallets/{id}                              -> the wallet: ids, defaultCardId, cards[]
 *   POST   /wallets/{id}/lock | /unlock              -> {"locked"}
 *   DELETE /wallets/{id}                              -> {}
 *   POST   /wallets/{id}/cards/{cardId}/activation-code {"methodId"} -> {} (the code goes to the user: sentCode)
 *   POST   /wallets/{id}/cards/{cardId}/activation  {"code"}  -> {} and the card is ACTIVE
 *          (400 InvalidActivationCode for a wrong code; 409 OperationRefused without a code sent)
 * A card the issuer gives a phone for its code (issueCard(..., phone)) is digitised ACTIVATION_REQUIRED, with its
 * activation method: an SMS to that phone (activationMethods: id, type, description, the phone masked).
 */
public final class WalletServer extends Dispatcher {
    private static final int PAYMENT_KEYS = 10;

    private final Map<String, List<String[]>> issuerCards = new LinkedHashMap<>();
    private final Map<String, JSONObject> wallets = new LinkedHashMap<>();
    private final Map<String, String> activationCodes = new LinkedHashMap<>();
    private int codesSent;

    /** The issuer's record of a user's card: its number, expiry (MMYY) and label. */
    public synchronized void issueCard(String user, String pan, String expiry, String label) {
        issueCard(user, pan, expiry, label, null);
    }

    /** The same, for a card that the user activates once it is in the wallet, with a code sent by SMS to codePhone (null: none). */
    public synchronized void issueCard(String user, String pan, String expiry, String label, String codePhone) {
        List<String[]> cards = issuerCards.get(user);
        if (cards == null) {
            cards = new ArrayList<>();
            issuerCards.put(user, cards);
        }
        cards.add(new String[]{pan, expiry, label, codePhone != null ? "ACTIVATION_REQUIRED" : "ACTIVE", codePhone});
    }

    /** The activation code last sent to the card's holder (what the SMS would carry), or null. */
    public synchronized String sentCode(String cardId) {
        return activationCodes.get(cardId);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            String[] path = request.getPath().split("\\?")[0].split("/");
            String method = request.getMethod();
            if (path.length == 2 && "wallets".equals(path[1]) && "POST".equals(method)) {
                return enrol(new JSONObject(request.getBody().readUtf8()));
            }
            if (path.length < 3 || !"wallets".equals(path[1])) {
                return error(404, "no such resource");
            }
            JSONObject wallet = wallets.get(path[2]);
            if (wallet == null) {
                return error(404, "no wallet " + path[2]);
            }
            if (path.length == 3 && "GET".equals(method)) {
                return json(200, wallet);
            }
            if (path.length == 3 && "DELETE".equals(method)) {
                wallets.remove(path[2]);
                return json(200, new JSONObject());
            }
            if (path.length == 4 && "POST".equals(method) && ("lock".equals(path[3]) || "unlock".equals(path[3]))) {
                boolean locked = "lock".equals(path[3]);
                JSONArray cards = wallet.getJSONArray("cards");
                for (int i = 0; i < cards.length(); i++) {
                    cards.getJSONObject(i).put("status", locked ? "LOCKED" : "ACTIVE");
                }
                return json(200, new JSONObject().put("locked", locked));
            }
            if (path.length == 6 && "POST".equals(method) && "cards".equals(path[3])) {
                JSONObject card = null;
                JSONArray cards = wallet.getJSONArray("cards");
                for (int i = 0; i < cards.length(); i++) {
                    if (path[4].equals(cards.getJSONObject(i).getString("cardId"))) {
                        card = cards.getJSONObject(i);
                    }
                }
                if (card == null) {
                    return error(404, "no card " + path[4]);
                }
                if ("activation-code".equals(path[5])) {
                    if (!"ACTIVATION_REQUIRED".equals(card.getString("status"))) {
                        return error(409, "OperationRefused");
                    }
                    codesSent++;
                    String code = hash(path[4] + ":" + codesSent).replaceAll("[^0-9]", "") + "000000";
                    activationCodes.put(path[4], code.substring(0, 6));
                    return json(200, new JSONObject());
                }
                if ("activation".equals(path[5])) {
                    String sent = activationCodes.get(path[4]);
                    if (sent == null) {
                        return error(409, "OperationRefused");
                    }
                    if (!sent.equals(new JSONObject(request.getBody().readUtf8()).optString("code"))) {
                        return error(400, "InvalidActivationCode");
                    }
                    activationCodes.remove(path[4]);
                    card.put("status", "ACTIVE");
                    return json(200, new JSONObject());
                }
            }
            return error(405, method + " " + request.getPath());
        } catch (JSONException e) {
            return error(400, e.getMessage());
        }
    }

    private MockResponse enrol(JSONObject body) throws JSONException {
        String user = body.optString("transferData", "");
        List<String[]> cards = issuerCards.get(user);
        if (cards == null || cards.isEmpty()) {
            return error(404, "the issuer has no card for this user");
        }
        String walletId = "W" + hash(user).substring(0, 12);
        JSONObject wallet = new JSONObject()
                .put("walletId", walletId)
                .put("issuerClientId", body.optString("activationTemplateId", "default"))
                .put("issuerWalletId", user)
                .put("vtsClientDeviceId", "V" + hash("vts-device:" + user).substring(0, 16))
                .put("vtsClientWalletAccountId", "V" + hash("vts-account:" + user).substring(0, 16))
                .put("mdesPaymentAppInstanceId", "M" + hash("mdes:" + user).substring(0, 16));
        JSONArray digitised = new JSONArray();
        for (String[] card : cards) {
            JSONObject digitisedCard = digitise(card[0], card[1], card[2]).put("status", card[3]);
            if (card[4] != null) {
                digitisedCard.put("activationMethods", new JSONArray().put(new JSONObject().put("id", "sms").put("type", "Sms")
                        .put("description", card[4].replaceAll("\\d(?=\\d{4})", "X"))));
            }
            digitised.put(digitisedCard);
        }
        wallet.put("cards", digitised);
        wallet.put("defaultCardId", digitised.getJSONObject(0).getString("cardId"));
        wallets.put(walletId, wallet);
        return json(200, new JSONObject().put("walletId", walletId));
    }

    private static JSONObject digitise(String pan, String expiry, String label) throws JSONException {
        String digest = hash(pan);
        return new JSONObject()
                .put("cardId", "C" + digest.substring(0, 12))
                .put("issuerCardId", digest.substring(12, 24))
                .put("token", token(pan, digest))
                .put("bin", pan.substring(0, 6))
                .put("lastDigits", pan.substring(pan.length() - 4))
                .put("expiry", expiry)
                .put("label", label)
                .put("foregroundColor", "#FFFFFF")
                .put("status", "ACTIVE")
                .put("keys", PAYMENT_KEYS)
                .put("art", Base64.getEncoder().encodeToString(
                        png(pan.startsWith("4") ? 0x1A1F71 : 0xEB001B)));
    }

    /** A token number: the card's BIN, digits from its digest, and a Luhn check digit. */
    private static String token(String pan, String digest) {
        StringBuilder number = new StringBuilder(pan.substring(0, 6));
        for (int i = 0; number.length() < pan.length() - 1; i++) {
            number.append(Character.digit(digest.charAt(i), 16) % 10);
        }
        int sum = 0;
        for (int i = number.length() - 1, doubled = 1; i >= 0; i--, doubled ^= 1) {
            int d = number.charAt(i) - '0';
            if (doubled == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return number.append((10 - sum % 10) % 10).toString();
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small card-shaped PNG in one colour. */
    private static byte[] png(int rgb) {
        int width = 43, height = 27;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        chunk(out, "IDAT", data);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        try {
            return json(code, new JSONObject().put("error", message));
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(code);
        }
    }
}
