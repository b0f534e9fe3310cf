/*
 * Binds a pending-subscription row: an avatar, title, subtitle and button, filled from the
 * Subscription inside the bound PendingSubscriptionItem, with the button handing that
 * subscription's unsubscribe parameters to an UnsubscribeListener. Each setter stores its value,
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits under the lock and updates only the views that the bits cover. A button click goes through
 * an ItemClickListener back to onItemClick, which reads the item and listener at click time, not
 * at bind time.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.Subscription;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsAdapter.UnsubscribeListener;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem.PendingSubscriptionItem;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class CardInfoBinding extends ButtonAvatarBinding implements ItemClickListener.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final ConstraintLayout rootLayout;
    /**
     * Made once in the constructor and attached to the button only on a full bind; it routes
     * clicks to onItemClick with position 1.
     */
    private final View.OnClickListener clickListener;
    // runtime
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        Subscription infoSubscription = null;
        boolean infoIsShowingSubtitle = false;
        PendingSubscriptionItem info = this.item;
        String infoSubscriptionTitle = null;
        String infoSubscriptionImageUrl = null;
        String infoSubscriptionSubtitle = null;
        int infoSubscriptionPlaceHolder = 0;
        // The bits are copied and cleared in one locked step, so a setter that runs during the
        // bind marks bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Mask 0x5 covers the item bit (0x1) and the full-invalidate bit (0x4). A presenter change
        // alone (0x2) reads nothing here, since 0x2 & 0x5 is 0.
        if ((dirtyFlags & 0x5L) != 0) {

            if (info != null) {
                // read info.subscription
                infoSubscription = info.getSubscription();
            }
            // With no item or no subscription, each value keeps its default: null texts and image
            // URL, placeholder 0, subtitle hidden.
            if (infoSubscription != null) {
                // read info.subscription.title
                infoSubscriptionTitle = infoSubscription.getTitle();
                // read info.subscription.isShowingSubtitle()
                infoIsShowingSubtitle = infoSubscription.isShowingSubtitle();
                // read info.subscription.subtitle
                infoSubscriptionSubtitle = infoSubscription.getSubtitle();
                // read info.subscription.placeHolder
                infoSubscriptionPlaceHolder = infoSubscription.getPlaceHolder();
                // read info.subscription.imageUrl
                infoSubscriptionImageUrl = infoSubscription.getImageUrl();
            }
        }
        // Only the 0x4 bit from invalidateAll attaches the listener, so it is set on the first
        // bind and not again when the item changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs whenever the item bit is set, even for a null item, so the row's old text and
            // image are replaced by the defaults.
            BindingAdaptersKt.loadImageWithFallback(this.avatar, infoSubscriptionImageUrl, infoSubscriptionPlaceHolder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, infoSubscriptionSubtitle);
            BindingAdaptersKt.setVisible(this.subtitle, infoIsShowingSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, infoSubscriptionTitle);
        }
    }
    @Override
    public final void onItemClick(int position, View view) {
        // info
        PendingSubscriptionItem info = this.item;
        // presenter
        UnsubscribeListener presenter = this.listener;
        // presenter != null
        boolean presenterNotNull = false;
        // info != null
        boolean infoNotNull = false;



        presenterNotNull = (presenter) != (null);
        infoNotNull = (info) != (null);
        // If the listener, the item or its subscription is null, the click does nothing. Because
        // these are read here, setting the presenter needs no view update for clicks to reach it.
        if ((presenterNotNull) && (infoNotNull)) {


            // info.subscription
            Subscription infoSubscription = info.getSubscription();
            // info.subscription != null
            boolean infoSubscriptionNotNull = false;


            infoSubscriptionNotNull = (infoSubscription) != (null);
            if (infoSubscriptionNotNull) {






                presenter.onUnsubscribeRequested(infoSubscription.getUnsubscribeParams());
            }
        }
    }
    public CardInfoBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings finds the 5 tagged views of the inflated layout: index 0 is the root layout,
        // 1 the avatar, 4 the button, and 2 and 3 the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpButton) bindings[4]
            , (CircleImageView) bindings[1]
            , (BnhpTextView) bindings[2]
            , (BnhpTextView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings matched on.
        this.rootLayout.setTag(null);
        this.button.setTag(null);
        this.avatar.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ItemClickListener(this, 1);
        // Sets the 0x4 bit so that the first bind attaches the click listener and reads the item
        // even if no setter is ever called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already selects every branch of
                // executeBindings. The field starts at -1, so hasPendingBindings is true from
                // construction.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than the item and payload ids, which tells the caller
        // that the variable is not part of this layout.
        boolean variableSet = true;
        // 12 and 11 are the binding variable ids of the info and the presenter
        if (BR.item == variableId) {
            setInfo((PendingSubscriptionItem) variable);
        }
        else if (BR.payload == variableId) {
            setPresenter((UnsubscribeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(UnsubscribeListener presenter) {

        // The field is written before the bit is set, so a bind that sees 0x2 also sees the new
        // listener.
        this.listener = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    public void setInfo(PendingSubscriptionItem info) {

        // Sets 0x1, which the 0x5 mask picks up, so the next bind reloads the avatar, both texts
        // and the subtitle visibility.
        this.item = info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields (local field count 0), so no field change can arrive.
        return false;
    }
}
