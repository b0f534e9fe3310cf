/*
 * Stand-in for Huawei's HMF task (com.huawei.hmf.tasks, not served by any registry). Written from
 * the project's callers (app/task/TaskHelper, app/location/HmsLocationSource): a finished task that
 * holds either its result or the exception it failed with.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
