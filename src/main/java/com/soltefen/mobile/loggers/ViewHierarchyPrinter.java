/*
 * Logs each visited view's class name at level 'd', indented by one space per traversal frame on
 * the current stack, and always lets the traversal continue.
 */
package com.soltefen.mobile.loggers;

import android.view.View;

import com.soltefen.mobile.diagnostics.StackInspector;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewTraversal;

public class ViewHierarchyPrinter extends ViewTraversal.DefaultViewVisitor {

    public final StringBuilder indentBuilder = new StringBuilder();
    public final Logger logger;

    public ViewHierarchyPrinter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public ViewTraversal.TraversalResult visitView(View visitedView) {
        // The single builder is reused across visits, so it must be emptied before each line.
        indentBuilder.setLength(0);
        // indent by the number of internalTraverse frames on the stack
        int indent = StackInspector.countMethodFrames("internalTraverse");
        for (int i = 0; i < indent; i++) {
            indentBuilder.append(" ");
        }
        // class name
        indentBuilder.append(visitedView.getClass().getName());
        logger.log('d', indentBuilder.toString());
        return ViewTraversal.TraversalResult.Continue;
    }
}
