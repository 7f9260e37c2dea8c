package com.jaldera.lfs

import android.app.Activity
import android.content.Intent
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

    fun launch(): AppDriver {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    /** Lets the main looper run for the given time, then follows the activities started meanwhile. */
    fun advance(millis: Long = 0): AppDriver {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            start(next)
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return this
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.forEach { it.get().finish() }
        controllers.lastOrNull { !it.get().isFinishing }?.pause()
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds (background requests answer meanwhile). */
    fun waitFor(what: String, timeoutMillis: Long = 10000, done: () -> Boolean): AppDriver {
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
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    /** The texts of every shown TextView (buttons included), window by window. */
    fun texts(): List<String> = windows().flatMap { collect(it) }.map { it.text.toString() }.filter { it.isNotBlank() }

    private fun collect(v: View): List<TextView> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the newest shown view whose text is exactly [text]. */
    fun click(text: String): AppDriver {
        val view = windows().flatMap { collect(it) }.lastOrNull { it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        view.performClick()
        return advance()
    }
}
