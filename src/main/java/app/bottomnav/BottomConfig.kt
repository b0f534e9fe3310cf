/*
 * Pairs optional left and right item settings for the bottom navigation.
 */
package app.bottomnav

data class BottomConfig(
        internal val mLeftConfig: BottomItemConfig? = null,
        internal val mRightConfig: BottomItemConfig? = null
)
