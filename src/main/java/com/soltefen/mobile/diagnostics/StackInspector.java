package com.soltefen.mobile.diagnostics;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackInspector {

    public static final String JUNIT_PACKAGE = "org.junit.";

    /**
     * Count the number of frames of the stack trace which
     * contain the text specified.
     * @param classPattern substring to match in the class name of each frame
     * @return count
     */
    public static int countClassFrames(String classPattern) {
        int frameCount = 0;
        // Includes the frames of this method and of Thread.getStackTrace itself, so a pattern
        // matching this class always counts at least one.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            // Substring match, so "Foo" also counts frames of "FooBar" and of any package
            // containing "Foo".
            frameCount += frame.getClassName().contains(classPattern)? 1 : 0;
        }
        return frameCount;
    }

    /**
     * Format an exception's stack trace into a multi-line string, without its first line.
     */
    public static String formatStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String trace = writer.toString();
        // Drops the first line, which holds the exception class and message; if there is no
        // newline, indexOf gives -1 and the whole trace is returned.
        return trace.substring(trace.indexOf("\n") + 1);
    }

    /**
     * Format stack trace elements into a multi-line string.
     */
    public static String formatStackTrace(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        // Every element, including the last, is followed by a newline; an empty array gives an
        // empty string.
        for (StackTraceElement e : elements) {
            sb.append(e.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * @return if this is being run under JUnit in an unit test environment.
     */
    public static boolean isRunningUnderJUnit() {
        // A prefix match anywhere in the class name, so any class whose name contains "org.junit."
        // also counts.
        return hasClassFrame(JUNIT_PACKAGE);
    }

    /**
     * @param stackClass Used for partial match on a class frame.
     * @param stackMethod Used for partial match on a method name.
     * @return if this frame is found.
     */
    public static boolean hasFrame(String stackClass, String stackMethod) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            // Both parts must match in the same frame; a class match in one frame and a method
            // match in another does not count.
            if (frame.getClassName().contains(stackClass) && frame.getMethodName()
                    .contains(stackMethod)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param name of method which is searched within all stack frames to count.
     * @return number of occurrences.
     */
    public static int countMethodFrames(String name) {
        int frameCount = 0;
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            frameCount += frame.getMethodName().contains(name)? 1 : 0;
        }
        return frameCount;
    }

    /**
     * @return if this class is part of the execution stack.
     */
    public static boolean hasClassFrame(String name) {
        // Stops at the first match; the frames of this method and of Thread.getStackTrace are
        // scanned too.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
