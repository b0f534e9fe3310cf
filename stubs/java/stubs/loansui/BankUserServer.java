/*
 * Stand-in for the bank's user services that follow a sign-in (open the session, the user's
 * accounts, the user's details), which can't be had. It is the dispatcher of an
 * okhttp3.mockwebserver on this machine; the login screen is pointed at it through its "baseUrl"
 * extra. It keeps the users it knows and the session opened, and answers from those.
 */
package stubs.loansui;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class BankUserServer extends Dispatcher {

    /** A bank customer (by the app id the client signs in with): gender code, party id and account. */
    static class User {
        int gender;
        String partyId, bank, branch, account;
    }

    private final Map<String, User> users = new HashMap<>();
    /** The user whose session is open, known once a login of a registered device passed. */
    private User session;

    public void addUser(String appId, int gender, String partyId, String bank, String branch, String account) {
        User user = new User();
        user.gender = gender;
        user.partyId = partyId;
        user.bank = bank;
        user.branch = branch;
        user.account = account;
        users.put(appId, user);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.endsWith("authentication/login") && request.getMethod().equals("POST")) {
            String device = request.getRequestUrl().queryParameter("deviceTypeCode");
            User user = users.get(request.getRequestUrl().queryParameter("appId"));
            if (device == null || device.isEmpty() || user == null) {
                return new MockResponse().setResponseCode(401).setBody("{}");
            }
            session = user;
            return json("{}");
        }
        if (session == null) {
            return new MockResponse().setResponseCode(401).setBody("{}");
        }
        if (path.endsWith("general/accounts")) {
            JsonObject account = new JsonObject();
            account.addProperty("bankNumber", session.bank);
            account.addProperty("branchNumber", session.branch);
            account.addProperty("accountNumber", session.account);
            account.addProperty("defaultSwitch", true);
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            return json(accounts.toString());
        }
        if (path.endsWith("general/user-data")) {
            JsonObject user = new JsonObject();
            user.addProperty("gender", session.gender);
            user.addProperty("userId", session.partyId);
            return json(new Gson().toJson(user));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
