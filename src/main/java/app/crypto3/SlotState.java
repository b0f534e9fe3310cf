package app.crypto3;

public final class SlotState {

    public static int slotIndex;

    public static final Object SLOT_LOCK = new Object();
}
