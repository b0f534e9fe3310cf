/*
 * Stand-in for the bank's sign-in SDK (its CA login service), which can't be had: a plain
 * sign-in that lets the login screens run. Any non-blank user name and password sign in; a blank
 * one is answered as wrong details.
 */
package app.network.ca.api

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.login.LoginResult
import app.network.ca.model.CaLoginResult

class CaApi private constructor() {

    fun configure(baseUrl: String, appId: String, organisation: String) {}

    fun login(activity: Activity, userName: String, password: String): LiveData<CaLoginResult> {
        val status = if (userName.isNotBlank() && password.isNotBlank()) LoginResult.LOGIN_SUCCESS else LoginResult.DETAILS_WRONG
        return MutableLiveData(CaLoginResult(status))
    }

    companion object {
        val defaultInstance = CaApi()
    }
}
