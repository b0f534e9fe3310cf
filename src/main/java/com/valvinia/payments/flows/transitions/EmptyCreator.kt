/*
 * Returns an animation with neither an exit transition nor an enter transition.
 */
package com.valvinia.payments.flows.transitions

class EmptyCreator : TransitionCreator() {
    override fun create(): FlowAnimation = FlowAnimation(null, null)
}
