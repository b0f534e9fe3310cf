/*
 * Makes ResponseStatus available for subclassing in this package without adding any members.
 */
package com.ralraro.response.loan

import app.network.api.ResponseStatus

open class BaseRestResponse : ResponseStatus()
