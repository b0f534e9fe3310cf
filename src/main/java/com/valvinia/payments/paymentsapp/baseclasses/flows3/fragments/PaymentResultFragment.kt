/*
 * Shows a looping loader animation while LoadingViewModel fetches a result through
 * ApprovalRepository, then reacts to that result. The fragment must be built with create() so that
 * repo is set before the lazy viewModel reads it. A successful result sets loaderSucceeded, the
 * animation listener checks that flag on each repeat cycle, and the listener exits the flow when
 * loading finishes. An error result shows either an expired-card dialog or a generic error.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.approval.ApprovalRepository
import com.valvinia.payments.paymentsapp.approval.LoadingViewModel
import com.valvinia.payments.paymentsapp.approval.LoadingViewModelFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.FragmentLoadingScreenBinding
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.ui.LoaderPreset
import com.valvinia.payments.paymentsapp.ui.LottieLoaderView
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class PaymentResultFragment : FrameFlowFragment() {

    /**
     * Set only by create(); the viewModels factory reads it on the first access to viewModel,
     * which happens in onContentViewReady.
     */
    private lateinit var repo: ApprovalRepository
    private lateinit var binding: FragmentLoadingScreenBinding

    private val viewModel: LoadingViewModel by viewModels { LoadingViewModelFactory(repo) }
    private val loaderConfig = LoaderPreset.GENERAL_SUCCESS_LOADER
    /**
     * This flag is the only link between the data observer, which sets it, and the animation
     * listener, which reads it.
     */
    private var loaderSucceeded: Boolean = false

    private var loadingView: LottieLoaderView? = null

    companion object {
        fun create(repo: ApprovalRepository): PaymentResultFragment {
            return PaymentResultFragment().also { fragment ->
                fragment.repo = repo
            }
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated from the fragment's own layoutInflater with no parent container;
        // the inflater and container passed in are not used.
        binding = FragmentLoadingScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onContentViewReady(view: View) {
        // The observer is tied to viewLifecycleOwner, so results stop arriving once the view is
        // destroyed.
        viewModel.fetchData().observe(viewLifecycleOwner) { result -> onRepoStateChanged(result) }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
        // loadingView must be assigned before setupLoader runs, because setupLoader reaches the
        // loader only through safe calls.
        loadingView = binding.loaderAnimation
        setupLoader()
    }

    override fun onRootViewReady(fragmentView: View) { }

    /**
     * Loader-related
     */
    private fun setupLoader() {
        loadingView?.setLoadingAnimationListener(object : LottieLoaderView.EmptyLoadingListener() {
            override fun onLoadingFinished() {
                // The listener is cleared before submitResult so that this callback cannot fire a
                // second EXIT.
                loadingView?.clearLoadingListener()
                submitResult(NavigationAction.EXIT, null)
            }

            override fun onRepeatCycle() {
                // A repeat cycle only asks the loop to stop after success; until then the
                // repeating part keeps playing.
                if (loaderSucceeded) loadingView?.requestStopRepeat()
            }
        })

        val loader = loaderConfig
        loadingView?.startAnimation(loader.fileName, loader.preLoader, loader.repeatingLoader, loader.completionLoader)
    }

    /**
     * Repository callback
     */
    private fun onRepoStateChanged(state: ApiResult<*>) {
        when (state) {
            is ApiResult.Success<*> -> {
                loaderSucceeded = true
            }
            is ApiResult.Error -> {
                val error = state.error
                // The expired-card code is matched against both returnCode and messageCode. A null
                // error falls through to ErrorHandler.
                val expiredCardErrorCode = RestErrorCodes.CREDIT_CARD_EXPIRED.code
                if (error != null && (error.returnCode == expiredCardErrorCode || error.messageCode == expiredCardErrorCode)) {
                    // The dialog offers a single cancel button, which is handled by
                    // onExpiredCardDismissed.
                    DialogFactory.createNewStyleDialog(
                        context,
                        -1,
                        getString(R.string.expired_cc_dialog_title),
                        getString(R.string.expired_cc_dialog_message),
                        null,
                        DialogButton(getString(R.string.expired_cc_dialog_btn_cancel), this::onExpiredCardDismissed),
                        null,
                        false
                    ).show()
                } else {
                    // The action passed to the generic error ends the flow through
                    // onExitRequested.
                    ErrorHandler.showError(context, error, NamedRunnable { onExitRequested() })
                }
            }
            is ApiResult.EmptyState -> {
                // The empty state is reported with a new DefaultRestError and an empty action,
                // unlike the error branch, whose action exits.
                ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { })
            }
        }
    }

    /**
     * The dialog is dismissed before the flow exits with no data.
     */
    private fun onExpiredCardDismissed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        submitResult(NavigationAction.EXIT, null)
    }

    private fun onExitRequested() {
        submitResult(NavigationAction.EXIT, null)
    }
}
