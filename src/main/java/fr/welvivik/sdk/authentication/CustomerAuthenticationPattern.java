package fr.welvivik.sdk.authentication;

import app.grid.ExpandableGroups;

/**
 * Represents a customer authentication pattern.
 */
public final class CustomerAuthenticationPattern
{
    /**
     * The name and step count are read from this object on every call, not copied at construction.
     */
    private final ExpandableGroups expandableGroups;

    public CustomerAuthenticationPattern(ExpandableGroups expandableGroups)
    {
        this.expandableGroups = expandableGroups;
    }

    /**
     * Get the name of the customer authentication pattern.
     *
     * @return the name of the customer authentication pattern.
     */
    public final String getName()
    {
        return expandableGroups.getName();
    }

    /**
     * Get the number of steps of the customer authentication pattern.
     *
     * @return the number of steps of the customer authentication pattern.
     */
    public final int getStepCount()
    {
        return expandableGroups.getStepCount();
    }

    @Override
    public final String toString()
    {
        // Only the name is quoted; stepCount is printed as a bare number.
        return "CustomerAuthenticationPattern{" +
               "name='" + getName() + '\'' +
               ", stepCount=" + getStepCount() +
               '}';
    }
}
