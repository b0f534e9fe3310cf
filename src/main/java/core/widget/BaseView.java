package core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The base of the SDK's styled views. */
public class BaseView extends View {
    public BaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
