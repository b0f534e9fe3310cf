/*
 * Loads the static login text data and publishes it into StaticCache, reporting the outcome
 * through the optional callback. Construction registers the manager on the lifecycle and starts
 * loading at once. Online it fetches from the repository and saves the response to local storage;
 * offline it reads the bundled asset. A successful first load fills the cache, schedules a second
 * read from storage and reports Loaded, while a failed one retries from storage and reports Loaded
 * or Failed. Results are handled on the main thread, and ON_DESTROY disposes pending
 * subscriptions.
 */
package com.dranorex.amloginuisdk.staticData

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import com.dranorex.amloginuisdk.staticData.repository.BitStaticRepository

class StaticManager(
    lifecycle: Lifecycle,
    isStaticOfflineMode: Boolean,
    context: Context,
    baseUrl: String,
    callback: ((staticResult: StaticResult) -> Unit)? = null
) : LifecycleObserver {

    private var callback: ((staticResult: StaticResult) -> Unit)? = null
    /**
     * Once clear has disposed it, any subscription added later is disposed immediately, so this
     * manager cannot be restarted.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Read on every loadCachedData call, so it picks the asset or the local copy for each cache
     * read.
     */
    private var isStaticOffLine: Boolean = false
    private var storage: StaticFileHelper? = null

    private fun notifyCallback() {
        callback?.invoke(StaticResult.Loaded)
    }

    private var loader: BitStaticRepository

    /**
     * The save runs inside map on the io scheduler, before the response reaches onStartLoaded. The
     * mapped value is the same response object.
     */
    private fun loadRemoteData(context: Context): io.reactivex.Single<StaticDataResponse> =
        loader.fetchLoginData().map { saveRemoteResponse(context, it) }


    private fun saveRemoteResponse(context: Context, item: StaticDataResponse): StaticDataResponse =
        item.apply {
            storage?.saveToLocalStorage(context, fileName, this)
            isSuccess = true
        }

    private fun loadCachedData(context: Context): io.reactivex.Single<StaticDataResponse> =
        if (isStaticOffLine) {
            io.reactivex.Single.fromCallable<StaticDataResponse> {
                storage?.loadFromAssets(context, fileName, StaticDataResponse::class.java)
            }
        } else {
            // A null from storage (nothing cached, after clear or when parsing fails) reaches the
            // subscriber's error handler.
            io.reactivex.Single.fromCallable<StaticDataResponse> {
                storage?.loadFromLocalStorage(
                    context,
                    fileName,
                    StaticDataResponse::class.java
                )
            }
        }

    /**
     * A success here only refills StaticCache and sends no Loaded event, because onStartLoaded has
     * already sent one.
     */
    private fun subscribeCache(context: Context) {
        disposables.add(
            loadCachedData(context)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(::onDataLoaded, ::onDataError)
        )
    }

    private fun onDataLoaded(item: StaticDataResponse) {
        if (item.isSuccess) {
            StaticCache.loadItems(item)
        } else {
            callback?.invoke(StaticResult.Failed)
        }
    }

    private fun onDataError(error: Throwable) {
        callback?.invoke(StaticResult.Failed)
    }

    private fun loadCached(context: Context) {
        subscribeCache(context)
    }

    private fun retryLoadFromCache(context: Context) {
        disposables.add(
            loadCachedData(context)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(::onFallbackLoaded, ::onFallbackError)
        )
    }

    /**
     * After a failed first load, this is the only path that can report Loaded. An item without the
     * success flag reports Failed.
     */
    private fun onFallbackLoaded(item: StaticDataResponse) {
        if (item.isSuccess) {
            StaticCache.loadItems(item)
            notifyCallback()
        } else {
            callback?.invoke(StaticResult.Failed)
        }
    }

    private fun onFallbackError(error: Throwable) {
        callback?.invoke(StaticResult.Failed)
    }

    /**
     * Runs when the observed lifecycle is destroyed, since init registers this instance as its
     * observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        Log.d("StaticManager", "Clear")
        disposables.dispose()
        callback = null
        storage = null
        callback = null
    }

    private fun startLoading(context: Context, isOfflineMode: Boolean) {
        // Must be set before loadCachedData is called, because that method reads the flag to
        // choose its source.
        isStaticOffLine = isOfflineMode
        val single =
            if (isStaticOffLine)
                loadCachedData(context)
            else
                loadRemoteData(context)


        disposables.add(
            single.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    { onStartLoaded(context, it) },
                    { onStartError(context, it) })
        )
    }

    /**
     * isSuccess is not checked here, because remote responses get it in saveRemoteResponse and
     * asset reads get it in loadFromAssets. Loaded is sent before the background re-read started
     * by loadCached has finished.
     */
    private fun onStartLoaded(context: Context, item: StaticDataResponse) {
        StaticCache.loadItems(item)
        loadCached(context)
        notifyCallback()
    }

    /**
     * Any failure of the first load, including a null from storage, leads to one more read from
     * storage. Offline, that read is the same asset again.
     */
    private fun onStartError(context: Context, error: Throwable) {
        error.message?.let {
            Log.e("p2p-login.json", it)
        }
        retryLoadFromCache(context)
    }

    /**
     * Callback, loader and storage are assigned before startLoading, because the first
     * subscription depends on them.
     */
    init {
        this.callback = callback
        lifecycle.addObserver(this)
        app.login.ApiClient.getInstance()
        app.login.SessionStore.getInstance()
        loader = BitStaticRepository(baseUrl)
        storage = StaticFileHelper()
        startLoading(context, isStaticOfflineMode)
    }

    companion object {
        /**
         * One name serves the saved copy in the files directory, the bundled asset under static/,
         * and the error log tag.
         */
        private const val fileName = "p2p-login.json"
    }
}
