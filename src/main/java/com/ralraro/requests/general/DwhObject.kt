/*
 * Mutable holder of message, step and activity fields; integers start at zero, strings at null.
 */
package com.ralraro.requests.general

class DwhObject {

    var messageTypeCode: Int = 0

    var realMessageCode: String? = null

    var supportActionID: Int = 0

    var currentStep: Int = 0

    var steps: Int = 0

    var activityCode: Int = 0

    var activityInitiatorCode: Int = 0

    var customerText: String? = null
}
