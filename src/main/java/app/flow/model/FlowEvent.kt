package app.flow.model

sealed class FlowEvent {
    object BackPressed: FlowEvent()

    /**
     * The response contains a block, so the block screen appears.
     */
    data class ChannaBlock(val text: String) : FlowEvent()


    /**
     * When Channa API is down or not responding
     *
     * @param title Title for unreachable Channa error.
     * @param text Subtitle for unreachable Channa error.
     */
    data class ChannaUnreachable(val title: String, val text: String) : FlowEvent()


    /**
     * The exit popup is shown by default; exitReason has no default and must always be given.
     */
    data class Exit(
        val showExitPopup: Boolean = true,
        val exitReason: ExitReason
    ): FlowEvent()


    /**
     * ShowProgress and HideProgress carry no data, so one shared instance of each serves every
     * emission.
     */
    object ShowProgress: FlowEvent()

    object HideProgress : FlowEvent()
    /**
     * Toolbar visibility for the current page.
     * @param showToolbar whether the toolbar is shown.
     * @param showBackBtn whether the back button is shown.
     * @param showCloseBtn whether the close button is shown.
     */
    data class ToolbarVisibilitySetting(
        val showToolbar: Boolean,
        val showBackBtn: Boolean = true,
        val showCloseBtn: Boolean = true
    ) : FlowEvent()

    /** Starts the screens' inactivity countdown (the host activity shows the time-out dialog). */
    object StartInactivityTimer : FlowEvent()

    /** A business block from the servers: the host activity shows the block dialog and ends the flow. */
    object BusinessBlock : FlowEvent()

    /** A technical failure: the host activity shows the failure dialog and ends the flow. */
    object GeneralFailure : FlowEvent()
}
