/*
 * Declares the operations for masking sensitive content: registering screens and activities with a
 * masking mode, hiding or ignoring individual views with visibility flags, and asking for a
 * screen's mode or whether a view is sensitive, hidden or ignored.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.soltefen.mobile.VisibilityFlags;

import java.lang.ref.WeakReference;

public interface SensitiveDataManager {
    int getMaskingMode(Activity activity);

    void hideView(View view, VisibilityFlags flags);

    void addScreen(String groupdName, int mode, boolean explicit);

    boolean isViewIgnored(View view);

    boolean isScreenSensitive(String screentName);

    int getScreenMaskingMode(String screenName);

    void addActivity(Activity activity);

    boolean isViewSensitive(View view);

    void hideViewByDefault(View view);

    boolean isViewHidden(View view);

    void addActivityName(String activityName);

    Pair<WeakReference<View>, VisibilityFlags> getHiddenViewFlags(View view);

    void ignoreView(View view);

}
