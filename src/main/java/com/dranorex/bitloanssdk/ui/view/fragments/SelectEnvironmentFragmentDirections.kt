package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds

class SelectEnvironmentFragmentDirections {

	companion object {

		/**
		 * Used by SelectEnvironmentFragment once an environment is chosen; carries no arguments.
		 */
		fun action(): NavDirections {
			return ActionOnlyNavDirections(ResourceIds.actionNine)
		}
	}
}
