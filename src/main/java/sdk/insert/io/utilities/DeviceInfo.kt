package sdk.insert.io.utilities

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import sdk.insert.io.Insert
import java.util.UUID

/**
 * The device's id with the messaging backend (made once and kept) and the host app's version.
 */
object DeviceInfo {

    private const val PREFS = "insert_device"

    @JvmStatic
    val deviceId: String?
        @Synchronized get() {
            val context = Insert.getApplicationContext() ?: return null
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return prefs.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("deviceId", it).apply()
            }
        }

    private fun packageInfo(): PackageInfo? {
        val context = Insert.getApplicationContext() ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    val appVersionName: String
        get() = packageInfo()?.versionName ?: ""

    @JvmStatic
    @Suppress("DEPRECATION")
    val appVersionCode: Int
        get() = packageInfo()?.versionCode ?: 0

    @JvmStatic
    val appVersion: String
        get() = "$appVersionName ($appVersionCode)"

    /**
     * The name screens are matched by: the activity's class name within the app.
     */
    @JvmStatic
    fun getActivityName(activity: Activity): String = activity.localClassName
}
