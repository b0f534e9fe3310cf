package com.valvinia.payments.paymentsapp

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.contactsloader.ContactsLoaderService
import androidx.viewpager2.widget.ViewPager2
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentSuccessSignIn
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WelcomeBackFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WelcomeBackIdFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ForceUpdateFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UnderConstructionFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.address.search.SearchAddressBottomSheet
import com.valvinia.payments.paymentsapp.faq2.FaqBottomSheetDialog
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout
import com.valvinia.payments.paymentsapp.customui.DynamicHintLayout
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingIntroFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingMainFragment
import com.valvinia.payments.paymentsapp.onboarding.PermissionsFragment
import com.valvinia.payments.paymentsapp.onboarding.UpsellFragment
import com.valvinia.payments.paymentsapp.onboarding.pager.OnboardingPagerAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bit.bitui.component.FullScreenDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.OnboardingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UserDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PinCodeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PhoneSignInFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SignInOtpFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReadAgreementFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.startup.splashscreen.fragments.SplashFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The start as the launcher runs it, against the backend stand-in (payments.backend.url):
 * ActivityPreSplash's installer check (another installer is stopped at the dialog; the store's goes
 * on) -> ActivityFlow's main flow -> splash and device registration (the keystore-free store, as
 * Robolectric has no AndroidKeyStore) -> intro -> terms -> sign-up by phone and one-time code ->
 * names, id and PIN -> the home flow, which sends a new user to the identity questionnaire (its forms,
 * the PIN that saves them, the contacts permission, the offer) and then home with her feed; or, for a
 * known user on a new phone, sign-in by id and PIN instead of the new account.
 * The screens reached are printed (-Dtest=StartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class StartTest {

    private lateinit var server: MockWebServer
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // each test is a new install: no session from the one before
        StaticFileStore.setAgreementDetails(null)
        StaticFileStore.setOnBoardingStatus(null)
        backend = BackendStandIn(File("stubs/java/stubs/backend/data"))
        server = MockWebServer()
        server.setDispatcher(backend)
        server.start()
        System.setProperty("payments.backend.url", server.url("/").toString())
        for (name in listOf("defaultClient", "extendedClient", "mainClient", "staticFileApi")) {
            ApiClientFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun stopBackend() {
        System.clearProperty("payments.backend.url")
        server.shutdown()
    }

    @Test
    fun anotherInstallerIsStoppedAtTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.example.sideloader", "com.example.sideloader")

        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        idle()

        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
        // its close ends the app (the process's exit is stopped here, so that the test's own goes on)
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(permission: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try {
            runCatching { tap(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.fragment_send_suc_close)) }.exceptionOrNull()
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue("the app exits: $exit", generateSequence(exit) { it.cause }.any { it is SecurityException })
    }

    /** A2: the routing data says maintenance (its texts, and an exit that closes the app), then names a version above the app's: the splash gives way to the block screen, its one control the update. */
    @Test
    fun maintenanceAndForcedUpdateStopTheStart() {
        for ((change, screen) in listOf("maintenance" to UnderConstructionFragment::class.java, "minimumVersionNbr" to ForceUpdateFragment::class.java)) {
            val data = java.nio.file.Files.createTempDirectory("backend").toFile()
            File("stubs/java/stubs/backend/data").copyRecursively(data)
            val routing = com.google.gson.JsonParser.parseString(File(data, "routing-data.json").readText()).asJsonObject
            if (change == "maintenance") routing.addProperty(change, true) else routing.addProperty(change, "99.0.0")
            File(data, "routing-data.json").writeText(routing.toString())
            server.setDispatcher(BackendStandIn(data))
            val flow = launchApp("0123456789abcdef")
            waitFor("the ${screen.simpleName}") { screen.isInstance(current(flow)) }
            show(flow, change)
            if (change == "maintenance") {
                val app = RuntimeEnvironment.getApplication()
                assertTrue(texts(current(flow)!!.requireView()).containsAll(listOf(app.getString(R.string.under_construction_title), app.getString(R.string.under_construction_text))))
                assertTrue("the exit shows", view(flow, R.id.exitButton).getGlobalVisibleRect(android.graphics.Rect()))
                tap(view(flow, R.id.exitButton), app.getString(R.string.under_construction_exit))
                waitFor("the app closed") { flow.isFinishing }
            } else {
                showsNoDeadControl(current(flow)!!.requireView())
                assertContrast(flow.window.decorView)
            }
        }
    }

    @Test
    fun launcherSignsUpANewUserThroughTheQuestionnaireToHome() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PaymentsApp)
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        val flow = launchToThePhoneScreen("0123456789abcdef")

        // sign-up: a short number is refused as the screen refuses it (error 373), then the full one
        type(flow, "23456")
        click(flow, R.id.continue_btn)
        assertEquals(backendText("alert_373"), text(flow, R.id.phone_number_usage_text))
        type(flow, "789")
        click(flow, R.id.continue_btn)
        // the code screen's back arrow (sign-up's toolbar) returns to the phone screen
        waitFor("the code screen") { current(flow) is SignInOtpFragment }
        click(flow, R.id.flow_toolbar_back_button)
        waitFor("the phone screen again") { current(flow) is PhoneSignInFragment }
        click(flow, R.id.continue_btn)
        typeTheCalledCode(flow, "052", "3456789", wrongFirst = true)

        // the new account: names and id, each field found by the name its frame shows over it, Continue below them; then the PIN
        waitFor("the details screen") { current(flow) is UserDetailsFragment }
        val labels = listOf(R.string.settings_first_name, R.string.settings_last_name, R.string.sign_up_id_number)
        fun field(label: Int) = checkNotNull(allViews(current(flow)!!.requireView()).filterIsInstance<DynamicHintLayout>()
            .singleOrNull { it.isShown && it.hint?.toString() == app.getString(label) }?.editText) { "no field shows \"${app.getString(label)}\"" }
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        assertTrue("Continue stands below the fields", labels.all { top(field(it)) + field(it).height <= top(view(flow, R.id.continue_btn)) })
        for ((label, typed) in labels.zip(listOf("דנה", "לוי", "123456789"))) typeInto(field(label), typed)
        // the continue goes field by field; an id whose check digit is wrong is refused, its OK closes the refusal
        fun refusal(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && texts(it.window!!.decorView).contains(text) }
        for (i in 0 until 3) if (refusal(backendText("alert_56")) == null) click(flow, R.id.continue_btn)
        tap(refusal(backendText("alert_56"))!!.window!!.decorView, app().getString(R.string.dialog_ok))
        typeInto(field(R.string.sign_up_id_number), "123456782")
        for (i in 0 until 3) if (current(flow) is UserDetailsFragment) { click(flow, R.id.continue_btn); Thread.sleep(300); idle() }
        waitFor("the PIN screen") { current(flow) is PinCodeFragment }
        show(flow, "PIN")
        // the screen's note on choosing a PIN comes up first; the user closes it
        waitFor("the PIN note") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.full_pin_dialog_confirm)?.isShown == true }
        touch(ShadowDialog.getLatestDialog().findViewById<View>(R.id.full_pin_dialog_confirm))
        idle()
        // a second PIN that differs is refused; its OK asks for both again
        for (second in listOf("1357", "2468")) {
            waitFor("the keypad") { view(flow, R.id.bnhp_kb_key2).isEnabled }
            type(flow, "2468")
            click(flow, R.id.pinContinueButton)
            Thread.sleep(1000); idle()
            type(flow, second)
            click(flow, R.id.pinContinueButton)
            if (second == "1357") {
                waitFor("the mismatch") { refusal(backendText("alert_407")) != null }
                tap(refusal(backendText("alert_407"))!!.window!!.decorView, app().getString(R.string.dialog_ok))
            }
        }
        // the registered account's terms, approved again
        waitFor("the account's terms") { current(flow) is ReadAgreementFragment }
        click(flow, R.id.approve_button)
        waitFor("the questionnaire") { current(flow) is OnBoardingIntroFragment }
        show(flow, "questionnaire")
        // the registered account, as the app now holds it from the backend
        assertEquals("דנה", StaticFileStore.getAgreementDetails().partyFirstName)
        // a city's bill that waits for her, as the institution's system would send it
        backend.seedBill(StaticFileStore.getAgreementDetails().agreementSerialId, "ארנונה", 180.0).addProperty("eventExpirationTimestamp", "2030-01-31 00:00:00")
        click(flow, R.id.continueButton)

        // the questionnaire's forms as she fills them: the fields typed, her address searched and picked
        // from the answers, gender and usage chosen by a tap on their cards; then the PIN saves them
        val answers = mapOf(OnboardingFieldType.FirstNameEditText to "דנה", OnboardingFieldType.LastNameEditText to "לוי",
            OnboardingFieldType.BirthdayLayout to "01/05/1990", OnboardingFieldType.EmailEditText to "dana@example.com")
        waitFor("the forms") { current(flow) is OnBoardingMainFragment }
        val pager = view(flow, ViewIds.pager) as ViewPager2
        var wentBack = false
        while (current(flow) is OnBoardingMainFragment) {
            val page = pager.currentItem
            val form = (pager.adapter as OnboardingPagerAdapter).getFormFragments()[page]
            show(flow, "form ${form.formImp.fieldType}")
            if (form.formImp.fieldType == OnboardingFormType.Email && !wentBack) {
                // the back arrow on the app bar returns to the form before, which she answers again; the bar holds its arrow's row, no blank band under it
                wentBack = true
                val bar = (view(flow, ViewIds.flow_toolbar) as ViewGroup).getChildAt(0)
                assertEquals(top(view(flow, ViewIds.back_button)) + view(flow, ViewIds.back_button).height + bar.paddingBottom, top(bar) + bar.height)
                touch(view(flow, ViewIds.back_button))
                waitFor("the form before") { pager.currentItem == page - 1 }
                continue
            }
            if (form.formImp.fieldType == OnboardingFormType.Name) {
                // "why do we ask" opens the questions and answers; the back key closes them
                tap(form.requireView(), app().getString(R.string.regulation_intro_faq))
                fun faq() = fragments(flow.supportFragmentManager).firstOrNull { it is FaqBottomSheetDialog && it.view != null } as FaqBottomSheetDialog?
                waitFor("the questions") { faq()?.view?.let { texts(it).containsAll(listOf("למה אנחנו שואלים?", "מה נעשה בפרטים?")) } == true }
                faq()!!.requireDialog().onBackPressed()
                waitFor("the sheet closed") { faq() == null }
            }
            // the email form's consent box shows on its ground
            if (form.formImp.fieldType == OnboardingFormType.Email) assertMarkShows(allViews(form.requireView()).filterIsInstance<android.widget.CheckBox>().single())
            when (form.formImp.fieldType) {
                OnboardingFormType.Gender -> tap(form.requireView(), app().getString(R.string.select_gender_female))
                OnboardingFormType.Usage -> {
                    // its two cards, each with its radio button, and no stray control beside them
                    assertEquals(2, allViews(form.requireView()).count { it is android.widget.RadioButton && it.isShown })
                    tap(form.requireView(), app().getString(R.string.private_usage_title))
                }
                OnboardingFormType.Address -> {
                    // the search's return mark closes it; opened again, its delete mark clears what she typed
                    fun sheet() = fragments(flow.supportFragmentManager).firstOrNull { it is SearchAddressBottomSheet && it.isResumed }?.view
                    fun mark(id: Int) = sheet()!!.findViewById<ImageView>(id).also { assertNotNull("its mark", it.drawable) }
                    for (again in listOf(false, true)) {
                        touch(allViews(form.requireView()).first { it is BnhpButton && it.isShown })
                        waitFor("the address search") { sheet() != null }
                        if (!again) { touch(mark(R.id.returnBtn)); waitFor("the search closed") { sheet() == null } }
                    }
                    val sheet = sheet()!!
                    val search = allViews(sheet).filterIsInstance<EditText>().first().also { touch(it) }
                    search.setText("הרצ")
                    touch(mark(R.id.deleteBtn))
                    assertEquals("", search.text.toString())
                    search.setText("הרצל 12 חיפה")
                    waitFor("the found address") { texts(sheet).contains("הרצל 12, חיפה") }
                    tap(sheet, "הרצל 12, חיפה")
                    waitFor("the picked address") { allViews(form.requireView()).any { it is EditText && it.text.toString() == "3303301" } }
                    // its house and zip boxes carry their labels
                    assertEquals(listOf(R.string.home_number, R.string.zip_code).map { app().getString(it) },
                        listOf(R.id.homeNumber, R.id.zipCode).map { form.requireView().findViewById<BitTextInputLayout>(it).hint })
                    // its house and zip row and the new search's link show whole below the fields
                    for (label in listOf("3303301", app().getString(R.string.address_new_search))) {
                        val shown = allViews(form.requireView()).first { it is TextView && it.text.toString() == label }
                        assertTrue("$label shows whole", android.graphics.Rect().let { shown.getGlobalVisibleRect(it) && it.height() == shown.height })
                    }
                }
                else -> {
                    val list = form.requireView().findViewById<RecyclerView>(ViewIds.onboardingFormList)
                    // each field focused and typed (a date's day, month and year in turn), then the keyboard's done
                    for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
                        val answer = answers[form.formImp.currentItemList[list.getChildAdapterPosition(row)].type] ?: continue
                        val fields = listOf(R.id.day, R.id.month, R.id.year).mapNotNull { row.findViewById<View>(it) }.ifEmpty { listOf(row) }
                            .map { allViews(it).filterIsInstance<EditText>().first() }
                        if (fields.size == 3) {
                            // the date's boxes carry their labels, with no other field beside them
                            assertEquals(listOf(R.string.day, R.string.month, R.string.year).map { app().getString(it) },
                                listOf(R.id.day, R.id.month, R.id.year).map { row.findViewById<BitTextInputLayout>(it).hint })
                            assertEquals(3, allViews(row).count { it is EditText && it.isShown })
                        }
                        fields.zip(answer.split("/")).forEach { (field, part) -> touch(field); field.setText(part); idle() }
                        fields.last().onEditorAction(EditorInfo.IME_ACTION_DONE)
                    }
                }
            }
            // the typed and picked forms go on with the screen's continue; a tap on a card goes on by itself
            if (form.formImp.fieldType != OnboardingFormType.Gender && form.formImp.fieldType != OnboardingFormType.Usage) {
                assertTrue(view(flow, ViewIds.continue_button).isEnabled)
                click(flow, ViewIds.continue_button)
            }
            waitFor("the next form") { current(flow) !is OnBoardingMainFragment || pager.currentItem != page }
        }
        waitFor("the questionnaire's PIN") { current(flow) is FragmentPinCode }
        // its forgot-PIN line offers to register again, which she declines; a wrong digit goes by the delete key
        tap(current(flow)!!.requireView(), app().getString(R.string.fragment_send_pin_i_dont_remember_my_password))
        waitFor("the offer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).contains(app().getString(R.string.reset)) } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, app().getString(R.string.no_thanks))
        type(flow, "9")
        tap(view(flow, R.id.fragment_pin_keyboard), app().getString(R.string.keypad_delete))
        assertEquals("", text(flow, R.id.pin_code_char1))
        type(flow, "2468")
        // the closing dialog greets her on top of its blurred backdrop, its words readable, and closes by itself
        val greeting = app().getString(R.string.on_boarding_finish_title, "דנה")
        waitFor("the closing greeting on top") { allViews(topWindow()).any { it is TextView && it.isShown && it.text.toString() == greeting } }
        assertReadable(topWindow())
        waitFor("the saved answers") { StaticFileStore.getOnBoardingStatus().onboardingStatus == OnBoardingStatus.ONBOARDING_DONE }

        // the contacts permission, explained and approved: the system asks; a denial is asked again
        // (the code's answer to it), then the user grants it and the walk goes on
        waitFor("the permissions screen") { current(flow) is PermissionsFragment }
        show(flow, "permissions")
        // its title stands right under the icon (the empty list between takes no room), and its words read whole
        val permissions = current(flow)!!.requireView()
        val icon = allViews(permissions).first { it is ImageView }
        val words = allViews(permissions).filter { it is TextView && it.isShown && it.text.isNotBlank() && it !is BnhpButton }
        assertTrue("the title stands under the icon", top(words.first()) - top(icon) - icon.height < 48 * icon.resources.displayMetrics.density)
        words.forEach { assertReads(it, oneLine = false, sideRoom = true) }
        assertContrast(permissions.rootView)
        touch(allViews(current(flow)!!.requireView()).filterIsInstance<BnhpButton>().first())
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), answerPermissionRequest(flow, false).toList())
        assertTrue(current(flow) is PermissionsFragment)
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), answerPermissionRequest(flow, true).toList())
        waitFor("the offer or home") { current(flow) is UpsellFragment || current(flow) is HomeFragment }
        if (current(flow) is UpsellFragment) {
            show(flow, "offer")
            // the offer's list shows whole, and its empty list takes no room above it
            val offer = current(flow)!!.requireView()
            assertReads(offer.findViewById(R.id.recyclerListView))
            assertEquals(0, offer.findViewById<View>(R.id.recyclerView).height)
            tap(offer, app().getString(R.string.next_time))
        }

        // home: the device's contacts loaded, and the feed shows the bill waiting for her
        waitFor("home") { current(flow) is HomeFragment }
        val feed = current(flow)!!.requireView().findViewById<RecyclerView>(R.id.historyRecyclerView)
        waitFor("the feed") { (feed.adapter?.itemCount ?: 0) > 0 }
        waitFor("the bill's card") { texts(feed).any { it.contains("ארנונה") } }
        // under it, her history's place says she has made no payment yet
        waitFor("the empty history") { texts(feed).contains(app().getString(R.string.no_transfers_history)) }
        show(flow, "home")
        assertTrue(texts(feed).contains("180.00"))
        // the contacts load off the main thread
        waitFor("her contacts") { ContactsLoaderService.currentSnapshot.phoneMap["0525550123"]?.name == "נועה כהן" }

        // the app started again (a new process: nothing kept in memory): the server knows her phone and her
        // approved terms, so the start goes straight to home
        StaticFileStore.setAgreementDetails(null)
        StaticFileStore.setOnBoardingStatus(null)
        val again = launchApp("0123456789abcdef")
        waitFor("home again") { current(again) is HomeFragment }
        show(again, "home again")
        assertEquals("0523456789", StaticFileStore.getAgreementDetails().let { it.phoneNumberPrefix + it.phoneNumber })
    }

    /**
     * The device's contacts (Robolectric has no contacts provider): one contact, in the columns the
     * loader reads (number, name, photo). The loader's projection is the first commit's hidden
     * column names (blank here), which a device's provider would refuse, so this one answers with
     * those columns whatever projection it is asked for.
     */
    open class DeviceContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_URI)).apply { addRow(arrayOf("052-5550123", "נועה כהן", null)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * A6: Dana, signed up on her old phone, starts the app on a new one: after the phone and code the
     * app knows her, greets her by name and asks for her id and PIN; a wrong PIN is refused by the
     * server and both are asked again; then her agreement is restored to this phone and the walk
     * goes on past the success screen and her terms into the home flow (her identity questionnaire,
     * not yet done).
     */
    @Test
    fun knownUserOnANewPhoneSignsInAgain() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0ld0ld0ld0ld0ld0")
        signUp(backend, "5557001", "2468", "דנה")
        StaticFileStore.setAgreementDetails(null)

        val flow = launchToThePhoneScreen("fedcba9876543210")
        type(flow, "05557001")
        val signedUpCode = backend.otpFor("050", "5557001")
        click(flow, R.id.continue_btn)
        // the code screen has the server text her a code, though no SMS retriever starts here
        waitFor("the texted code") { backend.otpFor("050", "5557001") != signedUpCode }
        typeTheCalledCode(flow, "050", "5557001")

        waitFor("the welcome back") { current(flow) is WelcomeBackFragment }
        show(flow, "welcome back")
        assertEquals(app().getString(R.string.activity_welcome_back_title, "דנה", "Levi"), text(flow, R.id.activity_welcome_user_name))
        // below it, the do-not-restore line shows its words
        assertTrue(view(flow, R.id.fragment_welcome_back_do_not_restore).isShown)
        assertEquals(app().getString(R.string.welcome_back_do_not_restore), text(flow, R.id.fragment_welcome_back_do_not_restore))
        click(flow, R.id.continue_btn)
        // the id screen shows sign-in's toolbar, whose back arrow returns to the welcome back
        waitFor("the id screen") { current(flow) is WelcomeBackIdFragment }
        assertTrue(view(flow, R.id.toolbar_title).isShown && text(flow, R.id.toolbar_title) == app().getString(R.string.sign_tool_bar))
        click(flow, R.id.flow_toolbar_back_button)
        waitFor("the welcome back again") { current(flow) is WelcomeBackFragment }
        // "do not restore" asks first; its cancel keeps her on the welcome back
        click(flow, R.id.fragment_welcome_back_do_not_restore)
        waitFor("the question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).contains(backendText("alert_406")) } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, app().getString(R.string.cancel))
        assertTrue(current(flow) is WelcomeBackFragment && ShadowDialog.getLatestDialog()?.isShowing != true)
        click(flow, R.id.continue_btn)
        for (pin in listOf("1357", "2468")) {
            waitFor("the id screen") { current(flow) is WelcomeBackIdFragment }
            type(flow, "123456782")
            waitFor("the PIN screen") { current(flow) is FragmentPinCode }
            type(flow, pin)
            if (pin == "1357") {
                closeTheRefusal("הקוד הסודי שגוי")
            }
        }
        waitFor("the success") { current(flow) is FragmentSuccessSignIn }
        show(flow, "signed in")
        // its words read on its ground, and its continue shows its mark and goes on before its timer does
        assertTrue("the continue shows its mark", showsItsMark(view(flow, ViewIds.successContinueButton)))
        touch(view(flow, ViewIds.successContinueButton))
        // her account's terms, not yet approved on any phone, then the home flow
        waitFor("the account's terms") { current(flow) is ReadAgreementFragment }
        click(flow, R.id.approve_button)
        waitFor("the home flow") { current(flow) is OnBoardingIntroFragment }
        assertEquals("דנה", StaticFileStore.getAgreementDetails().partyFirstName)
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /** The launcher from the store's installer on a device with this ANDROID_ID, to the main flow's first screen. */
    private fun launchApp(androidId: String): ActivityFlow {
        val app = app()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        // every device has an ANDROID_ID (the keystore-free id store keys on it); Robolectric sets none
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)

        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ActivityFlow::class.java.name, started.component!!.className)
        assertEquals(StepFactory.FlowStep.MAIN_FLOW, started.getSerializableExtra("flowStep"))
        return Robolectric.buildActivity(ActivityFlow::class.java, started).setup().get()
    }

    /** The launcher through splash, intro and terms to the phone screen. */
    private fun launchToThePhoneScreen(androidId: String): ActivityFlow {
        val flow = launchApp(androidId)
        waitFor("the splash") { current(flow) is SplashFragment }
        show(flow, "splash")
        waitFor("the intro") { current(flow) is OnboardingFragment }
        // it opens on its last page; a quick drag to the right brings each page before it in, and one to the left each page
        // after it, back to the last, each one's words whole on its ground
        val pager = flow.findViewById<ViewPager>(R.id.activity_on_boarding_viewpager)
        val shot = Bitmap.createBitmap(pager.rootView.width, pager.rootView.height, Bitmap.Config.ARGB_8888)
        val last = pager.currentItem
        for (page in (last downTo 0) + (1..last)) {
            val words = (pager.adapter as FragmentPagerAdapter).getItem(page).requireView()
            if (page != pager.currentItem) {
                drag(pager, (if (page < pager.currentItem) 1 else -1) * pager.width / 2f, 0f)
                // the page slides in as the screen is drawn
                waitFor("page $page") { pager.rootView.draw(Canvas(shot)); pager.currentItem == page && pager.scrollX == words.left }
            }
            show(flow, "intro page $page")
            allViews(words).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.forEach { assertReads(it, oneLine = false, sideRoom = true) }
            assertContrast(pager.rootView)
        }
        touch(flow.findViewById<View>(R.id.skip_btn))
        waitFor("the terms") { current(flow) is ReadAgreementFragment }
        show(flow, "terms")
        touch(current(flow)!!.requireView().findViewById<View>(R.id.approve_button))
        waitFor("the phone screen") { current(flow) is PhoneSignInFragment }
        return flow
    }

    /**
     * No Play services here, so no SMS retriever reads the texted code: as on such a device, ask for
     * a call (refused for the code screen's first 10 seconds, its "wait" snackbar timing out
     * meanwhile: the looper's clock moves those 10 seconds as well), then type the code the call reads out.
     */
    private fun typeTheCalledCode(flow: ActivityFlow, prefix: String, phone: String, wrongFirst: Boolean = false) {
        waitFor("the code screen") { current(flow) is SignInOtpFragment }
        show(flow, "code")
        if (wrongFirst) {
            // a wrong code is refused; closing the refusal clears the boxes and the keypad takes the next try
            type(flow, "000000")
            closeTheRefusal("הקוד שהוזן שגוי")
            waitFor("the cleared boxes") { text(flow, R.id.otp_code_char6).isEmpty() && view(flow, R.id.bnhp_kb_key1).isEnabled }
        }
        val earlier = backend.otpFor(prefix, phone)
        click(flow, R.id.otp_get_call)
        assertEquals(earlier, backend.otpFor(prefix, phone))
        Thread.sleep(10_000); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        click(flow, R.id.otp_get_call)
        waitFor("the call's code") { backend.otpFor(prefix, phone) != earlier }
        type(flow, backend.otpFor(prefix, phone)!!)
    }

    /** Waits for the server's refusal with this text and closes it with its button. */
    private fun closeTheRefusal(refusal: String) {
        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> texts(d.window!!.decorView).any { it.contains(refusal) } } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, app().getString(R.string.dialog_close))
    }

    /** Answers the activity's pending permission request as the system's permission screen does; returns what it asked for. */
    private fun answerPermissionRequest(activity: Activity, granted: Boolean): Array<String> {
        var screen = shadowOf(activity).nextStartedActivityForResult
        while (screen.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") screen = shadowOf(activity).nextStartedActivityForResult
        val names = screen.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        if (granted) shadowOf(activity.application).grantPermissions(*names)
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
        idle()
        return names
    }

    private fun backendText(key: String): String =
        com.google.gson.JsonParser.parseString(File("stubs/java/stubs/backend/data/p2p-mutual.json").readText())
            .asJsonObject.getAsJsonObject("clientAlerts").get(key).asString

    /** Runs the main looper (the network answers arrive on it) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
