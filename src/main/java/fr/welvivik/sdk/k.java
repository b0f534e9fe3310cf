package fr.welvivik.sdk;

/** Missing from the first commit (named so by its callers): the layout of the SDK's session screen. */
public final class k {
    public static final int a = com.valvinia.payments.paymentsapp.R.layout.welvivik_session;

    private k() {
    }
}
