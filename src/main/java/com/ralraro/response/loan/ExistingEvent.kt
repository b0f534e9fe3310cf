package com.ralraro.response.loan

/**
 * Every field, including the expiration date, is kept as a nullable string and is never parsed
 * here.
 */
data class ExistingEvent (
  val eventId: String? = null,
  val eventTypeCode: String? = null,/*קוד שיוך*/
  val eventSerialId: String? = null,/*מספר סידורי של אירוע*/
  val eventDescription: String? = null,/*פירוט אירוע*/
  val eventExpirationMaxDate: String? = null/*תוקף אירוע עד*/
)
