package app.account;

/** The account a payment is made from, in its currency (ISO 4217 code). */
public class Account {
    private final String currencyCode;

    public Account(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
