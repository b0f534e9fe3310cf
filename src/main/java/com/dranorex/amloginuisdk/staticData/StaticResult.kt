/*
 * Tells the callback whether static data reached the cache.
 */
package com.dranorex.amloginuisdk.staticData

sealed class StaticResult {
    object Loaded : StaticResult()
    object Failed : StaticResult()
}
