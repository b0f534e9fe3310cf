/*
 * Lets the user pick an environment from a spinner and applies it on submit. onCreateView inflates
 * SpinnerFormBinding, and onViewCreated resets the spinner and wires the button. onSubmit maps the
 * selected label to an Environment, stores its static URL in NetworkManagerConfig, passes the
 * Environment to EnvironmentViewModel, then navigates by
 * SelectEnvironmentFragmentDirections.action().
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.binding.SpinnerFormBinding
import app.loans.sdk.flow.model.Environment
import app.loan.viewmodel.EnvironmentViewModel
import com.dynatrace.android.callback.Callback
import com.ralraro.network.base.NetworkManagerConfig

class SelectEnvironmentFragment : Fragment() {

	/**
	 * Set in onCreateView, which runs before onViewCreated and onSubmit; reading it earlier
	 * throws.
	 */
	private lateinit var binding: SpinnerFormBinding
	private val viewModel: EnvironmentViewModel by viewModels()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Reset to the first entry each time the view is created.
		binding.categorySpinner.setSelection(0)
		binding.submitButton.setOnClickListener { clickedView ->
			Callback.onClick_ENTER(clickedView)
			// The finally keeps each onClick_ENTER paired with onClick_EXIT even if onSubmit
			// throws.
			try {
				onSubmit(clickedView)
			} finally {
				Callback.onClick_EXIT()
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = SpinnerFormBinding.inflate(layoutInflater)
		return binding.root
	}

	private fun onSubmit(view: View) {
		val str = binding.categorySpinner.selectedItem
		// Beta and Prod map to the same Environment; any other label, or a null selection, falls
		// to else, which matches them too.
		val env = when (str) {
			"Mob1" -> Environment("https://mob1.bank.example/", "https://static.bank.example/")
			"Mob2" ->  Environment("https://mob2.bank.example/", "https://static.bank.example/")
			"Mob3" ->  Environment("https://mob3.bank.example/", "https://static.bank.example/")
			"Pre" ->  Environment("https://iphonepre.bank.example/", "https://staticpre.bank.example/")
			"Beta" ->  Environment("https://iphone.bank.example/", "https://static.bank.example/")
			"Prod" ->  Environment("https://iphone.bank.example/", "https://static.bank.example/")
			"Simulator" ->  Environment("http://203.0.113.10:8089/test/", "https://static.bank.example/")
			else -> Environment("https://iphone.bank.example/", "https://static.bank.example/")
		}
		NetworkManagerConfig.mStaticUrl = env.staticUrl
		viewModel.selectEnvironment(env)
		val action = SelectEnvironmentFragmentDirections.action()
		findNavController().navigate(action)
	}

	companion object
}
