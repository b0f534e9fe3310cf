package app.session2;

/** Missing from the first commit: written from its callers. The card profiles a record runs under. */
public enum ApduConstants {
    DEFAULT_AID, HCE_ISSUER_PURE, IDEMIA_PURE, JCB, MCHIP, WISE, V;

    public String getName() {
        return name();
    }
}
