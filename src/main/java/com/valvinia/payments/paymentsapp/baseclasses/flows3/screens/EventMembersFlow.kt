/*
 * Adds members to the group given by mGroupID in three ordered steps. First it fetches the
 * server's blocked sendees and maps them onto locally loaded contacts. Next it lets the user pick
 * contacts in a selection fragment. Finally it sends the picked contacts that are not blocked in
 * an add-members request. The blockedContacts and selectedContacts fields carry data between the
 * steps, and buildRequest needs both to be non-null. Both server calls take the agreement serial
 * ID and device ID from StaticFileStore, so agreement details must already be stored there.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.contactsloader.ContactsLoaderService
import com.valvinia.payments.contactsloader.models.BlockedSendees
import com.valvinia.payments.contactsloader.models.ContactPhone
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SelectGroupMembersFragment
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.events.AddEventMembersRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.EventMember
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.groups.BlockedSendeesResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class EventMembersFlow(private val mGroupID: String) : FramedFlowActivity() {

    /**
     * Null means the blocked list has not been fetched yet; this is what lets BlockedSendeesStep
     * start.
     */
    private var blockedContacts: List<ContactPhone>? = null
    private var selectedContacts: List<ContactPhone>? = null

    /**
     * Flattens the per-sendee matches into one list. A sendee may match several contacts or none,
     * so the result size can differ from the input size.
     */
    private fun List<BlockedSendees>.toContacts(): List<ContactPhone> {
        val result = ArrayList<ContactPhone>()
        for (it in this) {
            result.addAll(contactsFor(it))
        }
        return result
    }

    // Finds the loaded contacts whose full phone number matches the blocked sendee
    private fun contactsFor(contactInfo: BlockedSendees) : ArrayList<ContactPhone> {
        // The full contact snapshot is filtered again on every call, so the work grows with the
        // number of blocked sendees times the number of contacts.
        val contacts = ContactsLoaderService.currentSnapshot.filterContacts()
        val ret = ArrayList<ContactPhone>()
        for (contact in contacts) {
            // Numbers are compared as concatenated prefix plus number. For example, a prefix "+1"
            // with number "5550100" matches a contact stored as "+1" and "5550100", or as "+15"
            // and "550100". A matched contact object also gets the sendee's state written into it.
            if (contact.numberPrefix + contact.numberWithoutPrefix == contactInfo.phoneNumberPrefix + contactInfo.phoneNumber) {
                contact.state = contactInfo.state
                ret.add(contact)
            }
        }
        return ret
    }

    /**
     * Throws if either list is null. Blocked contacts are excluded using List.contains, which
     * relies on ContactPhone equality. Each remaining contact becomes one EventMember built from
     * its number and prefix.
     */
    fun buildRequest(): AddEventMembersRequest {
        val request = AddEventMembersRequest()
        val members = ArrayList<EventMember>()
        selectedContacts!!.forEach {
            if (!blockedContacts!!.contains(it)) {
                members.add(EventMember(
                    it.numberWithoutPrefix,
                    it.numberPrefix
                ))
            }
        }
        request.payers = members
        return request
    }

    override fun populateSteps() {
        addStep(BlockedSendeesStep())
        // The selection step. The fragment receives the blocked list, and the user's choice is
        // stored in selectedContacts.
        addStep(object : FramedStepFlow<List<ContactPhone>>() {
            override fun getResultData(): List<ContactPhone>? {
                return blockedContacts
            }

            override fun createFragment(context: Context?): StepFragment {
                return SelectGroupMembersFragment.newInstance(blockedContacts,
                    1, "")
            }

            override fun isComplete(): Boolean {
                return selectedContacts != null
            }

            // A null result leaves selectedContacts null, so the step stays incomplete and
            // AddEventMembersStep cannot start.
            override fun handleResult(resultCode: NavigationAction?, data: List<ContactPhone>?) {
                selectedContacts = data
            }

            // Clearing both lists makes this step incomplete and also lets BlockedSendeesStep run
            // again.
            override fun detach() {
                selectedContacts = null
                blockedContacts = null
            }
        })
        addStep(AddEventMembersStep())
    }

    override fun forwardsScreenNames(): Boolean {
        return false
    }

    inner class AddEventMembersStep : JobFlowBase() {
        /**
         * Starts only once a selection exists, which guarantees buildRequest's selectedContacts
         * dereference has a value.
         */
        override fun canStart(): Boolean {
            return selectedContacts != null
        }

        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().addEventMembers(StaticFileStore.getAgreementDetails().agreementSerialId,
                StaticFileStore.getAgreementDetails().deviceId,
                mGroupID,
                buildRequest()).enqueue(AddEventMembersCallback())
        }

        override fun onDetached() {}

        inner class AddEventMembersCallback : NetworkCallback<DefaultRestEntity>() {
            private fun exitStep(step: AddEventMembersStep) {
                step.proceedWith(NavigationAction.EXIT)
            }

            override fun onRestError(error: DefaultRestError) {
                // The step exits only after the error UI runs the runnable.
                ErrorHandler.showError(baseActivityFlow, error, NamedRunnable(null) { exitStep(this@AddEventMembersStep) })
            }

            /**
             * The response body is not read; only success matters.
             */
            override fun onData(result: DefaultRestEntity) {
                proceedWith(NavigationAction.CONTINUE)
            }
        }
    }

    inner class BlockedSendeesStep : JobStep() {
        override fun canStart(): Boolean {
            // Fetches only when no blocked list is held; detach of the selection step clears it
            // to force a refetch.
            return blockedContacts == null
        }

        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getBlockedSendees(StaticFileStore.getAgreementDetails().agreementSerialId,
                StaticFileStore.getAgreementDetails().deviceId,
                mGroupID).enqueue(BlockedSendeesCallback())
        }

        override fun onDetached() {}

        inner class BlockedSendeesCallback : NetworkCallback<BlockedSendeesResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // Unlike the add-members error path, this one exits immediately rather than
                // waiting for the error UI to call back.
                ErrorHandler.showError(baseActivityFlow, error)
                proceedWith(NavigationAction.EXIT)
            }

            override fun onData(result: BlockedSendeesResponse) {
                // Maps the sendees onto local contacts, which also sets each matched contact's
                // state.
                blockedContacts = result.blockedSendees.toContacts()
                proceedWith(NavigationAction.CONTINUE)
            }
        }
    }

}
