/*
 * Builds a fixed list of four promotional items from string and dimension resources through the
 * application context and publishes it with LiveData. loadItems runs in init, so the list is
 * already set before the fragment first observes it. itemsLazy only wraps the same itemsLiveData,
 * so getItemsLiveData hands out that single instance typed as read-only LiveData.
 */
package com.valvinia.payments.paymentsapp.bitgov.promotional

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem

class PromotionalViewModel(application: Application) :
    AndroidViewModel(application){

    private val itemsLiveData = MutableLiveData<List<ListItem>>()

    private val itemsLazy: Lazy<MutableLiveData<List<ListItem>>> =
        lazy {itemsLiveData}

    init {
        loadItems()
    }

    fun getItemsLiveData(): LiveData<List<ListItem>> {
        return itemsLazy.value
    }

    /**
     * Calling it again rebuilds the list and publishes it again; setting value this way must
     * happen on the main thread.
     */
    fun loadItems() {
        val context = getApplication<Application>()
        val liveData =  itemsLiveData

        val items: MutableList<ListItem> = ArrayList()
        // getDimension returns pixels as a float, and toInt truncates it, so 23.7 px becomes 23.
        items.add(ListItem.HeaderTitleItem(context.getString(R.string.bitgov_promotional_title), context.resources.getDimension(R.dimen.bitgov_promotional_title_size).toInt()))
        items.add(ListItem.HeaderTitleItem(context.getString(R.string.bitgov_promotional_how_to_join), context.resources.getDimension(R.dimen.bitgov_promotional_subtitle_size).toInt()))
        items.add(ListItem.ContentDescriptionItem(context.getString(R.string.bitgov_promotional_description)))
        // Names the animation asset by file name; the list has no other dynamic content.
        items.add(ListItem.LottieItem("qr_scanner.json"))

        liveData.value = items
    }

    companion object
}
