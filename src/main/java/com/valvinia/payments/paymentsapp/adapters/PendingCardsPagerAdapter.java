/*
 * Builds one card fragment per waiting transaction for a ViewPager, and keeps the cards'
 * shared-element transition names in step with the selected page. getItem picks the fragment class
 * from the item's decision code, gives it the flow navigator, and sets its transition names from
 * the selected flag. selectPage marks a new selection and calls notifyDataSetChanged, which makes
 * the pager call getItemPosition for each live fragment. That method finds the fragment's item by
 * unique id and restores or clears its names. setListener should run before pages are created.
 */
package com.valvinia.payments.paymentsapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator;
import com.valvinia.payments.paymentsapp.entities.app.model.CardPagerAdapterCollection;
import com.valvinia.payments.paymentsapp.entities.app.model.CardPagerAdapterCollectionDataModel;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.ui.fragments.BaseWaitingCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.GroupPendingCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingBillCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingGroupNonAdminCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingLoanCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingOnboardingFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingRequestCardFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.PendingTransferCard;

import java.util.List;

public class PendingCardsPagerAdapter extends FragmentStatePagerAdapter {

    private CardPagerAdapterCollection cards;
    /**
     * Not set by the constructor; it stays null until setListener is called.
     */
    private FlowNavigator listener;

    public PendingCardsPagerAdapter(FragmentManager fm, List<WaitingTransactionListItem> data) {
        super(fm);
        this.cards = new CardPagerAdapterCollection(data);
    }

    @Override
    public Fragment getItem(int position) {
        CardPagerAdapterCollectionDataModel model = this.cards.get(position);
        BaseWaitingCardFragment fragment;
        // Several decision codes share one fragment type, and any code not listed falls to the
        // group card in default.
        switch (model.getData().getDecisionCode()) {
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING:
            case BUSINESS_TRANSFER_RECIPIENT_REQUEST_PENDING_AND_CREDIT_CARD:
            case INDIVIDUAL_TRANSFER_RECIPIENT_PENDING_BEFORE_APPROVAL:
                fragment = PendingTransferCard.newInstance(model.getData(), true);
                break;

            case INDIVIDUAL_TRANSFER_PAYER_REQUEST_PENDING:
                fragment = PendingRequestCardFragment.newRequestCard(model.getData(), true);
                break;

            case GROUP_REQUEST_PAYER_PENDING_BEFORE_APPROVAL:
                fragment = PendingGroupNonAdminCardFragment.newInstance(model.getData(), true, true, false, false);
                break;

            case ONBOARDING_DETAILS:
                fragment = PendingOnboardingFragment.newInstance(model.getData(), true);
                break;

            case VOUCHER_PAYMENT:
                fragment = PendingBillCardFragment.newInstance(model.getData(),true);
                break;
            case PENDING_LOAN:
                fragment = PendingLoanCardFragment.Factory.newInstance(model.getData());
                break;
            default:
                fragment = GroupPendingCardFragment.newGroupCard(model.getData(), true);
                break;
        }
        // Each new fragment receives the listener current at creation; a later setListener call
        // does not reach fragments already built.
        fragment.setFlowController(listener);

        // Only the selected card keeps its transition names, so a shared-element transition finds
        // a single matching card; every other card clears its names.
        if (model.isSelected()) {
            fragment.restoreTransitionNames();
        } else {
            fragment.clearTransitionNames();
        }
        return fragment;
    }

    /**
     * Get the index of a transaction item in the adapter
     * @param item Transaction to find
     * @return Index in adapter or -1 if does not exist
     */
    int indexOfItem(WaitingTransactionListItem item) {
        // Scans from position 0 and returns the first card whose unique id equals the item's. A
        // null item or a null collection yields -1.
        int index = -1;
        if (item != null && cards != null) {
            for (int i = 0; i < this.cards.size(); i++) {
                if (this.cards.get(i).getData().getUniqueId().equals(item.getUniqueId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Get the transaction item at position in adapter
     * @param position Position of transaction
     * @return The transaction item you looked for (If such item does not exist returns null)
     */
    protected WaitingTransactionListItem getItemAt(int position) {
        // Positions at or beyond the card count return null instead of throwing.
        return this.cards.size() <= position ? null : this.cards.get(position).getData();
    }

    /**
     * Change selected position in adapter
     * @param position Selected position
     */
    void selectPage(int position) {
        cards.selectItem(position);
        // With getItemPosition below, this refresh does not rebuild pages. It makes the pager call
        // getItemPosition for each existing fragment, which updates that fragment's transition
        // names.
        notifyDataSetChanged();
    }

    /**
     * Set listener for pager actions
     * @param listener Listener
     * @return This instance of the adapter
     */
    public PendingCardsPagerAdapter setListener(FlowNavigator listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return this.cards.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof BaseWaitingCardFragment) {
            //Update the transition names when refreshing item
            BaseWaitingCardFragment fragment = (BaseWaitingCardFragment)object;
            int pageIndex = this.indexOfItem(fragment.getCardItem());
            // Fragments whose item is no longer among the cards keep their current transition
            // names.
            if (pageIndex != -1) {
                if (pageIndex != this.cards.getSelectedPosition()) {
                    fragment.clearTransitionNames();
                } else {
                    fragment.restoreTransitionNames();
                }
            }
        }
        // The base implementation returns POSITION_UNCHANGED, so the pager keeps every existing
        // fragment. This method updates transition names only as a side effect.
        return super.getItemPosition(object);
    }
}
