package com.dranorex.amloginuisdk.staticData.model

/**
 * One entry of the static texts file: a numeric key (as a string), its text and an alternate
 * wording.
 */
class StaticItem(val key: String = "", val text: String = "", val alternateText: String = "")
