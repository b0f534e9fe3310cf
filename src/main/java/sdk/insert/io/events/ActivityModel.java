package sdk.insert.io.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the SDK knows of a screen's layout: whether it holds a list, whose recycled rows need their
 * text manipulations checked again.
 */
public final class ActivityModel {

    private volatile boolean listView;

    public void checkIfListViewExists(View root) {
        listView = root != null && containsList(root);
    }

    private static boolean containsList(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsList(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasListView() {
        return listView;
    }
}
