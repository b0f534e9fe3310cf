package com.valvinia.payments.paymentsapp

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import com.google.firebase.messaging.RemoteMessage
import com.valvinia.payments.paymentsapp.adapters.PendingCardsPagerAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.AboutFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ContactUsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.LoanRequestFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ManageNotificationsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SecurityFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestLoanFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.FragmentProfileViewModel
import com.valvinia.payments.paymentsapp.customui.UserImageManager
import com.valvinia.payments.paymentsapp.customui.UserImageView
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.errors2.PushNotificationToggler
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow
import com.valvinia.payments.paymentsapp.foreignloan.ui.ForeignLoanFragment
import com.valvinia.payments.paymentsapp.managers.deeplinks.InternalDeeplinkReceiverActivity
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.receivers.FirebasePushNotificationReceiver
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.activities.ActivityDeepLink
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.AddCreditCardViewModel
import fr.welvivik.exposed.WelvivikLifecycleService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The loans, profile and outside-entry jobs (JOBS.md H, I67-I70, J72-J73): each started where the
 * app starts it (the profile screen's view model and flows, the pending card, the push service, the
 * link activities), against the backend stand-in, to its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PprofileJobsTest : AppJobsTest(10_000, java.time.Duration.ofMillis(10)) {

    /** The profile screen's loan button asks the server which loan the user may take. */
    private fun loanOffer(): LoanEntitlementOrderResponse =
        (FragmentProfileViewModel().getEntitlementLoanOrder().await() as ApiResult.Success<LoanEntitlementOrderResponse>).data

    /** H61: the loan offered follows what the user holds: the bank's own app or site, then the bank's loan. */
    @Test
    fun loanOfferFollowsWhatTheUserHolds() {
        signUp("5556001", "135790")
        assertEquals(LoanType.BRANOTEC_NOT_ALLOWED.code, loanOffer().loanType)

        addBankAccount("135790", 123, 456789)
        val offer = loanOffer()
        assertEquals(LoanType.BRANOTEC.code, offer.loanType)
        assertFalse(offer.branotecLoan!!.loanRequestId.isNullOrEmpty())
    }

    /** H62: the bank's loan opens the loans screens with its request id; their answer ends the flow. */
    @Test
    fun bankLoanOpensTheLoansScreens() {
        signUp("5556002", "135790")
        addBankAccount("135790", 123, 456789)
        val requestId = loanOffer().branotecLoan!!.loanRequestId!!

        val activity = launch(FlowStep.TRIBE_LOAN_FLOW, RequestLoanFlow.createArgs(requestId))
        activity.awaitScreen<LoanRequestFragment>()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoanContainerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(requestId, started.intent.getStringExtra("flowUUID"))
        assertTrue(started.intent.getBooleanExtra("reportEnabled", false))
        assertFalse(started.intent.getBooleanExtra("isDevMode", true))

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the flow to end") { activity.isFinishing }
    }

    /** H63: a card holder's loan opens the card issuer's page; the page's end address ends the flow. */
    @Test
    fun cardIssuerLoanPageOpensAndEndsOnItsRedirect() {
        signUp("5556003", "246810")
        AddCreditCardViewModel("246810").requestAddCard().await()
        val offer = loanOffer()
        assertEquals(LoanType.CAL.code, offer.loanType)

        val activity = launch(FlowStep.FOREIGN_LOAN, ForeignLoanFlow.createArgs(offer.foreignLoan))
        val page = activity.awaitScreen<ForeignLoanFragment>().requireView().findViewById<WebView>(R.id.loanCalWebView)
        confirmConnectionDialog()
        assertEquals(offer.foreignLoan!!.foreignLoanUrl, shadowOf(page).lastLoadedUrl)

        val success = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(offer.foreignLoan!!.successUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, success))
        confirmConnectionDialog()
        waitFor("the flow to end") { activity.isFinishing }
    }

    /** The debug build's connection check before a web step: its one button goes on. */
    private fun confirmConnectionDialog() = clickInDialog("החלפתי, אפשר להמשיך")

    /** Clicks the text in the showing dialog that holds it. */
    private fun clickInDialog(text: String) {
        fun holder() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains(text) }
        waitFor("a dialog with \"$text\"") { holder() != null }
        clickText(holder()!!.window!!.decorView, text)
    }

    /** H64: the pending loan card resumes the loan flow; refusing it tells the server and the card leaves. */
    @Test
    fun pendingLoanCardResumesOrIsRefused() {
        signUp("5556004", "135790")
        addBankAccount("135790", 123, 456789)
        loanOffer()
        val waiting = ApiClientFactory.getExtendedClient().getWaitingTransactions().execute().body()!!.waitingCreditOrDebitList
        assertEquals(DecisionCode.PENDING_LOAN, waiting.single().decisionCode)

        val steps = mutableListOf<FlowStep>()
        val navigator = object : FlowNavigator {
            override fun navigateTo(toStep: StartFlowDataModel) { steps.add(toStep.flow) }
            override fun showDialog() {}
            override fun dismissDialog() {}
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = PendingCardsPagerAdapter(host.supportFragmentManager, waiting).apply { setListener(navigator) }
        val card = adapter.getItem(0)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        assertTrue(texts(card.requireView()).any { it.contains("50,000") })

        card.requireView().findViewById<View>(R.id.pendingRequestApprove).performClick()
        assertEquals(listOf(FlowStep.LOAN), steps)

        card.requireView().findViewById<View>(R.id.pendingRequestDecline).performClick()
        waitFor("the way home") { steps.size == 2 }
        assertEquals(FlowStep.HOME_FLOW, steps[1])
        assertTrue(ApiClientFactory.getExtendedClient().getWaitingTransactions().execute().body()!!.waitingCreditOrDebitList.isEmpty())
    }

    /** H65: with nothing to pay a loan into, the profile's loan button offers the bank's own loans site. */
    @Test
    fun bankLoansSiteOpens() {
        signUp("5556005", "135790")
        StaticFileStore.setUserPermissions(ApiClientFactory.getExtendedClient().getUserPermissions().execute().body()!!.presentationPermissions)
        val activity = launch(FlowStep.PROFILE)
        waitFor("the loan button") { activity.screen?.view?.findViewById<View>(ViewIds.imageButtonHomeScreen) != null }
        activity.screen!!.requireView().findViewById<View>(ViewIds.imageButtonHomeScreen).performClick()
        fun popup() = activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")?.view
        waitFor("the popup") { popup()?.let { texts(it).isNotEmpty() } == true }
        // the popup's list ends with its button: scrolled to, as the user would
        fun list(view: View): androidx.recyclerview.widget.RecyclerView? = (view as? androidx.recyclerview.widget.RecyclerView)?.takeIf { it.adapter != null }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        list(popup()!!)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        waitFor("the popup") { popup()?.let { texts(it).contains(context.getString(R.string.send_request)) } == true }
        clickText(popup()!!, context.getString(R.string.send_request))
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(StaticFileStore.getMutual().externalLinks.loansUrl), opened.data)
    }

    /** Clicks the view showing the text, or the nearest clickable view around it. */
    private fun clickText(root: View, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view: View? = find(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * I68: the notification switch mirrors the system setting; a tap on it asks, and the popup's "go to
     * device settings" opens the app's settings, after which the switch reads the setting again; the
     * app's choice reaches the server.
     */
    @Test
    fun notificationSettings() {
        signUp("5556008", "135790")
        val activity = launch(FlowStep.PROFILE)
        waitFor("the profile screen") { activity.screen?.view?.findViewById<View>(ViewIds.notificationsButton) != null }
        activity.screen!!.requireView().findViewById<View>(ViewIds.notificationsButton).performClick()
        val screen = activity.awaitScreen<ManageNotificationsFragment>()
        val toggle = screen.requireView().findViewById<Switch>(R.id.manageNotificationsSwitch)
        assertTrue(toggle.isChecked)
        toggle.performClick()
        val goToSettings = context.getString(R.string.go_to_device_settings)
        waitFor("the popup") { activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")?.view?.let { texts(it).contains(goToSettings) } == true }
        val popup = activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")!!.requireView()
        allViews(popup).first { it is TextView && it.text.toString() == goToSettings }.performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // the user turns the app's notifications off there and comes back
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        waitFor("the switch off") { !toggle.isChecked }

        // The stored switch is false before any choice: wait for the choice and the agreement's reload to reach the server.
        val sent = testBackend.server.requestCount
        PushNotificationToggler.disableNotifications(activity)
        waitFor("the choice sent and the agreement reloaded") { testBackend.server.requestCount >= sent + 2 }
        PushNotificationToggler.enableNotifications(activity)
        waitFor("the stored choice") { StaticFileStore.getAgreementDetails().notificationApprovalSwitch == true }
    }

    /** I69: the security screen loads the marketing switch from the server and saves the user's change there. */
    @Test
    fun marketingSwitchIsSaved() {
        signUp("5556009", "135790")
        val activity = launch(FlowStep.PROFILE)
        waitFor("the profile screen") { activity.screen?.view?.findViewById<View>(ViewIds.securitySettingsButton) != null }
        activity.screen!!.requireView().findViewById<View>(ViewIds.securitySettingsButton).performClick()
        val screen = activity.awaitScreen<SecurityFragment>()
        val switch = screen.requireView().findViewById<Switch>(ViewIds.analyticsSwitch)
        val loader = screen.requireView().findViewById<View>(ViewIds.analyticsLoader)
        waitFor("the loaded switch") { loader.visibility == View.GONE && switch.visibility == View.VISIBLE }
        assertFalse(switch.isChecked)

        switch.performClick()
        assertEquals(View.VISIBLE, loader.visibility)
        waitFor("the saved switch") { loader.visibility == View.GONE && switch.visibility == View.VISIBLE }
        assertTrue(switch.isChecked)
        assertTrue(ApiClientFactory.getExtendedClient().getMarketingSwitchState().execute().body()!!.marketingDataSwitch)
    }

    /** I70: the profile's FAQ and contact-us screens, and the settings' about screen, open with their content. */
    @Test
    fun supportScreensOpen() {
        signUp("5556010", "135790")
        StaticFileStore.setFaqData(ApiClientFactory.getStaticFileApi().fetchFaq(1).execute().body())
        val activity = launch(FlowStep.PROFILE)
        waitFor("the profile screen") { activity.screen?.view?.findViewById<View>(ViewIds.faqButton) != null }
        activity.screen!!.requireView().findViewById<View>(ViewIds.faqButton).performClick()
        val faq = activity.awaitScreen<FaqFragment>()
        assertEquals(context.getString(R.string.q_and_a), faq.requireView().findViewById<TextView>(ViewIds.faqTitle).text.toString())
        faq.requireView().findViewById<View>(ViewIds.faqBackButton).performClick()

        waitFor("the profile screen") { activity.screen !is FaqFragment && activity.screen?.view?.findViewById<View>(ViewIds.contactUsButton) != null }
        activity.screen!!.requireView().findViewById<View>(ViewIds.contactUsButton).performClick()
        val contact = activity.awaitScreen<ContactUsFragment>()
        assertTrue(texts(contact.requireView()).contains(context.getString(R.string.settings_contact_us)))

        val settings = launch(FlowStep.SETTINGS)
        waitFor("the settings screen") { settings.screen?.view?.findViewById<View>(ViewIds.aboutRow) != null }
        settings.screen!!.requireView().findViewById<View>(ViewIds.aboutRow).performClick()
        val about = settings.awaitScreen<AboutFragment>()
        assertTrue(texts(about.requireView()).any { it.startsWith(context.getString(R.string.version_title)) })
    }

    /** J72: a wallet message goes to the wallet SDK; a message with a notification shows the app's own. */
    @Test
    fun pushMessagesAreHandled() {
        val service = Robolectric.buildService(FirebasePushNotificationReceiver::class.java).create().get()
        app.provider3.AppConfig(context).setWalletId("W-1")
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
        service.onMessageReceived(RemoteMessage.Builder("app").addData("walletId", "W-1").build())
        assertEquals(WelvivikLifecycleService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)

        service.onMessageReceived(RemoteMessage.Builder("app").addData("walletId", "W-2").build())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)

        val image = File(context.cacheDir, "push.png")
        FileOutputStream(image).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        service.handleIntent(Intent().putExtra("gcm.notification.title", "Paid").putExtra("gcm.notification.body", "Dana paid you")
            .putExtra("gcm.notification.image", Uri.fromFile(image).toString()))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Paid", shown.extras.getCharSequence("android.title").toString())
        assertEquals(ActivityPreSplash::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    /** J73: a link opens the splash with it; an internal link opens its flow. */
    @Test
    fun linksOpenTheirFlows() {
        val link = Uri.parse("https://links.walletapp.example/app/request")
        val outer = Robolectric.buildActivity(ActivityDeepLink::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val splash = shadowOf(outer).nextStartedActivityForResult.intent
        assertEquals(ActivityPreSplash::class.java.name, splash.component!!.className)
        assertEquals(link, splash.data)

        val inner = Robolectric.buildActivity(InternalDeeplinkReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("bit-internal://links.walletapp.example/app/create-group"))).setup().get()
        waitFor("the link's flow") { inner.isFinishing }
        val started = shadowOf(inner).nextStartedActivity
        assertEquals(ActivityFlow::class.java.name, started.component!!.className)
        assertEquals(FlowStep.REQUEST_GROUP, started.getSerializableExtra("flowStep"))
    }

    /** I67: the photo picked from the gallery is saved in the app's files and shown on the profile picture. */
    @Test
    fun profilePhotoIsPickedSavedAndShown() {
        signUp("5556007", "135790")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = Intent(Intent.ACTION_PICK).setType("image/*")
        shadowOf(context.packageManager).addResolveInfoForIntent(gallery, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "gallery"; name = "Gallery" }
        })
        val photo = File(context.cacheDir, "photo.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        Gallery.path = photo.absolutePath

        val activity = launch(FlowStep.PROFILE)
        waitFor("the profile picture") { activity.screen?.view?.findViewById<View>(R.id.profileImageView) != null }
        val picture = activity.screen!!.requireView().findViewById<UserImageView>(R.id.profileImageView)
        (picture.getChildAt(picture.childCount - 1)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun photoDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.full_user_image_dialog_gallery) != null }
        waitFor("the photo dialog") { photoDialog() != null }
        photoDialog()!!.findViewById<View>(R.id.full_user_image_dialog_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery/1")))
        waitFor("the saved photo") { UserImageManager.getInstance().getImageUri(context)?.let { File(it.path!!).length() > 0 } == true }
        waitFor("the photo on the profile") { picture.findViewById<View>(R.id.profile_pic).visibility == View.VISIBLE }
    }

    /** The gallery's media store as ACTION_PICK answers it: one image with its file path. */
    class Gallery : ContentProvider() {
        companion object { var path: String? = null }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION)).apply { addRow(arrayOf(path, 0)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
