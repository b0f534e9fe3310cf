/*
 * Passes the chosen environment to the shared loan flow facade and keeps no state itself.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.loans.sdk.flow.model.Environment
import app.loan.flow.LoanFlowFacade

class EnvironmentViewModel : ViewModel() {

    fun selectEnvironment(selectedEnvironment: Environment) {
        LoanFlowFacade.setEnvironment(selectedEnvironment)
    }

}
