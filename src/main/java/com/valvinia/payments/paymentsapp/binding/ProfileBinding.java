/*
 * Data binding for the profile screen, which needs no variables. It maps 37 view slots once and
 * passes them to the base class. On each rebind it sets the visibility of three rows from global
 * state: the bitgov feature flag, the app logging setting and the isDdMandate feature flag.
 * Because nothing is observed, those rows change only when invalidateAll runs again and a rebind
 * follows.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpCardsCircleImagesView;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.adapters.DynamicButtonsRecyclerView;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.customui.UserImageView;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class ProfileBinding extends BaseFragmentProfileBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id rather than by binding tag go into slots 4 to 36; slot 0 is the root,
        // and slots 1 to 3 are absent from this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profileImageView, 4);
        sViewsWithIds.put(R.id.editProfileImageView, 5);
        sViewsWithIds.put(R.id.profileImageGroup, 6);
        sViewsWithIds.put(R.id.programmer, 7);
        sViewsWithIds.put(R.id.programmerTitle, 8);
        sViewsWithIds.put(R.id.backButton, 9);
        sViewsWithIds.put(R.id.titleTextView, 10);
        sViewsWithIds.put(R.id.editUserNameImageView, 11);
        sViewsWithIds.put(R.id.profileDivider, 12);
        sViewsWithIds.put(R.id.profile_x, 13);
        sViewsWithIds.put(R.id.bankAccountViewLinear, 14);
        sViewsWithIds.put(R.id.banksAccountDivider, 15);
        sViewsWithIds.put(R.id.CreditCardView, 16);
        sViewsWithIds.put(R.id.creditCardDivider, 17);
        sViewsWithIds.put(R.id.consentsTitle, 18);
        sViewsWithIds.put(R.id.consentsCardImage, 19);
        sViewsWithIds.put(R.id.consentsCardImageGroup, 20);
        sViewsWithIds.put(R.id.consentsWrapperLayout, 21);
        sViewsWithIds.put(R.id.consentsDivider, 22);
        sViewsWithIds.put(R.id.consentsGroup, 23);
        sViewsWithIds.put(R.id.buttonsLayout, 24);
        sViewsWithIds.put(R.id.buttonsDivider, 25);
        sViewsWithIds.put(R.id.buttonsGroup, 26);
        sViewsWithIds.put(R.id.bitgovPaymentsText, 27);
        sViewsWithIds.put(R.id.bitgovPaymentsImageNew, 28);
        sViewsWithIds.put(R.id.walletSettings, 29);
        sViewsWithIds.put(R.id.wallet_text, 30);
        sViewsWithIds.put(R.id.image_new_info, 31);
        sViewsWithIds.put(R.id.notificationTextView, 32);
        sViewsWithIds.put(R.id.faqTextView, 33);
        sViewsWithIds.put(R.id.contactUsTextView, 34);
        sViewsWithIds.put(R.id.securitySettingsTextView, 35);
        sViewsWithIds.put(R.id.accessibilityStatementTextView, 36);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    /**
     * The dirty flags start at -1 so the first check reports pending work; executeBindings tests
     * only bit 0x1.
     */
    public ProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is one slot for the root plus 36 mapped views; the count must stay above the highest
        // slot in the id table, 36, or the constructor's read of bindings[36] falls outside the
        // array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts must follow the base constructor's parameter order; a wrong slot throws a
        // ClassCastException when the types differ, or silently swaps views when they share a
        // type.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[16]
                , (BnhpTextView) bindings[36]
                , (ImageButton) bindings[9]
                , (LinearLayout) bindings[14]
                , (View) bindings[15]
                , (ConstraintLayout) bindings[1]
                , (ImageView) bindings[28]
                , (BnhpTextView) bindings[27]
                , (View) bindings[25]
                , (Group) bindings[26]
                , (DynamicButtonsRecyclerView) bindings[24]
                , (BnhpCardsCircleImagesView) bindings[19]
                , (Group) bindings[20]
                , (View) bindings[22]
                , (Group) bindings[23]
                , (BnhpTextView) bindings[18]
                , (View) bindings[21]
                , (BnhpTextView) bindings[34]
                , (View) bindings[17]
                , (BnhpTextView) bindings[3]
                , (ImageView) bindings[5]
                , (ImageView) bindings[11]
                , (BnhpTextView) bindings[33]
                , (ImageView) bindings[31]
                , (BnhpTextView) bindings[2]
                , (BnhpTextView) bindings[32]
                , (View) bindings[12]
                , (Group) bindings[6]
                , (UserImageView) bindings[4]
                , (ScrollView) bindings[13]
                , (CircleImageView) bindings[7]
                , (BnhpTextView) bindings[8]
                , (BnhpTextView) bindings[35]
                , (BnhpTextView) bindings[10]
                , (ConstraintLayout) bindings[29]
                , (BnhpTextView) bindings[30]
        );

        // Only these three views and the root have their tags cleared, and these are the three
        // views executeBindings updates.
        this.footerLayout.setTag(null);
        this.rowTextFour.setTag(null);
        this.rowTextTwo.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as set and the value is dropped, since executeBindings
        // reads no variables.
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag rather than ORing it in; with a single bit in use, the result is the
            // same.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean isLoggingEnabled = false;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // The logging setting is read only when a rebind is pending and is then used below; the
        // two feature flags are read inline through StaticFileStore.
        if ((dirtyFlags & 0x1L) != 0)
            isLoggingEnabled = AppConfig.getInstance().isLoggingEnabled();

        if ((dirtyFlags & 0x1L) != 0) {
            // Each call runs on every rebind with the current values; for example, a logging
            // setting of false passes false for rowTextFour.
            BindingAdaptersKt.setVisible(footerLayout, StaticFileStore.getFeaturesMap().isBitgovEnabled());
            BindingAdaptersKt.setVisible(rowTextFour, isLoggingEnabled);
            BindingAdaptersKt.setVisible(rowTextTwo, StaticFileStore.getFeaturesMap().isDdMandate());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so later changes to the config or the feature map do not reach the
        // views on their own.
        return false;
    }
}
