/*
 * Describes one bottom-bar item: optional text, size and badge count, plus a behaviour state and
 * an action, each picked from a closed set of singleton options. The nested Builder collects
 * values through setters that return the same builder, so calls can be chained, and hands them to
 * the constructor in build().
 */
package com.branotec.utils.widgets.view.bottombar

class BottomItem(
    val text: String?,
    val behaviourState: BehaviourState,
    val action: Action,
    val size: Size?,
    val badgeCount: Int?
) {

    sealed class BehaviourState {

        object Expanded : BehaviourState()
        object Collapsed : BehaviourState()

    }

    sealed class Action {

        object Tap : Action()
        object Dismiss : Action()

    }

    sealed class Size {

        object Small : Size()
        object Large : Size()

    }

    /**
     * Text, size and badge count stay null unless set, while behaviour state starts as Collapsed
     * and action as Tap. build() can be called repeatedly, and each call makes a new item from the
     * current values.
     */
    class Builder {
        private var text: String? = null
        private var badgeCount: Int? = null
        private var size: Size? = null
        private var behaviourState: BehaviourState = BehaviourState.Collapsed
        private var action: Action = Action.Tap

        fun build(): BottomItem {
            return BottomItem(
                text,
                behaviourState,
                action,
                size,
                badgeCount
            )
        }

        fun setBehaviourState(state: BehaviourState): Builder {
            behaviourState = state
            return this
        }

        fun setAction(state: Action): Builder {
            action = state
            return this
        }

        fun setSize(size: Size): Builder {
            this.size = size
            return this
        }

        fun setBadgeCount(count: Int): Builder {
            badgeCount = count
            return this
        }

        fun setText(text: String): Builder {
            this.text = text
            return this
        }
    }

}
