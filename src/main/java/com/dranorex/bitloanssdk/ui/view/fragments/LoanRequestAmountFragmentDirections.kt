/*
 * Turns two action ids from ResourceIds into argument-free ActionOnlyNavDirections, firstAction
 * and secondAction each building a new object per call, for a NavController to navigate with.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds

// Builds navigation directions from action ids
class LoanRequestAmountFragmentDirections {

	companion object {

		fun firstAction(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionOneFirst)
		}

		fun secondAction(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionOneSecond)
		}
	}
}
