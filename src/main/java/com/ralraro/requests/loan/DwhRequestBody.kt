/*
 * Collects step, message, activity, amount and currency values; every field is nullable and
 * defaults to null, so callers pass only what they need.
 */
package com.ralraro.requests.loan

/**
 * This is a plain class, so it has no generated equals, hashCode or copy.
 */
class DwhRequestBody(
    var currentStep: Int? = null,
    var steps: Int? = null,
    var messageTypeCode: Int? = null,
    val supportActionID: Int? = null,
    var integrityHeader: String? = null,
    var activityInitiatorCode: Int? = null,
    var customerText: String? = null,
    var activityCode: Int? = null,
    var amount: Int? = null,
    var quantity: String? = null,
    var rateFixing: Int? = null,
    var massageCode: Int? = null,
    var currency: String? = null,
    var Success: String? = null,
)
