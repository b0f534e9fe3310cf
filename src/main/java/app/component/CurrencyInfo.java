package app.component;

import java.util.Currency;

/**
 * A currency read from the wallet server's settings (app.config.CurrencyLookup).
 */
public final class CurrencyInfo extends ValidatedBase<CurrencyInfo> {
    private final Currency currency;

    public CurrencyInfo(Currency currency) {
        super(true);
        this.currency = currency;
    }

    public Currency getCurrency() {
        return currency;
    }
}
