package fr.welvivik.sdk.card;

import session.Session;

/**
 * Represents a method with which a card can be activated.
 */
public final class EmvApplicationActivationMethod
{
    /**
     * Every value of this method is read from the session on each call rather than copied.
     */
    private final Session session;

    public EmvApplicationActivationMethod(Session session)
    {
        this.session = session;
    }

    /**
     * Get the id of this {@link EmvApplicationActivationMethod}.
     *
     * @return The id of the {@link EmvApplicationActivationMethod}.
     */
    public final String getId()
    {
        return session.getId();
    }

    /**
     * The type of activation.
     *
     * @return The type of activation for this instance of {@link EmvApplicationActivationMethod}.
     */
    public final EmvActivationType getType()
    {
        // The type is returned as given by the session and may be null; toString prints it as is.
        return session.getType();
    }

    /**
     * The first data of this {@link EmvApplicationActivationMethod}.
     *
     * @return The first data.
     */
    public final String getData1()
    {
        return session.getData1();
    }

    /**
     * The second data of this {@link EmvApplicationActivationMethod}.
     *
     * @return The second data.
     */
    public final String getData2()
    {
        return session.getData2();
    }

    /**
     * Get the description of this {@link EmvApplicationActivationMethod}.
     *
     * @return The description as a string.
     */
    public final String getDescription()
    {
        return session.getDescription();
    }

    @Override
    public final String toString()
    {
        // id and type are printed without null guards; the data fields and description print empty
        // strings when null.
        return "EmvApplicationActivationMethod{" +
               "id=" + getId() +
               ", type=" + getType() +
               ", data1=" + (getData1() == null ? "" : getData1()) +
               ", data2=" + (getData2() == null ? "" : getData2()) +
               ", description=" + (getDescription() == null ? "" : getDescription()) +
               '}';
    }
}
