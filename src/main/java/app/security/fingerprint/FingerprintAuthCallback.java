/*
 * Adapts the platform fingerprint authentication callback to a smaller listener interface. Each of
 * the four callbacks goes straight to the matching listener method, with CharSequence messages
 * turned into Strings. The listener is set once at construction and must be non-null, since every
 * callback dereferences it.
 */
package app.security.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback
{
    //region #################  VARIABLES  #####################
    private FingerprintResultListener listener;
    //endregion

    //region #################  CONSTRUCTORS  #####################
    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintAuthCallback(FingerprintResultListener listener)
    {
        this.listener = listener;
    }
    //endregion

    //region #################  CALLBACK METHODS  #####################
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        listener.onError(errMsgId, errString.toString());
    }

    @Override
    public void onAuthenticationFailed()
    {
        // Called when a finger was read but not recognised; no code or message comes with it.
        listener.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        listener.onHelp(helpMsgId, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {
        // The result, with its crypto object, is passed on unchanged so the listener can use the
        // authenticated cipher.
        listener.onSucceeded(result);
    }
    //endregion

    //region #################  INTERFACES  #####################
    public interface FingerprintResultListener
    {
        /**
         * The help code is passed through so the implementer can choose its own text for it.
         */
        public void onHelp(int helpMsgId, String helpString);
        public void onSucceeded(FingerprintManager.AuthenticationResult result);
        public void onError(int errMsgId, String errString);
        public void onFailed();
    }
    //endregion
}
