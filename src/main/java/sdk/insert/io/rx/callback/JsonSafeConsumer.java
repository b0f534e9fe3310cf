package sdk.insert.io.rx.callback;

import io.reactivex.functions.Consumer;

import sdk.insert.io.logging.InsertLogger;

/**
 * A consumer whose failures are logged instead of ending the stream.
 */
public final class JsonSafeConsumer<T> implements Consumer<T> {

    private final Consumer<T> consumer;

    private JsonSafeConsumer(Consumer<T> consumer) {
        this.consumer = consumer;
    }

    public static <T> JsonSafeConsumer<T> create(Consumer<T> consumer) {
        return new JsonSafeConsumer<>(consumer);
    }

    @Override
    public void accept(T value) {
        try {
            consumer.accept(value);
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }
}
