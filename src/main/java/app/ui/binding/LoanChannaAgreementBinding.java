package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.branotec.utils.widgets.ExpandableLayoutContainer;

import app.R;

/**
 * View binding for the credit-data consent screen (layout loan_channa_agreement): the party, the
 * consent's validity section, the existing events section inside its expander, and the answers.
 */
public final class LoanChannaAgreementBinding {
    @NonNull
    private final NestedScrollView rootView;

    public final BnhpTextView titleText;
    public final BnhpTextView subtitleText;
    public final BnhpTextView introText;
    public final BnhpTextView introDetailsText;
    public final BnhpTextView partyLabel;
    public final BnhpTextView partyNameText;
    public final BnhpTextView partyIdText;
    public final BnhpTextView agreementLabel;
    public final BnhpTextView agreementDetailsText;
    public final BnhpButton moreLanguagesButton;
    public final BnhpTextView existingEventsLabel;
    public final BnhpButton showEventsButton;
    public final ExpandableLayoutContainer eventsExpander;
    public final EventsSection eventsSection;
    public final BnhpTextView validityLabel;
    public final ValiditySection validitySection;
    public final BnhpTextView consentTitle;
    public final BnhpTextView consentText;
    public final BnhpTextView dateText;
    public final BnhpTextView dateNoteText;
    public final BnhpButton refuseButton;
    public final BnhpButton acceptButton;
    public final BnhpTextView footerText;

    private LoanChannaAgreementBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        titleText = find(rootView, R.id.channa_title_text);
        subtitleText = find(rootView, R.id.channa_subtitle_text);
        introText = find(rootView, R.id.channa_intro_text);
        introDetailsText = find(rootView, R.id.channa_intro_details_text);
        partyLabel = find(rootView, R.id.channa_party_label);
        partyNameText = find(rootView, R.id.channa_party_name_text);
        partyIdText = find(rootView, R.id.channa_party_id_text);
        agreementLabel = find(rootView, R.id.channa_agreement_label);
        agreementDetailsText = find(rootView, R.id.channa_agreement_details_text);
        moreLanguagesButton = find(rootView, R.id.channa_more_languages_button);
        existingEventsLabel = find(rootView, R.id.channa_existing_events_label);
        showEventsButton = find(rootView, R.id.channa_show_events_button);
        eventsExpander = find(rootView, R.id.channa_events_expander);
        eventsSection = new EventsSection(find(rootView, R.id.channa_events_section));
        validityLabel = find(rootView, R.id.channa_validity_label);
        validitySection = new ValiditySection(find(rootView, R.id.channa_validity_section));
        consentTitle = find(rootView, R.id.channa_consent_title);
        consentText = find(rootView, R.id.channa_consent_text);
        dateText = find(rootView, R.id.channa_date_text);
        dateNoteText = find(rootView, R.id.channa_date_note_text);
        refuseButton = find(rootView, R.id.channa_refuse_button);
        acceptButton = find(rootView, R.id.channa_accept_button);
        footerText = find(rootView, R.id.channa_footer_text);
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoanChannaAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.loan_channa_agreement, null, false));
    }

    /** A root that is not a NestedScrollView throws ClassCastException. */
    @NonNull
    public static LoanChannaAgreementBinding bind(@NonNull View rootView) {
        return new LoanChannaAgreementBinding((NestedScrollView) rootView);
    }

    /** The existing events: their list, the "show more" text and the execution date. */
    public static final class EventsSection {
        @NonNull
        private final LinearLayout rootView;
        public final BnhpTextView titleText;
        public final RecyclerView transactionsList;
        public final BnhpTextView showMoreTransactions;
        public final BnhpTextView executionDateText;
        public final BnhpTextView noteText;
        public final BnhpButton editButton;

        EventsSection(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            titleText = find(rootView, R.id.events_title_text);
            transactionsList = find(rootView, R.id.events_transactions_list);
            showMoreTransactions = find(rootView, R.id.events_show_more_transactions);
            executionDateText = find(rootView, R.id.events_execution_date_text);
            noteText = find(rootView, R.id.events_note_text);
            editButton = find(rootView, R.id.events_edit_button);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** The consent's validity: the credit it covers and its two validity dates. */
    public static final class ValiditySection {
        @NonNull
        private final LinearLayout rootView;
        public final BnhpTextView titleText;
        public final CreditRow creditRow;
        public final BnhpTextView executionValidityText;
        public final BnhpTextView nonExecutionValidityText;
        public final BnhpTextView noteText;
        public final BnhpButton editButton;

        ValiditySection(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            titleText = find(rootView, R.id.validity_title_text);
            creditRow = new CreditRow(find(rootView, R.id.validity_credit_row));
            executionValidityText = find(rootView, R.id.validity_execution_text);
            nonExecutionValidityText = find(rootView, R.id.validity_non_execution_text);
            noteText = find(rootView, R.id.validity_note_text);
            editButton = find(rootView, R.id.validity_edit_button);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** One credit: its label and its description. */
    public static final class CreditRow {
        @NonNull
        private final LinearLayout rootView;
        public final BnhpTextView labelText;
        public final BnhpTextView descriptionText;

        CreditRow(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            labelText = find(rootView, R.id.credit_label_text);
            descriptionText = find(rootView, R.id.credit_description_text);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** Looks a required view up; a missing one is named in the exception, as the other bindings do. */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
