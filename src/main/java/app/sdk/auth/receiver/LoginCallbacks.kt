package app.sdk.auth.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the bank app's fingerprint-login broadcasts and hands each one to the listener by its
 * "event" extra.
 */
class LoginCallbacks(private val listener: LoginEventListener) : BroadcastReceiver() {

    interface LoginEventListener {
        fun onLoadingStarted()
        fun onLoadingFinished()
        fun onBusinessError(errorCode: Int, errorMessage: String?)
        fun onErrorResponse(statusCode: Int, failedModuleId: String?)
        fun onEmptyState()
        fun onUnknownError(code: Int, message: String?)
        fun onMessage(error_code: Int, screenMsgCode: String?)
        fun onLoginIntentReceived(intent: Intent?)
        fun onStatusChanged(status: String)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val code = intent?.getIntExtra("code", 0) ?: 0
        val message = intent?.getStringExtra("message")
        when (intent?.getStringExtra("event")) {
            "started" -> listener.onLoadingStarted()
            "finished" -> listener.onLoadingFinished()
            "businessError" -> listener.onBusinessError(code, message)
            "errorResponse" -> listener.onErrorResponse(code, message)
            "empty" -> listener.onEmptyState()
            "message" -> listener.onMessage(code, message)
            "login" -> listener.onLoginIntentReceived(intent)
            "status" -> listener.onStatusChanged(message ?: "")
            else -> listener.onUnknownError(code, message)
        }
    }
}
