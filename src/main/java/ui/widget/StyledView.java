/*
 * BaseView subclass whose constructor forwards context and attributes, adding a width field and a
 * measured flag.
 */
package ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import core.widget.BaseView;

public class StyledView extends BaseView {
    private int lastWidth = 0;
    boolean measured = false;

    public StyledView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
