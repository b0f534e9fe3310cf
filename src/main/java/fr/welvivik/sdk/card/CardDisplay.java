package fr.welvivik.sdk.card;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.check.Subscription;

/**
 * Display information of a {@link Card}.
 */
public final class CardDisplay
{
    /**
     * Shares the Subscription instance of its Card; all values are read from it on each call.
     */
    private final Subscription subscription;

    public CardDisplay(Subscription subscription)
    {
        this.subscription = subscription;
    }

    /**
     * Get the label of the card.
     *
     * @return The label of the card.
     */
    public final String getLabel()
    {
        return subscription.getLabel();
    }

    /**
     * Get the foreground color of the card.
     *
     * @return The foreground color as a {@link String}.
     */
    public final String getForegroundColor()
    {
        return subscription.getForegroundColor();
    }

    /**
     * Get the description of the card.
     *
     * @return The description of the card.
     */
    public final String getDescription()
    {
        return subscription.getDescription();
    }

    /**
     * Get the layout description of the card.
     *
     * @return The layout description of the card.
     */
    public final String getLayoutDescription()
    {
        return subscription.getLayoutDescription();
    }

    /**
     * Get the graphical representation of the {@link Card}.
     *
     * @param context A {@link Context} used to create the {@link Drawable}.
     *
     * @return The graphical representation of the {@link Card}.
     */
    public final Drawable getDrawable(Context context)
    {
        // The context is passed straight to the subscription, which builds the drawable; nothing
        // here caches it.
        return subscription.getDrawable(context);
    }

    @Override
    public final String toString()
    {
        // Null fields are printed as empty strings; the drawable is left out because building it
        // would need a Context.
        return "CardDisplay{" +
               "label=" + (getLabel() == null ? "" : getLabel()) +
               ", foregroundColor=" + (getForegroundColor() == null ? "" : getForegroundColor()) +
               ", layoutDescription=" + (getLayoutDescription() == null ? "" : getLayoutDescription()) +
               ", description=" + (getDescription() == null ? "" : getDescription()) +
               '}';
    }
}
