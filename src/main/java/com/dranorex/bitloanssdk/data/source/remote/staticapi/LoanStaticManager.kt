/*
 * Loads the loan static-text response into StaticTextLookup and reports Success or Failure to an
 * optional callback on the main thread. Loading starts in the constructor. The offline flag makes
 * the local file the first source; otherwise the remote repository is used, and its result is
 * saved to app storage first. A remote failure falls back to the local file, while a first load
 * that succeeds is followed by a second local read that refreshes the lookup. Work runs on the io
 * scheduler, all subscriptions sit in one CompositeDisposable, and ON_DESTROY disposes them and
 * drops the callback.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.login.ApiClient
import app.login.SessionStore
import com.dranorex.bitloanssdk.data.source.remote.staticapi.repository.LoanStaticRepository
import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoanStaticManager(lifecycle: Lifecycle, isStaticOffLine: Boolean, context: Context, baseUrl: String, callback: ((LoadState) -> Unit)?) : LifecycleObserver {

    /**
     * Set by startLoading before any local read. When true, loadLocal reads the bundled asset;
     * when false, it reads the stored copy, falling back to the asset.
     */
    private var offline = false
    private var stateCallback: ((LoadState) -> Unit)? = null

    private val disposables: CompositeDisposable

    private var staticLoader: LoanStaticRepository
    private var staticHelper: StaticFileStore?

    init {
        stateCallback = callback
        lifecycle.addObserver(this)
        disposables = CompositeDisposable()
        ApiClient.getInstance()
        SessionStore.getInstance()
        staticLoader = LoanStaticRepository(baseUrl)
        staticHelper = StaticFileStore()
        startLoading(context = context, isStaticOffLine = isStaticOffLine)
    }


    private fun notifySuccess() {
        stateCallback?.invoke(LoadState.Success)
    }

    private fun loadRemote(context: Context): Single<StaticResponse>{
        // The save runs inside map on the io thread, so the file is written and the response
        // marked successful before it is emitted.
        return staticLoader.getLoanData().map{
            cacheRemoteResponse(context = context, response = it)
        }
    }



    private fun cacheRemoteResponse(context: Context, response: StaticResponse): StaticResponse {
        staticHelper?.saveToStorage(context, "p2p-loan.json", response)
        response.isSuccess = true
        return response
    }

    private fun loadLocal(context: Context) : Single<StaticResponse>{
        return if (offline)
            // The file is read when the source is subscribed, on the io scheduler. No asset
            // (null) reaches the subscriber's error handler.
            Single.fromCallable<StaticResponse> {
                staticHelper?.loadFromAssets(
                    context,
                    "p2p-loan.json",
                    StaticResponse::class.java
                )
            }
        else
            // Nothing stored and no asset (null) reaches the subscriber's error handler.
            Single.fromCallable<StaticResponse> {
                staticHelper?.loadFromStorage(
                    context,
                    "p2p-loan.json",
                    StaticResponse::class.java
                )
            }
    }

    /**
     * Reached only after a first load succeeded. A good read replaces the lookup again without a
     * second Success, while a bad one reports Failure after the earlier Success.
     */
    private fun loadOfflineData(context: Context)  {
        disposables.add(
            loadLocal(context).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onOfflineLoaded(it) },
                    { onOfflineError(it) })
        )
    }

    private fun onOfflineLoaded(item : StaticResponse) {
        if (item.isSuccess) {
            StaticTextLookup.setItems(item)
        } else {
            stateCallback?.invoke(LoadState.Failure)
        }
    }

    private fun onOfflineError(error: Throwable) {
        stateCallback?.invoke(LoadState.Failure)
    }

    private fun reloadOffline(context: Context) {
        loadOfflineData(context)
    }

    /**
     * Reached only from onRemoteError; unlike the reload above, a good read here reports Success.
     */
    private fun loadLocalWithFallback(context: Context) {
        disposables.add(
            loadLocal(context).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onLocalLoaded(it) },
                    { onLocalError(it) })
        )
    }

    private fun onLocalLoaded(item : StaticResponse) {
        if (item.isSuccess) {
            StaticTextLookup.setItems(item)
            notifySuccess()
        } else {
            stateCallback?.invoke(LoadState.Failure)
        }
    }

    private fun onLocalError(error: Throwable) {
        stateCallback?.invoke(LoadState.Failure)
    }

    /**
     * Example: with offline true, the asset is read, the lookup filled, the asset read again and
     * Success reported. With offline false and a network error, the error is logged, then storage
     * or the asset is read.
     */
    private fun startLoading(context: Context, isStaticOffLine: Boolean){
        offline = isStaticOffLine

        val single = if (isStaticOffLine)
            loadLocal(context)
        else
            loadRemote(context)

        disposables.add(
            single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onRemoteLoaded(context, it) },
                    { onRemoteError(context, it) })
        )
    }

    /**
     * Also reached for an offline first load. The lookup takes the item without checking
     * isSuccess, and Success is reported before the reload started here finishes.
     */
    private fun onRemoteLoaded(context: Context, item : StaticResponse) {
        StaticTextLookup.setItems(item)
        reloadOffline(context)
        notifySuccess()
    }

    private fun onRemoteError(context: Context, error: Throwable) {
        // An error without a message logs nothing.
        error.message?.let { Log.e("p2p-loan.json", it) }
        loadLocalWithFallback(context)
    }

    /**
     * Disposing cancels pending loads, and any disposable added later is disposed at once; with
     * the callback nulled, nothing more is reported.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        Log.d("StaticManager","Clear")
        disposables.dispose()

        stateCallback = null
        staticHelper = null
        stateCallback = null
    }

}
