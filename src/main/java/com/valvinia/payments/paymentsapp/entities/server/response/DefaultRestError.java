/*
 * Error result built from server codes and message text, where each missing part is replaced by a
 * fixed default, so none of the four fields is null after construction. getDisplayError turns the
 * message code into a BankAccountErrorType for display.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

public class DefaultRestError extends DefaultRestEntity {

  public static final String INTERNAL_ERROR_MESSAGE =
      "משהו לא עובד...\nחזור לעמוד הראשי ונסה שוב או חזור אלינו מאוחר יותר";
  public static final String NO_NETWORK_AVAILABLE__ERROR_MESSAGE =
      "אופס...\nיש בעיית תקשורת. בדוק את החיבור לאינטרנט ונסה שנית";
  public static final String INTERNAL_ERROR_SEVERITY = "E";
  public static final int INTERNAL_ERROR_CODE = -1;

  /**
   * All defaults: return and message codes -1, the general internal message and severity "E".
   */
  public DefaultRestError() {
    this(null, null, null, null);
  }

  public DefaultRestError(Integer returnCode, Integer messageCode, String messageException,
      String severity) {
    // Each null argument falls back on its own; for example (404, null, "x", null) keeps 404 and
    // "x" but sets the message code to -1 and the severity to "E".
    mReturnCode = returnCode == null ? INTERNAL_ERROR_CODE : returnCode;
    mMessageCode = messageCode == null ? INTERNAL_ERROR_CODE : messageCode;
    mMessageException =
        messageException == null ? INTERNAL_ERROR_MESSAGE : messageException;
    mSeverity = severity == null ? INTERNAL_ERROR_SEVERITY : severity;
  }

  public BankAccountErrorType getDisplayError() {
    BankAccountErrorType bankAccountErrorType = BankAccountErrorType.fromCode(
        mMessageCode);
    if (bankAccountErrorType == BankAccountErrorType.GENERAL) {
      // a general error shows the server's message
      bankAccountErrorType.setCustomMessage(mMessageException);

    }
    return bankAccountErrorType;
  }
}
