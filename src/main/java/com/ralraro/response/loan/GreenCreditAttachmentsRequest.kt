/*
 * Pairs a nullable SMS flag with required attachments; neither has a default value.
 */
package com.ralraro.response.loan

import com.ralraro.requests.general.Attachments

data class GreenCreditAttachmentsRequest(
		val smsFlag: String?,
		val attachments: Attachments
)
