/*
 * Describes a hookable UI target: the underlying object, its name, window type, activity, view and
 * root view, whether it is hooked or enabled, and a configure step that takes render operations
 * and event info.
 */
package com.soltefen.mobile.fragmenthook;

import android.app.Activity;
import android.view.View;

import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.capture.processing.AnnotationRenderer;
import com.soltefen.mobile.viewstack.WindowTypeProvider.WindowType;

public interface HookTarget extends ContentViewProvider {

    Object getTarget();

    String getName();

    WindowType getState();

    Activity getActivity();

    View getView();

    boolean isHooked();

    boolean isEnabled();

    void configure(AnnotationRenderer.RenderOps renderOps, EventInfo sessionInfo);
}
