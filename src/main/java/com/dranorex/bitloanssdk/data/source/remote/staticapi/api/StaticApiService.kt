package com.dranorex.bitloanssdk.data.source.remote.staticapi.api

import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticDataResponse

import s2.a.q

import y2.z.f
import y2.z.s
import y2.z.t

/**
 * The endpoint path is supplied whole by the caller and passed through unencoded, so slashes in it
 * stay path separators.
 */
internal interface StaticApiService {
    @f("{endPoint}")
    fun getBitData(@s(value = "endPoint", encoded = true) endPoint: String,
                   @t(value = "d") mobile: String)
        : q<StaticDataResponse>
}
