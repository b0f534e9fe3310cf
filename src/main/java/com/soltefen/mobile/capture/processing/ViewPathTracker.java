/*
 * Keeps a stack of name and index pairs for the views being walked and turns it into a path string
 * such as name[0]>child[2]. With paths enabled, push appends each entry to a running buffer and
 * pop trims that same entry back off, so getPath can return the buffer after dropping a trailing
 * separator. Without paths, push and pop only touch the stack, and getPath builds the string on
 * demand by draining it, which leaves the stack empty.
 */
package com.soltefen.mobile.capture.processing;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayDeque;

public class ViewPathTracker {

    public static final String EMPTY = "";
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";
    public static final String SEPARATOR = ">";
    public static final char SEPARATOR_CHAR = '>';
    /**
     * Each entry is the largest value with 1 to 9 digits. The list ends with Integer.MAX_VALUE, so
     * digitCountOf stops by the tenth entry for any int.
     */
    public static final int[] DIGIT_LIMITS = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    public final boolean pathsEnabled;
    public final ArrayDeque<Pair<String, Integer>> pathStack = new ArrayDeque<>();
    public final StringBuilder buffer = new StringBuilder(4000);


    /**
     * Path tracking is rejected unless inserSubView is true; createWithPaths and createBasic are
     * two of the combinations the constructor accepts.
     */
    public ViewPathTracker(boolean pathsEnabled, boolean inserSubView) {
        if (pathsEnabled && !inserSubView) {
            throw new IllegalArgumentException("Paths management is not supported if insertion is done from child view");
        }
        this.pathsEnabled = pathsEnabled;
    }

    /**
     * Counts decimal digits by finding the first limit that is not below value: 7 stops at 9 and
     * gives 1, and 250 stops at 999 and gives 3. Zero and negative values give 1.
     */
    public static int digitCountOf(int value) {
        int count = 0;
        int limit;
        do {
            limit = DIGIT_LIMITS[count];
            count++;
        } while (value > limit);
        return count;
    }

    public static ViewPathTracker createBasic() {
        return new ViewPathTracker(false, false);
    }

    public static ViewPathTracker createWithPaths() {
        return new ViewPathTracker(true, true);
    }

    /**
     * Collapses a run of '$' characters, the text after it and the following '[' into a single
     * '['; for example, Outer$Inner[2] becomes Outer[2].
     */
    public static String normalizePath(String path) {
        path = path.replaceAll("\\$+.*?.\\[+", "[");
        return path;
    }

    /**
     * Without paths, the stack is popped starting from the most recently pushed entry, so the
     * string lists the deepest view first and the stack is left empty. With paths, the buffer
     * already holds the entries in push order, and only a trailing '>' is trimmed.
     */
    public String getPath() {
        if (!pathsEnabled || this.buffer.length() <= 0) {
            buffer.setLength(0);
            while (!pathStack.isEmpty()) {
                Pair<String, Integer> p = pathStack.pop();
                buffer.append(p.first).append(OPEN_BRACKET).append(p.second).append(CLOSE_BRACKET);
                if (!pathStack.isEmpty()) {
                    buffer.append(SEPARATOR);
                }
            }
        } else if (endsWithSeparator()) {
            // remove last separator for fullPath
            buffer.setLength(buffer.length() - 1);
        }
        return buffer.toString();
    }

    private boolean endsWithSeparator() {
        return buffer.length() > 0 && SEPARATOR_CHAR == buffer.charAt(buffer.length() - 1);
    }

    public void push(final String userVisibleName, final int idx) {
        if (TextUtils.isEmpty(userVisibleName) || idx < 0) {
            throw new IllegalArgumentException("Expecting non null visualName and a position greater or equal to zero");
        }
        pathStack.push(Pair.create(userVisibleName, idx));
        if ((buffer.length() > 0) && (!endsWithSeparator())) {
            // end the current item - that has no index... so we will construct the truncated path correctly
            buffer.append(SEPARATOR);
        }
        if (pathsEnabled) {
            buffer.append(userVisibleName).append(OPEN_BRACKET)
                    .append(idx).append(CLOSE_BRACKET).append(SEPARATOR);
        }
    }

    /**
     * The cut length matches what push appended: for list[12] followed by '>', it is 4 + 1 + 2 + 1
     * + 1 = 9 characters. The separator check is needed because getPath may already have trimmed
     * the trailing '>'. Returns null when the stack is empty.
     */
    public Pair<String, Integer> pop() {
        Pair<String, Integer> current = null;
        if (!pathStack.isEmpty()) {
            current = pathStack.pop();
            if (pathsEnabled) {
                // just remove the information
                String name = current.first;
                int idx = current.second;
                //  xxx[1] -> size(xxx) = 3 -> +1 for brace [
                //         -> digits(1) = 1 -> +1  for brace ]
                int lengthToCut = name.length() + 1 + digitCountOf(idx) + 1;
                if (endsWithSeparator()) {
                    // we also need to remove separator char if exists on buffer
                    ++lengthToCut;
                }
                buffer.setLength(buffer.length() - lengthToCut); // this length MUST not exceed the buffer length
            }
        }
        return current;
    }

    public void reset() {
        buffer.setLength(0);
        pathStack.clear();
    }
}
