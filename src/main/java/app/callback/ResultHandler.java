/*
 * Receives the outcome of a transaction flow through callbacks. Every callback except the failure
 * one also gets the transaction context; the failure callback gets only the step at which the flow
 * stopped. The interface itself enforces no call order.
 */
package app.callback;

import java.util.List;

import app.expiry.Config;
import app.provider3.AppConfig;
import app.transaction.Transaction;
import app.transaction.TransactionContext;

public interface ResultHandler {

    void deliver(Request request, List<fr.welvivik.sdk.authentication.CardInfo> cards, Transaction transaction, TransactionContext<?> context);

    void bind(AppConfig appConfig, Config config, TransactionContext<?> context);

    void fail(fr.welvivik.sdk.transaction.event.HceTransactionStep step);

    void complete(Action action, TransactionContext<?> context);

    void update(Action action, Transaction transaction, TransactionContext<?> context);
}
