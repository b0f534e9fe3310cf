/*
 * Declares the callbacks through which the sign-in manager reports each login outcome, account
 * state and general network event to its host.
 */
package bhp.auth.listener

interface AuthResultListener {

    fun onLastTry()

    fun onReissue()

    fun onSessionStarted()

    fun onMustUpdatePhone()

    fun onPrivacyBlocked()

    fun onAccountLocked()

    fun onLoginFailed()

    fun onNotRegistered()

    fun onPhoneNumberMissing()

    fun onTempLoginError()

    fun onAccountBlocked()

    fun onPasswordExpired()

    fun onMustChangePassword()

    fun onLoginSuccess(userGender: Int, userId: String)

    fun onDetailsWrong()

    fun onFingerprintUnavailable()

    // General response navigator
    fun onLoadingStarted()

    fun onLoadingFinished()

    fun onBusinessError(errorCode: Int, errorMessage: String?)

    /**
     * Receives the failed module id in errorMessage, with null already replaced by an empty
     * string.
     */
    fun onErrorResponse(errorCode: Int, errorMessage: String?)

    fun onEmptyState()

    fun onUnknownError()

    fun onMessage(screenMsgCode: String?)

    fun onStatusChanged()
}
