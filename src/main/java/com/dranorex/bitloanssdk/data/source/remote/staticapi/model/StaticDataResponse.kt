/*
 * Holds the static item list, null when absent, next to whatever ResponseStatus carries.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi.model

import app.network.api.ResponseStatus

class StaticDataResponse(
        val items: List<StaticItem>? = null
) : ResponseStatus()
