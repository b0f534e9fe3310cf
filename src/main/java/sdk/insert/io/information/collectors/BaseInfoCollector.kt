/*
 * Base for the JSON info collectors. Callers use collect, which first checks that the Insert SDK
 * is available and caches the application's package name. It then delegates to the subclass's
 * collectInto to add that collector's fields to the given object.
 */
package sdk.insert.io.information.collectors

import android.content.Context
import org.json.JSONObject
import sdk.insert.io.Insert
import sdk.insert.io.logging.InsertLogger

abstract class BaseInfoCollector {

    var packageName = ""
        private set
    private var initialized = false

    protected abstract fun collectInto(json: JSONObject)

    // Reads the package name once; fails when the SDK or its context is missing
    private fun ensureInitialized() {
        // Throwing here makes collect fail before any fields are written.
        if (Insert.getInstance() == null) {
            InsertLogger.w("Insert is null!")
            throw IllegalStateException("Insert SDK is null.")
        }

        if (getContext() != null && initialized) {
            return
        }
        packageName = this.getContext()!!.getApplicationInfo().packageName
        initialized = true
    }

    fun collect(json: JSONObject) {
        ensureInitialized()
        collectInto(json)
    }

    fun getContext(): Context? {
        return Insert.getApplication().applicationContext
    }
}
