package com.soltefen.mobile.errors;

import com.soltefen.mobile.tasks.TaskScheduler.ExecutionMode;
import com.soltefen.mobile.tasks.TaskScheduler.TaskType;

/**
 * Thrown when a task cannot be scheduled. Each constructor fills only one of taskType or executionMode,
 * and the other stays null.
 */
public class TaskScheduledException extends Exception {

    public TaskType taskType;
    public ExecutionMode executionMode;

    /**
     * No message is set on this path, so getMessage() returns null.
     */
    public TaskScheduledException(TaskType taskType) {
        this.taskType = taskType;
    }

    public TaskScheduledException(ExecutionMode executionMode) {
        super("Task of type " + executionMode.name() + " is already scheduled.");
        this.executionMode = executionMode;
    }

    /**
     * Returns whichever enum was supplied. executionMode wins if both are ever set, and the result is
     * null if neither is.
     */
    public Enum getToken() {
        return executionMode != null ? executionMode : taskType;
    }
}
