/*
 * Loads a batch of transaction records from local storage on a background task and publishes the
 * exposed items through a lazily created holder. getItems creates the holder and starts a single
 * load on its first call. LoadTask runs queryAll off the main thread and hands the list to the
 * holder in onPostExecute. Subclasses supply the search modes for the query and a prepare hook
 * that alters each record before it is converted.
 */
package app.list;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.b0;

import java.util.ArrayList;
import java.util.List;

import app.telemetry.LocalStore;
import app.telemetry.SearchMode;
import app.transaction.TransactionDetails;

@SuppressWarnings({"unchecked", "rawtypes"})
abstract class ListViewModel<IT extends TransactionDetails<T>, T extends fr.welvivik.sdk.transaction.Transaction> extends AndroidViewModel {

    private b0<List<T>> items;

    // Passed unchanged to the store query as the batch size and starting offset.
    private int batchSize;
    private int batchOffset;

    public ListViewModel(Application app, int size, int offset) {
        super(app);
        batchSize = size;
        batchOffset = offset;
    }

    public abstract void prepare(IT details);

    public abstract SearchMode[] getModes();

    /* Items */

    private List<T> queryAll() {
        LocalStore store = new LocalStore(getApplication());

        List<T> items = new ArrayList<>();
        LocalStore.Cursor2 cursor = store.query(getApplication(), getModes(), batchSize, batchOffset);

        while (cursor.hasNext()) {
            TransactionDetails details = cursor.nextDetails();
            // Null details are skipped, so the list may hold fewer items than the cursor yields.
            if (details != null) {
                // prepare runs before conversion so that subclass changes show up in the exposed
                // item; it runs on the background thread.
                prepare((IT) details);

                T item = (T) details.toExposedTransaction();
                items.add(item);
            }
        }

        // The cursor is released only after every record has been read.
        cursor.release();

        return items;
    }

    public b0<List<T>> getItems() {
        // Only the first call starts a load; later calls return the same holder and do not reload.
        if (items == null) {
            items = new b0<>();
            startLoad();
        }
        return items;
    }

    private void startLoad() {
        new LoadTask<>(this).execute();
    }

    /* Background load task */

    static final class LoadTask<T extends fr.welvivik.sdk.transaction.Transaction> extends AsyncTask<Void, Void, List<T>> {

        /**
         * Holds the view model so that the result can reach its items field.
         */
        private final ListViewModel<?, T> owner;

        public LoadTask(ListViewModel<?, T> listModel) {
            this.owner = listModel;
        }

        private List<T> fetch() {
            return owner.queryAll();
        }

        private void deliver(List<T> value) {
            owner.items.o(value);
        }

        @Override
        protected final List<T> doInBackground(Void[] objects) {
            return fetch();
        }

        @Override
        protected final void onPostExecute(List<T> value) {
            // Runs on the main thread after doInBackground and passes the list to the holder's o
            // method.
            deliver(value);
        }
    }
}
