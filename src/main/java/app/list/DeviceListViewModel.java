/*
 * Adjusts each transaction loaded by the base list model before it is exposed. It attaches a card
 * built from the matching subscription in the store's registry and negates every amount whose
 * callback is not CREDIT. The base class calls prepare once per loaded record during its
 * background load. getModes picks the two search modes that the query uses.
 */
package app.list;

import android.app.Application;

import androidx.lifecycle.b0;

import app.check.Subscription;
import app.expiry.Config;
import app.telemetry.SearchMode;
import app.transaction.Owner;
import app.transaction.Transaction;
import app.transaction.TransactionDetails;

public final class DeviceListViewModel extends ListViewModel {

    private final Config deviceStore;

    public DeviceListViewModel(Application application, int size, int offset, Config store) {
        super(application, size, offset);
        deviceStore = store;
    }

    /* Transaction processing */

    @Override
    public void prepare(TransactionDetails details) {
        Transaction transaction = (Transaction) details;
        applyRecord(transaction);
    }

    private void applyRecord(Transaction transaction) {
        // When the id has no entry, display stays null and the transaction is given a null
        // terminal.
        Subscription subscription = (Subscription) deviceStore.getRegistry().getSubscriptionsById().get(transaction.getSubscriptionId());

        fr.welvivik.sdk.card.Card display = null;

        if (subscription != null) {
            display = new fr.welvivik.sdk.card.Card(subscription);
        }
        transaction.setTerminal(display);
        // Amounts of every kind other than CREDIT are shown negated
        if (transaction.getCallback() != Owner.CREDIT) {
            // A null amount ends the method with nothing negated; the terminal has already been
            // set by then.
            if (transaction.getAmount() == null) {
                return;
            }
            transaction.setAmount(transaction.getAmount().negate());
        }
    }

    /* Item Search */

    @Override
    public SearchMode[] getModes() {
        // These modes are passed to the store query in the base class and decide which records are
        // loaded.
        return new SearchMode[] { SearchMode.PRIMARY, SearchMode.SECONDARY };
    }

    /* Items */

    @Override
    public b0 getItems() {
        return super.getItems();
    }
}
