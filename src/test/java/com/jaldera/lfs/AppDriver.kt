package com.jaldera.lfs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Runs the app as a phone would under Robolectric: the launcher activity from the manifest, the
 * main looper, and every activity that the app starts in its turn.
 */
class AppDriver {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    init {
        // Tests talk to the local API server unless a start has pointed the app elsewhere already.
        if (System.getProperty("lfs.api.baseUrl") == null) TestApi.server
    }

    /** Starts the app as the launcher does, or the screen that [intent] names. */
    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AppDriver {
        start(intent)
        return this
    }

    /** Lets the main looper run for the given time, then follows the activities started meanwhile. */
    fun advance(millis: Long = 0): AppDriver {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // What comes back to the front may start more.
        do {
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                when {
                    next.action == "android.content.pm.action.REQUEST_PERMISSIONS" -> answerPermissions(next)
                    // An app's activity comes to the front over any other app's screen.
                    next.component?.packageName == app.packageName -> { outside = null; start(next) }
                    else -> open(next)
                }
            }
            comeBack()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        } while (shadowOf(app).peekNextStartedActivity() != null)
        return this
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.forEach { it.get().finish() }
        // CLEAR_TOP finishes what lies above the activity's own instance; SINGLE_TOP then hands it the intent.
        val below = controllers.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        if (below != null && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            controllers.subList(controllers.indexOf(below) + 1, controllers.size).forEach { it.get().finish() }
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) { below.newIntent(intent); return }
            below.get().finish()
        }
        val caller = controllers.lastOrNull { !it.get().isFinishing }?.also { if (paused.add(it)) it.pause() }
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        caller?.let { callers[controllers.last().get()] = it.get() to intent }
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** What the app handed to other apps and to the phone's own screens, oldest first. */
    val handedOn = mutableListOf<Intent>()

    /** The other app's or the phone's own screen over the app, until it answers or [back] leaves it. */
    var outside: Intent? = null
        private set
    private var outsideFor: Activity? = null

    /** Another app's or the phone's own screen comes over the app, which stops meanwhile with its state saved. */
    private fun open(intent: Intent) {
        handedOn.add(intent)
        // The phone's "install unknown apps" switch is answered as the permission dialog is.
        if (intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) shadowOf(app.packageManager).setCanRequestPackageInstalls(allowPermissions)
        controllers.lastOrNull()?.let { if (paused.add(it)) it.pause(); if (stopped.add(it)) it.stop().saveInstanceState(Bundle()); outsideFor = it.get() }
        outside = intent
    }

    /** Answers the phone's open picker with [file], as the user choosing it there. */
    fun pick(file: File): AppDriver {
        val picker = outside?.takeIf { it.action in pickers } ?: throw AssertionError("no picker open")
        outside = null
        shadowOf(outsideFor).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return advance()
    }

    companion object {
        /** The actions of the phone's image picker. */
        val pickers = setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK)
    }

    /** How the phone's permission dialog is answered: allow (the default) or deny. */
    var allowPermissions = true

    /**
     * The phone's permission dialog: it pauses the activity and answers as [allowPermissions]
     * says, through the framework's result path.
     */
    private fun answerPermissions(intent: Intent) {
        val controller = controllers.last { !it.get().isFinishing }
        val activity = controller.get()
        val names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        if (allowPermissions) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
        val results = IntArray(names.size) { if (allowPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        controller.pause()
        Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, shadowOf(activity).lastRequestedPermission.requestCode, answer)
        controller.resume()
    }

    /** Runs the main looper until [done] holds (background requests answer meanwhile). */
    fun waitFor(what: String, timeoutMillis: Long = 30000, done: () -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; on screen: ${texts()}")
            Thread.sleep(20)
            advance(20)
        }
        return this
    }

    /** Types [text] into the view with the resource id named [idName] in the newest window. */
    fun type(idName: String, text: String): AppDriver {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        val view = touchable().filterIsInstance<TextView>().lastOrNull { it.id == id }
            ?: throw AssertionError("no view $idName on screen")
        view.text = text
        return advance()
    }

    /** Presses the back button: it leaves another app's screen, or goes to the top activity. */
    fun back(): AppDriver {
        outside?.let { left ->
            outside = null
            // A picker left without a choice answers "cancelled".
            if (left.action in pickers) shadowOf(outsideFor).receiveResult(left, Activity.RESULT_CANCELED, null)
            return advance()
        }
        // A dialog on top takes the key first, as on a phone.
        val window = windows().lastOrNull()
        if (window != null && window != top?.window?.decorView) {
            window.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
            window.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
            return advance()
        }
        (top as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: top?.onBackPressed()
        return advance()
    }

    /** The top activity is made anew from its saved state, as a rotation does. */
    fun recreate(): AppDriver {
        controllers.last { !it.get().isFinishing }.recreate()
        return advance()
    }

    /** The activity on top, or null once every activity has finished. */
    val top: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    /** The root views of the top activity's window and of the windows it owns (dialogs, sheets, popups), newest last; none while another app's screen is over it. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        val top = top?.takeIf { outside == null } ?: return emptyList()
        // What the top activity covers is not on screen, nor the windows that covered activities own.
        @Suppress("UNCHECKED_CAST")
        val owned = (field.get(instance) as List<View>).filter { it.isShown && it != top.window.decorView && owner(it.context) == top }
        return listOf(top.window.decorView) + owned
    }

    private fun owner(context: Context?): Activity? = context as? Activity ?: (context as? ContextWrapper)?.let { owner(it.baseContext) }

    /** The texts of every shown TextView (buttons included), window by window. */
    fun texts(): List<String> = windows().flatMap { shown(it) }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** Every shown view under [v], [v] first, in drawing order. */
    private fun shown(v: View): List<View> =
        if (!v.isShown) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /** The shown views of the newest window, which takes the touches. */
    private fun touchable(): List<View> = windows().takeLast(1).flatMap { shown(it) }

    /** The last of these views that lies on the screen (a pager's other pages don't), or else the last, as if scrolled to. */
    private fun List<View>.onScreen(): View? = lastOrNull { it.getGlobalVisibleRect(Rect()) } ?: lastOrNull()

    /**
     * Clicks the shown view of the newest window whose text, or else description (as image
     * buttons have), is exactly [text]; or else the view that [text] names by resource id, with
     * its place among the shown ones when several show ("imgPhoto 2" is the second).
     */
    fun click(text: String): AppDriver {
        val views = touchable()
        val (name, index) = text.split(" ").let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 1) }
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        var view: View = views.filter { it is TextView && it.text.toString() == text }.onScreen()
            ?: views.filter { it.contentDescription?.toString() == text }.onScreen()
            ?: views.filter { id != 0 && it.id == id }.getOrNull(index - 1)
            ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        // A finger lands on the label and the tap goes to the clickable view around it.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        return advance()
    }

    /** Pulls the shown refresh layout down (to refresh) or up (to load more). */
    fun pull(down: Boolean): AppDriver {
        val layout = touchable().filterIsInstance<RefreshLayout>().lastOrNull() ?: throw AssertionError("no refresh layout on screen")
        if (down) layout.autoRefresh() else layout.autoLoadMore()
        return advance()
    }

    /** Turns the shown wheel to [value]. */
    fun turn(value: Int): AppDriver {
        val wheel = touchable().filterIsInstance<NumberPicker>().lastOrNull() ?: throw AssertionError("no wheel on screen")
        if (value !in wheel.minValue..wheel.maxValue) throw AssertionError("the wheel goes from ${wheel.minValue} to ${wheel.maxValue}")
        wheel.value = value
        return advance()
    }

    /** Each activity started here, with the activity that started it and the intent; and the activities covered. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    private val paused = mutableSetOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    /**
     * As on a phone: a finished activity that set a result hands it to the activity that started
     * it and ends, and the activity uncovered on top comes back to the front.
     */
    private fun comeBack() {
        callers.keys.filter { it.isFinishing }.forEach { done ->
            val (caller, intent) = callers.remove(done)!!
            val result = shadowOf(done)
            if (!caller.isFinishing && (result.resultCode != Activity.RESULT_CANCELED || result.resultIntent != null)) shadowOf(caller).receiveResult(intent, result.resultCode, result.resultIntent)
        }
        // A finished activity is paused, stopped and destroyed, and leaves the phone.
        controllers.filter { it.get().isFinishing }.forEach { it.close(); controllers.remove(it); paused.remove(it); stopped.remove(it) }
        if (outside == null) controllers.lastOrNull()?.takeIf { paused.remove(it) }?.apply { if (stopped.remove(this)) restart() }?.resume()
    }
}
