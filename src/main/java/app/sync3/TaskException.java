/*
 * Checked exception type for tasks; it carries no extra data.
 */
package app.sync3;

public final class TaskException extends Exception {}
