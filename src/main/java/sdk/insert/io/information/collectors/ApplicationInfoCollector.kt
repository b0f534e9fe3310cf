/*
 * Gathers application-level details into one "app_info" JSON object. One shared instance is
 * created lazily. Each collectInto call fills a fresh JSONObject with the package and storage
 * sub-collectors, in that order, and then stores it under "app_info" in the caller's object.
 */
package sdk.insert.io.information.collectors

import org.json.JSONObject
import sdk.insert.io.information.collectors.application.ApplicationPackageCollector
import sdk.insert.io.information.collectors.application.ApplicationStorageCollector
import sdk.insert.io.utilities.JsonUtils

class ApplicationInfoCollector : BaseInfoCollector() {

    companion object {
        val instance: ApplicationInfoCollector by lazy { InstanceProvider.instance }
    }

    // Holder for the single instance handed out by the lazy delegate
    private object InstanceProvider {
        val instance = ApplicationInfoCollector()
    }

    private val collectors = arrayOf(
        ApplicationPackageCollector(),
        ApplicationStorageCollector()
    )

    private fun buildAppInfo(): JSONObject {
        val out = JSONObject()
        for (c in collectors) c.collect(out)
        return out
    }

    override fun collectInto(json: JSONObject) {
        JsonUtils.put(json, "app_info", buildAppInfo())
    }
}
