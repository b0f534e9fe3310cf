/*
 * Describes one bottom navigation item: optional text, size and number, plus a visibility state
 * and a click action, each taken from a closed set of sealed-class objects. Items are put together
 * through the nested builder. Each of its chained setters stores one value and returns the same
 * builder, and build copies the current values into a new item. Only mBehaviourStates can change
 * after the item is built.
 */
package app.bottomnav

class BottomItemConfig(val text: String?, var mBehaviourStates: BehaviourState, val mAction: Action, val size: Size?, val number: Int?) {

    sealed class BehaviourState {
        object ShownState : BehaviourState()
        object HiddenState : BehaviourState()
    }

    sealed class Action {
        object SelectAction : Action()
        object NoAction : Action()
    }

    sealed class Size {
        object SmallSize : Size()
        object MediumSize : Size()
        object LargeSize : Size()
    }

    class BottomItemConfigBuilder {

        private var text: String? = null
        private var number: Int? = null
        private var size: Size? = null
        private var behaviourState: BehaviourState = BehaviourState.HiddenState //default behavior
        private var action: Action = Action.SelectAction //default behavior

        /**
         * Values that were never set fall back to null or to the defaults above.
         */
        fun build() = BottomItemConfig(text, behaviourState, action, size, number)

        fun setBehaviourState(state: BehaviourState): BottomItemConfigBuilder {
            this.behaviourState = state
            return this
        }

        fun setAction(state: Action): BottomItemConfigBuilder {
            this.action = state
            return this
        }

        fun setSize(size: Size): BottomItemConfigBuilder {
            this.size = size
            return this
        }

        fun setText(text: String): BottomItemConfigBuilder {
            this.text = text
            return this
        }

    }
}
