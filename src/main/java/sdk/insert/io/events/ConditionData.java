package sdk.insert.io.events;

/**
 * One condition of a trigger being identified on the dashboard: the element it waits for, by its
 * index among the trigger's conditions.
 */
public final class ConditionData {

    private final int index;
    private final IdentificationData element;

    public ConditionData(int index, IdentificationData element) {
        this.index = index;
        this.element = element;
    }

    public int getIndex() {
        return index;
    }

    public IdentificationData getElement() {
        return element;
    }
}
