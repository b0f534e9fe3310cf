package app.security.fingerprint;

/**
 * The texts FingerprintCipherHelper shows, given in the order of its string resources; the
 * fingerprint-acquired help messages are read back by kind.
 */
public class ErrorMessages {
    private final String imagerDirtyMessage;
    private final String insufficientMessage;
    private final String partialMessage;
    private final String tooFastMessage;
    private final String tooSlowMessage;

    public ErrorMessages(String authTitle, String helperTitle, String imagerDirtyMessage,
                         String insufficientMessage, String partialMessage, String tooFastMessage,
                         String tooSlowMessage, String unknownMessage, String useAnotherMessage,
                         String notRecognizedMessage, String cancelButton, String encryptionError,
                         String decryptionError, String hardwareUnavailable, String unableToProcess) {
        this.imagerDirtyMessage = imagerDirtyMessage;
        this.insufficientMessage = insufficientMessage;
        this.partialMessage = partialMessage;
        this.tooFastMessage = tooFastMessage;
        this.tooSlowMessage = tooSlowMessage;
    }

    public String getImagerDirtyMessage() {
        return imagerDirtyMessage;
    }

    public String getInsufficientMessage() {
        return insufficientMessage;
    }

    public String getPartialMessage() {
        return partialMessage;
    }

    public String getTooFastMessage() {
        return tooFastMessage;
    }

    public String getTooSlowMessage() {
        return tooSlowMessage;
    }
}
