package app.transaction;

import fr.welvivik.sdk.transaction.event.TransactionType;

/**
 * The kind of a recorded transaction; getResponse gives the type the app sees. A CREDIT (a
 * refund) is shown as a positive amount.
 */
public enum Owner {
    UNKNOWN(TransactionType.Unknown), PURCHASE(TransactionType.Purchase), CREDIT(TransactionType.Refund),
    ATM(TransactionType.ATM), CASHBACK(TransactionType.CashBack);

    private final TransactionType response;

    Owner(TransactionType response) {
        this.response = response;
    }

    public TransactionType getResponse() {
        return response;
    }
}
