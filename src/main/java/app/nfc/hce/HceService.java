package app.nfc.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

/**
 * The system's HCE entry point: hands each command APDU of the terminal to the payment
 * session.
 */
public class HceService extends HostApduService {

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return SessionManager.getInstance(this).process(commandApdu);
    }

    @Override
    public void onDeactivated(int reason) {
        SessionManager.getInstance(this).deactivate();
    }
}
