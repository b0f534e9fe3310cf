package app.transaction;

import fr.welvivik.sdk.transaction.event.TransactionStatus;

/**
 * The state of a recorded transaction: getRequest gives the status the app sees, getAttempts its
 * numeric code (Transaction's type code).
 */
public enum Attachment {
    INITIAL(TransactionStatus.OnGoing, 0), APPROVED(TransactionStatus.Success, 1), DECLINED(TransactionStatus.Declined, 2),
    CLEARED(TransactionStatus.Cleared, 3), REVERSED(TransactionStatus.Reversed, 4), UNKNOWN(TransactionStatus.Unknown, 5);

    private final TransactionStatus request;
    private final int attempts;

    Attachment(TransactionStatus request, int attempts) {
        this.request = request;
        this.attempts = attempts;
    }

    public TransactionStatus getRequest() {
        return request;
    }

    public int getAttempts() {
        return attempts;
    }
}
