package com.valvinia.payments.paymentsapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.startup.splashscreen.fragments.SplashFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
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
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The start as the launcher runs it, against the backend stand-in (payments.backend.url):
 * ActivityPreSplash's installer check (another installer is stopped at the dialog; the store's goes
 * on) -> ActivityFlow's main flow -> the splash. The screen reached is printed (-Dtest=StartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class StartTest {

    private lateinit var server: MockWebServer
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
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
    }

    @Test
    fun launcherStartsTheMainFlowAtTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PaymentsApp)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")

        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ActivityFlow::class.java.name, started.component!!.className)
        assertEquals(StepFactory.FlowStep.MAIN_FLOW, started.getSerializableExtra("flowStep"))
        val flow = Robolectric.buildActivity(ActivityFlow::class.java, started).setup().get()

        waitFor("the splash") { current(flow) is SplashFragment }
        show(flow, "splash")
        ShadowLog.stream = System.out
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && current(flow) is SplashFragment && ShadowDialog.getLatestDialog()?.isShowing != true) { idle(); Thread.sleep(20) }
        println("== after splash: " + current(flow) + " dialog=" + ShadowDialog.getLatestDialog() + " requests=" + server.requestCount)
        ShadowDialog.getLatestDialog()?.let { d -> println("== dialog texts"); show2(d.window!!.decorView) }
    }

    private fun show2(view: View) {
        if (view is TextView) println("   " + view.javaClass.simpleName + ": " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show2(view.getChildAt(i))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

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

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun current(activity: FragmentActivity): Fragment? =
        fragments(activity.supportFragmentManager).lastOrNull { it is com.valvinia.payments.flows.StepFragment && it.isResumed }

    /** Prints the visible texts of the screen, top to bottom. */
    private fun show(activity: Activity, title: String) {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== $title: " + texts.joinToString(" | "))
    }
}
