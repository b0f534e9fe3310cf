package fr.welvivik.sdk.card;

import app.check.Subscription;

import java.util.Date;

/**
 * Represents a card.
 */
public final class Card
{
    /**
     * Every card getter reads through to this subscription on each call, so values reflect its
     * current state.
     */
    private final Subscription subscription;
    /**
     * Built lazily by getCardDisplay and then reused for the life of this Card.
     */
    private CardDisplay cardDisplay;

    public Card(Subscription subscription)
    {
        this.subscription = subscription;
    }

    /**
     * Get the id of the card.
     *
     * @return the id of the card.
     */
    public final String getId()
    {
        return subscription.getId();
    }

    /**
     * Get the issuer card id.
     *
     * @return The issuer card id.
     */
    public final String getIssuerCardId()
    {
        return subscription.getIssuerCardId();
    }

    /**
     * Get the bank identification number.
     *
     * @return The bank identification number.
     */
    public final String getBin()
    {
        return subscription.getBin();
    }

    /**
     * Get the country code number.
     *
     * @return The country code number.
     */
    public final Short getCountryCodeNumber()
    {
        // Boxed Short, so the value can be null; toString prints an empty string in that case.
        return subscription.getCountryCodeNumber();
    }

    /**
     * Get the languages of the card.
     *
     * @return The languages of the card.
     */
    public final String getLanguages()
    {
        return subscription.getLanguages();
    }

    /**
     * Get the last digits of the card.
     *
     * @return The last digits of the card.
     */
    public final String getLastDigits()
    {
        return subscription.getLastDigits();
    }

    /**
     * Get the expiry date of the card.
     *
     * @return The expiry date of the card.
     */
    public final Date getExpiryDate()
    {
        return subscription.getExpiryDate();
    }

    /**
     * Get the issuer data of the card.
     *
     * @return The issuer data.
     */
    public final String getIssuerData()
    {
        return subscription.getIssuerData();
    }

    /**
     * Get the status of the card.
     *
     * @return The status of the card.
     */
    public final CardStatus getStatus()
    {
        return subscription.getStatus();
    }

    /**
     * Get the number of available payment keys.
     *
     * @return The number of available payment keys.
     */
    public final int getAvailablePaymentKeyNumber()
    {
        return subscription.getAvailablePaymentKeyNumber();
    }

    /**
     * Get the display information for this card, created on first use.
     *
     * @return The display information for this card.
     */
    public final CardDisplay getCardDisplay()
    {
        // Not synchronized: two threads calling this concurrently on first use may each build a
        // CardDisplay, and one of them is kept.
        return cardDisplay == null ? (cardDisplay = new CardDisplay(subscription)) : cardDisplay;
    }

    @Override
    public final String toString()
    {
        // Each nullable field is printed as an empty string rather than "null"; id and
        // availablePaymentKeyNumber are printed as they are.
        return "Card{" +
               "id='" + getId() + '\'' +
               ", bin='" + (getBin() == null ? "" : getBin()) + '\'' +
               ", expiryDate=" + (getExpiryDate() == null ? "" : getExpiryDate()) +
               ", lastDigits='" + (getLastDigits() == null ? "" : getLastDigits()) + '\'' +
               ", issuerData='" + (getIssuerData() == null ? "" : getIssuerData()) + '\'' +
               ", issuerCardId='" + (getIssuerCardId() == null ? "" : getIssuerCardId()) + '\'' +
               ", languages=" + (getLanguages() == null ? "" : getLanguages()) +
               ", countryCodeNumber=" + (getCountryCodeNumber() == null ? "" : getCountryCodeNumber()) +
               ", status=" + (getStatus() == null ? "" : getStatus()) +
               ", availablePaymentKeyNumber=" + getAvailablePaymentKeyNumber() +
               ", cardDisplay" + getCardDisplay() +
               '}';
    }
}
