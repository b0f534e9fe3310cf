package fr.welvivik.sdk.authentication;

/**
 * The types of service.
 */
public enum ServiceType
{
    /**
     * Payment, WalletManagement and DigitalCard carry no documentation of their own.
     */
    Payment,
    WalletManagement,
    /**
     * Strong customer authentication.
     */
    Sca,
    DigitalCard
}
