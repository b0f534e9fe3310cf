package sdk.insert.io.rx.callback;

import java.security.cert.CertPathValidatorException;
import java.util.NoSuchElementException;

import io.reactivex.functions.Consumer;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.utilities.ErrorReporter;

/**
 * Resource-based variant with no subscription callback; the base class handles subscription.
 */
public final class LambdaResourceSubscriber<T> extends io.reactivex.observers.ResourceObserver<T> {

    private Consumer<? super T> nextConsumer;

    private Consumer<Throwable> errorConsumer;

    private io.reactivex.functions.Action completeAction;

    private LambdaResourceSubscriber(Consumer<? super T> nextConsumer, Consumer<Throwable> errorConsumer,
                                     io.reactivex.functions.Action completeAction) {
        this.nextConsumer = nextConsumer;
        this.errorConsumer = errorConsumer;
        this.completeAction = completeAction;
    }

    /**
     * Creates a {@link LambdaResourceSubscriber} with the given consumer used to consume items
     * emitted by the observable this subscriber subscribes to. Exceptions thrown by the
     * consumer are logged.
     *
     * @param nextConsumer {@link Consumer} to take items emitted by the observable is subscribed to
     */
    public static <T> LambdaResourceSubscriber<T> create(Consumer<T> nextConsumer) {
        // A null consumer is rejected here because onNext calls it without a null check.
        if (nextConsumer == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }

        return new Builder<T>()
                .setNextConsumer(nextConsumer)
                .build();
    }

    /**
     * returns true if the error should be reported, false if it shouldn't
     *
     * @param throwable to check
     */
    public static boolean isReportable(Throwable throwable) {
        // NoSuchElementException and CertPathValidatorException are excluded from reporting; every
        // other throwable, including errors, is reported.
        return !(throwable instanceof NoSuchElementException) && !(throwable instanceof CertPathValidatorException);
    }
			    
    @Override
    public void onComplete() {
        if (completeAction != null) {
            try {
                completeAction.run();
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The report comes first, so an exception from the error callback is only logged and the
        // report is still sent.
        if (isReportable(throwable)) {
            ErrorReporter.report(throwable);
        }
        if (errorConsumer != null) {
            try {
                errorConsumer.accept(throwable);
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        }
    }

    @Override
    public void onNext(T value) {
        try {
            // An exception from the consumer is logged and not rethrown, so the subscription stays
            // active and later items are still delivered.
            nextConsumer.accept(value);
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    /**
     * Builder used to build {@link LambdaResourceSubscriber}
     * <p>
     * Note: This class is only used internally, do not use
     */
    public final static class Builder<T> {
        /**
         * The builder only sets the next consumer, so error and completion callbacks stay null and
         * the null checks above skip them.
         */
        private Consumer<Throwable> errorConsumer = null;
        private io.reactivex.functions.Action completeAction = null;
        private Consumer<? super T> nextConsumer = null;

        Builder<T> setNextConsumer(Consumer<? super T> nextConsumer) {
            this.nextConsumer = nextConsumer;
            return this;
        }

        LambdaResourceSubscriber<T> build() {
            return new LambdaResourceSubscriber<>(nextConsumer, errorConsumer, completeAction);
        }
    }
}
