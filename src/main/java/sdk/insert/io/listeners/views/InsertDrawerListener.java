package sdk.insert.io.listeners.views;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows the host app's navigation drawers: while one is open, inserts meant for the screen
 * beneath it are shown too.
 */
public final class InsertDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private static final BehaviorSubject<Boolean> isShowingDrawer = BehaviorSubject.createDefault(false);

    public static boolean getIsShowingDrawerValue() {
        return isShowingDrawer.getValue();
    }

    public static Observable<Boolean> getIsShowingDrawer() {
        return isShowingDrawer;
    }

    /**
     * Listens to every drawer under the view.
     */
    public static void attach(View view) {
        if (view instanceof DrawerLayout) {
            ((DrawerLayout) view).addDrawerListener(new InsertDrawerListener());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        isShowingDrawer.onNext(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        isShowingDrawer.onNext(false);
    }
}
