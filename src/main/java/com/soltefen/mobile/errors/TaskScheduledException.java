package com.soltefen.mobile.errors;

import com.soltefen.mobile.tasks.TaskScheduler.ExecutionMode;
import com.soltefen.mobile.tasks.TaskScheduler.TaskType;

/**
 * Thrown when a task cannot be scheduled. Each constructor fills only one of state or taskToken,
 * and the other stays null.
 */
public class TaskScheduledException extends Exception {

    public TaskType state;
    public ExecutionMode taskToken;

    /**
     * No message is set on this path, so getMessage() returns null.
     */
    public TaskScheduledException(TaskType state) {
        this.state = state;
    }

    public TaskScheduledException(ExecutionMode taskToken) {
        super("Task of type " + taskToken.name() + " is already scheduled.");
        this.taskToken = taskToken;
    }

    /**
     * Returns whichever enum was supplied. taskToken wins if both are ever set, and the result is
     * null if neither is.
     */
    public Enum getToken() {
        return taskToken != null ? taskToken : state;
    }
}
