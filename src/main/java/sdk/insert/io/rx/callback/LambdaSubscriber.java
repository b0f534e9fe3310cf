/*
 * Adapts a Flowable subscription to a single item callback, with optional error, completion and
 * subscription callbacks. Objects come from create, which sets only the builder's next consumer,
 * so the other callbacks stay null. With those nulls, onSubscribe asks for unbounded demand,
 * onNext hands each item to the consumer, and onError passes the throwable to ErrorReporter unless
 * isReportable excludes it. Any Exception a callback throws is logged and swallowed, so it does
 * not reach the emitting Flowable.
 */
package sdk.insert.io.rx.callback;

import java.security.cert.CertPathValidatorException;
import java.util.NoSuchElementException;

import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Subscription;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.utilities.ErrorReporter;

public final class LambdaSubscriber<T> implements FlowableSubscriber<T> {

    private io.reactivex.functions.Consumer<? super T> nextConsumer;
    private io.reactivex.functions.Consumer<Throwable> errorConsumer;
    private io.reactivex.functions.Action completeAction;
    private io.reactivex.functions.Consumer<? super Subscription> subscribeConsumer;

    private LambdaSubscriber(io.reactivex.functions.Consumer<? super T> nextConsumer, io.reactivex.functions.Consumer<Throwable> errorConsumer,
                             io.reactivex.functions.Action completeAction, io.reactivex.functions.Consumer<? super Subscription> subscribeConsumer) {
        this.nextConsumer = nextConsumer;
        this.errorConsumer = errorConsumer;
        this.completeAction = completeAction;
        this.subscribeConsumer = subscribeConsumer;
    }

    /**
     * The null consumer is rejected here because onNext calls it with no null check of its own.
     */
    public static <T> LambdaSubscriber<T> create(io.reactivex.functions.Consumer<T> nextConsumer) {
        if (nextConsumer == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }

        return new Builder<T>()
                .setNextConsumer(nextConsumer)
                .build();
    }

    // Missing elements and certificate path failures are not reported
    private boolean isReportable(Throwable throwable) {
        // For example, a NoSuchElementException gives false, while an IOException gives true and
        // gets reported.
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
        // Reporting happens before the error consumer runs, so it still occurs when that consumer
        // is absent or throws.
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
        // Only Exception is caught, so Error subclasses still propagate out of onNext.
        try {
            nextConsumer.accept(value);
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // With no subscription callback, every item is requested here.
        if (subscribeConsumer == null) {
            // Long.MAX_VALUE is the Reactive Streams value for unbounded demand.
            s.request(Long.MAX_VALUE);
        } else {
            try {
                // The callback takes over demand here; if it never calls request, no items arrive.
                subscribeConsumer.accept(s);
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        }
    }

    /**
     * Builder used to build {@link LambdaSubscriber}
     * <p>
     * Note: This class is only used internally, do not use
     */
    public final static class Builder<T> {

        /**
         * The fields start null, and only the next consumer has a setter, so build passes null for
         * the other three.
         */
        private io.reactivex.functions.Consumer<? super Subscription> subscribeConsumer;
        private io.reactivex.functions.Consumer<Throwable> errorConsumer = null;
        private io.reactivex.functions.Action completeAction = null;
        private io.reactivex.functions.Consumer<? super T> nextConsumer = null;

        Builder<T> setNextConsumer(io.reactivex.functions.Consumer<? super T> nextConsumer) {
            this.nextConsumer = nextConsumer;
            return this;
        }

        LambdaSubscriber<T> build() {
            return new LambdaSubscriber<>(nextConsumer, errorConsumer, completeAction, subscribeConsumer);
        }
    }
}
