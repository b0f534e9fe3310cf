/*
 * Holds the state of one card profile whose AID is always the default constant and whose reported
 * mode is always HceVts. Requests are built from the parent's record id plus a caller key. The
 * rest is mutable field storage: an enabled flag, a key handle, nine SecretKey2 slots, an ordered
 * map, two byte arrays, a ready flag and a PacketBuilder. No method reads one field to set
 * another, and no setter checks its input.
 */
package app.card;

import java.util.LinkedHashMap;

import app.codec4.MessageListUpdater;
import app.crypto4.FlagBits4;
import app.crypto4.PacketBuilder;
import app.request.Request;
import app.secret.SecretKey2;
import app.session2.ApduConstants;

/**
 * HCE card profile record.
 *
 * <p>This subclass of {@link SecureRecord} reports the HCE VTS mode and is
 * instantiated through {@link #spawn(String, String, int, String)}.</p>
 */
public final class HceCardProfile extends SecureRecord {

    // Constructor used by spawn()
    public HceCardProfile(String identifier, String accountId, int type, String flag) {
        // Always passes ApduConstants.DEFAULT_AID as the second argument to the parent, so every
        // profile of this type shares that AID; callers supply only the id, account id, type
        // and flag.
        super(identifier, ApduConstants.DEFAULT_AID, accountId,type,flag);
    }

    /**
     * Goes back through the same public constructor, so a spawned copy also gets the default AID,
     * while the caller's four values pass through unchanged.
     */
    @Override
    protected final SecureRecord spawn(String identifier, String accountId, int type, String flag) {
        return new HceCardProfile(identifier, accountId, type, flag);
    }

    // Private helper method to create a new message list request
    private MessageListUpdater newRequest(String key) {
        // Takes the record id from the parent at call time, so a request reflects whatever id the
        // record holds when it is built. The false third argument is fixed for every request from
        // this class.
        return new MessageListUpdater(getRecordId(), key,false);
    }

    @Override
    public final Request createRequest(String key) {
        // Each call builds a new MessageListUpdater, so two calls with the same key give two
        // separate request objects.
        return newRequest(key);
    }

    @Override
    public final fr.welvivik.sdk.model.card.CardMode getMode() {
        // Returns the same constant whatever the enabled, ready or key fields hold.
        return fr.welvivik.sdk.model.card.CardMode.HceVts;
    }

    /**
     * Starts false and changes only through setEnabled.
     */
    private boolean enabled;
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stays null until setKeyHandle is called.
     */
    private FlagBits4 keyHandle;
    public final FlagBits4 getKeyHandle() {
        return keyHandle;
    }

    public final void setKeyHandle(FlagBits4 keyHandle) {
        this.keyHandle = keyHandle;
    }

    /**
     * All nine start null, and setters accept null. Nothing keeps them distinct, so one SecretKey2
     * may sit in several slots at once.
     */
    private SecretKey2 defaultChannel, nextChannel, lastChannel, primaryChannel, secondaryChannel, pendingChannel,
            backupChannel, fallbackChannel, activeChannel;

    public final SecretKey2 getDefaultChannel() {
        return defaultChannel;
    }

    public final void setDefaultChannel(SecretKey2 defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public final SecretKey2 getPrimaryChannel() {
        return primaryChannel;
    }

    public final void setPrimaryChannel(SecretKey2 primaryChannel) {
        this.primaryChannel = primaryChannel;
    }

    public final SecretKey2 getSecondaryChannel() {
        return secondaryChannel;
    }

    public final void setSecondaryChannel(SecretKey2 secondaryChannel) {
        this.secondaryChannel = secondaryChannel;
    }

    public final SecretKey2 getPendingChannel() {
        return pendingChannel;
    }

    public final void setPendingChannel(SecretKey2 pendingChannel) {
        this.pendingChannel = pendingChannel;
    }

    public final SecretKey2 getBackupChannel() {
        return backupChannel;
    }

    public final void setBackupChannel(SecretKey2 backupChannel) {
        this.backupChannel = backupChannel;
    }

    public final SecretKey2 getFallbackChannel() {
        return fallbackChannel;
    }

    public final void setFallbackChannel(SecretKey2 fallbackChannel) {
        this.fallbackChannel = fallbackChannel;
    }

    public final SecretKey2 getNextChannel() {
        return nextChannel;
    }

    public final void setNextChannel(SecretKey2 nextChannel) {
        this.nextChannel = nextChannel;
    }

    public final SecretKey2 getLastChannel() {
        return lastChannel;
    }

    public final void setLastChannel(SecretKey2 lastChannel) {
        this.lastChannel = lastChannel;
    }

    public final SecretKey2 getActiveChannel() {
        return activeChannel;
    }

    public final void setActiveChannel(SecretKey2 activeChannel) {
        this.activeChannel = activeChannel;
    }

    /**
     * Held by reference: the getter returns the stored map itself, so a caller's changes show up
     * here. It is null until set, and keeps its keys in insertion order.
     */
    private LinkedHashMap<String, Integer> entryIndexes;

    public final LinkedHashMap<String, Integer> getEntryIndexes() {
        return entryIndexes;
    }

    public final void setEntryIndexes(LinkedHashMap<String, Integer> entryIndexes) {
        this.entryIndexes = entryIndexes;
    }

    /**
     * Stored and returned as the same array, not a copy, so writes through either reference change
     * this record's bytes. The same holds for dataBytes.
     */
    private byte[] keyBytes;

    public final byte[] getKeyBytes() {
        return keyBytes;
    }

    public final void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    private byte[] dataBytes;

    public final byte[] getDataBytes() {
        return dataBytes;
    }

    public final void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    private boolean ready;

    /**
     * Reads the field written by setReady. It starts false.
     */
    public final boolean isReady3() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Stays null until setStream is called. The getter returns the stored PacketBuilder itself.
     */
    private PacketBuilder stream;

    public final PacketBuilder getStream() {
        return stream;
    }

    public final void setStream(PacketBuilder stream) {
        this.stream = stream;
    }


}
