package com.dranorex.bitloanssdk.data.source.remote.staticapi.model

/**
 * One entry of the loans static texts file: a numeric key (as a string), its text and an alternate
 * wording.
 */
class StaticItem(val key: String = "", val text: String = "", val alternateText: String = "")
