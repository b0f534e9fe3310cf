/*
 * Part of the sign-in SDK stand-in (see CaApi): the outcome of one login attempt.
 */
package app.network.ca.model

import app.login.LoginResult

class CaLoginResult(val status: LoginResult)
