package app.callback;

import java.util.List;

import app.expiry.Config;
import app.provider3.AppConfig;
import app.transaction.Transaction;
import app.transaction.TransactionContext;

public interface ResultHandler {

    void deliver(Request ledger, List<fr.welvivik.sdk.authentication.CardInfo> signature, Transaction path, TransactionContext<?> dispatcher);

    void bind(AppConfig pushClient, Config preloadResultHandler, TransactionContext<?> manager);

    void fail(fr.welvivik.sdk.transaction.event.HceTransactionStep hostCardEmulationException);

    void complete(Action transactionResult, TransactionContext<?> receipt);

    void update(Action error, Transaction controller, TransactionContext<?> processor);
}
