/*
 * Scans a QR code with the camera and routes the scanned text to the next flow step. Each onResume
 * calls startScanning. In integration mode with a bitgovURL, that URL replaces the camera.
 * Otherwise the camera permission is requested, and a single decode starts once it is granted. The
 * text is resolved as a dynamic link and then decoded as a deep link. Depending on the link type,
 * a feature flag and user permissions, the fragment continues the flow, shows a more-details
 * popup, or asks the view model's analyzer. A refused permission shows a dialog that leads to app
 * settings, and coming back from settings scans again.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowRequest
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeepLinkDecoder
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkData
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkType
import com.valvinia.payments.paymentsapp.managers.deeplinks.DynamicLinks
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.FragmentScanQrViewModel
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.google.zxing.ResultPoint

class ScanQrFragment : FrameFlowFragment() {

    /**
     * Assigned in createView and used by onResume and onPause, so those calls rely on createView
     * having run first.
     */
    private lateinit var barcodeView: DecoratedBarcodeView
    /**
     * Replaced by a new callback each time startBarcodeScanning runs.
     */
    private lateinit var barcodeCallback: BarcodeCallback
    private lateinit var scanHeader: BnhpTextView
    private lateinit var scannerAnimation: LottieAnimationView

    /**
     * Built lazily on first use and reused afterwards. This lets onPermissionGranted check
     * isShowing and close the same instance that the rationale or denial path opened.
     */
    private val permissionDialog: ActionDialog by lazy {
        DialogFactory.createNewStyleDialog(
            context,
            R.drawable.ic_popup_saddog,
            getString(R.string.camera_permission_popup_header),
            getString(R.string.camera_permission_popup_sub_header),
            null,
            DialogButton(getString(R.string.go_to_device_settings)
            ) { dialog, _ -> dialog.dismiss()
                // The settings screen is started as a flow request whose result handler calls
                // startScanning again.
                openAppSettings()
            },
            DialogButton(getString(R.string.closure)
            ) { dialog, _ ->  dialog.dismiss()
                // Closing without settings ends the flow with no result data.
                submitResult(NavigationAction.EXIT, null)
            },
            false
        )
    }

    companion object Factory {
        fun create(): ScanQrFragment = ScanQrFragment()
    }

    /**
     * Scoped to this fragment through viewModels(), so the analyzer lives as long as the fragment
     * does.
     */
    private val viewModel: FragmentScanQrViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Coming back to the screen therefore checks the permission again
        // and starts a new single decode.
        startScanning()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the barcode view stops the camera while the fragment is not in front; onResume
        // resumes it.
        barcodeView.pause()
    }

        override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_scan_qr_layout_x, container, false)
        barcodeView = layout.findViewById(R.id.camera_display)
        scanHeader = layout.findViewById(R.id.scanHeader)
        scannerAnimation = layout.findViewById(R.id.scanner_animation)
            // Clears the status text that the scanner view shows by default under the viewfinder.
            barcodeView.setStatusText("")
        setupCloseButton(layout)
        return layout
    }

    private fun setupCloseButton(view: View) {
        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
                onCloseClicked(it)
        }
    }

    private fun onCloseClicked(view: View){
            submitResult(NavigationAction.EXIT, null)
    }

        private fun showPermissionDialog() {
        permissionDialog.show()
    }

        /**
         * The result is observed with viewLifecycleOwner, so the observer stops once the
         * fragment's view is destroyed. Every emission hides the progress indicator first.
         */
        private fun analyzeQrCode(mQrResult: String?, deepLink: DeeplinkData?) {
        viewModel.qrAnalyzer(QrAnalyzerRequest(mQrResult)).observe(viewLifecycleOwner) { analyzerResult ->
            activityFlow.hideProgress()
            when (analyzerResult) {
                is ApiResult.Success -> {
                    // Only code 3 moves the flow on. It passes the DeeplinkData received here,
                    // which for unrecognized text is the one built from the raw scan.
                    when (analyzerResult.data.urlAddressCode) {
                        3 -> {
                            submitResult(NavigationAction.CONTINUE, deepLink)
                        }
                        1 -> {
                        }
                        2 -> {
                        }
                        4 -> {
                        }
                    }
                }
                is ApiResult.Error -> {
                    // Shows the error's messageException as the dialog body; its single button
                    // ends the flow.
                    DialogFactory.createNewStyleDialog(context,
                        R.drawable.ic_saddog_bitgov_error,
                        context?.getString(R.string.bitgov_qr_error_popup_header),
                        analyzerResult.error.messageException,
                        null,
                        DialogButton(context?.getString(R.string.bitgov_qr_error_popup_btn_text)){ dialog, _ ->
                            dialog.dismiss()
                            submitResult(NavigationAction.EXIT, null)
                        },
                        null,
                        false
                    ).show()
                }

                is ApiResult.EmptyState -> {
                    // An empty result shows the generic error built from a default
                    // DefaultRestError.
                    ErrorHandler.showError(context, DefaultRestError(), NamedRunnable {
                    })
                }
            }
        }
    }

        /**
         * decodeSingle reports one result and then stops decoding. A second scan needs another
         * startScanning call, on the next resume or after returning from settings.
         */
        private fun startBarcodeScanning() {
        scannerAnimation.playAnimation()
        barcodeCallback = object : BarcodeCallback {
            override fun barcodeResult(barcodeResult: BarcodeResult) {
                    // The scanning animation stops as soon as a code is read, before resolution
                    // starts.
                    scannerAnimation.cancelAnimation()
                    val qrResult: String = barcodeResult.text
                    openDynamicLink(qrResult)
            }

            // Candidate result points are ignored; no overlay is drawn from them.
            override fun possibleResultPoints(list: List<ResultPoint>) {}
        }
        barcodeView.decodeSingle(barcodeCallback)
    }

    /**
     * The scanned text is wrapped in an ACTION_VIEW intent so DynamicLinks can resolve it. A
     * resolved link is decoded in place of the original text.
     */
    private fun openDynamicLink(mQrResult: String?) {
        DynamicLinks.resolve(
            activityFlow,
            Intent(Intent.ACTION_VIEW, Uri.parse(mQrResult)),
            object : DynamicLinks.DynamicLinksListener {
                override fun onLink(link: Uri) {
                    decodeDeepLink(link?.toString())
                }
                override fun onNoLink() {
                    // With no dynamic link, the decoder is called with the scanned text as it is.
                    decodeDeepLink(mQrResult)
                }
            }
        )
    }

    /**
     * Routing of the decoded text. A GO_QR_INFO link with isExternalQr on continues directly. A
     * BIT_COM link continues only with BITCOM_PAYMENT permission and otherwise shows the popup.
     * Any other recognized type goes to the analyzer. Text the decoder does not recognize needs
     * BITGOV_PAYMENT permission before it is analyzed.
     */
    private fun decodeDeepLink(qrResult: String? = null) {
        DeepLinkDecoder.getInstance()
            .handleString(PaymentsApp.getInstance(), qrResult) { intent ->
                if (intent != null) {
                    // The extra key has to match the one the decoder puts into its intent;
                    // otherwise deeplinkData is null and the text is sent to the analyzer.
                    val deeplinkData: DeeplinkData? = intent.getParcelableExtra("deeplink_extra")
                    // A GO_QR_INFO link with isExternalQr off falls to the else branch and, not
                    // being BIT_COM, is analyzed like any other type.
                    if (deeplinkData?.type == DeeplinkType.GO_QR_INFO && StaticFileStore.getFeaturesMap().isExternalQr) {
                        submitResult(NavigationAction.CONTINUE, deeplinkData)
                    } else {
                        val deeplinkType = deeplinkData?.type
                        if (deeplinkType == DeeplinkType.BIT_COM) {
                            val hasBitcomPermission =
                                StaticFileStore.hasUserPermission(UserPermissionsType.BITCOM_PAYMENT)
                            if (hasBitcomPermission) {
                                submitResult(NavigationAction.CONTINUE, deeplinkData)
                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        else {
                            analyzeQrCode(qrResult, deeplinkData)
                        }
                    }
                } else if (!StaticFileStore.hasUserPermission(UserPermissionsType.BITGOV_PAYMENT)) {
                    showMoreDetailsPopup()
                } else {
                    // With no decoder match, a DeeplinkData with no type and the scanned text as
                    // Uri is built, so a successful analysis still carries the scan onward.
                    analyzeQrCode(qrResult, DeeplinkData(null, Uri.parse(qrResult)))
                }
            }
    }

    private fun showMoreDetailsPopup(){
        val mRecyclerPopupDialog = RecyclerPopupDialog.create(
            PopupType.PERMISSIONS_POPUP.buildItems(),
            object : ButtonItem.ButtonListener { override fun onClick(type: ButtonItem.ButtonType2) {
                // The button press is tracked before the popup closes and the flow continues
                // without data.
                ActionEvents.trackPopUpAction(
                    context?.getString(R.string.pop_up_complete_more_details_button)
                )
                // Both buttons finish the flow and also dismiss the popup through dismissIn.
                RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
                submitResult(NavigationAction.CONTINUE, null)
            } }
        ).withCancelAction {
            // Closing with X is tracked as abandonment of the popup screen, then the flow exits.
            AbandonmentEvents.trackAbandonment(
                context?.getString(R.string.close_x),
                context?.getString(R.string.pop_up_complete_more_details)
            )
            submitResult(NavigationAction.EXIT, null)
            RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
        }
        mRecyclerPopupDialog.show(
            activityFlow.supportFragmentManager,
            "BaseRecyclerPopupDialog"
        )
        // The screen view is tracked only while a context is attached.
        context?.apply {
            getString(R.string.pop_up_complete_more_details)?.let { screenName ->
            ScreenAnalytics.trackScreen(
                screenName,
                activityFlow,
            )
        }
        }
    }

        override fun onBindStep(fragmentView: View?, data: Any?) {
    }
    override fun onRootViewReady(fragmentView: View?) {}
    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    /**
     * Example: with mode INTEGRATION and bitgovURL set, the configured URL goes straight to
     * openDynamicLink, and no camera permission is asked for.
     */
    private fun startScanning() {
        if (AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.INTEGRATION &&
            AppConfig.getInstance().config.bitgovURL != null
        ){
            val qrResult: String = AppConfig.getInstance().config.bitgovURL
            openDynamicLink(qrResult)
        }
        else {
            activityFlow.requestPermissions(object: BaseFlowActivity.PermissionCallback {
                override fun onRationaleNeeded() {
                    // Both the rationale case and a denial show the same settings dialog.
                    showPermissionDialog()
                }

                override fun onPermissionGranted() {
                    // Reading isShowing creates the lazy dialog if it does not exist yet. A dialog
                    // still open from an earlier refusal is closed before scanning starts.
                    if (permissionDialog.isShowing) {
                        permissionDialog.dismiss()
                    }
                    startBarcodeScanning()
                }

                override fun onPermissionDenied() {
                    showPermissionDialog()
                }
            }, Manifest.permission.CAMERA)
        }
    }

    private fun openAppSettings() {
        // The result handler ignores the request code and data. It always calls startScanning,
        // which asks for the permission again and shows the dialog again if it is still refused.
        activityFlow.startFlowForResult(
            PermissionUtils.createAppSettingsIntent(context),
            // request code for returning from the app settings screen
            object : FlowRequest(754) {
                override fun handleResult(requestCode: Int, data: Intent?) {
                    startScanning()
                }
            })
    }
}
