/*
 * Collects small wallet UI helpers. They read the lock-screen state through KeyguardManager and
 * build the device-preferences request body from lock, biometric and NFC/HCE state. They also turn
 * SDK errors and eligibility results into Hebrew user messages, mark the word TAP with a logo
 * image, shorten a device id and send custom events to Glassbox. The functions hold no state.
 * buildDevicePreferencesBody relies on isDeviceSecure, and eligibilityDenialMessage falls back to
 * welvivikErrorMessage for results that are not denials. The WalletUiUtils object exposes six of
 * the helpers as static methods.
 */
package com.valvinia.payments.paymentsapp.utils

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import androidx.biometric.BiometricManager
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.DeviceLockedStatus
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.NfcStatus
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.UpdateDevicePreferencesBody
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.soltefen.mobile.Glassbox
import fr.welvivik.sdk.EligibilityDenialReason
import fr.welvivik.sdk.SdkError
import fr.welvivik.sdk.SdkErrorCode

fun isDeviceSecure(context: Context): Boolean {
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
    // A missing keyguard service counts as not secure. isKeyguardSecure is true when a PIN,
    // pattern or password is set.
    return keyguardManager?.isKeyguardSecure ?: false
}

fun isDeviceLocked(context: Context): Boolean {
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
    // Reports whether the lock screen is showing right now, unlike isDeviceSecure, which only asks
    // whether a lock is set up. A missing service gives false.
    return keyguardManager?.isKeyguardLocked ?: false
}

fun setNewPasswordIntent(): Intent {
    // Opens the system screen where the user sets a new screen lock.
    return Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
}

fun reportWalletEvent(logMassage: String) {
    // Every event goes out under the same TAG, so only the message tells events apart.
    Glassbox.reportCustomEvent(TAG, logMassage)
}

fun highlightTap(context: Context, text: String): SpannableString {
    val spannableString = SpannableString(text)
    // Any throwable from building or setting the span is swallowed, and the text comes back
    // without the image.
    runCatching {
        // The match ignores case, so "tap" and "Tap" also match, and only the first occurrence is
        // marked.
        val tapIndex = text.indexOf("TAP", ignoreCase = true)
        if (tapIndex != -1) {
            val span = ImageSpan(context, R.drawable.ic_atoms_logos_tap_logo, ImageSpan.ALIGN_BASELINE)
            // The span covers the three matched letters. For example, in "Hold to tap" the index
            // is 8, giving the range 8 until 11, so the logo is drawn in place of those letters.
            spannableString.setSpan(span, tapIndex, tapIndex + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    return spannableString
}

fun buildDevicePreferencesBody(context: Context): UpdateDevicePreferencesBody {
    // Gives one of three states: no secure lock means UNLOCKED, a secure lock with biometrics
    // ready means BIOMETRIC_LOCKED, and any other secure lock means LOCKED.
    val deviceLockStatus = if (isDeviceSecure(context)) {
        // 0 means biometric authentication is available
        val status = BiometricManager.from(context).canAuthenticate()
        // Any nonzero code from canAuthenticate falls back to LOCKED.
        if (status == 0) DeviceLockedStatus.BIOMETRIC_LOCKED else DeviceLockedStatus.LOCKED
    } else {
        DeviceLockedStatus.UNLOCKED
    }

    // The NFC switch is read only when the device has NFC and HCE is allowed; otherwise the status
    // is UNSUPPORTED whatever the switch is set to.
    val isCardEmulationEnabled = if (fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(context) && fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(context)) {
           if (fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context)) NfcStatus.ON else NfcStatus.OFF
        } else {
        NfcStatus.UNSUPPORTED
    }

    // The default-payment-app flag is read on its own, so NFC ON can still go with the app not
    // being the default payment service.
    return UpdateDevicePreferencesBody.buildDevicePreferencesBody(isCardEmulationEnabled, deviceLockStatus, fr.welvivik.sdk.nfc.NfcHceManager.isDefaultPaymentApp(context))
}

fun welvivikErrorMessage(error: SdkError?): String {
    // A null error or any code not listed falls through to the generic message.
    return when (error?.code) {
        SdkErrorCode.AndroidPermissionNotGranted -> "הרשאת טלפון לא אושר"
        SdkErrorCode.WalletLocked -> "הארנק ננעל"
        SdkErrorCode.WalletDeleted -> "הארנק נמחק"
        SdkErrorCode.ActivationRequired -> "נדרשת אקטיבציה לארנק"
        SdkErrorCode.CustomerCredentialsInvalid -> "קוד ארנק לא תקין"
        SdkErrorCode.NetworkNotAvailable -> "רשת לא זמינה"
        SdkErrorCode.InvalidCustomerCredentialsFormat -> "פורמט קוד ארנק לא תקין"
        SdkErrorCode.InvalidActivationCode -> "קוד אקטיבציה לא תקין"
        SdkErrorCode.ExpiredActivationCode -> "קוד אקטיבציה פג תוקף"
        SdkErrorCode.OperationRefused -> "תהליך סורב"
        SdkErrorCode.CustomerAuthenticationImpossible -> "שגיאה בתשלום יש צורך באקטיבציה ושיטת האקטיבציה לא תואמת"
        SdkErrorCode.DeviceArchitectureNotSupported -> "מכשיר לא תומך"
        SdkErrorCode.ExpiredCard -> "שגיאה בתשלום כרטיס אשראי פג תוקף"
        SdkErrorCode.MaximumAmountExceeded -> "תשלום סורב סכום העסקה עבר את הסכום שהוגדר"
        SdkErrorCode.NfcDisconnection -> "שגיאה בתשלום nfc כבוי"
        SdkErrorCode.NoCard -> "שגיאה בתשלום אין כרטיס אשראי בארנק"
        SdkErrorCode.NoCardSelected -> "שגיאה בתשלום לא נבחר כרטיס אשראי בארנק"
        SdkErrorCode.NoFreshKeys -> "שגיאה בתשלום אין מפתחות זמינים"
        SdkErrorCode.NoProductAllowed -> "אין HCE במכשיר"
        SdkErrorCode.ProductNotSupportedBySdk -> "HCE לא נבחר"
        SdkErrorCode.TransactionAborted -> "תשלום בוטל"
        SdkErrorCode.TransactionConditionNotVerified -> "תנאי התשלום לא אומתו"
        SdkErrorCode.TransactionConfigurationInvalid -> "קונפיגורציית הכרטיס בארנק לא תומך בעסקה"
        SdkErrorCode.TransactionContextChanged -> "שגיאת תשלום, השתנה הסכום או סוג מטבע בין שני הטאפים"
        SdkErrorCode.TransactionDeclined -> "תשלום סורב"
        SdkErrorCode.TransactionDeclinedByApplication -> "תשלום סורב ע״י האפליקציה"
        SdkErrorCode.TransactionDeclinedByPos -> "תשלום סורב ע״י המסוף"
        SdkErrorCode.TransactionOnGoing -> "ניסיון באופרציה נוספת בזמן אופרצייה תשלום"
        SdkErrorCode.TransactionTimeout -> "שגיאת תשלום, עבר הזמן שהוגדר לאופרציית התשלום"
        else -> "שגיאה כללית"
    }
}

/**
 * Only Denied results are mapped by reason, and unlisted reasons get a generic unsupported-device
 * message. Declined, Completed, Approved and Idle pass their transaction error to
 * welvivikErrorMessage, while null or any other type gets the generic error.
 */
fun eligibilityDenialMessage(result: EligibilityResult?): String = when (result) {
    is EligibilityResult.Denied -> when (result.reason) {
        EligibilityDenialReason.NoTelephony -> "המכשיר לא פלאפון"
        EligibilityDenialReason.NfcNotSupported -> "NFC לא נתמך"
        EligibilityDenialReason.HceNotSupported -> "HCE לא נתמך"
        EligibilityDenialReason.CpuArchitectureNotSupported -> "מעבד המכשיר לא תומך בארנק"
        EligibilityDenialReason.OsNotSupported -> "מערכת הפעלה לא תומכת בארנק"
        EligibilityDenialReason.OsVersionNotSupported -> "גרסא מערכת הפעלה לא תומכת בארנק"
        EligibilityDenialReason.DeviceNotAllowed -> "המכשיר לא אושר לשימוש בארנק"
        EligibilityDenialReason.DeviceSupportExpired -> "פג תוקפה של התמיכה במכשיר לשימוש בארנק"
        EligibilityDenialReason.RootNotAllowed -> "אין אישור לתמיכה בארנק, המכשיר רוטד"
        EligibilityDenialReason.ProductNotSupportedBySdk -> "אין HCE במכשיר"
        else -> "המכשיר לא נתמך בארנק"
    }
    is EligibilityResult.Declined -> welvivikErrorMessage(result.transaction)
    is EligibilityResult.Completed -> welvivikErrorMessage(result.transaction)
    is EligibilityResult.Approved -> welvivikErrorMessage(result.transaction)
    is EligibilityResult.Idle -> welvivikErrorMessage(result.transaction)
    else -> "שגיאה כללית"
}

/**
 * Keeps the first and last three characters; for example, "abcdef123" gives "abc123". Ids of three
 * to five characters repeat overlapping letters, and ids shorter than three make substring throw,
 * so null is returned.
 */
fun abbreviateDeviceId(deviceId:String): String?{
    return try {
        val start = deviceId.substring(0, 3)
        val end = deviceId.substring(deviceId.length - 3)
        "$start$end"
    } catch (e: Exception) {
       null
    }
}

/**
 * Glassbox event name used by every reportWalletEvent call.
 */
private const val TAG = "Wallet"

/** The helpers above under the name their callers use (WalletUiUtils.x). */
object WalletUiUtils {
    /**
     * Each member calls the top-level helper by its full package name, because an unqualified call
     * inside the object would resolve to the object's own member of the same name and recurse.
     */
    @JvmStatic fun isDeviceSecure(context: Context) = com.valvinia.payments.paymentsapp.utils.isDeviceSecure(context)
    @JvmStatic fun isDeviceLocked(context: Context) = com.valvinia.payments.paymentsapp.utils.isDeviceLocked(context)
    @JvmStatic fun setNewPasswordIntent() = com.valvinia.payments.paymentsapp.utils.setNewPasswordIntent()
    @JvmStatic fun reportWalletEvent(logMassage: String) = com.valvinia.payments.paymentsapp.utils.reportWalletEvent(logMassage)
    @JvmStatic fun highlightTap(context: Context, text: String) = com.valvinia.payments.paymentsapp.utils.highlightTap(context, text)
    @JvmStatic fun buildDevicePreferencesBody(context: Context) = com.valvinia.payments.paymentsapp.utils.buildDevicePreferencesBody(context)
}
