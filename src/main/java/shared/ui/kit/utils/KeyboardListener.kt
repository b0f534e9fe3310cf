package shared.ui.kit.utils

/** Told when the soft keyboard opens or closes over an activity. */
fun interface KeyboardListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
