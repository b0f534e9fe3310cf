package com.dranorex.bitloanssdk.data.source.remote.staticapi.model

/** The loans static texts file: the same response the static repository fetches. */
typealias StaticResponse = StaticDataResponse
