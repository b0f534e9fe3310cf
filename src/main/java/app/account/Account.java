package app.account;

/** Missing from the first commit: written from its callers. */
public class Account {
}
