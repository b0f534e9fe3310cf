package sdk.insert.io.utilities;

/**
 * Holds an activity or nothing, so streams can carry "no activity".
 */
public final class ActivityHolder<T> {

    private final T activity;

    public ActivityHolder(T activity) {
        this.activity = activity;
    }

    public T get() {
        return activity;
    }

    public boolean isEmpty() {
        return activity == null;
    }
}
