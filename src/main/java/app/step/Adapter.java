package app.step;

import java.math.BigDecimal;

import app.account.Account;

/**
 * The primary step of a session, which the session finishes, completes or updates with an
 * amount between two accounts.
 */
public interface Adapter extends Step {
    void finish();

    void complete();

    void update(BigDecimal amount, Account from, Account to);

    /** Sessions are ordered by their primary step's priority. */
    short priority();
}
