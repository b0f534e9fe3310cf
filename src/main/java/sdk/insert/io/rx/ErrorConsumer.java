package sdk.insert.io.rx;

import io.reactivex.functions.Consumer;

import sdk.insert.io.logging.InsertLogger;

/**
 * Logs a stream's error, so an error never goes unhandled.
 */
public final class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        InsertLogger.e(throwable, throwable.getMessage());
    }
}
