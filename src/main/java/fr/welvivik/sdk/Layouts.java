package fr.welvivik.sdk;

/** The layout of the SDK's session screen. */
public final class Layouts {
    public static final int session = com.valvinia.payments.paymentsapp.R.layout.welvivik_session;

    private Layouts() {
    }
}
