/*
 * Binds one ButtonItem to a row made of a LinearLayout root, an icon and a title, and forwards row
 * clicks to a ButtonListener. The setters store the model or presenter, set a dirty bit and
 * request a rebind. executeBindings later takes and clears the bits under the lock and applies
 * only what they cover. Model values reach the views only when the model bit or the invalidate-all
 * bit is set, while the presenter is read only at click time. The click listener is attached on
 * passes that follow invalidateAll.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.ButtonItem;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;

public class AmountRowBinding extends AccountRowBinding implements ItemClickListener.ClickHandler  {

    /**
     * There are no included layouts and no id-only views: mapBindings fills three slots, 0 the
     * root, 1 the icon and 2 the title.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // 0x1: model changed, 0x2: presenter changed, 0x4: everything invalidated
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    /**
     * Built once in the constructor with this binding as its ClickHandler, and set on the root by
     * executeBindings.
     */
    private final View.OnClickListener mClickListener;

    public AmountRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AmountRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            );
        // All bits are set first. invalidateAll at the end narrows the mask to 0x4, so the first
        // pass binds the model and attaches the click listener.
        this.mDirtyFlags = -1L;
        // Tags are cleared once the views are mapped, and setRootTag then stores this binding on
        // the root view.
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mClickListener = new ItemClickListener(this, 1);

        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setModel((ButtonItem) variable);
        }
        else if (BR.payload == variableId) {
            setPresenter((ButtonItem.ButtonListener) variable);
        }
        else {
            variableSet = false;
        }
            // False tells the caller that the id is neither item nor payload, so nothing was
            // stored.
            return variableSet;
    }

    /**
     * Bit 0x2 causes no view update in executeBindings; the new presenter takes effect on the next
     * click.
     */
    public void setPresenter(ButtonItem.ButtonListener presenter) {
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    /**
     * Example: invalidateAll leaves 0x4, setModel raises it to 0x5, and the next pass applies
     * every model value and attaches the listener.
     */
    public void setModel(ButtonItem model) {
        this.model = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View child) {
        ButtonItem model = this.model;
        ButtonItem.ButtonListener presenter = this.presenter;
        boolean presenterNotNull = (presenter) != (null);
        if (presenterNotNull) {
            if (model != null) {
                presenter.onClick(model.getType());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ButtonItem model = this.model;
        String modelText = null;
        int modelTextSize = 0;
        int modelTextColor = 0;
        // 0x5 covers a model change (0x1) and invalidateAll (0x4). A presenter-only change gives
        // 0, so the blocks below skip every view update.
        long modelDirtyFlags = dirtyFlags & 0x5L;
        int modelTextDirection;
        int modelMarginBottom;
        int modelMarginHorizontal;
        int modelIconVisibility;
        int modelMarginTop;
        boolean modelUnderLine;
        Drawable modelBackgroundDrawable;
        Drawable modelIconDrawable;
        int modelHeight;
        int modelTextSizePx;

        if (modelDirtyFlags != 0) {
            int modelBackground;
            int modelTextColorRes;
            int modelButtonHeight;
            int modelIcon;
            // With a null model every value is zero, false or null. The title text is cleared,
            // text size and height become 0, and the icon gets visibility 0 (View.VISIBLE) with no
            // drawable.
            if (model != null) {
                modelTextSize = model.getTextSize();
                modelBackground = model.getBackground();
                modelText = model.getText();
                modelIcon = model.getIcon();
                modelTextDirection = model.getTextDirection();
                modelMarginBottom = model.getMarginBottom();
                modelMarginHorizontal = model.getMarginHorizontal();
                modelTextColorRes = model.getTextColor();
                modelIconVisibility = model.getIconVisibility();
                modelMarginTop = model.getMarginTop();
                modelButtonHeight = model.getButtonHeight();
                modelUnderLine = model.getUnderLine();
            } else {
                modelIcon = 0;
                modelBackground = 0;
                modelUnderLine = false;
                modelTextDirection = 0;
                modelMarginBottom = 0;
                modelMarginHorizontal = 0;
                modelTextColorRes = 0;
                modelIconVisibility = 0;
                modelMarginTop = 0;
                modelButtonHeight = 0;
            }
            // Text size and button height go through DisplayUtils.dpToPx, while the margins are
            // passed on unconverted.
            modelTextSizePx = DisplayUtils.dpToPx(modelTextSize);
            // Resource ids of 0 (including when the model is null) are not resolved; they give no
            // drawable and keep the current text colour.
            modelBackgroundDrawable = modelBackground != 0 ? getRoot().getContext().getDrawable(modelBackground) : null;
            modelIconDrawable = modelIcon != 0 ? getRoot().getContext().getDrawable(modelIcon) : null;
            modelTextColor = modelTextColorRes != 0 ? getRoot().getContext().getColor(modelTextColorRes) : this.titleText.getCurrentTextColor();
            modelHeight = DisplayUtils.dpToPx(modelButtonHeight);
        } else {
            modelIconDrawable = null;
            modelBackgroundDrawable = null;
            modelTextSizePx = 0;
            modelHeight = 0;
            modelUnderLine = false;
            modelTextDirection = 0;
            modelMarginBottom = 0;
            modelMarginHorizontal = 0;
            modelIconVisibility = 0;
            modelMarginTop = 0;
        }

        if (modelDirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.titleText, modelText);
            this.titleText.setTextColor(modelTextColor);
            TextViewBindingAdapter.setTextSize(this.titleText, modelTextSizePx);
            TextViewExtensionsKt.underlineText(this.titleText, modelUnderLine);
            ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIconDrawable);
            this.iconView.setVisibility(modelIconVisibility);
            ViewBindingAdapter.setBackground(this.mboundView0, modelBackgroundDrawable);
            BindingAdaptersKt.setBottomMargin(this.mboundView0, modelMarginBottom);
            BindingAdaptersKt.setHorizontalMargins(this.mboundView0, modelMarginHorizontal);
            BindingAdaptersKt.setTopMargin(this.mboundView0, modelMarginTop);
            BindingAdaptersKt.setHeight(this.mboundView0, modelHeight);
            // setTextDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep
            // their default direction.
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.titleText.setTextDirection(modelTextDirection);
            }
        }
        // Only invalidateAll sets 0x4, so the listener is set again after each invalidateAll
        // rather than on every rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(this.mClickListener);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so bits pending from setters are replaced; 0x4 still
                // makes the next pass reapply the model.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
