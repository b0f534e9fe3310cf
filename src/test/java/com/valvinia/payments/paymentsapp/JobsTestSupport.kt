package com.valvinia.payments.paymentsapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso
import com.valvinia.payments.flows.ContainerIds
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.addaccount.AccountRepository
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.GetUrlRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.SendeeDataListItem
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.managers.deeplinks.InternalDeeplinkReceiverActivity
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.AddCreditCardViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendStandIn
import java.time.Duration

/**
 * Runs the main looper (network answers, jobs, transitions) until done() holds, for up to timeoutMillis;
 * with a clockStep its clock moves on by that much each turn (polls and timers).
 */
fun waitFor(what: String, timeoutMillis: Long = 10_000, clockStep: Duration? = null, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done() && System.currentTimeMillis() < end) {
        if (clockStep == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(clockStep)
        Thread.sleep(10)
    }
    assertTrue("timed out waiting for $what", done())
}

/** A user signed up as the sign-up flows leave them, with the agreement loaded as the app keeps it. */
fun signUp(backend: BackendStandIn, phone: String, pin: String, firstName: String = "Dana", prefix: String = "050") {
    val client = ApiClientFactory.getExtendedClient()
    client.requestOtp(17, OtpRequest(prefix, phone, "127.0.0.1")).execute()
    client.hasAgreementByPhone(17, OTPInputRequest("127.0.0.1", prefix, phone, backend.otpFor(prefix, phone))).execute()
    client.createP2pAgreement(P2pAgreementCreateInputData(prefix, phone, 9)).execute()
    StaticFileStore.setAgreementDetails(null)
    runBlocking { RestDataProvider().getAgreement(prefix, phone) }
    client.updateP2pAgreement(P2pAgreementUpdateInputData(1, "IL", "123456782", firstName, "Levi", pin, 1)).execute()
    runBlocking { RestDataProvider().getAgreement(prefix, phone) }
}

/** The flow of a StepFactory step in ActivityFlow, as the app starts it. */
fun launch(step: FlowStep, args: Bundle? = null): ActivityFlow =
    Robolectric.buildActivity(ActivityFlow::class.java, ActivityFlow.createIntent(
        RuntimeEnvironment.getApplication(), step, args, FrameFlowFragment.FrameMode.NO_FRAME)).setup().get()

val ActivityFlow.screen: StepFragment?
    get() = supportFragmentManager.findFragmentById(ContainerIds.container) as? StepFragment

/** Every text the view shows, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

// Driving a screen through its views, as a user does: find, click, type on its keypad, read.

fun allViews(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

fun view(activity: FragmentActivity, id: Int): View = current(activity)!!.requireView().findViewById(id)
fun click(activity: FragmentActivity, id: Int) = touch(view(activity, id))
fun text(activity: FragmentActivity, id: Int) = (view(activity, id) as TextView).text.toString()

/** Presses the screen's own keypad keys, one per character: only keys the keypad shows. */
fun type(activity: FragmentActivity, keys: String) {
    for (key in keys) {
        val id = activity.resources.getIdentifier("bnhp_kb_key$key", "id", activity.packageName)
        assertTrue("the keypad shows $key", view(activity, id).isShown)
        click(activity, id)
    }
}

/** Types into a field as a user does: a touch on it, which it takes (no view lies on it), then the text. */
fun typeInto(field: TextView, text: String) {
    touch(field)
    assertTrue("the field takes the touch", field.hasFocus())
    field.text = text
}

/** Taps the control that shows this text (the text's nearest clickable view), as a user taps a label. */
fun tap(root: View, text: String) {
    val label = allViews(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        ?: throw AssertionError("no \"$text\" in ${texts(root)}")
    assertTrue("\"$text\" is enabled", generateSequence(label) { it.parent as? View }.first { it.isClickable }.isEnabled)
    touch(label)
}

/**
 * The root view of the top window that shows (a finished activity's is gone, as on a device): the one a finger's touch reaches.
 * An activity's own window lies under the windows it shows (a dialog shown before its window came), as a device orders them.
 */
fun topWindow(): View {
    val shown = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter { root ->
        root.isShown && (runCatching { ReflectionHelpers.getField<Window>(root, "mWindow").context }.getOrNull() as? Activity)?.isFinishing != true
    }
    val last = shown.last().layoutParams as WindowManager.LayoutParams
    return if (last.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) shown.last()
        else shown.lastOrNull { (it.layoutParams as WindowManager.LayoutParams).let { p -> p !== last && last.token != null && p.token == last.token } } ?: shown.last()
}

/** A quick drag of a finger across the view, through the window's root view: it moves (dx, dy) in ten steps, centred on the view's middle. */
fun drag(view: View, dx: Float, dy: Float) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val time = SystemClock.uptimeMillis()
    for (step in 0..10) {
        val event = MotionEvent.obtain(time, time + step * 10L, if (step == 0) MotionEvent.ACTION_DOWN else if (step == 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE,
            at[0] + view.width / 2f + dx * (step / 10f - 0.5f), at[1] + view.height / 2f + dy * (step / 10f - 0.5f), 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
}

/**
 * Taps the view as a finger does on a phone: it must show, be enabled, have a size inside the window
 * (scrolled into sight first, as a user scrolls) and lie in the top window (no dialog or spinner over it);
 * then a touch (down, up) at the centre of its shown part (or across that part's width, 0 at its left, 1 at its
 * right) goes through the window's root view, so that a view lying on top there takes it.
 */
@JvmOverloads fun touch(target: View, across: Float = 0.5f) {
    val name = runCatching { target.resources.getResourceEntryName(target.id) }.getOrDefault(target.javaClass.simpleName)
    assertTrue("$name shows", target.isShown)
    assertTrue("$name is enabled", target.isEnabled)
    target.requestRectangleOnScreen(Rect(target.scrollX, target.scrollY, target.scrollX + target.width, target.scrollY + target.height), true)
    val shown = Rect()
    assertTrue("$name has a size inside the window", target.getLocalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0)
    // a user waits a moment (5 s, on the clock and in real time, as answers come from other threads) for a spinner or dialog over it to go
    val end = SystemClock.uptimeMillis() + 5_000
    val realEnd = System.currentTimeMillis() + 5_000
    while (topWindow() !== target.rootView && (SystemClock.uptimeMillis() < end || System.currentTimeMillis() < realEnd)) {
        if (SystemClock.uptimeMillis() < end) idle() else shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    val top = topWindow()
    assertTrue("$name lies in the top window, not under ${(top.layoutParams as WindowManager.LayoutParams).title} ${texts(top).filter { it.isNotBlank() }}", top === target.rootView)
    if ((top.layoutParams as WindowManager.LayoutParams).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) assertReadable(top)
    assertContrast(top)
    (target as? android.widget.ImageView)?.let { assertMarkShows(it) }
    val at = IntArray(2)
    target.getLocationInWindow(at)
    // the shown part is in the view's scrolled content coordinates
    val x = at[0] + shown.left + shown.width() * across - target.scrollX
    val y = at[1] + shown.exactCenterY() - target.scrollY
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        target.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
    idle()
}

/**
 * What a user reads on a dialog or popup can be read: each shown text lies on a ground of its own in
 * that window (a background that is not see-through, on it or a view that holds it), not on the screen
 * behind, and no word of it is broken across lines (a window narrower than its words).
 */
fun assertReadable(root: View) {
    for (label in allViews(root).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }) {
        val words = label.text.toString().replace('\n', ' ')
        assertTrue("\"$words\" lies on a ground of its own", generateSequence(label as View) { it.parent as? View }
            .any { it.background != null && it.background.opacity != android.graphics.PixelFormat.TRANSPARENT })
        val layout = label.layout ?: continue
        for (line in 0 until layout.lineCount - 1) {
            val end = layout.getLineEnd(line)
            assertTrue("\"$words\" keeps its words whole (${layout.lineCount} lines)",
                !(label.text[end - 1].isLetterOrDigit() && label.text[end].isLetterOrDigit()))
        }
    }
}

/** Where a group's content ends: its lowest child's bottom and its own bottom padding (a group that wraps its content is this high). */
fun ViewGroup.contentBottom() = (0 until childCount).maxOf { getChildAt(it).bottom } + paddingBottom

/**
 * A line (or a part) a user reads on the screen: it shows whole, at a size (not cut, not 0 px wide), a text on one
 * line where it should, and where asked its letters drawn with side room (8dp) from the screen's edges.
 */
fun assertReads(line: View, oneLine: Boolean = true, sideRoom: Boolean = false) {
    val shown = Rect()
    val name = (line as? TextView)?.text ?: runCatching { line.resources.getResourceEntryName(line.id) }.getOrDefault(line.javaClass.simpleName)
    assertTrue("\"$name\" shows whole (${line.width}x${line.height} px)", line.isShown && line.getGlobalVisibleRect(shown) && shown.width() == line.width && shown.height() == line.height)
    (line as? TextView)?.layout?.takeIf { sideRoom }?.let { layout ->
        val left = IntArray(2).also { line.getLocationOnScreen(it) }[0] + line.totalPaddingLeft - line.scrollX
        val room = 8 * line.resources.displayMetrics.density
        for (i in 0 until layout.lineCount) assertTrue("\"$name\" stands whole with side room (drawn at ${left + layout.getLineLeft(i)}..${left + layout.getLineRight(i)} px of ${line.rootView.width})",
            left + layout.getLineLeft(i) >= room && left + layout.getLineRight(i) <= line.rootView.width - room)
    }
    assertTrue("\"$name\" reads on one line, not ${(line as? TextView)?.lineCount}", !oneLine || line !is TextView || line.lineCount == 1)
}

/**
 * A receipt (GeneralSuccessFragment) once it has come to rest, as a user reads it: its coin shows whole at the top,
 * each text on its card reads whole once scrolled to (the last row, the reference, too), and the bar's buttons stand whole in their bar.
 */
fun assertReceiptReads(receipt: View) {
    val coin = receipt.findViewById<View>(R.id.activity_group_create_success_coin)
    waitFor("the coin at rest", 10_000, Duration.ofMillis(50)) { coin.scaleX == 0.75f }
    repeat(20) { idle() }
    val shown = Rect()
    assertTrue("the coin shows whole", coin.getGlobalVisibleRect(shown) && shown.height() == Math.round(coin.height * coin.scaleY))
    for (line in allViews(receipt.findViewById(R.id.activity_group_create_success_container)).filter { it is TextView && it.isShown && it.text.isNotBlank() }) {
        line.requestRectangleOnScreen(Rect(0, 0, line.width, line.height), true)
        assertReads(line, oneLine = false)
    }
    allViews(receipt.findViewById(R.id.activity_group_create_success_button_bar)).filterIsInstance<TextView>().forEach { assertReads(it) }
}

/** Each button, switch or image button that takes touches (one that takes none is a picture) the view shows (but those the code dims) does something when touched. */
fun showsNoDeadControl(root: View) = allViews(root).filter { (it is android.widget.Button || it is android.widget.ImageButton && it.isClickable) && it.isShown && it.alpha == 1f }
    .forEach { assertTrue("${runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault(it.javaClass.simpleName)} ${(it as? TextView)?.text ?: ""} does something", it.hasOnClickListeners()) }

/** The WCAG contrast of two opaque colours. */
fun contrast(one: Int, other: Int): Double {
    fun luminance(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
        .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }.let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
    val (light, dark) = listOf(luminance(one), luminance(other)).sortedDescending()
    return (light + 0.05) / (dark + 0.05)
}

/** The view as it draws itself, in a bitmap of its size. */
fun drawn(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/**
 * Each text a user reads in the window reads at 3:1 or more (WCAG contrast) on the ground drawn under it:
 * its words, or the hint an empty field shows (a text field frame's own hint included), unless the code
 * dims them (an alpha below 1, or disabled, on it or a view that holds it, or words in a see-through colour
 * the code gives them rather than the theme's) or shows none (a clear colour). The window is drawn once; a
 * text's ground is the commonest colour over its shown part (the letters being a minority of it), and its
 * colour is laid over that ground.
 */
fun assertContrast(root: View) {
    if (root.width <= 0 || root.height <= 0) return
    val shot = drawn(root)
    val shownTexts = allViews(root).mapNotNull { view ->
        when {
            view is TextInputLayout && view.isHintEnabled -> Triple(view, view.hint, (if (view.editText?.hasFocus() == true) view.hintTextColor else view.defaultHintTextColor))
            view is TextView && view.text.isEmpty() -> Triple(view, view.hint, view.hintTextColors ?: view.textColors)
            view is TextView -> Triple(view, view.text, view.textColors)
            else -> null
        }
    }
    for ((label, text, colours) in shownTexts) {
        val words = text?.toString() ?: ""
        val ink = colours?.getColorForState(label.drawableState, colours.defaultColor) ?: continue
        val shown = Rect()
        if (words.isBlank() || !label.isShown || !label.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, shot.width, shot.height)
            || Color.alpha(ink) == 0 || (Color.alpha(ink) < 255 && !colours.isStateful && text == (label as? TextView)?.text)
            || generateSequence(label) { it.parent as? View }.any { it.alpha < 1f || !it.isEnabled }) continue
        val pixels = IntArray(shown.width() * shown.height())
        shot.getPixels(pixels, 0, shown.width(), shown.left, shown.top, shown.width(), shown.height())
        val ground = pixels.asList().groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        val a = Color.alpha(ink) / 255f
        fun mix(part: (Int) -> Int) = Math.round(part(ink) * a + part(ground) * (1 - a))
        val seen = Color.rgb(mix(Color::red), mix(Color::green), mix(Color::blue))
        val ratio = contrast(seen, ground)
        if (ratio < 3) throw AssertionError("\"${words.replace('\n', ' ')}\" reads at ${"%.1f:1 on its ground (%08X on %08X)".format(ratio, seen, ground)}")
    }
}

/**
 * The mark an image control draws (its arrow, X, plus), or a check box its box, can be seen: its main colour (the commonest of the
 * pixels it draws) stands at 3:1 or more (WCAG, for marks) against the ground drawn under those pixels
 * (the window drawn again without the mark), unless the code dims it (an alpha below 1, on it or a view that holds it).
 */
fun assertMarkShows(control: View) {
    val name = runCatching { control.resources.getResourceEntryName(control.id) }.getOrDefault(control.javaClass.simpleName)
    val root = control.rootView
    val mark = (control as? android.widget.ImageView)?.drawable ?: (control as? android.widget.CompoundButton)?.buttonDrawable
    fun put(drawable: android.graphics.drawable.Drawable?) = (control as? android.widget.ImageView)?.setImageDrawable(drawable) ?: (control as android.widget.CompoundButton).setButtonDrawable(drawable)
    if (mark == null || ((control as? android.widget.ImageView)?.imageAlpha ?: 255) < 255 || generateSequence(control) { it.parent as? View }.any { it.alpha < 1f }) return
    fun shot() = drawn(root)
    val shown = Rect()
    if (!control.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, root.width, root.height)) return
    val with = shot()
    put(null)
    val without = try { shot() } finally { put(mark) }
    val marked = (shown.left until shown.right).flatMap { x -> (shown.top until shown.bottom).map { y -> with.getPixel(x, y) to without.getPixel(x, y) } }.filter { it.first != it.second }
    fun commonest(colours: List<Int>) = colours.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key ?: 0
    val (ink, ground) = commonest(marked.map { it.first }) to commonest(marked.map { it.second })
    val ratio = if (marked.isEmpty()) 1.0 else contrast(ink, ground)
    assertTrue("$name shows its mark at ${"%.1f:1 (%08X on %08X)".format(ratio, ink, ground)}", ratio >= 3)
}

/** The image control shows, with its mark (and, where asked, at the mark's size: its touch area is the mark). */
fun showsItsMark(control: View, itsSize: Boolean = false) =
    (control as android.widget.ImageView).let { it.isShown && it.drawable != null && (!itsSize || it.width == it.drawable.intrinsicWidth) }

/** Runs the main looper, its clock moving on as a device's would (delayed posts come due). */
fun idle() {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
}

fun fragments(manager: FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

fun current(activity: FragmentActivity): Fragment? =
    fragments(activity.supportFragmentManager).lastOrNull { it is com.valvinia.payments.flows.StepFragment && it.isResumed }

/** Prints the visible texts of the screen, top to bottom. */
fun show(activity: Activity, title: String) {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    println("== $title: " + texts.joinToString(" | "))
}

/**
 * The app's job tests: the backend stand-in (TestBackend) for each test with the splash's static files
 * loaded and Picasso set up (its init provider does that on a device; Robolectric starts no providers),
 * and the main looper run until a screen or a result shows, for up to waitMillis, its clock moving on by
 * clockStep each turn where one is given.
 */
abstract class AppJobsTest(private val waitMillis: Long = 10_000, private val clockStep: Duration? = null) {

    lateinit var testBackend: TestBackend
    val backend: BackendStandIn get() = testBackend.backend
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        testBackend = TestBackend()
        testBackend.loadStaticFiles()
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).build()) }
    }

    @After
    fun stopBackend() {
        testBackend.stop()
    }

    fun waitFor(what: String, done: () -> Boolean) {
        waitFor(what, waitMillis, clockStep, done)
    }

    inline fun <reified T : StepFragment> ActivityFlow.awaitScreen(): T {
        waitFor("${T::class.java.simpleName} (showing ${screen?.javaClass?.simpleName})") { screen is T && screen!!.view != null }
        return screen as T
    }

    /** The value a LiveData posts once observed, running the main looper as the app's screens would. */
    fun <T> LiveData<T>.await(accept: (T) -> Boolean = { true }): T {
        var value: T? = null
        val observer = Observer<T> { if (it != null && accept(it)) value = it }
        observeForever(observer)
        waitFor("a value") { value != null }
        removeObserver(observer)
        return value!!
    }

    /**
     * Home as the start leaves a signed-up user there: the device's contacts (one, Noa Cohen, as StartTest's
     * device holds them) allowed, the routing's buttons and the user's permissions kept, shown.
     */
    fun openHome(): ActivityFlow {
        val flow = startHome()
        waitFor("home") { current(flow) is HomeFragment }
        return flow
    }

    /** The home flow started with that setup, before its first screen (home's own notices come first). */
    fun startHome(): ActivityFlow {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(StartTest.DeviceContacts::class.java, ContactsContract.AUTHORITY)
        loadPermissions()
        StaticFileStore.setDisplayButtons(ApiClientFactory.getDefaultClient().fetchRoutingData(1, null).execute().body()!!.displayButtons)
        return launch(FlowStep.HOME_FLOW)
    }

    /** The user's permissions, as the start keeps them. */
    fun loadPermissions() =
        StaticFileStore.setUserPermissions(ApiClientFactory.getExtendedClient().getUserPermissions().execute().body()!!.presentationPermissions)

    /** Waits for the screen of this kind to show, as the user waits for it, the clock moving on. */
    inline fun <reified T : Fragment> screen(activity: FragmentActivity): T {
        waitFor("${T::class.java.simpleName} (showing ${current(activity)?.javaClass?.simpleName})", 15_000, Duration.ofMillis(50)) {
            current(activity) is T && current(activity)!!.view != null
        }
        return current(activity) as T
    }

    /** Taps the row of the list that shows this text, once it shows, scrolling the list to it as a user would. */
    fun tapRow(list: RecyclerView, label: String) {
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.contains(label) } }
        var next = 0
        waitFor("the row $label", 15_000, Duration.ofMillis(50)) {
            val count = list.adapter?.itemCount ?: 0
            row() != null || (count > 0 && false.also { list.scrollToPosition(next++ % count) })
        }
        touch(row()!!)
    }

    /** Taps a button (accept, decline) of home's pending card that shows this text, once it shows. */
    fun tapCard(flow: ActivityFlow, label: String, button: Int) {
        val feed = view(flow, ViewIds.historyList) as RecyclerView
        fun card() = allViews(feed).firstOrNull { it.id == R.id.pending_card && it.isShown && texts(it).any { t -> t.contains(label) } }
        waitFor("the card $label", 15_000, Duration.ofMillis(50)) { card() != null }
        touch(card()!!.findViewById(button))
    }

    /** A link another app opens, as the app decodes it (InternalDeeplinkReceiverActivity), and the flow it starts. */
    fun openLink(path: String): ActivityFlow {
        val receiver = Robolectric.buildActivity(InternalDeeplinkReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("bit-internal://links.walletapp.example/app/$path"))).setup().get()
        waitFor("the link's flow") { receiver.isFinishing }
        return Robolectric.buildActivity(ActivityFlow::class.java, shadowOf(receiver).nextStartedActivity).setup().get()
    }

    /** Home, then the profile through its button, tapped where home shows it. */
    fun openProfile(): ActivityFlow {
        val flow = openHome()
        val button = view(flow, R.id.userProfileMenuBtn)
        assertTrue("home shows the profile button", button.getGlobalVisibleRect(android.graphics.Rect()))
        tap(button, context.getString(R.string.home_profile_button))
        waitFor("the profile") { current(flow) is BaseFragmentStep }
        show(flow, "profile")
        return flow
    }

    /** Taps the text on the showing dialog that holds it, once it shows. */
    fun tapInDialog(text: String) {
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains(text) }
        // once it is laid out, as a user taps what shows
        waitFor("a dialog with \"$text\"") { (dialog()?.window?.decorView?.width ?: 0) > 0 }
        tap(dialog()!!.window!!.decorView, text)
    }

    /** A user signed up as the sign-up flows leave them; the app then acts as this user. */
    fun signUp(phone: String, pin: String, firstName: String = "Dana", prefix: String = "050"): AgreementDetailsResponse {
        signUp(backend, phone, pin, firstName, prefix)
        PaymentsApp.getInstance().onResult(StaticFileStore.getAgreementDetails().deviceId)
        return StaticFileStore.getAgreementDetails()
    }

    /** Adds a credit card as the card-details screen does (its number sent by the card page's form), then reloads the agreement that lists it; returns its id. */
    fun addCard(pin: String, phone: String = StaticFileStore.getAgreementDetails().phoneNumber, number: String = "4580000000001234"): String {
        val page = ApiClientFactory.getExtendedClient().getUrl(GetUrlRequest(pin)).execute().body()!!.paymentPageURLAddress
        sendCardForm(page, number).close()
        val added = AddCreditCardViewModel(pin).requestAddCard()
        added.observeForever {}
        waitFor("the card added") { added.value != null }
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        return StaticFileStore.getAgreementDetails().creditCards.last().paymentMeanSerialId
    }

    /** The card page's form sent with the card typed in, to the address its form names (ProcessCreditCard). */
    fun sendCardForm(page: String, fields: String): okhttp3.Response =
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(page.replace("PerformTransaction", "ProcessCreditCard"))
            .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), "cardNumber=$fields")).build()).execute()

    /** Links a bank account through the add-account screens' view model. */
    fun addBankAccount(pin: String, branch: Int, account: Int) {
        val add = AddBankAccountViewModel(AccountRepository.RestAccountRepository(), pin, context)
        add.selectBank(Bank("בנק לאומי", 10))
        add.addBankAccount(branch, account).await()
    }

    fun waitingItems() =
        ApiClientFactory.getExtendedClient().getWaitingTransactions().execute().body()!!.waitingCreditOrDebitList

    /** Money asked of me by someone, as my pending card holds it. */
    fun pendingRequestToMe(requester: String, me: String, requesterPin: String = "135790", myPin: String = "135790", requesterPrefix: String = "050"): WaitingTransactionListItem {
        signUp(requester, requesterPin, "Dana", requesterPrefix)
        ApiClientFactory.getExtendedClient().createMoneyRequest(MoneyRequest(1,
            listOf(SendeeDataListItem(me, "050")), false, 75.0, "concert", null, null)).execute()
        signUp(me, myPin, "Gil")
        return waitingItems().single()
    }
}
