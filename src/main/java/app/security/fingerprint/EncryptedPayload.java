/*
 * Holds an IV and a ciphertext as byte arrays and converts them to and from one text form: Base64
 * of the IV, a space, then Base64 of the payload. The string constructor parses that form,
 * toString writes it, and the getters hand out copies.
 */
package app.security.fingerprint;

import android.util.Base64;

import java.util.Arrays;

public class EncryptedPayload
{
    //region #################  VARIABLES  ###################
    private byte[] iv;
    private byte[] payload;
    //endregion

    //region #################  CONSTRUCTORS  ###################
    public EncryptedPayload(String fingerPrintCipherObj)
    {
        // expected format: base64(iv) + " " + base64(payload)
        int spaceIndx = fingerPrintCipherObj.indexOf(" ");
        // If the string has no space, neither field is assigned and both stay null.
        if(spaceIndx > -1)
        {
            String iv = fingerPrintCipherObj.substring(0, spaceIndx);
            String encryptedPayload = fingerPrintCipherObj.substring(spaceIndx + 1);

            this.iv = Base64.decode(iv.getBytes(), Base64.DEFAULT);
            this.payload = Base64.decode(encryptedPayload.getBytes(), Base64.DEFAULT);
        }
    }

    /**
     * The arrays are stored as given, not copied, unlike the getters.
     */
    public EncryptedPayload(byte[] encryptedPayload, byte[] iv)
    {
        this.iv = iv;
        this.payload = encryptedPayload;
    }
    //endregion

    //region #################  GET METHODS  ###################
    public byte[] getIv()
    {
        // A copy is returned, so callers cannot change the stored IV.
        return Arrays.copyOf(iv, iv.length);
    }

    public byte[] getPayload()
    {
        return Arrays.copyOf(payload, payload.length);
    }
    //endregion

    //region #################  TO STRING  ###################
    @Override
    public String toString()
    {
        // Base64.DEFAULT ends each encoded part with a line break; the decoder skips whitespace,
        // so the string constructor accepts this output.
        return
                Base64.encodeToString(iv, Base64.DEFAULT) + " " + Base64.encodeToString(payload, Base64.DEFAULT);
    }
    //endregion
}
