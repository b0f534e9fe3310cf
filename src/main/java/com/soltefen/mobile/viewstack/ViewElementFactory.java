/*
 * Wraps the window-like objects met while hooking the UI (activity windows, dialogs, popup windows
 * and popup decor views) into HookTarget elements that ViewStackTracker keeps on its stack.
 * createElement picks the wrapper by runtime type. Each wrapper holds its target only weakly,
 * reports a WindowType, gives its root view and activity, and tells the annotation renderer how to
 * draw it. Window, dialog and popup wrappers compare their wrapped objects for equality, while
 * their hash is fixed at construction so an element can still be found and removed by hash after
 * its target is collected.
 */
package com.soltefen.mobile.viewstack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.capture.processing.AnnotationRenderer;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewstack.WindowTypeProvider.WindowType;
import com.soltefen.mobile.fragmenthook.HookTarget;
import com.soltefen.mobile.fragmenthook.ViewHooker;

import java.lang.ref.WeakReference;

public class ViewElementFactory {

    /**
     * Checks run in a fixed order: Window, PopupWindow, Dialog, then a popup decor view; any other
     * object, or null, yields null.
     */
    public HookTarget createElement(Object hookTarget) {
        HookTarget element = null;
        if(hookTarget==null){
            return element;
        }

        if(hookTarget instanceof Window){
            return new WindowViewElement((Window)hookTarget);
        }
        if(hookTarget instanceof PopupWindow){
            // The popup is wrapped by the root ancestor of its content view; if no ancestor is
            // found, no element is created.
            View popupView =  ViewUtils.getRootAncestor(((PopupWindow)hookTarget).getContentView());
            if(popupView!=null){
                return new PopupViewElement(popupView);
            }
            return null;
        }

        if(hookTarget instanceof Dialog){
            return new DialogViewElement((Dialog) hookTarget);
        }

        // For a decor view that is a group, its first child is wrapped rather than the group
        // itself, and an empty group gives null; a plain view is wrapped directly.
        if(ViewHooker.isPopupDecorView(hookTarget)) {
            if (hookTarget instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) hookTarget;
                if (group.getChildCount() > 0) {
                    View child = group.getChildAt(0);
                    if (child != null) {
                        element = new PopupViewElement(child);
                    }
                }
            } else if(hookTarget instanceof View){
                element = new PopupViewElement((View)hookTarget);
            }
        }
        return element;
    }

    /**
     * Popup element over a single view; it is always enabled and hooked, so it never stops the
     * visible-element walk in ViewStackTracker.
     */
    public static class PopupViewElement implements HookTarget {

        public final WeakReference<View> viewRef;
        public final int hash;
        public PopupViewElement(View view) {
            viewRef = new WeakReference<>(view);
            // The hash is taken once here so it stays stable after the weak reference clears; the
            // view passed in must not be null.
            hash = view.hashCode();
        }

        @Override
        public WindowType getState() {
            return WindowType.Popup;
        }

        @Override
        public void configure(AnnotationRenderer.RenderOps ops, EventInfo eventInfo) {
            View view = viewRef.get();
            if(view!=null) {
                // The view is drawn at the top-left corner of its on-screen bounds.
                Rect bounds = ViewUtils.getScreenBounds(view);
                ops.drawViewAtPoint(new Point(bounds.left,bounds.top),view);
            }
        }

        @Override
        public String getName() {
            return "Popup View";
        }

        @Override
        public Activity getActivity() {
            // An activity is found only when the view's context is itself an Activity; any other
            // context gives null.
            View v = viewRef.get();
            if(v!=null){
                Context context = v.getContext();
                if(context instanceof Activity){
                    return (Activity) context;
                }
            }
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public View getRootView() {
            View v = viewRef.get();
            // Root of the hierarchy containing the popup view, or null once the view has been
            // collected.
            return v == null ? null : v.getRootView();
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj){
                return true;
            }
            if(obj==null){
                return false;
            }
            // Matching uses the exact class, so an instance of a subclass never equals this
            // element.
            if(PopupViewElement.class == obj.getClass()){
                View otherView = ((PopupViewElement) obj).viewRef.get();
                View thisView = viewRef.get();
                // Two elements match when their views are equal, or when both views have been
                // collected.
                return thisView!=null ? thisView.equals(otherView) : otherView == null;
            }
            return false;
        }

        @Override
        public View getView() {
            return viewRef.get();
        }

        @Override
        public Object getTarget() {
            return viewRef.get();
        }

        @Override
        public boolean isHooked() {
            return true;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public String toString() {
            return PopupViewElement.class.getSimpleName() + ViewUtils.getPlaceholderId(viewRef.get());
        }
    }

    public static class DialogViewElement implements HookTarget {

        public final WeakReference<Dialog> dialogRef;
        public final Logger logger = LogFactory.getLogger(DialogViewElement.class);
        public final int hash;

        @ApiInternal
        public DialogViewElement(){
            this(null);
        }

        public DialogViewElement(Dialog dialog){
            dialogRef = new WeakReference<>(dialog);
            // A null dialog, as from the no-argument constructor, gets the hash -1.
            hash = dialog != null ? dialog.hashCode() : -1;
        }

        @Override
        public WindowType getState(){
            return WindowType.Dialog;
        }

        @Override
        public void configure(AnnotationRenderer.RenderOps ops, EventInfo eventInfo){
            View view = getRootView();
            if (view != null) {
                try{
                    // Fades the overlay by the dialog window's dimAmount; any Throwable while
                    // reading it is only logged, and the view is still drawn below.
                    WindowManager.LayoutParams layoutParams = dialogRef.get().getWindow().getAttributes();
                    float alpha = layoutParams.dimAmount;
                    ops.fadeOverlay(alpha);
                }catch(Throwable t){
                    logger.log('e', "failed to dim background for dialog");
                }
                ops.drawViewAtBounds(view);
            }
        }

        @Override
        public String getName(){
            return "Dialog";
        }

        @Override
        public Activity getActivity(){
            Activity activity = null;
            Dialog dialog = dialogRef.get();
            if(dialog!=null) {
                // The dialog's own context wins when it is an Activity; otherwise the owner
                // activity set on the dialog is used, and null results when neither is available.
                if(dialog.getContext() instanceof Activity){
                    activity = (Activity) dialog.getContext();
                }else if (dialog.getOwnerActivity() != null) {
                    activity = dialog.getOwnerActivity();
                }
            }
            return activity;
        }

        @Override
        public boolean isEnabled(){
            return true;
        }

        @Override
        public View getRootView(){
            Dialog dialog = dialogRef.get();
            if(dialog!=null && dialog.getWindow()!=null){
                // Root view of the dialog window's decor; null when the dialog is collected or has
                // no window, which makes ViewStackTracker treat the element as dead.
                return dialog.getWindow().getDecorView().getRootView();
            }
            return null;
        }

        @Override
        public boolean equals(Object obj){
            if(this == obj){
                return true;
            }
            if(obj==null){
                return false;
            }
            if (DialogViewElement.class == obj.getClass()) {
                Dialog otherDialog = ((DialogViewElement) obj).dialogRef.get();
                Dialog dialog = dialogRef.get();
                return dialog!=null ? dialog.equals(otherDialog) : otherDialog == null;
            }
            return false;
        }

        @Override
        public View getView(){
            Dialog dialog = dialogRef.get();
            if(dialog!=null && dialog.getWindow()!=null){
                // Returns the focused view inside the dialog window, not its root.
                return dialog.getWindow().getCurrentFocus();
            }
            return null;
        }

        @Override
        public Object getTarget(){
            return dialogRef.get();
        }

        @Override
        public boolean isHooked(){
            // A dialog counts as hooked only while its root view is displayed, as judged by
            // ViewUtils.isDisplayed.
            return ViewUtils.isDisplayed(getRootView());
        }

        @Override
        public int hashCode(){
            return hash;
        }

        @Override
        public String toString(){
            Dialog dialog = dialogRef.get();
            return new StringBuilder().append(DialogViewElement.class.getSimpleName()).append(dialog!=null?dialog.toString():"NULL").toString();
        }
    }

    /**
     * Element wrapping a Window; its reported type and the way it is drawn depend on whether the
     * window floats.
     */
    public static class WindowViewElement implements HookTarget {

        public final WeakReference<Window> windowRef;
        public final int hash;

        @ApiInternal
        public WindowViewElement(){
            this(null);
        }

        public WindowViewElement(Window window){
            windowRef = new WeakReference<>(window);
            hash = window!=null ? window.hashCode() : -1;
        }

        @Override
        public WindowType getState(){
            Object target = getTarget();
            if(target instanceof Window){
                // A floating window reports FloatingWindow and any other window Activity; a
                // collected window also falls back to Activity.
                return ((Window)target).isFloating() ? WindowType.FloatingWindow : WindowType.Activity;
            }
            return WindowType.Activity;
        }

        @Override
        public void configure(AnnotationRenderer.RenderOps ops, EventInfo eventInfo){
            View decor = getRootView();
            if(decor!=null){
                // isEnabled is true only for a floating window, which is drawn at its on-screen
                // bounds; a non-floating window's decor goes through drawView instead.
                if(isEnabled()) {
                    ops.drawViewAtBounds(decor);
                }else{
                    ops.drawView(decor);
                }
            }
        }

        @Override
        public String getName(){
            return "Activity";
        }

        @Override
        public Activity getActivity(){
            Window window = windowRef.get();
            return window != null && window.getContext() instanceof Activity ? (Activity) window.getContext() : null;
        }

        @Override
        public boolean isEnabled(){
            Window window = windowRef.get();
            // Returning false for non-floating windows makes ViewStackTracker.getVisibleElements
            // stop at this element, so nothing beneath such a window counts as visible.
            return window!=null && window.isFloating();
        }

        @Override
        public View getRootView(){
            Window window = windowRef.get();
            // Root of the window's decor view, or null once collected; ViewStackTracker drops
            // elements that return null here.
            return window != null ? window.getDecorView().getRootView() : null;
        }

        @Override
        public boolean equals(Object o){
            if(this == o){
                return true;
            }
            if(o==null){
                return false;
            }
            if (WindowViewElement.class == o.getClass()) {
                Window otherWindow = ((WindowViewElement) o).windowRef.get();
                Window window = windowRef.get();
                return window!=null ? window.equals(otherWindow) : otherWindow == null;
            }
            return false;
        }

        @Override
        public View getView(){
            Window window = windowRef.get();
            return window!=null ? window.getCurrentFocus() : null;
        }

        @Override
        public Object getTarget(){
            return windowRef.get();
        }

        @Override
        public boolean isHooked(){
            return true;
        }

        @Override
        public int hashCode(){
            return hash;
        }

        @Override
        public String toString(){
            Window window = windowRef.get();
            return  new StringBuilder().append(WindowViewElement.class.getSimpleName()).append(window!=null?window.toString():"NULL").toString();
        }
    }

    /**
     * Placeholder returned by ViewStackTracker when its stack is empty; it reports Unknown and
     * draws nothing, and with no equals or hashCode override it compares by identity.
     */
    public static class NullViewElement implements HookTarget {

        @Override
        public WindowType getState() {
            return WindowType.Unknown;
        }

        @Override
        public void configure(AnnotationRenderer.RenderOps ops, EventInfo eventInfo){}

        @Override
        public String getName() {
            return "NULLABLE";
        }

        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getRootView() {
            return null;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public Object getTarget() {
            return null;
        }

        @Override
        public boolean isHooked() {
            return true;
        }

        @Override
        public String toString() {
            return "NullableViewElement";
        }
    }
}
