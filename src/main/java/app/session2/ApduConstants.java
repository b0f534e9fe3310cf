package app.session2;

/** The card profiles a record runs under. */
public enum ApduConstants {
    DEFAULT_AID, HCE_ISSUER_PURE, IDEMIA_PURE, JCB, MCHIP, WISE, V;

    public String getName() {
        return name();
    }
}
