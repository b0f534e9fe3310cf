/*
 * Collects a money amount from a custom on-screen keyboard and enforces an upper limit while the
 * user types. The limit comes from a MaxTransfer in the arguments, and the flow's bound result can
 * replace it. Both createView and onBindStep set effectiveLimit to the lower of the per-transfer
 * maximum and the cumulative daily cap. Each key press strips the currency sign and commas from
 * the text. It then drops the last digit when the value is above effectiveLimit, and otherwise
 * shows the amount in Hebrew words. The continue button calls submitAmount, which rejects zero,
 * amounts below one and amounts above the maximum before it passes a Money to the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.CustomKeyboard;
import com.valvinia.payments.base.utils.FormatUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.app.model.Money;
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

import hebrew.numbers.HebrewNumerals;

public class SendAmountFragment extends FrameFlowFragment {
    private static final String TAG = SendAmountFragment.class.getSimpleName();
    protected TextView amountInput;
    protected CustomKeyboard keyboard;
    protected BnhpTextView maxTransferText;
    protected TextView topTitleView;
    private View fragmentView;
    protected LinearLayout amountSection;
    private AccessibilityFocusHelperImpl feedback = new AccessibilityFocusHelperImpl();
    protected BnhpTextView amountInWordsView;
    /**
     * Null when the arguments carry no MaxTransfer and no result has been bound yet; the limit
     * checks below are skipped in that case.
     */
    private MaxTransfer maxTransfer;
    private double maxAmount;
    private double cumulativeDailyCap;
    /**
     * Lower of maxAmount and cumulativeDailyCap, so a maximum of 5000 with a daily cap of 3000
     * gives 3000; stays 0 until a MaxTransfer is known.
     */
    private double effectiveLimit;
    private SendContext sendContext;

    /**
     * The enum is stored as its ordinal and mapped back through SendContext.values() in
     * createView, so reordering SendContext changes what stored arguments mean. The limit message
     * id is later formatted with "$$$" and an empty string, then split on "$$$" to place the
     * amount.
     */
    public static SendAmountFragment newInstance(int topTitleMessageId, int limitMessageId, MaxTransfer maxTransfer, SendContext sendContext) {
        Bundle args = new Bundle();
        args.putParcelable("maxTransfer", maxTransfer);
        args.putInt("maxTransferMessage", limitMessageId);
        args.putInt("topTitleMessage", topTitleMessageId);
        args.putInt("sendContext", sendContext.ordinal());
        SendAmountFragment fragment = new SendAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // fragmentView is assigned in createView, so this relies on the view having been created
        // before the fragment starts.
        fragmentView.announceForAccessibility(getContext().getString(R.string.choose_amount_acsblty_string));
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_send_amount_background;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_transfer_how_much, container, false);
        this.maxTransfer = requireArguments().getParcelable("maxTransfer");
        this.sendContext = SendContext.values()[requireArguments().getInt("sendContext")];
        // Without a MaxTransfer the three limits keep their default 0 until onBindStep supplies
        // one.
        if (this.maxTransfer != null) {
            this.maxAmount = this.maxTransfer.getmMaxTransfer();
            this.cumulativeDailyCap = this.maxTransfer.getmCumulativeDailyDeliveryCapAmount();
            this.effectiveLimit = Math.min(this.maxAmount, this.cumulativeDailyCap);
        }
        keyboard = fragmentView.findViewById(R.id.fragment_send_how_much_keyboard);
        amountInput = fragmentView.findViewById(R.id.fragment_send_how_much_amount);
        maxTransferText = fragmentView.findViewById(R.id.fragment_transfer_how_much_max_transfer);
        topTitleView = fragmentView.findViewById(R.id.fragment_send_how_much_top_title);
        amountSection = fragmentView.findViewById(R.id.amount_section);
        amountInWordsView = fragmentView.findViewById(R.id.fragment_amount_in_words);

        // Runs after fragmentView and all views are assigned, so the null guards in
        // updateMaxTransferText and updateTopTitle pass here.
        setupAmountInput();

        return fragmentView;
    }

    @Override
    public void onRootViewReady(View rootView) {
        // The limit text shows a loading state until onBindStep delivers the step result.
        maxTransferText.setLoading(true);
    }

    @Override
    public void onContentViewReady(View contentView) {
    }

    @Override
    public void onBindStep(View view, Object result) {
        maxTransferText.setLoading(false);
        // A non-null result replaces the argument MaxTransfer and recomputes the limits exactly as
        // createView does, then redraws the limit text.
        if (result != null) {
            maxTransfer = (MaxTransfer) result;
            this.maxAmount = maxTransfer.getmMaxTransfer();
            this.cumulativeDailyCap = maxTransfer.getmCumulativeDailyDeliveryCapAmount();
            this.effectiveLimit = Math.min(this.maxAmount, this.cumulativeDailyCap);
            updateMaxTransferText();
        }
        // Screen readers get the title, current amount, limit text and keyboard hint read as one
        // description.
        amountInput.setContentDescription(topTitleView.getText() + "," + amountInput.getText() + "," + maxTransferText.getText() + getString(R.string.fragment_select_account_use_keyboard_below));
    }

    private void setupAmountInput() {
        updateMaxTransferText();
        // feedback.start() is called later to draw attention to the limit text when input is
        // rejected.
        feedback.setTarget(maxTransferText);
        updateTopTitle();
        keyboard.setTargetWithFormat(amountInput, new CustomKeyboard.NoOpKeyListener() {
            @Override
            public void onKeyPressed(String text) {

                // Normalizes the display text to plain digits, so the currency sign followed by
                // "1,250" becomes "1250" before parsing.
                String amountText = amountInput.getText().toString().replace(getResources().getString(R.string.fragment_send_how_much_shakel_unicode), "").replace(",", "");

                amountInput.setContentDescription(topTitleView.getText() + "," + TextFormatter.shrinkFirstChar(getResources().getString(R.string.fragment_send_how_much_shakel_unicode)+ amountInput.getText().toString()) + "," + getString(R.string.fragment_select_account_use_keyboard_below));

                // Parsing the empty text below throws, and the catch only logs it, so the words
                // view stays cleared.
                if (TextUtils.isEmpty(amountText)) {
                    amountInWordsView.setText("");
                }
                try {
                    if (maxTransfer != null) {
                        double amount = Double.parseDouble(amountText);
                        // For example, with a limit of 3000, typing a fifth digit to make 30000
                        // trims back to 3000 and shows it formatted. With a single digit nothing
                        // is left to keep, and textToSet stays null.
                        if (amount > effectiveLimit) {
                            // Over the limit: drop the last typed digit
                            feedback.start();
                            String textToSet = null;
                            if (amountText.length() > 1) {
                                Double trimmedAmount = Double.parseDouble(amountText.substring(0, amountText.length() - 1));
                                textToSet = FormatUtils.formatNumber(trimmedAmount);
                            }
                            amountInput.setText(TextFormatter.shrinkFirstChar(textToSet));
                            maxTransferText.setText(buildLimitMessage());
                            maxTransferText.announceForAccessibility(maxTransferText.getText() + maxTransferText.getContext().getString(R.string.accessibility_amount_group) + textToSet);
                        } else {
                            // An accepted value restores the normal limit text, replacing any
                            // limit message shown by an earlier rejection.
                            updateMaxTransferText();
                            amountInWordsView.setText(HebrewNumerals.convert(amount));
                        }
                    }


                } catch (Exception e) {
                    AppLogger.error(TAG, e.getMessage());
                }

                // setText calls above can leave the text without the currency sign, so it is put
                // back in front whenever the field is not empty.
                if (!TextUtils.isEmpty(amountInput.getText().toString()) && !amountInput.getText().toString().contains(getResources().getString(R.string.fragment_send_how_much_shakel_unicode))) {
                    amountInput.setText(TextFormatter.shrinkFirstChar(getResources().getString(R.string.fragment_send_how_much_shakel_unicode) + amountInput.getText().toString()));
                }

            }

        }, true);
        fragmentView.findViewById(R.id.fragment_send_how_much_continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAmount();
            }
        });
    }

    /**
     * Splits a message on "$$$" and places the formatted effectiveLimit, enlarged by 1.1, between
     * the two chunks. A message without "$$$" yields one chunk and a null tail. REQUEST shares the
     * default branch. When the per-transfer maximum is the binding limit, that branch uses the
     * text for code 1113; otherwise it keeps the text already shown. SEND picks code 1108 for the
     * daily limit type, 1109 for monthly, and otherwise the argument message with the currency
     * sign. It is only called after maxTransfer was checked non-null, which the SEND branch
     * dereferences.
     */
    public SpannableStringBuilder buildLimitMessage() {
        // Messages use "$$$" as the placeholder for the amount
        switch (sendContext) {
            case REQUEST:
            default:
                if (effectiveLimit == maxAmount) {
                    String[] amountChunks = StaticFileStore.getMutual().getErrorForCode(1113).split("\\$\\$\\$");
                    return TextFormatter.appendEnlarged(amountChunks.length > 0 ? amountChunks[0] : null, FormatUtils.formatNumber(effectiveLimit), amountChunks.length > 1 ? amountChunks[1] : null, 1.1f);
                } else {
                    return new SpannableStringBuilder(maxTransferText.getText().toString());
                }
            case SEND:
                if (this.maxTransfer.getmLimitType() == MaxTransfer.LIMIT_TYPE_DAILY) {
                    String[] amountChunks = StaticFileStore.getMutual().getErrorForCode(1108).split("\\$\\$\\$");
                    return TextFormatter.appendEnlarged(amountChunks.length > 0 ? amountChunks[0] : null, FormatUtils.formatNumber(effectiveLimit), amountChunks.length > 1 ? amountChunks[1] : null, 1.1f);
                } else {
                    if (this.maxTransfer.getmLimitType() == MaxTransfer.LIMIT_TYPE_MONTHLY) {
                        String[] amountChunks = StaticFileStore.getMutual().getErrorForCode(1109).split("\\$\\$\\$");
                        return TextFormatter.appendEnlarged(amountChunks.length > 0 ? amountChunks[0] : null, FormatUtils.formatNumber(effectiveLimit), amountChunks.length > 1 ? amountChunks[1] : null, 1.1f);
                    } else {
                        String[] amountChunks = getResources().getString(requireArguments().getInt("maxTransferMessage"), "$$$", "").split("\\$\\$\\$");
                        String maxTransferText = FormatUtils.formatWithCurrencyAndSign(getActivity(), FormatUtils.formatNumber(effectiveLimit), false);
                        return TextFormatter.appendEnlarged(amountChunks.length > 0 ? amountChunks[0] : null, maxTransferText, amountChunks.length > 1 ? amountChunks[1] : null, 1.1f);
                    }
                }

        }
    }

    /**
     * Checks run in order: empty or zero shows code 1 with its "$$$" replaced by the text of code
     * 10. A value such as 0.5 shows code 1114 for REQUEST or 1115 for SEND. Anything else is
     * compared with the per-transfer maximum and submitted as Money(amount, 1) when within it.
     * With no MaxTransfer a valid amount is neither submitted nor reported, and parse failures are
     * only logged.
     */
    protected void submitAmount() {
        try {
            String amountText = amountInput.getText().toString().replace(",", "").replace("₪", "");
            double amount = TextUtils.isEmpty(amountText) ? 0 : Double.parseDouble(amountText);
            if (amount == 0) {
                this.maxTransferText.setText(StaticFileStore.getMutual().getErrorForCode(1).replace("$$$", StaticFileStore.getMutual().getErrorForCode(10)));
                maxTransferText.announceForAccessibility(maxTransferText.getText());
                feedback.start();
                return;
            }
            if (amount < 1) {
                switch (sendContext) {
                    case REQUEST:
                        this.maxTransferText.setText(StaticFileStore.getMutual().getErrorForCode(1114));
                        break;
                    case SEND:
                        this.maxTransferText.setText(StaticFileStore.getMutual().getErrorForCode(1115));
                        break;
                }
                feedback.start();
                return;
            }
            if (maxTransfer != null) {
                if (amount <= maxTransfer.getmMaxTransfer() && amount != 0) {
                    updateMaxTransferText();
                    submitResult(NavigationAction.CONTINUE, new Money(amount, 1));
                } else {
                    // Over the maximum, the error text takes the server's preformatted maximum
                    // rather than a locally formatted effectiveLimit.
                    maxTransferText.setText(StaticFileStore.getMutual().getErrorForCode(15).replace("$$$", maxTransfer.getmMaxTransferFormatted()));
                    maxTransferText.announceForAccessibility(maxTransferText.getText());
                }

            }
        } catch (Exception e) {
            AppLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Stored in the arguments by ordinal, so the declaration order is part of the saved state.
     */
    public enum SendContext {
        SEND,
        REQUEST
    }

    /**
     * Builds the standard limit text from the argument message id, e.g. an effectiveLimit of 3000
     * is formatted as a number, given the currency sign, and enlarged between the message chunks.
     */
    public void updateMaxTransferText() {
        // The fragmentView check skips the update when it runs before createView has set up the
        // views.
        if (maxTransfer != null && fragmentView != null) {
            String[] amountChunks = getResources().getString(requireArguments().getInt("maxTransferMessage"), "$$$", "").split("\\$\\$\\$");
            String maxTransferData = FormatUtils.formatNumber(Double.valueOf(effectiveLimit));
            maxTransferData = FormatUtils.formatWithCurrencyAndSign(getActivity(), maxTransferData, false);
            final SpannableStringBuilder maxTransferMessage = TextFormatter.appendEnlarged(amountChunks.length > 0 ? amountChunks[0] : null, maxTransferData, amountChunks.length > 1 ? amountChunks[1] : null, 1.1f);
            maxTransferText.setText(maxTransferMessage);
        }
    }

    public void updateTopTitle() {
        // Guarded for calls made before createView has inflated the layout and found topTitleView.
        if (fragmentView != null) {
            topTitleView.setText(getResources().getString(requireArguments().getInt("topTitleMessage")));
        }
    }
}
