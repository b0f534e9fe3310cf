package app.crypto3;

public final class SlotState {

    public static int slotIndex;

    public static final Object SLOT_LOCK = new Object();

    // Names the callers use for this holder's state.
    public static int position;
    public static final Object lock = SLOT_LOCK;
    public static final Object slotLock = SLOT_LOCK;
}
