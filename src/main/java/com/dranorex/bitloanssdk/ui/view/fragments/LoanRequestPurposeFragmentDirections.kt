/*
 * Returns a fresh argument-free NavDirections for ResourceIds.actionSix whenever action() is
 * called, ready for NavController.navigate.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds

class LoanRequestPurposeFragmentDirections {

	companion object {

		fun action(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionSix)
		}
	}
}
