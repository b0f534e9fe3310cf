package sdk.insert.io.utilities;

/**
 * Reports the SDK's state as "label;value" lines and marks named moments.
 */
public interface InsertProfiler {

    String[] getStats();

    void mark(String eventName);
}
