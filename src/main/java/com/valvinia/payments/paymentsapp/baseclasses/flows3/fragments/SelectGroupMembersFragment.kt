/*
 * Lets the user pick group members from the device contacts as one step of a frame flow, then
 * hands the picked list onward with a navigation action. createView reads the minimum count,
 * locked members and group name from the arguments that newInstance writes, and onBindStep may
 * replace the locked members with the step data. Each contacts snapshot rebuilds the full list
 * (leaving out the user's own number) and the main adapter. The search box refills that same list
 * in place. Every select or remove keeps selectedContacts, both adapters and the continue button
 * in step.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpEditText
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.contactsloader.ContactsLoaderService
import com.valvinia.payments.contactsloader.models.ContactPhone
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.SelectableContactsAdapter
import com.valvinia.payments.paymentsapp.adapters.SelectedContactsAdapter
import com.valvinia.payments.paymentsapp.analytics.GroupRequestAnalytics
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText.TextWatcherAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.animation.resize.HeightMode
import com.valvinia.payments.paymentsapp.utils.animation.resize.ViewHeightBuilder

/**
 * Both adapters report taps and removals back here, so all selection changes pass through
 * onContactClick and onContactRemoved.
 */
class SelectGroupMembersFragment : FrameFlowFragment(), SelectableContactsAdapter.OnContactClickListener, SelectedContactsAdapter.OnContactRemovedListener {

    private lateinit var mContactRecyclerViewAdapter: SelectableContactsAdapter

    private lateinit var mSelectedContactsAdapter: SelectedContactsAdapter

    /**
     * Contacts subtracted from the selection before it is compared with minSelectionCount; null
     * means there are none to subtract.
     */
    private var lockedMembers: List<ContactPhone>? = null

    private var allContacts: List<ContactPhone>? = null
    private var minSelectionCount: Int = 0
    private lateinit var mGroupName: String

    /**
     * Same list instance handed to the main adapter, so searches must clear and refill it rather
     * than replace it.
     */
    private var filteredContacts: MutableList<ContactPhone>? = null

    /**
     * Kept free of duplicates by addContact and shared by reference with the main adapter; only
     * copies of it leave this class.
     */
    private val selectedContacts: MutableList<ContactPhone> = ArrayList()

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Step data that is null or a List replaces the value read in createView; data of any
        // other type leaves an empty list.
        lockedMembers = if (data == null || data is List<*>)
            data as List<ContactPhone>?
        else
            emptyList()

        // Each snapshot rebuilds allContacts, filteredContacts and the main adapter, so earlier
        // search results are dropped.
        ContactsLoaderService.observeContacts(context, this, object : ContactsLoaderService.ContactsObserver<ContactsLoaderService.ContactsSnapshot> {
            override fun onChanged(snapshot: ContactsLoaderService.ContactsSnapshot) {
                view!!.findViewById<PlaceholderRecyclerView>(ViewIds.contactsRecyclerView).setLoading(false)
                allContacts = emptyList<ContactPhone>()
                allContacts = snapshot?.filterContacts(object :
                    ContactsLoaderService.ContactsSnapshot.ContactFilter {
                    // Leaves the user's own number out of the contact list
                    override fun matches(contactToTest: ContactPhone): Boolean {
                        // The own number is the prefix and number joined as strings, e.g. "05" +
                        // "1234567" gives "051234567"; the test is exact string equality, so the
                        // same number written another way is not filtered out.
                        val myPhoneNumber =
                            StaticFileStore.getAgreementDetails().phoneNumberPrefix + StaticFileStore.getAgreementDetails().phoneNumber
                        return contactToTest.number != myPhoneNumber
                    }
                })
                // A copy, so search filtering never changes allContacts.
                filteredContacts = ArrayList(allContacts!!)
                // Gets the current selection and locked members, so contacts picked before a new
                // snapshot stay marked.
                mContactRecyclerViewAdapter = SelectableContactsAdapter(
                    filteredContacts,
                    selectedContacts,
                    lockedMembers,
                    this@SelectGroupMembersFragment
                )
                view!!.findViewById<PlaceholderRecyclerView>(ViewIds.contactsRecyclerView).adapter = mContactRecyclerViewAdapter
                updateContinueButton()
            }

            override fun onLoading() {
                view!!.findViewById<PlaceholderRecyclerView>(ViewIds.contactsRecyclerView).setLoading(true)
            }
        })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing min count reads as 0 and missing locked members as null; group_name must be
        // present, which newInstance always ensures.
        minSelectionCount = arguments!!.getInt(ARG_MIN_SELECTION_COUNT)

        lockedMembers = arguments!!.getParcelableArrayList(ARG_LOCKED_GROUP_MEMBERS)
        mGroupName = arguments!!.getString("group_name")!!

        val view = inflater.inflate(R.layout.fragment_select_group_members, container, false)

        return view
    }

    override fun onRootViewReady(fragmentView: View?) {
        view!!.findViewById<PlaceholderRecyclerView>(ViewIds.contactsRecyclerView).setLoading(true)

    }

    override fun onContentViewReady(view: View) {
        // An empty name shows the create-group hint; otherwise the name is formatted into the
        // add-member hint.
        if (TextUtils.isEmpty(mGroupName)) {
            this.view!!.findViewById<BnhpTextView>(ViewIds.groupHintTextView)
                .text = getString(R.string.group_create_hint)
        } else {
            this.view!!.findViewById<BnhpTextView>(ViewIds.groupHintTextView)
                .text = String.format(getString(R.string.group_add_member_hint), mGroupName)
        }

        updateContinueButton()


        this.view!!.findViewById<BnhpEditText>(ViewIds.searchEditText)
            .addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(editable: Editable?) {
                    // The search icon shows only while the box is empty.
                    if (editable.toString().length == 0) {
                        this@SelectGroupMembersFragment.view!!.findViewById<ImageView>(ViewIds.searchIcon).visibility = View.VISIBLE
                    } else {
                        this@SelectGroupMembersFragment.view!!.findViewById<ImageView>(ViewIds.searchIcon).visibility = View.GONE
                    }

                    // Until the first snapshot arrives there is nothing to filter and the main
                    // adapter is not yet initialised, so touching it would throw.
                    if (allContacts == null) return

                    val filter =
                        ContactPhone.filterList(allContacts, this@SelectGroupMembersFragment.view!!.findViewById<BnhpEditText>(ViewIds.searchEditText).text.toString())
                    filteredContacts!!.clear()
                    filteredContacts!!.addAll(filter)
                    mContactRecyclerViewAdapter.notifyDataSetChanged()
                    // Announces the adapter's item count minus one, e.g. 6 items give 5 in the
                    // spoken message.
                    this@SelectGroupMembersFragment.view!!.findViewById<BnhpEditText>(ViewIds.searchEditText)
                        .announceForAccessibility(
                            String.format(
                                "מציג %s תוצאות",
                                mContactRecyclerViewAdapter.getItemCount() - 1
                            )
                        )
                }
            }
        )

        this.view!!.findViewById<BnhpButton>(ViewIds.continueButton)
            .setOnClickListener { this@SelectGroupMembersFragment.onContinueClicked(it) }

        this.view!!.findViewById<ImageButton>(ViewIds.backButton)
            .setOnClickListener { this@SelectGroupMembersFragment.onBackClicked(it) }

        this.view!!.findViewById<ImageButton>(ViewIds.exitButton).setOnClickListener { this@SelectGroupMembersFragment.onExitClicked(it) }

        this.view!!.findViewById<BnhpTextView>(ViewIds.titleTextView).text = "הוספת משתתפים"

        // The selected strip scrolls horizontally and stays hidden until the first pick creates
        // its adapter in onContactClick.
        this.view!!.findViewById<RecyclerView>(ViewIds.selectedContactsRecyclerView).layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(ViewIds.selectedContactsRecyclerView).visibility = View.GONE

    }

    override fun applyStatusBarPadding() {
        if (!firstLayoutDone) return
        firstLayoutDone = false
        // Example: a top padding of 16 with a status bar of 24 becomes 40; calling again without
        // the flag reset leaves it at 40 instead of 64.
        val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)

        val layout = view!!.findViewById<LinearLayout>(ViewIds.contentLayout)
        // Adds the status bar height to the top padding once; the root view is kept, so later
        // calls leave it.
        val newTop = layout.paddingTop + statusBarHeight
        layout.setPadding(
            layout.paddingLeft,
            newTop,
            layout.paddingRight,
            layout.paddingBottom
        )
    }

    companion object Factory {

        private val ARG_MIN_SELECTION_COUNT = "min_selection_count"
        private val ARG_LOCKED_GROUP_MEMBERS = "locked_group_members"

        /**
         * lockedMembers must be an ArrayList or the cast throws; passing null leaves the key out,
         * so createView reads null.
         */
        fun newInstance(
            lockedMembers: List<ContactPhone>?, minCount: Int, groupName: String
        ): SelectGroupMembersFragment {
            val args = Bundle()
            val fragment = SelectGroupMembersFragment()

            if (lockedMembers != null) {
                args.putParcelableArrayList(ARG_LOCKED_GROUP_MEMBERS, lockedMembers as ArrayList<ContactPhone>)
            }
            args.putString("group_name", groupName)
            args.putInt(ARG_MIN_SELECTION_COUNT, minCount)
            fragment.arguments = args

            return fragment
        }
    }

    private fun updateContinueButton() {
        // A copy, so removeAll (which uses ContactPhone equality) leaves the real selection alone.
        val nonLockedContacts = ArrayList(selectedContacts)

        if (lockedMembers != null) {
            nonLockedContacts.removeAll(lockedMembers!!)
        }

        // Example: min 2 with 3 selected, one of them locked, leaves 2 non-locked contacts, so the
        // button is enabled.
        view!!.findViewById<BnhpButton>(ViewIds.continueButton)
            .setEnabled(nonLockedContacts.size >= minSelectionCount)


        // The label counts the whole selection, locked members included: with min 2, 2 selected
        // shows the min template and 3 selected shows the count 3.
        if (selectedContacts.size > minSelectionCount) {
            view!!.findViewById<BnhpButton>(ViewIds.continueButton).setText(
                getString(
                    R.string.add_group_members_button_text_template,
                    selectedContacts.size
                )
            )
        } else {
            view!!.findViewById<BnhpButton>(ViewIds.continueButton).setText(
                getString(R.string.add_group_members_button_text_min_template)
            )
        }

        // The same enable condition drives the button's height change, so the button's height
        // changes together with its enabled state.
        ViewHeightBuilder().setHeightMode(HeightMode.ONLY_HEIGHT)
            .applyTo(
                view!!.findViewById(ViewIds.continueButton),
                nonLockedContacts.size >= minSelectionCount
            )
    }

    /**
     * Needs mSelectedContactsAdapter, which onContactClick creates before the first add; returns
     * false and changes nothing if the contact is already selected.
     */
    private fun addContact(contactPhone: ContactPhone): Boolean {
        if (!selectedContacts.contains(contactPhone)) {
            mContactRecyclerViewAdapter.selectContact(contactPhone)
            mSelectedContactsAdapter.addContact(contactPhone)
            selectedContacts.add(contactPhone)
            updateContinueButton()
            return true
        }
        return false
    }

    /**
     * Sends a copy, so later changes to the selection cannot alter the submitted result.
     */
    private fun onContinueClicked(view: View) {
        GroupRequestAnalytics.trackChooseContactFinish()
        submitResult(NavigationAction.CONTINUE, this.selectedContacts.toMutableList())
    }

    private fun onBackClicked(view: View) {
        submitResult(NavigationAction.BACK, null)
    }

    private fun onExitClicked(view: View) {
        submitResult(NavigationAction.EXIT, null)
    }

    override fun onContactClick(view: View?, contactPhone: ContactPhone?) {
        // A tap toggles: an already selected contact is removed, a new non-null one is added.
        if (selectedContacts.contains(contactPhone)) {
            onContactRemoved(contactPhone!!)
        } else {
            if (contactPhone != null) {

                // The strip adapter is built only when the selection is empty, so it is rebuilt
                // and the strip expanded each time the selection goes from none back to one.
                if (selectedContacts.size == 0)
                {
                    // first addition
                    mSelectedContactsAdapter =
                        SelectedContactsAdapter(ArrayList(selectedContacts), this)
                    this.view!!.findViewById<RecyclerView>(ViewIds.selectedContactsRecyclerView).adapter =
                        mSelectedContactsAdapter
                    ViewHeightBuilder().setHeightMode(HeightMode.ONLY_HEIGHT).setMinHeight(120)
                        .applyTo(this.view!!.findViewById(ViewIds.selectedContactsRecyclerView), true)

                }

                addContact(contactPhone)
                // Clearing the text fires afterTextChanged, which restores the full contact list
                // after each pick.
                this.view!!.findViewById<BnhpEditText>(ViewIds.searchEditText).setText("")
            }
        }
    }

    /**
     * Undoes a pick in the same places addContact changed: the list, the main adapter, the strip
     * and the button.
     */
    override fun onContactRemoved(contactPhone: ContactPhone?) {
        selectedContacts.remove(contactPhone)
        mContactRecyclerViewAdapter.deselectContact(contactPhone)
        mSelectedContactsAdapter.removeContact(contactPhone)
        updateContinueButton()

        // A null adapter gives a null count, so the strip is collapsed only when it has an adapter
        // with no items.
        val itemCount = view!!.findViewById<RecyclerView>(ViewIds.selectedContactsRecyclerView).adapter?.itemCount
        if (itemCount != null && itemCount == 0) {
            ViewHeightBuilder().setHeightMode(HeightMode.ONLY_HEIGHT).setMinHeight(120)
                .applyTo(view!!.findViewById(ViewIds.selectedContactsRecyclerView), false)
        }



    }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_send_to_background
    }
}
