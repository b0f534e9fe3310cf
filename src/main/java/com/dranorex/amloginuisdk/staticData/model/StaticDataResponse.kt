/*
 * Holds the static-data reply: an optional list of items, plus the status fields inherited from
 * ResponseStatus.
 */
package com.dranorex.amloginuisdk.staticData.model

import app.network.api.ResponseStatus

class StaticDataResponse(val items: List<StaticItem>? = null) : ResponseStatus() {
}
