/*
 * Offers two argument-free NavDirections, from ResourceIds.actionFourFirst and actionFourSecond,
 * so a caller can choose between two actions; each call builds a new object.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds

class LoanRequestIntroductionFragmentDirections {

	companion object {

		fun firstAction(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionFourFirst)
		}

		fun secondAction(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionFourSecond)
		}
	}
}
