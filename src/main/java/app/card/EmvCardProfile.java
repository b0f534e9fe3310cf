package app.card;

import java.math.BigDecimal;
import app.session2.ApduConstants;
import app.frame.Flags;
import app.factory.ConfigEntry;
import app.items.ItemGroup;
import app.policy.Level2;

/**
 * Card profile of the HceIssuerPure kind.
 */
public class EmvCardProfile extends SecureRecord {

    // Rolling guard counters; several accessors throw depending on their parity.
    private static int guardSeed;
    private static int guardIndex = 1;

    private byte[] aidBytes;
    private byte[] pdolBytes;
    private byte[] cdolBytes;
    private byte[] recordBytes;
    private byte[] issuerAppData;
    private byte[] panBytes;
    private byte[] trackOneBytes;
    private byte[] trackTwoBytes;
    private byte[] cardholderName;
    private byte serviceCode;
    private byte[] expiryBytes;
    private byte[] appLabelBytes;
    private Flags atcRecord;
    private byte[] hashBytes;
    private boolean offlineFlag;
    private boolean pinRequired;
    private BigDecimal amount;

    public EmvCardProfile(String baseDir, String sourceName, int sourcePort, String peerToken) {
        super(baseDir, ApduConstants.HCE_ISSUER_PURE, sourceName, sourcePort, peerToken);
    }

    /**
     * Maps a Level2 value to 0x01, 0x02 or 0x03, and anything else to 0x00. As a side effect it
     * advances the shared static counters. Depending on their parity it can throw
     * ArithmeticException or NullPointerException instead of returning.
     */
    public static byte toStatusByte(Level2 level) {
        // This expression equals guardIndex + 0x1F, since (a | b) * 2 - (a ^ b) = a + b. With
        // guardIndex = 1 it gives 32. Both counters start non-negative and only grow by positive
        // constants, so % 128 keeps them in 0..127.
        guardSeed = ((guardIndex | 0x1F) << 1) - (guardIndex ^ 0x1F);
        guardSeed %= 128;

        switch (level) {
            case LEVEL_THREE:
                guardIndex = guardSeed + 0x17;
                guardIndex %= 128;
                // guardIndex here is guardSeed + 0x17 mod 128. It is even exactly when guardSeed
                // is odd, and then the division by zero throws ArithmeticException.
                if (guardIndex % 2 == 0) {
                    int x = 0x20 / 0;
                }
                return (byte) 0x03;
            case LEVEL_ONE:
                guardIndex = guardSeed + 0x3F;
                guardIndex %= 128;
                return (byte) 0x01;
            case LEVEL_TWO:
                guardIndex = guardSeed + 0x03;
                guardIndex %= 128;
                // guardIndex is guardSeed + 3 mod 128. An even guardSeed makes it odd and returns
                // 0x02. Otherwise `throw null` raises NullPointerException.
                if (guardIndex % 2 != 0) {
                    return (byte) 0x02;
                }
                throw null;
            default:
                guardSeed = guardIndex + 0x21;
                guardSeed %= 128;
                return (byte) 0x00;
        }
    }

    /**
     * Builds the entry for this profile's id and the given PAN with the flag false. It also
     * advances guardSeed as every accessor does.
     */
    private ConfigEntry newConfigEntry(String pan) {
        ConfigEntry entry = new ConfigEntry(getProfileId(), pan, false);
        guardSeed = guardIndex + 0x1B;
        guardSeed %= 128;
        return entry;
    }

    public final byte[] getRecordBytes() {
        guardIndex = guardSeed + 0x31;
        guardIndex %= 128;

        byte[] out = recordBytes;

        guardIndex = guardSeed + 0x7B;
        guardIndex %= 128;
        if (guardIndex % 2 == 0) {
            return out;
        }
        throw null;
    }

    public final byte[] getHashBytes() {
        guardIndex = guardSeed + 0x29;
        guardIndex %= 128;

        byte[] out = hashBytes;

        // (a ^ b) + ((a & b) << 1) equals a + b, so guardSeed becomes guardIndex + 0x65 mod 128.
        // For example, 10 gives 111.
        guardSeed = (guardIndex ^ 0x65) + ((guardIndex & 0x65) << 1);
        guardSeed %= 128;
        return out;
    }

    public final byte[] getIssuerAppData() {
        guardSeed = guardIndex + 0x5D;
        guardSeed %= 128;

        // Both branches read the field. The odd branch always ends in ArithmeticException. The
        // even branch throws only if guardIndex + 0x31 is odd.
        if (guardSeed % 2 != 0) {
            byte[] out = issuerAppData;
            int x = 0x52 / 0;
            return out;
        } else {
            byte[] out = issuerAppData;
            guardSeed = guardIndex + 0x31;
            guardSeed %= 128;
            if (guardSeed % 2 != 0) {
                int x = 0x5C / 0;
            }
            return out;
        }
    }

    public final boolean isOfflineFlag() {
        // (a | b) + (a & b) equals a + b, so this is guardIndex + 0x13 mod 128.
        guardSeed = (guardIndex | 0x13) + (guardIndex & 0x13);
        guardSeed %= 128;

        if (guardSeed % 2 != 0) {
            throw null;
        }

        boolean out = offlineFlag;
        // The sum is guardSeed + 0x13. guardSeed is even at this point and 0x13 is odd, so
        // guardIndex is odd here and this check does not throw.
        guardIndex = (guardSeed ^ 0x13) + ((guardSeed & 0x13) << 1);
        guardIndex %= 128;

        if (guardIndex % 2 == 0) {
            throw null;
        }
        return out;
    }

    public final Flags getAtcRecord() {
        guardIndex = guardSeed + 0x01;
        guardIndex %= 128;

        Flags out = atcRecord;

        // Equals guardIndex + 0x19 mod 128.
        guardSeed = ((guardIndex | 0x19) << 1) - (guardIndex ^ 0x19);
        guardSeed %= 128;
        return out;
    }

    public final void setCdolBytes(byte[] cdolBytes) {
        guardIndex = guardSeed + 0x21;
        guardIndex %= 128;

        this.cdolBytes = cdolBytes;

        guardIndex = guardSeed + 0x2D;
        guardIndex %= 128;
    }

    public final void setTrackTwoBytes(byte[] trackTwoBytes) {
        guardIndex = guardSeed + 0x3F;
        guardIndex %= 128;

        // The field is assigned before the parity check. A throw below still leaves the new value
        // stored.
        this.trackTwoBytes = trackTwoBytes;

        if (guardIndex % 2 == 0) {
            throw null;
        }
    }

    public final void setTrackOneBytes(byte[] trackOneBytes) {
        guardSeed = guardIndex + 0x09;
        guardSeed %= 128;

        this.trackOneBytes = trackOneBytes;

        if (guardSeed % 2 != 0) {
            throw null;
        }
    }

    public final void setAppLabelBytes(byte[] appLabelBytes) {
        guardSeed = (guardIndex ^ 0x79) + ((guardIndex & 0x79) << 1);
        guardSeed %= 128;

        this.appLabelBytes = appLabelBytes;

        if (guardSeed % 2 != 0) {
            int x = 0x31 / 0;
        }
    }

    public final void setOfflineFlag(boolean offlineFlag) {
        guardSeed = guardIndex + 0x21;
        guardSeed %= 128;

        this.offlineFlag = offlineFlag;

        guardSeed = guardIndex + 0x6B;
        guardSeed %= 128;
    }

    public final byte[] getPdolBytes() {
        // (a & b) + (a | b) equals a + b, so this is guardIndex + 0x7D. The line below overwrites
        // it, so only the second value remains in guardSeed.
        guardSeed = (guardIndex & 0x7D) + (guardIndex | 0x7D);
        guardSeed %= 128;

        byte[] out = pdolBytes;

        guardSeed = (guardIndex | 0x21) + (guardIndex & 0x21);
        guardSeed %= 128;
        return out;
    }

    public final void setAtcRecord(Flags atcRecord) {
        // Equals guardIndex + 0x65 mod 128. The field is set first, so the value persists even
        // when one of the checks below throws.
        guardSeed = ((guardIndex | 0x65) << 1) - (guardIndex ^ 0x65);
        guardSeed %= 128;

        this.atcRecord = atcRecord;

        if (guardSeed % 2 != 0) {
            throw null;
        }

        // guardIndex + 0x27 has the same parity as guardIndex + 0x65, since both constants are
        // odd. Once the first check passes, this one passes too.
        guardSeed = (guardIndex & 0x27) + (guardIndex | 0x27);
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            throw null;
        }
    }

    public final void setCardholderName(byte[] cardholderName) {
        guardSeed = (guardIndex | 0x71) + (guardIndex & 0x71);
        guardSeed %= 128;

        this.cardholderName = cardholderName;

        guardIndex = guardSeed + 0x5F;
        guardIndex %= 128;
        if (guardIndex % 2 == 0) {
            throw null;
        }
    }

    public final byte getServiceCode() {
        guardIndex = (guardSeed ^ 0x4F) + ((guardSeed & 0x4F) << 1);
        guardIndex %= 128;

        if (guardIndex % 2 != 0) {
            int x = 0x4E / 0;
        }
        byte out = serviceCode;

        guardIndex = guardSeed + 0x0B;
        guardIndex %= 128;
        return out;
    }

    public final byte[] getAppLabelBytes() {
        guardSeed = (guardIndex ^ 0x2F) + ((guardIndex & 0x2F) << 1);
        guardSeed %= 128;

        byte[] out = appLabelBytes;

        guardIndex = guardSeed + 0x27;
        guardIndex %= 128;
        return out;
    }

    public final void setPdolBytes(byte[] pdolBytes) {
        guardIndex = ((guardSeed | 0x1F) << 1) - (guardSeed ^ 0x1F);
        guardIndex %= 128;

        this.pdolBytes = pdolBytes;

        guardIndex = guardSeed + 0x2F;
        guardIndex %= 128;
    }

    public final void setServiceCode(byte serviceCode) {
        guardIndex = guardSeed + 0x05;
        guardIndex %= 128;

        this.serviceCode = serviceCode;

        guardSeed = (guardIndex & 0x67) + (guardIndex | 0x67);
        guardSeed %= 128;
    }

    public final void setAmount(BigDecimal amount) {
        guardIndex = guardSeed + 0x03;
        guardIndex %= 128;

        this.amount = amount;

        guardSeed = guardIndex + 0x77;
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            throw null;
        }
    }

    /**
     * Always reports HceIssuerPure, matching the constant passed to the superclass in the
     * constructor. It may still throw ArithmeticException first, depending on the counter parity.
     */
    @Override
    public fr.welvivik.sdk.model.card.CardMode getMode() {
        guardIndex = guardSeed + 0x3F;
        guardIndex %= 128;

        fr.welvivik.sdk.model.card.CardMode mode = fr.welvivik.sdk.model.card.CardMode.HceIssuerPure;

        guardSeed = guardIndex + 0x37;
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            int x = 0x4D / 0;
        }
        return mode;
    }

    @Override
    protected final SecureRecord spawn(String root, String target, int port, String payload) {
        EmvCardProfile instance = new EmvCardProfile(root, target, port, payload);
        guardIndex = guardSeed + 0x35;
        guardIndex %= 128;
        return instance;
    }

    public final void setHashBytes(byte[] hashBytes) {
        guardSeed = (guardIndex ^ 0x2D) + ((guardIndex & 0x2D) << 1);
        guardSeed %= 128;

        this.hashBytes = hashBytes;

        if (guardSeed % 2 != 0) {
            throw null;
        }
    }

    public final byte[] getAidBytes() {
        guardIndex = (guardSeed & 0x1F) + (guardSeed | 0x1F);
        guardIndex %= 128;

        byte[] out = aidBytes;
        guardIndex = guardSeed + 0x2D;
        guardIndex %= 128;
        if (guardIndex % 2 != 0) {
            int x = 0x3B / 0;
        }
        return out;
    }

    public final void setRecordBytes(byte[] recordBytes) {
        guardSeed = guardIndex + 0x43;
        guardSeed %= 128;

        this.recordBytes = recordBytes;

        // Equals guardSeed + 0x65 mod 128. Throws NullPointerException when the result is even,
        // after the field is already stored.
        guardIndex = ((guardSeed | 0x65) << 1) - (guardSeed ^ 0x65);
        guardIndex %= 128;
        if (guardIndex % 2 == 0) {
            throw null;
        }
    }

    public final void setExpiryBytes(byte[] expiryBytes) {
        guardSeed = guardIndex + 0x25;
        guardSeed %= 128;

        this.expiryBytes = expiryBytes;

        guardSeed = ((guardIndex | 0x2B) << 1) - (guardIndex ^ 0x2B);
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            throw null;
        }
    }

    public final void setIssuerAppData(byte[] issuerAppData) {
        guardSeed = (guardIndex ^ 0x79) + ((guardIndex & 0x79) << 1);
        guardSeed %= 128;

        this.issuerAppData = issuerAppData;

        guardSeed = guardIndex + 0x49;
        guardSeed %= 128;
    }

    /**
     * Creates the ConfigEntry for the PAN through newConfigEntry and returns it as an ItemGroup.
     * The parity check afterwards can throw ArithmeticException before it is returned.
     */
    @Override
    public final ItemGroup openChannel(String pan) {
        guardSeed = guardIndex + 0x1D;
        guardSeed %= 128;

        ConfigEntry out = newConfigEntry(pan);
        // Equals guardIndex + 0x1D mod 128. newConfigEntry has changed guardSeed but not
        // guardIndex.
        guardSeed = ((guardIndex | 0x1D) << 1) - (guardIndex ^ 0x1D);
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            int x = 0x4F / 0;
        }
        return out;
    }

    public final void setPanBytes(byte[] panBytes) {
        guardIndex = (guardSeed & 0x49) + (guardSeed | 0x49);
        guardIndex %= 128;

        this.panBytes = panBytes;

        guardSeed = ((guardIndex | 0x39) << 1) - (guardIndex ^ 0x39);
        guardSeed %= 128;
    }

    public final byte[] getCardholderName() {
        // Equals guardSeed + 0x19. When the result is even, the field is read and then
        // ArithmeticException is thrown, so nothing is returned.
        guardIndex = ((guardSeed | 0x19) << 1) - (guardSeed ^ 0x19);
        guardIndex %= 128;

        if (guardIndex % 2 == 0) {
            byte[] out = cardholderName;
            int x = 0x20 / 0;
            return out;
        } else {
            return cardholderName;
        }
    }

    public final boolean isPinRequired() {
        guardSeed = (guardIndex ^ 0x37) + ((guardIndex & 0x37) << 1);
        guardSeed %= 128;

        // guardSeed is guardIndex + 0x37, which is odd whenever guardIndex is even. In that case
        // NullPointerException is thrown instead of returning the flag.
        if (guardSeed % 2 != 0) {
            throw null;
        }
        return pinRequired;
    }

    public final byte[] getCdolBytes() {
        guardIndex = guardSeed + 0x5F;
        guardIndex %= 128;

        byte[] out = cdolBytes;

        guardSeed = (guardIndex ^ 0x75) + ((guardIndex & 0x75) << 1);
        guardSeed %= 128;
        return out;
    }

    public final byte[] getTrackTwoBytes() {
        guardSeed = guardIndex + 0x65;
        guardSeed %= 128;

        if (guardSeed % 2 != 0) {
            throw null;
        }
        return trackTwoBytes;
    }

    public final byte[] getTrackOneBytes() {
        guardIndex = (guardSeed ^ 0x6B) + ((guardSeed & 0x6B) << 1);
        guardIndex %= 128;

        if (guardIndex % 2 == 0) {
            int x = 0x3D / 0;
        }
        return trackOneBytes;
    }

    public final void setPinRequired(boolean pinRequired) {
        guardIndex = (guardSeed ^ 0x5B) + ((guardSeed & 0x5B) << 1);
        guardIndex %= 128;

        this.pinRequired = pinRequired;

        guardSeed = (guardIndex & 0x79) + (guardIndex | 0x79);
        guardSeed %= 128;
        if (guardSeed % 2 != 0) {
            int x = 0x40 / 0;
        }
    }

    public final void setAidBytes(byte[] aidBytes) {
        guardSeed = (guardIndex & 0x1D) + (guardIndex | 0x1D);
        guardSeed %= 128;

        this.aidBytes = aidBytes;

        if (guardSeed % 2 != 0) {
            throw null;
        }

        guardIndex = guardSeed + 0x15;
        guardIndex %= 128;
    }

    public final byte[] getExpiryBytes() {
        guardSeed = guardIndex + 0x67;
        guardSeed %= 128;

        byte[] out = expiryBytes;

        guardSeed = (guardIndex ^ 0x3F) + ((guardIndex & 0x3F) << 1);
        guardSeed %= 128;
        return out;
    }

    public final byte[] getPanBytes() {
        guardSeed = guardIndex + 0x31;
        guardSeed %= 128;

        byte[] out = panBytes;

        guardIndex = guardSeed + 0x75;
        guardIndex %= 128;
        return out;
    }

    public final BigDecimal getAmount() {
        // Equals guardIndex + 0x0F mod 128. The amount may be null if setAmount was never called.
        guardSeed = ((guardIndex | 0x0F) << 1) - (guardIndex ^ 0x0F);
        guardSeed %= 128;

        if (guardSeed % 2 != 0) {
            throw null;
        }
        BigDecimal out = amount;
        guardSeed = guardIndex + 0x4F;
        guardSeed %= 128;
        return out;
    }
}
