package app.res.colors.mapping.switches

/**
 * The servers' switch fields are ints: 1 for on, 0 for off.
 */
object SwitchMapper {
    @JvmStatic
    fun mapSwitch(on: Boolean): Int = if (on) 1 else 0
}
