package com.dranorex.amloginuisdk.staticData.api

import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import s2.a.q
import y2.z.f
import y2.z.s
import y2.z.t

interface StaticDataApi {

    /**
     * The endpoint is a path with slashes; encoded = true keeps them from being escaped, and the
     * "d" query carries the cache value.
     */
    @f("{endPoint}")
    fun fetchStaticData(@s(value = "endPoint", encoded = true) endPoint : String, @t("d") mobile : String) :
            q<StaticDataResponse>

}
