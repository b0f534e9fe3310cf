/*
 * Holds an exit and enter transition pair and maps each FlowTransitionType to its creator. forType
 * builds a fresh pair on each call, so returned transitions are not shared between uses. A type
 * with no entry falls back to an empty pair.
 */
package com.valvinia.payments.flows.transitions

import androidx.transition.Transition
import com.valvinia.payments.flows.transitions.FlowTransitionType.*

class FlowAnimation internal constructor(private val exit: Transition?, private val enter: Transition?) {

    val enterTransition: Transition? get() = enter

    val exitTransition: Transition? get() = exit

    companion object {

        private val transitionCreators by lazy {
            mapOf(SLIDE_RIGHT to SlideRightCreator(),
                  SLIDE_LEFT to SlideLeftCreator(),
                  SLIDE_BOTTOM to SlideBottomCreator(),
                  SLIDE_TOP to SlideTopCreator(),
                  FADE to FadeCreator(),
                  ENTER_FADE to EnterFadeCreator(),
                  EXIT_FADE to ExitFadeCreator(),
                  EMPTY to EmptyCreator())
        }

        @JvmStatic
        infix fun forType(type: FlowTransitionType) =
                transitionCreators[type]?.create()
                ?: EmptyCreator().create()
    }
}
