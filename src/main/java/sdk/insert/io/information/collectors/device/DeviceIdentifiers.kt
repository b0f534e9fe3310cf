package sdk.insert.io.information.collectors.device

/**
 * The keys of the device's identifiers in the device info.
 */
object DeviceIdentifiers {
    const val deviceIdKey = "device_id"
    const val uuidKey = "uuid"
    const val localeKey = "locale"
}
