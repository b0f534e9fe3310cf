package app.auth.arcotid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import app.account.store.AccountSource;

/**
 * The ArcotID accounts job: stored account URLs read back through AccountManager. The store here
 * hands out the stored URLs as the SQLite AccountStore does (Robolectric's native SQLite is not
 * available on every machine the tests run on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArcotIdAccountsTest {
    private static final String DOCUMENT = "<arcotid id=\"alice\"><account domain=\"bank.example\" Org=\"Bank\""
            + " name=\"Alice\" logourl=\"https://bank.example/logo.png\" provurl=\"https://bank.example/prov\"/></arcotid>";

    @Test
    public void storedAccountIsListed() throws Exception {
        AccountManager manager = managerWith("version=1.1&aid=" + URLEncoder.encode(DOCUMENT, "UTF-8")
                + "&Creation=123&Uses=2&nick=Al%20B");

        Account[] accounts = manager.getAllAccounts();
        assertEquals(1, accounts.length);
        Account account = accounts[0];
        assertEquals("alice", account.userId);
        assertEquals("Bank", account.org);
        assertEquals("bank.example", account.namespace);
        assertEquals("https://bank.example/prov", account.providerUrl);
        assertEquals(123L, account.created);
        assertEquals(2, account.useCount);
        assertEquals("alicebankbank.example", account.getLookupKey());
    }

    @Test
    public void accountThatOverridesAReservedFieldIsRefused() throws Exception {
        AccountManager manager = managerWith("version=1.1&aid=" + URLEncoder.encode(DOCUMENT, "UTF-8") + "&name=Mallory");
        try {
            manager.getAllAccounts();
            fail("a reserved attribute was accepted");
        } catch (AccountException e) {
            assertEquals("Error reading account", e.getMessage());
        }
    }

    private static AccountManager managerWith(final String storedUrl) {
        AccountManager manager = new AccountManager();
        manager.setStore(new AccountSource() {
            public Account[] getAccounts() {
                return new Account[]{AccountUrlParser.parse(storedUrl)};
            }
        });
        return manager;
    }
}
