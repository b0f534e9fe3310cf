package fr.welvivik.sdk.transaction.event;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import fr.welvivik.sdk.transaction.Transaction;

/**
 * One contactless (HCE) payment of the wallet, as the app lists it: amount, currency, merchant
 * reference, the card's type and last digits, its art, date, status and type.
 */
public class HceTransaction implements Transaction {
    private final String id;
    private final BigDecimal amount;
    private final Currency currency;
    private final String reference;
    private final String cardType;
    private final String lastDigits;
    private final Date date;
    private final String imageUrl;
    private final TransactionStatus status;
    private final TransactionType type;

    public HceTransaction(String id, BigDecimal amount, Currency currency, String reference, String cardType,
                          String lastDigits, Date date, String imageUrl, TransactionStatus status, TransactionType type) {
        this.id = id;
        this.amount = amount;
        this.currency = currency;
        this.reference = reference;
        this.cardType = cardType;
        this.lastDigits = lastDigits;
        this.date = date;
        this.imageUrl = imageUrl;
        this.status = status;
        this.type = type;
    }

    /** The app's view of a transaction the HCE engine recorded (app.transaction.Transaction.createBuilder). */
    public HceTransaction(Record record) {
        this(record.getId(), record.getAmount(), record.getCurrency(), record.getReference(), record.getType(),
                record.getTerminal() != null ? record.getTerminal().getLastDigits() : null, record.getDate(), null,
                record.getRequest(), record.getResponse());
    }

    /** What the engine's transaction record gives its app-side view. */
    public interface Record {
        String getId();
        BigDecimal getAmount();
        Currency getCurrency();
        String getReference();
        String getType();
        fr.welvivik.sdk.card.Card getTerminal();
        Date getDate();
        TransactionStatus getRequest();
        TransactionType getResponse();
    }

    public String getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getReference() {
        return reference;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public Date getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public TransactionType getType() {
        return type;
    }
}
