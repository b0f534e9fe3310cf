package fr.welvivik.sdk.transaction.event;

/**
 * Indicates which step of the NFC transaction for selected card is currently performed.
 */
public enum HceStepName {
	/**
	 * The transaction has started.
	 */
	TransactionStarted,
	/**
	 * PPSE select has been done.
	 */
	PpseSelected,
	/**
	 * EMV application select has been done.
	 */
	EmvApplicationSelected,
	/**
	 * Processing options have been returned to reader.
	 */
	ProcessingOptionsReturned,
	/**
	 * All records have been returned to reader.
	 */
	AllRecordsReturned,
	/**
	 * Application cryptogram has been returned to reader.
	 */
	ApplicationCryptogramReturned,
	/**
	 * The transaction has been terminated.
	 */
	TransactionTerminated
}
