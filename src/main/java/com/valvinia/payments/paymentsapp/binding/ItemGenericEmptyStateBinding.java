/*
 * Binds an empty-state layout to an EmptyStateItem: icon, optional Lottie animation, title and
 * subtitle texts, margins, text color, and an included button whose clicks call an
 * EmptyStateAction. The setters store their value, raise a dirty bit and request a rebind.
 * executeBindings later reads each model property once, derives visibility and the button
 * drawable, pushes them to the views and then runs the included button binding. Bit 2 marks a new
 * item, 4 a new listener and 8 a full invalidation. Bits 0x10 to 0x2000 are set only inside
 * executeBindings, to record which side of each null check was taken.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class ItemGenericEmptyStateBinding extends LottieResultBinding implements ItemClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Sized for the seven slots. The include inside the container at slot 1 is
        // layout_bit_button_with_icon, and its binding is stored at slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"layout_bit_button_with_icon"}, new int[] {6},
                new int[] {R.layout.layout_bit_button_with_icon});
        sViewsWithIds = null;
    }
    
    private final ConstraintLayout rootLayout;
    
    private final LinearLayout containerLayout;
    
    private final android.view.View.OnClickListener clickListener;

    private long mDirtyFlags = -1L;

    public ItemGenericEmptyStateBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private ItemGenericEmptyStateBinding(DataBindingComponent bindingComponent, View view, Object _bindingComponents[]) {
        // Local field count is 1. Slot 6 holds the included button binding, which the superclass
        // exposes as headerView.
        super(bindingComponent, view, 1, (LayoutBitButtonWithIconBinding) _bindingComponents[6], (ImageView) _bindingComponents[3],
                (LottieAnimationView) _bindingComponents[2], (BnhpTextView) _bindingComponents[5], (BnhpTextView) _bindingComponents[4]);
        // Registers the included binding as a child of this one before any bindings run.
        setContainedBinding(headerView);
        this.iconView.setTag(null);
        this.animationView.setTag(null);
        this.rootLayout = (ConstraintLayout) _bindingComponents[0];
        this.rootLayout.setTag(null);
        this.containerLayout = (LinearLayout) _bindingComponents[1];
        this.containerLayout.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(view);

        // Created once and attached to the included button's root only when bit 8 is set during
        // executeBindings.
        this.clickListener = new ItemClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {

            setContentModel((EmptyStateItem) variable);
        }
        else if (BR.payload == variableId) {

            setListener((EmptyStateItem.EmptyStateAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 4, which executeBindings never tests, because the action is read at click time in
     * onItemClick rather than bound to a view.
     */
    public void setListener(EmptyStateItem.EmptyStateAction listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }
    /**
     * Sets bit 2; the 0xa mask in executeBindings matches both this bit and the invalidation bit
     * 8, so a new item recomputes every model-driven view.
     */
    public void setContentModel(EmptyStateItem contentModel) {
        this.contentModel = contentModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int viewId, View clickedView) {
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if setListener runs in between. With no listener set, a click does nothing.
        EmptyStateItem.EmptyStateAction listenerAction = this.listener;
        boolean listenerActionNotNull = false;
        listenerActionNotNull = (listenerAction) != (null);
        if (listenerActionNotNull) {
            listenerAction.onClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a setter called while this pass runs raises bits
        // for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EmptyStateItem contentModel = this.contentModel;
        java.lang.Integer contentModelButtonIcon = null;
        java.lang.String contentModelButtonTitle = null;
        java.lang.Integer contentModelIcon = null;
        java.lang.String contentModelLottieFileName = null;
        java.lang.String contentModelTitle = null;
        java.lang.String contentModelSubtitle = null;
        int contentModelMarginBottom = 0;
        int contentModelMarginTop = 0;
        int contentModelMarginHorizontal = 0;
        int contentModelTextColor = 0;
        int textColor = 0;
        int iconRes = 0;
        boolean contentModelIconNotNull = false;
        boolean buttonIconNotNull = false;
        boolean buttonTitleNotNull = false;
        boolean lottieFileNameNotNull = false;
        boolean contentModelTitleNotNull = false;
        boolean contentModelSubtitleNotNull = false;

        if ((dirtyFlags & 0xaL) != 0) {
                // With a null model everything keeps its default: null strings, zero margins and
                // icon id, and color 0. Every view below is then hidden, and getColor is skipped.
                if (contentModel != null) {
                    contentModelButtonIcon = contentModel.getButtonIcon();
                    contentModelButtonTitle = contentModel.getButtonTitle();
                    contentModelIcon = contentModel.getIcon();
                    contentModelMarginBottom = contentModel.getMarginBottom();
                    contentModelLottieFileName = contentModel.getLottieFileName();
                    contentModelTitle = contentModel.getTitle();
                    contentModelSubtitle = contentModel.getSubtitle();
                    contentModelMarginHorizontal = contentModel.getMarginHorizontal();
                    contentModelTextColor = contentModel.getTextColor();
                    contentModelMarginTop = contentModel.getMarginTop();
                }

                // These ...NotNull flags are true when the value is non-null.
                buttonIconNotNull = (contentModelButtonIcon) != (null);
                buttonTitleNotNull = (contentModelButtonTitle) != (null);
                // safeUnbox turns a null icon into resource id 0.
                iconRes = ViewDataBinding.safeUnbox(contentModelIcon);
                contentModelIconNotNull = (contentModelIcon) != (null);
                lottieFileNameNotNull = (contentModelLottieFileName) != (null);
                contentModelTitleNotNull = (contentModelTitle) != (null);
                contentModelSubtitleNotNull = (contentModelSubtitle) != (null);
                // textColor holds a color resource id
                if (contentModel != null) {
                    // Resolves the model's color resource id into a color value; the model must
                    // supply a valid color resource here, since an unknown id makes getColor
                    // throw.
                    textColor = getRoot().getContext().getColor(contentModelTextColor);
                }
                // Records one branch bit per null check, e.g. a present button icon sets 0x800 and
                // an absent one 0x400. Later blocks test only the present-value bits (0x20, 0x80,
                // 0x200, 0x800, 0x2000), so emptiness checks and the drawable load run only for
                // non-null values.
                if ((dirtyFlags & 0xaL) != 0) {
                    if (buttonIconNotNull) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    if (buttonTitleNotNull) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    if (lottieFileNameNotNull) {
                        dirtyFlags |= 0x2000L;
                    }
                    else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    if (contentModelTitleNotNull) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    if (contentModelSubtitleNotNull) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
        }
        boolean titleNotEmpty = false;
        if ((dirtyFlags & 0x20L) != 0) {
                // Reached only for a non-null title, e.g. "" gives false and "Retry" gives true.
                titleNotEmpty = !((contentModelTitle != null) ? contentModelTitle.isEmpty() : false);
        }
        Drawable buttonIconDrawable = null;
        if ((dirtyFlags & 0x800L) != 0) {
                // Loads the button icon as a drawable only when the model gave one, so getDrawable
                // is never called with the unboxed default 0.
                int buttonIconRes = ViewDataBinding.safeUnbox(contentModelButtonIcon);
            buttonIconDrawable = getRoot().getContext().getDrawable(buttonIconRes);
        }
        boolean lottieFileNameNotEmpty = false;
        if ((dirtyFlags & 0x2000L) != 0) {
                lottieFileNameNotEmpty = !((contentModelLottieFileName != null) ? contentModelLottieFileName.isEmpty() : false);
        }
        boolean subtitleNotEmpty = false;
        if ((dirtyFlags & 0x80L) != 0) {
                subtitleNotEmpty = !((contentModelSubtitle != null) ? contentModelSubtitle.isEmpty() : false);
        }
        boolean buttonTitleNotEmpty = false;
        if ((dirtyFlags & 0x200L) != 0) {
                buttonTitleNotEmpty = !((contentModelButtonTitle != null) ? contentModelButtonTitle.isEmpty() : false);
        }
        boolean subtitleVisible;
        boolean buttonVisible;
        boolean titleVisible;
        Drawable buttonBackground;
        boolean animationVisible;
        if ((dirtyFlags & 0xaL) != 0) {
            // a view is shown only when its value is present and not empty
            subtitleVisible = (contentModelSubtitleNotNull) ? (subtitleNotEmpty) : (false);
            // Example: a button title of "" is non-null but empty, so buttonTitleNotEmpty is false
            // and the button is hidden; a null title hides it as well.
            buttonVisible = (buttonTitleNotNull) ? (buttonTitleNotEmpty) : (false);
            titleVisible = (contentModelTitleNotNull) ? (titleNotEmpty) : (false);
            // Without a button icon the background passed to the included binding is null.
            buttonBackground = (buttonIconNotNull) ? (buttonIconDrawable) : (null);
            animationVisible = (lottieFileNameNotNull) ? (lottieFileNameNotEmpty) : (false);
        }
        else {
            // When neither bit 2 nor bit 8 is set, these defaults go unused, because the
            // view-update block below uses the same 0xa guard.
            buttonBackground = null;
            buttonVisible = false;
            animationVisible = false;
            subtitleVisible = false;
            titleVisible = false;
        }

        if ((dirtyFlags & 0x8L) != 0) {
            // Only a full invalidation, such as the one the constructor triggers, attaches the
            // click listener to the included button's root.
            this.headerView.getRoot().setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            BindingAdaptersKt.setVisible(this.headerView.getRoot(), buttonVisible);
            this.headerView.setLabel(contentModelButtonTitle);
            this.headerView.setBackgroundDrawable(buttonBackground);
            BindingAdaptersKt.setImageResource(this.iconView, iconRes);
            BindingAdaptersKt.setVisible(this.iconView, contentModelIconNotNull);
            BindingAdaptersKt.setOptionalAnimation(this.animationView, contentModelLottieFileName);
            BindingAdaptersKt.setVisible(this.animationView, animationVisible);
            BindingAdaptersKt.setBottomMargin(this.rootLayout, contentModelMarginBottom);
            BindingAdaptersKt.setTopMargin(this.rootLayout, contentModelMarginTop);
            BindingAdaptersKt.setHorizontalMargins(this.rootLayout, contentModelMarginHorizontal);
            // The subtitle goes to primaryText and the title to secondaryText; both texts get the
            // same resolved color.
            TextViewBindingAdapter.setText(this.primaryText, contentModelSubtitle);
            BindingAdaptersKt.setVisible(this.primaryText, subtitleVisible);
            this.primaryText.setTextColor(textColor);
            TextViewBindingAdapter.setText(this.secondaryText, contentModelTitle);
            BindingAdaptersKt.setVisible(this.secondaryText, titleVisible);
            this.secondaryText.setTextColor(textColor);
        }
        // Runs the included binding in this pass, so the label and background set above are
        // applied now rather than on its own later frame.
        ViewDataBinding.executeBindingsOn(this.headerView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included button binding also counts as pending for this binding.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 8 sets only the invalidation bit, which the 0xa mask also matches, so a full
                // rebind redraws all model-driven views and reattaches the click listener. The
                // included binding is invalidated too.
                mDirtyFlags = 8;
        }
        headerView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
