package com.valvinia.payments.paymentsapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvinia.payments.base.ui.RoundedOutlineProvider;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ReportRequestFactory;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem;
import com.valvinia.payments.paymentsapp.utils.TransitionNamesKt;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for a waiting-transaction card: subclasses give the layout and bind the data, and
 * this class owns the elevation, the arguments and the shared-element names.
 */
public abstract class BaseWaitingCardFragment extends BaseFragment {

    /**
     * Maps each view to its transition name so the names can be cleared and put back without
     * inflating again.
     */
    private Map<View, String> transitionNames = new HashMap<>();

    /**
     * Survives view recreation, so a new view gets the same enabled or cleared state as before.
     */
    private boolean transitionsEnabled = false;

    private WaitingTransactionListItem cardData = null;

    protected FlowNavigator flowController;

    protected View cardRootView;

    private CardActionListener listener;

    protected abstract int getLayoutResId();

    protected abstract void bindCardViews(View rootView, WaitingTransactionListItem cardData);

    public abstract View findCardView(View rootView);

    public abstract void applyRoundedCorners();

    public abstract String getCardTitle(WaitingTransactionListItem cardData, Context context);

    public abstract WaitingTransactionListItem getCardItem();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound again whenever the contacts load, so contact names can replace raw names
        // once the snapshot arrives.
        ContactsLoaderService.observeContacts(getContext(), this,
                new ContactsLoaderService.ContactsObserver<ContactsLoaderService.ContactsSnapshot>() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onChanged(ContactsLoaderService.ContactsSnapshot data) {
                        // cardRootView and cardData are set in onCreateView, which runs before
                        // this callback.
                        bindCardViews(cardRootView, cardData);
                    }
                });
    }

    protected void reportUnknownRequest(Context context, String amount, String requesterPhoneNumber) {
        final Bundle reportData = ReportRequestFactory.Builder.build(amount, requesterPhoneNumber);
        flowController.navigateTo(new StartFlowDataModel(StepFactory.FlowStep.REPORT_UNKNOWN_REQUEST, reportData, FrameFlowFragment.FrameMode.NO_FRAME));
    }

    /**
     * Blank names keep these views out of shared-element transitions while the map still keeps the
     * real names.
     */
    public void clearTransitionNames() {
        transitionsEnabled = false;
        for (View view: transitionNames.keySet()) {
            view.setTransitionName("");
        }
    }

    public void restoreTransitionNames() {
        transitionsEnabled = true;
        for (Map.Entry<View, String> entry: transitionNames.entrySet()) {
            entry.getKey().setTransitionName(entry.getValue());
        }
    }

    public CardActionListener getListener() {
        return listener;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    public View getCardRootView() {
        return cardRootView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cardRootView = inflater.inflate(getLayoutResId(), container, false);
        // findCardView must return a non-null view, because it is styled on the next lines.
        View cardView = findCardView(cardRootView);

        cardView.setOutlineProvider(new RoundedOutlineProvider(0.5f, 6f));
        cardView.setElevation(DisplayUtils.dpToPxSystem(2));

        // A missing "roundedCorners" argument counts as false.
        if (requireArguments().getBoolean("roundedCorners", false)) {
            applyRoundedCorners();
        }

        // May be null when no "cardData" argument was given; bindCardViews then gets null.
        cardData = requireArguments().getParcelable("cardData");
        bindCardViews(cardRootView, cardData);

        // Transition names are gathered only after binding, so they match the bound views; a root
        // that is not a ViewGroup keeps the old map.
        if (cardRootView instanceof ViewGroup) {
            transitionNames = TransitionNamesKt.getTransitionNames((ViewGroup) cardRootView);
        }

        // Applies the saved enabled flag to the new views.
        if (transitionsEnabled) {
            restoreTransitionNames();
        } else {
            clearTransitionNames();
        }

        return cardRootView;
    }

    public BaseWaitingCardFragment setFlowController(FlowNavigator flowController) {
        this.flowController = flowController;
        return this;
    }

    public interface CardActionListener {
        void onAccept();

        void onDecline();

        void onDismiss();
    }
}
