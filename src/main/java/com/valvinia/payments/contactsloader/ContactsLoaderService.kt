package com.valvinia.payments.contactsloader

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.loader.content.CursorLoader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valvinia.payments.contactsloader.models.ContactPhone

import java.lang.ref.WeakReference
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Service for loading and managing device contacts.
 * Provides a centralized way to access contact information and observe changes.
 */
object ContactsLoaderService : LifecycleObserver {

    private var loadingInProgress = false

    private var contentObserver: ContactsChangeObserver? = null

    private var contentResolver: ContentResolver? = null

    var query: String = ""
        private set

    private var broadcastManager: LocalBroadcastManager? = null

    private val phonesByNumber = Collections.synchronizedMap(mutableMapOf<String, ContactPhone>())
    private val contacts = mutableListOf<ContactPhone>()

    private val stateLiveData by lazy { MutableLiveData<LoadState>() }
    private val result by lazy { ContactsSnapshot() }
    private val receiver by lazy { ContactsReceiver(::onContactsChanged) }

    /**
     * Gives access to the loaded contacts.
     */
    class ContactsSnapshot {
        val phoneMap: Map<String, ContactPhone>
            get() = phonesByNumber

        /**
         * Filters contacts using the provided strategy.
         * @param filterStrategy The strategy to use for filtering contacts.
         * @return A list of filtered contacts.
         */
        fun filterContacts(
            filterStrategy: ContactFilter = AcceptAllFilter()
        ): List<ContactPhone> {
            return synchronized(phonesByNumber) {
                contacts
                    .filter { contact -> filterStrategy.matches(contact) }
                    .toMutableList()
            }
        }

        /**
         * Interface for filtering contacts based on custom criteria.
         */
        fun interface ContactFilter {
            /**
             * Determines if a contact matches the filter criteria.
             * @param contactToTest The contact to evaluate.
             * @return true if the contact matches the criteria, false otherwise.
             */
            fun matches(contactToTest: ContactPhone): Boolean
        }

        private class AcceptAllFilter : ContactFilter {
            override fun matches(contactToTest: ContactPhone): Boolean {
                return true
            }
        }
    }

    private fun onContactsChanged(appContext: Context?) {
        GlobalScope.launch(Dispatchers.Default) {
            loadAllContacts(appContext, arrayOf())
        }
    }

    private fun registerReceivers(appContext: Context?) {
        if (appContext != null) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)

            broadcastManager = LocalBroadcastManager.getInstance(appContext)

            //Local Broadcast
            broadcastManager?.unregisterReceiver(receiver)
            broadcastManager?.registerReceiver(receiver, IntentFilter("CONTACTS_RECEIVER"))

            // Content observer
            contentObserver = ContactsChangeObserver(Handler()) {
                broadcastManager?.sendBroadcast(Intent("CONTACTS_RECEIVER"))
            }
            contentResolver = appContext.contentResolver?.apply {
                unregisterContentObserver(contentObserver!!)
            }
            contentResolver?.registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                false, contentObserver!!
            )
        }
    }

    private fun unregisterReceivers() {
        contentResolver?.unregisterContentObserver(contentObserver!!)
        broadcastManager?.unregisterReceiver(receiver)

        contentResolver = null
        contentObserver = null
        broadcastManager = null
    }

    private suspend fun loadAllContacts(appContext: Context?, args: Array<String>) {
        if (loadingInProgress || appContext == null) {
            return
        }

        loadingInProgress = true
        withContext(Dispatchers.Main) {
            withContext(Dispatchers.Main) { stateLiveData.setValue(LoadState.LOADING) }
        }

        val context = appContext.applicationContext
        val projection = arrayOf("", "", "", "", "")

        val cursor: Cursor? = if (args.isNotEmpty()) {
            if (Looper.myLooper() == null) Looper.prepare()
            CursorLoader(
                context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, "", args, ""
            ).loadInBackground()
        } else {
            if (Looper.myLooper() == null) Looper.prepare()
            CursorLoader(
                context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ""
            ).loadInBackground()
        }

        val unknownPhones = mutableListOf<ContactPhone>()
        val temporaryPhones = mutableMapOf<String, ContactPhone>()

        if (cursor!!.moveToFirst()) {
            val phoneNumIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val displayNameIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val photoIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)

            while (!cursor.isAfterLast) {
                val phoneNum = cursor.getString(phoneNumIndex)
                val displayName = cursor.getString(displayNameIndex)
                val photo = cursor.getString(photoIndex)

                if (!TextUtils.isEmpty(phoneNum) && PhoneNumbers.isValidNumber(phoneNum)) {
                    PhoneNumbers.normalize(phoneNum)?.let { checkedNumber ->
                        val phoneContact = ContactPhone(
                            if (displayName == phoneNum) PhoneNumbers.formatNumber(
                                phoneNum
                            ) else displayName,
                            checkedNumber, photo?.let { Uri.parse(it) }
                        )

                        val contactName =
                            PhoneNumbers.normalize(phoneContact.name)

                        when {
                            // If it's an unknown contact by a number
                            contactName.isNotEmpty() && contactName[0].isDigit() -> {
                                unknownPhones.add(phoneContact)
                            }

                            else -> {
                                val previous = temporaryPhones[checkedNumber]

                                // The contact has already been identified with a number
                                if (previous != null) {
                                    // If the previous contact did not have a name, prefer a contact that offers a name.
                                    if (previous.name == previous.number && phoneContact.name != phoneContact.number) {

                                        // Replace the previous contact so the number is not used as a name
                                        temporaryPhones[phoneContact.number] = phoneContact
                                    }

                                    // If the contact has a different name than the previous mapping,
                                    //  add it as an additional contact
                                    else if (previous.name != phoneContact.name) {
                                        unknownPhones.add(phoneContact)
                                    }

                                    // Once an identity has been created and is identical - do nothing
                                } else {
                                    // New contact with a new number
                                    temporaryPhones[phoneContact.number] = phoneContact
                                }
                            }
                        }
                    }
                }

                cursor.moveToNext()
            }
        }
        cursor.close()

        // Replace the underlying collection
        synchronized(phonesByNumber) {
            phonesByNumber.apply {
                clear()
                putAll(temporaryPhones)
            }

            contacts.apply {
                clear()
                addAll(phonesByNumber.values)
            }

            contacts.sort()
            unknownPhones.sort()

            // Transferring unknown contacts to a normal collection
            unknownPhones.forEach { unknownPhoneContact ->
                contacts.add(unknownPhoneContact)
                if (!phonesByNumber.containsKey(unknownPhoneContact.number)) {
                    phonesByNumber[unknownPhoneContact.number] = unknownPhoneContact
                }
            }
        }

        loadingInProgress = false
        withContext(Dispatchers.Main) { stateLiveData.setValue(LoadState.DATA) }
    }

    private fun checkForUpdatesInternal(
        appContext: Context?,
        observer: Observer<ContactsSnapshot>?,
        force: Boolean
    ) {
        if (!force && contentObserver != null) {
            observer?.onChanged(result)
        } else {
            GlobalScope.launch(Dispatchers.Default) {
                loadAllContacts(appContext, arrayOf())

                withContext(Dispatchers.Main) {
                    observer?.onChanged(result)
                }
            }
        }

        if (contentObserver == null || broadcastManager == null) {
            registerReceivers(appContext)
        }
    }

    /**
     * Checks for contact updates and notifies the callback when complete.
     * @param context Context used to load the contacts.
     * @param callback Observer to receive the contacts snapshot.
     * @param isForceUpdate If true, forces a fresh load of contacts.
     */
    @JvmStatic
    fun checkForUpdates(
        context: Context?,
        callback: Observer<ContactsSnapshot>,
        isForceUpdate: Boolean = false
    ) {
        val contextRef = WeakReference(context)
        val observerRef = WeakReference(callback)
        checkForUpdatesInternal(contextRef.get(), observerRef.get(), isForceUpdate)
    }

    /**
     * Convenience method for checking for updates without force.
     */
    @JvmStatic
    fun checkForUpdatesCached(
        context: Context?,
        callback: Observer<ContactsSnapshot>
    ) = checkForUpdates(context, callback)

    /**
     * Observes contact changes with lifecycle awareness.
     * @param context Context used to load the contacts.
     * @param lifeCycleOwner Lifecycle owner for automatic cleanup.
     * @param observer Observer to receive contact updates.
     */
    @JvmStatic
    fun observeContacts(
        context: Context?,
        lifeCycleOwner: LifecycleOwner?,
        observer: ContactsObserver<ContactsSnapshot>
    ) = observeContactsChecked(context, lifeCycleOwner, observer)

    /**
     * Observes contact changes with optional force update.
     * @param context Context used to load the contacts.
     * @param lifeCycleOwner Lifecycle owner for automatic cleanup.
     * @param observer Observer to receive contact updates.
     * @param isForceUpdate If true, forces a fresh load.
     */
    @JvmStatic
    fun observeContactsChecked(
        context: Context?,
        lifeCycleOwner: LifecycleOwner?,
        observer: ContactsObserver<ContactsSnapshot>,
        isForceUpdate: Boolean = false
    ) {
        val contextRef = WeakReference(context)

        if (lifeCycleOwner != null) {
            stateLiveData.observe(lifeCycleOwner) { changed ->
                when (changed) {
                    LoadState.LOADING -> observer.onLoading()
                    LoadState.DATA -> observer.onChanged(result)
                    else -> {}
                }
            }
            checkForUpdatesInternal(contextRef.get(), null, isForceUpdate)
        } else {
            checkForUpdates(contextRef.get(), observer, isForceUpdate)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun closeReceivers() = unregisterReceivers()

    /**
     * Interface for observing contact updates with callbacks for different states.
     */
    interface ContactsObserver<T> : Observer<T> {
        /**
         * Called when contacts are loading.
         */
        fun onLoading()
    }

    /**
     * Gets the current contacts snapshot.
     */
    @JvmStatic
    val currentSnapshot: ContactsSnapshot
        get() = result

    /**
     * Represents the loading state of contacts.
     */
    private enum class LoadState {
        /** Contacts are being loaded. */
        LOADING,
        /** Contacts have been loaded and are available. */
        DATA
    }
}
