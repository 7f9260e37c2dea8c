package com.jaldera.lfs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    fun launch(): AppDriver {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    /** Lets the main looper run for the given time, then follows the activities started meanwhile. */
    fun advance(millis: Long = 0): AppDriver {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        while (true) {
            val next = shadowOf(app).peekNextStartedActivity() ?: break
            val permissions = next.action == "android.content.pm.action.REQUEST_PERMISSIONS"
            // Other apps' and the phone's other screens are left for the test to see.
            if (next.component?.packageName != app.packageName && !permissions) break
            shadowOf(app).nextStartedActivity
            if (permissions) answerPermissions(next) else start(next)
        }
        comeBack()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return this
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.forEach { it.get().finish() }
        val caller = controllers.lastOrNull { !it.get().isFinishing }?.apply { pause() }
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        caller?.let { callers[controllers.last().get()] = it.get() to intent; paused.add(it) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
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

    /** Types [text] into the view with the resource id named [idName] in the top activity. */
    fun type(idName: String, text: String): AppDriver {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        val view = windows().asReversed().firstNotNullOfOrNull { it.findViewById<TextView>(id) }
            ?: throw AssertionError("no view $idName on screen")
        view.text = text
        return advance()
    }

    /** Presses the back button in the top activity. */
    fun back(): AppDriver {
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

    /** The activity on top, or null once every activity has finished. */
    val top: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    /** The root views of every window on screen (activities and dialogs), newest last. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val gone = controllers.map { it.get() }.filter { it.isFinishing }.map { it.window.decorView }.toSet()
        val shown = (field.get(instance) as List<View>).filter { it.isShown && it !in gone }
        // What the top activity covers is not on screen.
        return shown.drop(shown.indexOf(top?.window?.decorView).coerceAtLeast(0))
    }

    /** The texts of every shown TextView (buttons included), window by window. */
    fun texts(): List<String> = windows().flatMap { collect(it) }.map { it.text.toString() }.filter { it.isNotBlank() }

    private fun collect(v: View): List<TextView> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Shown views that a text doesn't show but describes, as image buttons are. */
    private fun described(v: View, text: String): List<View> = when {
        !v.isShown -> emptyList()
        v.contentDescription?.toString() == text -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { described(v.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Clicks the newest shown view whose text (or, failing that, description) is exactly [text]. */
    fun click(text: String): AppDriver {
        var view: View = windows().flatMap { collect(it) }.lastOrNull { it.text.toString() == text }
            ?: windows().flatMap { described(it, text) }.lastOrNull()
            ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        // A finger lands on the label and the tap goes to the clickable view around it.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        return advance()
    }

    /** Each activity started here, with the activity that started it and the intent; and the activities covered. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    private val paused = mutableSetOf<ActivityController<out Activity>>()

    /**
     * As on a phone: a finished activity that set a result hands it to the activity that started
     * it, and the activity uncovered on top comes back to the front.
     */
    private fun comeBack() {
        callers.keys.filter { it.isFinishing }.forEach { done ->
            val (caller, intent) = callers.remove(done)!!
            val result = shadowOf(done)
            if (result.resultCode != Activity.RESULT_CANCELED || result.resultIntent != null) shadowOf(caller).receiveResult(intent, result.resultCode, result.resultIntent)
        }
        controllers.lastOrNull { !it.get().isFinishing }?.takeIf { paused.remove(it) }?.resume()
    }
}
