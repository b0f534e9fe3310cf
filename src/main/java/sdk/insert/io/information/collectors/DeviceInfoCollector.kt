/*
 * Builds the "device_info" JSON object from device identifiers plus hardware, network, display and
 * system details. One shared instance is created lazily. collectInfo writes the device id, the
 * literal "UUID" and the locale first. The sub-collectors then add to the same object in array
 * order, and collectInto nests the result under KEY.
 */
package sdk.insert.io.information.collectors

import org.json.JSONObject
import sdk.insert.io.information.collectors.device.DeviceDisplayCollector
import sdk.insert.io.information.collectors.device.DeviceHardwareCollector
import sdk.insert.io.information.collectors.device.DeviceIdentifiers
import sdk.insert.io.information.collectors.device.DeviceNetworkCollector
import sdk.insert.io.information.collectors.device.DeviceSystemCollector
import sdk.insert.io.utilities.DeviceInfo
import sdk.insert.io.utilities.ErrorReporter
import sdk.insert.io.utilities.JsonUtils

class DeviceInfoCollector : BaseInfoCollector() {

    companion object {
        val instance: DeviceInfoCollector by lazy { DeviceInstanceProvider.instance }

        /**
         * The key under which the device object is nested. It can be read from outside but set
         * only inside this class.
         */
        var KEY = "device_info"
            private set
    }

    // Holder for the single instance handed out by the lazy delegate
    private object DeviceInstanceProvider {
        val instance = DeviceInfoCollector()
    }

    private val collectors = arrayOf(
      DeviceHardwareCollector(),
      DeviceNetworkCollector(),
      DeviceDisplayCollector(),
      DeviceSystemCollector()
    )

    private fun collectInfo(): JSONObject {
        val out = JSONObject()

        var id = DeviceInfo.deviceId
        // A missing id is reported, and "ERROR" is stored so the id key is still present in the
        // output.
        if (id == null) {
            ErrorReporter.report(IllegalStateException("Cannot get device id!"))
            id = "ERROR"
        }

        JsonUtils.put(out, DeviceIdentifiers.deviceIdKey, id)
        JsonUtils.put(out, DeviceIdentifiers.uuidKey, "UUID")
        // Locale.toString yields a language_COUNTRY form such as "en_US". A null context here
        // throws before any sub-collector runs.
        JsonUtils.put(out, DeviceIdentifiers.localeKey, getContext()!!.resources.configuration.locale.toString())

        for (c in collectors) c.collect(out)
        return out
    }

    override fun collectInto(json: JSONObject) {
        JsonUtils.put(json, KEY, collectInfo())
    }
}
