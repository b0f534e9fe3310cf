package shared.ui.kit.utils

/** A registered KeyboardListener; unregister stops it. */
fun interface KeyboardHandle {
    fun unregister()
}
