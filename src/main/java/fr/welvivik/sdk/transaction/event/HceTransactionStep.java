package fr.welvivik.sdk.transaction.event;

import app.session2.Slot;

/**
 * Data class that represents a NFC transaction step.
 */
public final class HceTransactionStep {

    private final Slot delegate;

    public HceTransactionStep(Slot delegate) {
        this.delegate = delegate;
    }

    /**
     * Gets the index (order) of this step.
     *
     * @return The index.
     */
    public final int getIndex() {
        return delegate.getValue();
    }

    /**
     * Gets this transaction step name.
     *
     * @return The step name.
     */
    public final HceStepName getName() {
        return delegate.getSource();
    }

    @Override
    public final String toString() {
        return "HceTransactionStep{" +
                "name=" + getName() +
                ",index=" + getIndex() +
                '}';
    }
}
