package sdk.insert.io.rx.retry;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Retryer for retrying request on failure with delay between retries.
 *
 */
public class RetryWithDelay implements Function {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Shared by every error stream this instance is applied to and never reset, so reusing one
     * instance across subscriptions spends the same retry budget.
     */
    private int retryCount;

    /**
     * Default public constructor.
     *
     * @param maxRetries number of retries
     * @param delayMillis retry delay in milliseconds
     */
    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    /**
     * Applies a function on errors.
     *
     * @param attempts the stream of errors
     * @return a stream which signals a retry after the delay, or the error once retries are exhausted
     */
    public Observable<?> retryOnError(final Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(
                        new Function() {

                            public Observable<?> delayOrFail(final Throwable throwable) {
                                // Pre-increment: with maxRetries 3, the first two errors are
                                // retried and the third is passed on, so at most maxRetries minus
                                // one retries happen; with a value of 0 or 1 nothing is retried.
                                if (++retryCount < maxRetries) {
                                    // An emission from this timer tells the upstream to
                                    // resubscribe after delayMillis.
                                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                                }

                                // Emitting the error ends the retry stream, and the original
                                // failure reaches the subscriber.
                                return Observable.error(throwable);
                            }

                            @Override
                            public Object apply(Object o) {
                                return delayOrFail((Throwable) o);
                            }
                        }
                );
    }

    @Override
    public Object apply(Object o) {
        return retryOnError((Observable) o);
    }

}
