/*
 * Shows a searchable list of phone contacts inside a step-based flow and ends the step with the
 * contact or typed number the user picks. createView finds the views and calls setupViews, which
 * wires the search watcher, the collapsing header rows and the optional unknown-number button.
 * onBindStep subscribes to contact snapshots, and each snapshot goes through refreshContactList,
 * which relies on the views assigned in createView. One displayedContacts list is handed to the
 * adapter and is afterwards only cleared and refilled, then followed by notifyDataSetChanged. Both
 * selection paths call submitResult with a parcelable SelectedRecipient.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.bitui.component.BnhpAutoResizeEditText;
import com.valvinia.payments.base.ui.PlaceholderRecyclerView;
import com.valvinia.payments.base.utils.FocusUtils;
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;
import com.valvinia.payments.base.utils.animation.ZoomInFadeAnimator;
import com.valvinia.payments.base.utils.filter.ForbiddenCharsFilter;
import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.PhoneNumbers;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.adapters.ContactListAdapter;
import com.valvinia.payments.paymentsapp.analytics.RequestMoneyEvents;
import com.valvinia.payments.paymentsapp.analytics.TransferMoneyEvents;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText.TextWatcherAdapter;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestMoneyFlowStep;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.TransferFlow;
import com.valvinia.payments.paymentsapp.entities.server.response.send.Beneficiary;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingItem;
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overrides the FrameFlowFragment hooks createView, onBindStep, onRootViewReady and
 * onContentViewReady, and reports the choice through submitResult with NavigationAction.CONTINUE.
 */
public class SendToWhomFragment extends FrameFlowFragment {

    private static final String TAG = SendToWhomFragment.class.getSimpleName();

    /**
     * Created lazily in refreshContactList, so it stays null until the first contact snapshot
     * arrives; the search watcher checks for that.
     */
    private ContactListAdapter adapter;
    /**
     * Each snapshot reassigns this list, and refreshContactList then narrows it by phone prefix;
     * search results are always filtered from this narrowed list.
     */
    private List<ContactPhone> contacts;
    /**
     * Assigned only when showBeneficiaries is true, so otherwise it stays null until the search
     * watcher swaps in an empty list.
     */
    private List<ContactPhone> beneficiaryContacts;

    protected BnhpAutoResizeEditText searchEditText;
    protected ImageView searchIcon;
    /**
     * Assigned only here and passed to the adapter once; every rebuild empties and refills this
     * same instance.
     */
    private List<ContactPhone> displayedContacts;
    /**
     * Both titles are set in onBindStep and used as header rows by the search watcher;
     * refreshContactList reads the same strings directly from resources.
     */
    private String beneficiaryRowTitle;
    private String contactRowTitle;

    protected PlaceholderRecyclerView contactRecyclerView;

    /**
     * Supplies the phone prefix list and beneficiary list used by refreshContactList; an empty
     * Beneficiary is used when the step input is null.
     */
    private Beneficiary beneficiary;
    /**
     * Read from the "ShowBeneficiaries" argument in createView, before any snapshot can reach
     * refreshContactList.
     */
    private boolean showBeneficiaries;

    protected LinearLayout profileLayout;
    protected TextView titleView;
    protected TextView descriptionView;
    protected View editLayout;
    protected ViewGroup unknownContactContainer;
    protected TextView unknownContactTextView;
    protected ImageView unknownContactImage;
    /**
     * Read from arguments in setupViews only when the unknown-contact feature is on; it is the
     * prefix of every label the button shows.
     */
    private String unknownContactText;
    /**
     * Becomes true only when the feature map allows it and the "unknown_contact_allowed" argument
     * is true.
     */
    private boolean unknownContactEnabled = false;
    /**
     * Starts true to match the highlighted state set in setupViews; it decides both the button's
     * look and whether a click submits.
     */
    private boolean isUnknownNumber = true;

    public SendToWhomFragment() {
        displayedContacts = new ArrayList<>();
    }

    /**
     * Builds an instance with the unknown-number button turned off and an empty label text.
     */
    public static SendToWhomFragment newInstance(String title, String hint, String underline, boolean showAddNewContact, boolean showBeneficiaries) {

        return createInstance(title, hint, underline, showAddNewContact, showBeneficiaries, false, "");

    }

    /**
     * Builds an instance that asks for the unknown-number button; the feature map can still turn
     * it off in setupViews.
     */
    public static SendToWhomFragment newInstanceWithUnknownText(String title, String hint, String underline, boolean showAddNewContact, boolean showBeneficiaries, String unknownContactText) {

        return createInstance(title, hint, underline, showAddNewContact, showBeneficiaries, true, unknownContactText);

    }

    /**
     * The bundle keys here must match their readers exactly, including the case of
     * "ShowBeneficiaries" and the trailing underscore in "show_add_new_contact_".
     */
    private static SendToWhomFragment createInstance(String title, String hint, String underline, boolean showAddNewContact, boolean showBeneficiaries, boolean unknownContactEnabled, String unknownContactText) {
        Bundle bundle = new Bundle();
        SendToWhomFragment sendToWhomFragment = new SendToWhomFragment();
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putString("underline", underline);
        bundle.putBoolean("ShowBeneficiaries", showBeneficiaries);
        bundle.putBoolean("show_add_new_contact_", showAddNewContact);
        bundle.putBoolean("unknown_contact_allowed", unknownContactEnabled);
        bundle.putString("unknown_contact_text", unknownContactText);
        sendToWhomFragment.setArguments(bundle);
        return sendToWhomFragment;
    }

    /**
     * Swaps the underline for a server error text once the input looks like a number. For example,
     * "05" has fewer than three characters and restores the underline, "abc" fails the digit check
     * and does the same, and the user's own number also keeps the underline.
     */
    private void updateErrorText(String phoneNumber) {

        boolean showError = false;

        String phoneNumberUpdated = phoneNumber.replace("-", "");

        // The length check counts characters only after the dashes are removed, so "0-5" counts as
        // two characters and does not trigger an error text.
        if (phoneNumberUpdated.length() >= 3 && isDigitsOnly(phoneNumberUpdated) && !isOwnPhoneNumber(phoneNumberUpdated))
            showError = true;

        if (showError) {
            if (isValidUnknownPhone(phoneNumberUpdated)) {
                descriptionView.setText(StaticFileStore.getMutual().getErrorForCode(376));
            } else {
                descriptionView.setText(StaticFileStore.getMutual().getErrorForCode(374));
            }
        } else {
            descriptionView.setText(requireArguments().getString("underline"));
        }
    }

    /**
     * Updates the button text and look for the current search text. A valid number found in the
     * phone map shows the contact name, and a valid unknown number shows the text as typed. The
     * user's own number shows error 375, and anything else shows the default suffix label.
     */
    private void updateUnknownContactLabel(String phoneNumber) {
        if (unknownContactEnabled) {

            String phoneNumberUpdated = phoneNumber.replace("-", "");

            // Empty input counts as usable, so clearing the search restores the highlighted state.
            isUnknownNumber = isValidUnknownPhone(phoneNumberUpdated) || phoneNumber.isEmpty();

            // This check uses the dash-free text, so "052-1234567" passes it just as "0521234567"
            // does; other input falls to the else branch.
            if (isValidUnknownPhone(phoneNumberUpdated)) {
                // The phone map is keyed by the dash-free number, and the name is appended without
                // a separator.
                if (isUnknownNumber && ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(phoneNumberUpdated) != null) {
                    unknownContactTextView.setText(String.format("%s%s", unknownContactText, ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(phoneNumberUpdated).getName()));
                } else {
                    // This uses the raw input, so any dashes the user typed appear in the label.
                    unknownContactTextView.setText(String.format("%s- %s", unknownContactText, phoneNumber));
                }
            } else {
                if (isOwnPhoneNumber(phoneNumberUpdated)) {
                    unknownContactTextView.setText(StaticFileStore.getMutual().getErrorForCode(375));
                } else {
                    unknownContactTextView.setText(unknownContactText + getString(R.string.fragment_send_to_whom_unknown_button_suffix));
                }
            }


            // The same flag gates the click handler set in setupViews, so a dimmed button ignores
            // taps apart from analytics.
            if (isUnknownNumber) {
                highlightUnknownContact();
            } else {
                dimUnknownContact();
            }
        }
    }

    /**
     * Uses a lighter overlay, 60%-alpha text and the overlay icon variant to mark the button as
     * inactive.
     */
    private void dimUnknownContact() {
        unknownContactContainer.setBackgroundResource(R.color.black_overlay_20_alpha);
        unknownContactTextView.setTextColor(getResources().getColor(R.color.white_60_alpha));
        unknownContactImage.setBackgroundResource(R.drawable.ic_unknown_contact_overlay);
    }

    private void highlightUnknownContact() {
        unknownContactContainer.setBackgroundResource(R.color.black_overlay_30_alpha);
        unknownContactTextView.setTextColor(getResources().getColor(R.color.white));
        unknownContactImage.setBackgroundResource(R.drawable.ic_unknown_contact);
    }

    /**
     * Rebuilds displayedContacts from the current snapshot. The optional beneficiary section gets
     * its own header and is sorted, and the contacts header is always added even when no contacts
     * remain. Active search text then replaces the rebuilt list with filtered results.
     */
    private void refreshContactList() {
        displayedContacts.clear();
        // This must run before the beneficiary filter, so beneficiaries are also limited to the
        // allowed prefixes.
        contacts = ContactPhone.filterContactByPhoneNumberPrefix(contacts, beneficiary.getmPhoneNumberPerfixList());
        if (showBeneficiaries) {
            beneficiaryContacts = ContactPhone.filterBeneficiariesFromContact(contacts, beneficiary.getmBeneficiaryContactList());
            if (beneficiaryContacts.size() > 0) {
                Collections.sort(beneficiaryContacts);
                displayedContacts.add(new ContactPhone(getString(R.string.fragment_send_to_whom_beneficiary_row_title)));
                displayedContacts.addAll(beneficiaryContacts);
            }
        }

        displayedContacts.add(new ContactPhone(getString(R.string.fragment_send_to_whom_contact_row_title)));
        displayedContacts.addAll(contacts);
        // A new adapter is created on the first call or when the recycler has lost its adapter;
        // any other call only notifies the existing one.
        if (adapter == null || contactRecyclerView.getAdapter() == null) {
            adapter = new ContactListAdapter(requireArguments().getBoolean("show_add_new_contact_", false), displayedContacts, new ContactListAdapter.OnContactSelectedListener() {

                @Override
                public void onContactSelected(ContactPhone phoneNumber) {
                    List<ContactPhone> selectedPhones = new ArrayList<>();
                    selectedPhones.add(phoneNumber);
                    // A tapped row ends the step with a type-1 recipient holding that
                    // ContactPhone.
                    SendToWhomFragment.this.submitResult(NavigationAction.CONTINUE, SelectedRecipient.fromContact(phoneNumber));
                    trackAnalytic(getString(R.string.analytic_yes));
                }
            });

            contactRecyclerView.setAdapter(adapter);
        } else {
            // Without this, a snapshot that arrives during a search would swap the filtered
            // results for the full list; beneficiaries are left out of search results, as in the
            // watcher.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                displayedContacts.clear();
                displayedContacts.add(new ContactPhone(getString(R.string.fragment_send_to_whom_contact_row_title)));
                displayedContacts.addAll(ContactPhone.filterList(contacts, searchEditText.getText().toString()));
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * unknownContactEnabled is settled first because the block at the end of this method branches
     * on it.
     */
    private void setupViews() {
        if (StaticFileStore.getFeaturesMap().unknownContactAllowed()) {
            unknownContactEnabled = requireArguments().getBoolean("unknown_contact_allowed", false);
        }

        searchEditText.setMaxLines(1);
        // Lets the auto-resize field shrink text to 90% of its starting size; for example, 40px
        // text may go down to 36px.
        searchEditText.setMinTextSize(searchEditText.getTextSize() * 0.9f);
        searchEditText.setLongClickable(false);
        searchEditText.setHint(requireArguments().getString("hint"));
        // Runs on both gaining and losing focus, and on clicks, so interacting with the field
        // always calls collapseAll on the list.
        searchEditText.setOnFocusChangeListener((view, hasFocus) -> contactRecyclerView.collapseAll());
        searchEditText.setOnClickListener(e -> contactRecyclerView.collapseAll());

        // Returning false lets the touch still reach the list, so scrolling works while the
        // keyboard is hidden.
        contactRecyclerView.setOnTouchListener((v, event) -> {
            FocusUtils.hideKeyboard(getContext(), searchEditText);
            return false;
        });

        // Posting the call delays it until after layout, so getHeight() returns the measured
        // height instead of 0.
        profileLayout.post(new Runnable() {
            @Override
            public void run() {
                contactRecyclerView.addCollapsingItem(new CollapsingItem(profileLayout, 1, 0, profileLayout.getHeight()) {
                    @Override
                    public boolean onCollapse(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {

                        // The cast requires the parent of profileLayout to be a LinearLayout, or a
                        // ClassCastException is thrown.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // For example, a height of 120 with consumedDy of -150 gives -30, which
                        // Math.max raises to getMinHeight().
                        layoutParams.height = Math.max(layoutParams.height + consumedDy, getMinHeight());
                        child.setLayoutParams(layoutParams);

                        return true;
                    }

                    @Override
                    public boolean onExpand(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // The mirror clamp: the sum is capped at getMaxHeight(), so the row never
                        // grows past the height passed at construction.
                        layoutParams.height = Math.min(layoutParams.height + consumedDy, getMaxHeight());
                        child.setLayoutParams(layoutParams);
                        return true;
                    }
                });
            }
        });

        // Registers the title with the same clamping logic as the profile row, also after layout.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                contactRecyclerView.addCollapsingItem(new CollapsingItem(titleView, 1, 0, titleView.getHeight()) {
                    @Override
                    public boolean onCollapse(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.height = Math.max(layoutParams.height + consumedDy, getMinHeight());
                        child.setLayoutParams(layoutParams);

                        return true;
                    }

                    @Override
                    public boolean onExpand(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.height = Math.min(layoutParams.height + consumedDy, getMaxHeight());
                        child.setLayoutParams(layoutParams);
                        return true;
                    }
                });
            }
        });

        editLayout.post(new Runnable() {
            @Override
            public void run() {
                // The third argument is 90% of the measured height, rounded; for example, a height
                // of 155 gives 139.5, which rounds to 140.
                contactRecyclerView.addCollapsingItem(new CollapsingItem(editLayout, 1, (int) Math.round(editLayout.getHeight() * 0.9f), editLayout.getHeight()) {
                    @Override
                    public boolean onCollapse(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {

                        // Changes the existing LayoutParams in place and calls requestLayout, so
                        // no cast is needed and any parent type works.
                        child.getLayoutParams().height = Math.max(child.getLayoutParams().height + consumedDy, getMinHeight());

                        child.requestLayout();

                        // Recomputes the minimum text size from the text size at this moment on
                        // every collapse and expand step.
                        searchEditText.setMinTextSize(searchEditText.getTextSize() * 0.9f);

                        return true;
                    }

                    @Override
                    public boolean onExpand(CollapsingRecyclerView parent, View child, int dx, int consumedDy) {
                        child.getLayoutParams().height = Math.min(child.getLayoutParams().height + consumedDy, getMaxHeight());
                        child.requestLayout();

                        searchEditText.setMinTextSize(searchEditText.getTextSize() * 0.9f);
                        return true;
                    }

                });
            }
        });

        // The underline set here is also the fallback text that updateErrorText restores.
        Bundle args = requireArguments();
        titleView.setText(args.getString("title"));
        descriptionView.setText(args.getString("underline"));

        // Search
        if (StaticFileStore.getMutual().getValidations() != null && StaticFileStore.getMutual().getValidations().getForbiddenChars() != null)
            searchEditText.setFilters(com.google.android.gms.common.util.ArrayUtils.appendToArray(searchEditText.getFilters(), new ForbiddenCharsFilter(StaticFileStore.getMutual().getValidations().getForbiddenChars())));
        // Rebuilds displayedContacts on every edit; the forbidden-chars filter added just above
        // removes characters before this runs. Empty text shows the beneficiary and contact
        // sections, each only when non-empty. Other text shows one contacts header followed by
        // ContactPhone.filterList results.
        searchEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (displayedContacts != null) {
                    displayedContacts.clear();
                    if (searchEditText.getText().toString().isEmpty()) {
                        // == empty search, show all contacts == //
                        if (!unknownContactEnabled) searchIcon.setVisibility(View.VISIBLE);

                        // Edits can arrive before the first snapshot, so null lists are replaced
                        // with empty ones rather than dereferenced.
                        if (beneficiaryContacts == null) {
                            beneficiaryContacts = new ArrayList<>();
                        }
                        // == beneficiary contacts == //
                        if (!beneficiaryContacts.isEmpty()) {
                            displayedContacts.add(new ContactPhone(beneficiaryRowTitle));
                            displayedContacts.addAll(beneficiaryContacts);
                        }
                        // == clients contacts == //
                        if (contacts == null) {
                            contacts = new ArrayList<>();
                        }
                        if (!contacts.isEmpty()) {
                            displayedContacts.add(new ContactPhone(contactRowTitle));
                            displayedContacts.addAll(contacts);
                        }
                    } else {
                        // == search results == //
                        if (!unknownContactEnabled) searchIcon.setVisibility(View.GONE);
                        if (contacts == null) {
                            contacts = new ArrayList<>();
                        }
                        // == clients contacts == //
                        displayedContacts.add(new ContactPhone(contactRowTitle));
                        displayedContacts.addAll(ContactPhone.filterList(contacts, searchEditText.getText().toString()));
                        // The count leaves out the header row; for example, three matches make the
                        // list size 4 and the announced count 3.
                        searchEditText.announceForAccessibility("מציג " + (displayedContacts.size() - 1) + " תוצאות");
                    }

                    // The adapter is still null before the first snapshot, and those edits are
                    // picked up when refreshContactList creates it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Both helpers get the raw text and remove dashes themselves.
                if (unknownContactEnabled) {
                    updateUnknownContactLabel(searchEditText.getText().toString());
                    updateErrorText(searchEditText.getText().toString());
                }
            }
        });

        // Sets the initial state: the default label with its suffix, the search icon hidden and
        // the button highlighted, matching the initial isUnknownNumber value.
        if (unknownContactEnabled) {
            unknownContactText = requireArguments().getString("unknown_contact_text");
            unknownContactTextView.setText(unknownContactText + getString(R.string.fragment_send_to_whom_unknown_button_suffix));
            searchIcon.setVisibility(View.GONE);
            highlightUnknownContact();
            // Every click is tracked as the "no" analytic, but it submits only while
            // isUnknownNumber is true. A number found in the phone map submits that stored
            // ContactPhone as type 1, and any other number submits a type-2 recipient built from
            // the digits.
            unknownContactContainer.setOnClickListener(v -> {
                trackAnalytic(getString(R.string.analytic_no));
                if (isUnknownNumber) {
                    String unknownNumber = searchEditText.getText().toString().replace("-", "");
                    if (ContactsLoaderService.getCurrentSnapshot().getPhoneMap().containsKey(unknownNumber)) {
                        SendToWhomFragment.this.submitResult(NavigationAction.CONTINUE, SelectedRecipient.fromContact(ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(unknownNumber)));
                    } else {
                        SendToWhomFragment.this.submitResult(NavigationAction.CONTINUE, SelectedRecipient.fromNumber(unknownNumber));
                    }
                }
            });
        } else {
            // Hiding the container also means no click listener is attached in this mode.
            unknownContactContainer.setVisibility(View.GONE);
        }
    }

    /**
     * At least one digit is required after the dashes are removed: "" and "-" return false, and
     * "05-2" returns true.
     */
    private boolean isDigitsOnly(final String str) {
        return str.replace("-", "").matches("[0-9]+");
    }

    /**
     * The number is built by joining the agreement prefix and number, and the match must be exact.
     * For example, "050" plus "1234567" matches only "0501234567", so callers pass the input
     * without dashes.
     */
    private boolean isOwnPhoneNumber(final String phoneNumber) {
        String agreementPhone = StaticFileStore.getAgreementDetails().getPhoneNumberPrefix() + StaticFileStore.getAgreementDetails().getPhoneNumber();
        return agreementPhone.equals(phoneNumber);
    }

    // checks if phone's prefix is on known list, the number is at most 10 chars long, the 4th digit is not 0 or 1 and it is not the user's own number
    private boolean isValidUnknownPhone(final String phoneNumber) {
        // An input such as "05" is all digits, so substring(0, 3) throws
        // StringIndexOutOfBoundsException, which the catch turns into false. Empty input fails
        // isDigitsOnly first and never reaches substring. For example, "0521" is rejected by its
        // fourth digit, and a three-digit known prefix passes the fourth-digit check.
        try {
            boolean isPrefixOnKnownList = isDigitsOnly(phoneNumber) && PhoneNumbers.isKnownPrefix(phoneNumber.substring(0, 3), StaticFileStore.getMutual().getPhoneNumberPrefixList());
            boolean is4ThDigitValid = isDigitsOnly(phoneNumber) && !(phoneNumber.length() >= 4 && (phoneNumber.toCharArray()[3] == '0' || phoneNumber.toCharArray()[3] == '1'));

            if (isPrefixOnKnownList && is4ThDigitValid && !isOwnPhoneNumber(phoneNumber) && phoneNumber.length() <= 10)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Picks a tracker from the type of the flow; in a flow of any other type nothing is tracked.
     */
    public void trackAnalytic(String param) {
        if ((getFlow().getFlow()) instanceof TransferFlow) {
            TransferMoneyEvents.INSTANCE.trackTransferAction(param);
        } else if ((getFlow().getFlow()) instanceof RequestMoneyFlowStep) {
            RequestMoneyEvents.INSTANCE.trackRequestMoneyContact(param);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Announced on every start, so returning to the screen repeats the announcement.
        descriptionView.announceForAccessibility(getContext().getString(R.string.choose_contacts_acsblty_string));
    }

    /**
     * Sets the row titles and beneficiary, then observes contacts with this fragment passed as the
     * observer's owner. onLoading shows the list's loading state, and onChanged filters the
     * snapshot, rebuilds the list and clears the loading state.
     */
    @Override
    public void onBindStep(View container, Object input) {

        beneficiaryRowTitle = getString(R.string.fragment_send_to_whom_beneficiary_row_title);
        contactRowTitle = getString(R.string.fragment_send_to_whom_contact_row_title);

        // Any non-null input must be a Beneficiary, or the cast throws ClassCastException.
        beneficiary = input == null ? new Beneficiary() : (Beneficiary) input;
        ContactsLoaderService.observeContacts(getContext(), SendToWhomFragment.this, new ContactsLoaderService.ContactsObserver<ContactsLoaderService.ContactsSnapshot>() {

            @Override
            public void onChanged(ContactsLoaderService.ContactsSnapshot newData) {

                contacts = newData.filterContacts(new ContactsLoaderService.ContactsSnapshot.ContactFilter() {
                    @Override
                    public boolean matches(ContactPhone contact) {

                        // Recomputed for each contact and compared exactly, so a stored number
                        // written in another format is not excluded.
                        String agreementPhone = StaticFileStore.getAgreementDetails().getPhoneNumberPrefix() + StaticFileStore.getAgreementDetails().getPhoneNumber();

                        return !contact.getNumber().equals(agreementPhone);

                    }
                });
                refreshContactList();
                contactRecyclerView.setLoading(false);
            }

            @Override
            public void onLoading() {
                contactRecyclerView.setLoading(true);
            }
        });

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All view fields are assigned before setupViews, which uses them immediately and
        // registers callbacks that use them later.
        View v = inflater.inflate(R.layout.fragment_select_contact, container, false);

        showBeneficiaries = requireArguments().getBoolean("ShowBeneficiaries");

        contactRecyclerView = v.findViewById(R.id.fragment_send_to_whom_contact_recyclerview);
        editLayout = v.findViewById(R.id.fragment_sed_to_whom_edit_layout);
        searchEditText = v.findViewById(R.id.fragment_sed_to_whom_edit_text);
        searchIcon = v.findViewById(R.id.fragment_send_to_whom_search_icon);
        profileLayout = v.findViewById(R.id.fragment_send_to_whom_profile_layout_copy);
        titleView = v.findViewById(R.id.fragment_send_to_whom_title);
        descriptionView = v.findViewById(R.id.fragment_send_description);
        unknownContactContainer = v.findViewById(R.id.unknownContact);
        unknownContactTextView = v.findViewById(R.id.unknownContactTextView);
        unknownContactImage = v.findViewById(R.id.unknownImage);
        setupViews();

        return v;
    }

    @Override
    public void onRootViewReady(View v) {
        // The loading state stays on until the first snapshot reaches onChanged.
        contactRecyclerView.setLoading(true);
        // Both animators start together, with a 200ms delay and a 500ms duration; they differ only
        // in target and interpolator.
        AccessibilityFocusHelper viewAnimator = new ZoomInFadeAnimator();
        viewAnimator.setTarget(editLayout);
        viewAnimator.setDuration(500);
        viewAnimator.setStartDelay(200);
        viewAnimator.setInterpolator(new DecelerateInterpolator());
        viewAnimator.start();

        AccessibilityFocusHelper contactListAnimator = new ZoomInFadeAnimator();
        contactListAnimator.setTarget(titleView);
        contactListAnimator.setDuration(500);
        contactListAnimator.setStartDelay(200);
        contactListAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        contactListAnimator.start();
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_send_to_background;
    }

    /**
     * Type 1 marks a ContactPhone chosen from the contacts, and type 2 marks a raw typed number.
     * Both types carry a ContactPhone, so readers can call getContact either way.
     */
    public static class SelectedRecipient implements Parcelable {
        private int type;
        private ContactPhone contact;

        private SelectedRecipient(int type, ContactPhone contact) {
            this.type = type;
            this.contact = contact;
        }

        public static SelectedRecipient fromContact(ContactPhone contact) {
            return new SelectedRecipient(1, contact);
        }

        public static SelectedRecipient fromNumber(String phoneNumber) {
            // The number is passed as both ContactPhone constructor arguments.
            return new SelectedRecipient(2, new ContactPhone(phoneNumber, phoneNumber));
        }

        public ContactPhone getContact() {
            return contact;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields are written in the order type, then contact; the Parcel constructor must
            // read them back in that same order.
            dest.writeInt(this.type);
            dest.writeParcelable(this.contact, 0);
        }

        protected SelectedRecipient(Parcel in) {
            this.type = in.readInt();
            // The ContactPhone class loader is needed so readParcelable can rebuild the nested
            // contact.
            this.contact = in.readParcelable(ContactPhone.class.getClassLoader());
        }

        /**
         * Android's Parcelable convention requires this static CREATOR to rebuild instances
         * through the Parcel constructor.
         */
        public static final Parcelable.Creator<SelectedRecipient> CREATOR = new Parcelable.Creator<SelectedRecipient>() {
            @Override
            public SelectedRecipient createFromParcel(Parcel source) {
                return new SelectedRecipient(source);
            }

            @Override
            public SelectedRecipient[] newArray(int size) {
                return new SelectedRecipient[size];
            }
        };
    }

    @Override
    public void onContentViewReady(View v) {

    }
}
