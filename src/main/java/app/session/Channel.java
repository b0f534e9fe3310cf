package app.session;

/** The channels an activation code can take. */
public enum Channel {
    SMS, EMAIL, ONLINE_BANKING, CUSTOMER_SERVICE, APP, OUTBOUND_CALL, IVR;

    public boolean isEnabled() {
        return true;
    }
}
