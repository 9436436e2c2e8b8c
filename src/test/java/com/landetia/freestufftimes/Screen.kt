/*
 * Helpers through which every test sees and acts on the app. They walk every window's view tree
 * and read Compose semantics from each Compose root found there. They move time forward by running
 * the main looper's tasks one at a time. waitUntil polls a condition between idles and fails with
 * the texts on screen, click fires a node's OnClick action directly, and draw and screenshot
 * render a window into a bitmap.
 */
package com.landetia.freestufftimes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.landetia.freestufftimes.stubs.StubServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** What a user sees and does on the screens under Robolectric: Compose semantics and plain views alike. */
object Screen {
    /**
     * The port comes from the stub.port system property. Integer.getInteger gives null when it is
     * unset or not a number.
     */
    fun startServer() = StubServer.ensureRunning(Integer.getInteger("stub.port"))

    /**
     * Lets the main thread run for this long. Tasks run one by one at their own times, so that frames come at
     * their pace (idleFor would run one frame, and loop on tasks that a popup posts for the current time).
     * Snapshot changes are applied first, as Compose's own test rule does.
     */
    fun idle(millis: Long = 50) {
        Snapshot.sendApplyNotifications()
        val looper = shadowOf(Looper.getMainLooper())
        // end is on Robolectric's clock, which moves only as tasks run or through advanceBy.
        val end = SystemClock.uptimeMillis() + millis
        // Capped at 10000 tasks, so work that keeps posting itself for the current time cannot
        // hold the loop forever.
        for (task in 1..10000) {
            // Stops when nothing is due now and the next task is either absent (ZERO) or past end.
            // For example, idle(50) at 1000 runs a task due at 1016, stops before one due at 1100,
            // then advances the clock to 1050.
            if (looper.isIdle && looper.nextScheduledTaskTime.let { it == Duration.ZERO || it.toMillis() > end }) break
            looper.runOneTask()
        }
        // The clock is brought up to end even when no task got there, so timers in the app see the
        // whole span pass.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
    }

    fun waitUntil(what: String, timeoutMillis: Long = 15000, condition: () -> Boolean) {
        // Real time, not the looper's: the wait fails after 15 real seconds however far idle moves
        // the app's clock.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; shown: ${texts()}")
            idle()
            // The sleep gives work on other threads, such as the server and HTTP calls, time
            // between polls.
            Thread.sleep(10)
        }
    }

    fun windows(): List<View> =
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    fun allViews(): List<View> = windows().flatMap { views(it) }

    fun nodes(): List<SemanticsNode> = allViews().filterIsInstance<ViewRootForTest>()
        .flatMap { descendants(it.semanticsOwner.rootSemanticsNode) }

    private fun descendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { descendants(it) }

    /**
     * A node's labels are its Text pieces followed by its content descriptions. Either may be
     * absent, giving no entries.
     */
    fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** The texts shown: Compose texts and descriptions, and the plain views' texts. */
    fun texts(): List<String> = nodes().flatMap { labels(it) } +
        allViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Takes the last clickable node carrying the label, in window and tree order. Texts with no
     * OnClick action are passed over.
     */
    fun node(label: String): SemanticsNode = nodes().lastOrNull { label in labels(it) && SemanticsActions.OnClick in it.config }
        ?: throw AssertionError("no clickable \"$label\"; shown: ${texts()}")

    fun click(label: String) {
        // Invokes the action directly, with no touch, then gives the screen half a second.
        node(label).config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }

    /** The window as drawn (under @GraphicsMode(NATIVE)). */
    fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Saves the window as a PNG and returns its file. */
    fun screenshot(view: View, name: String): File {
        val bitmap = draw(view)
        // The path is relative to the working directory. Folders are made as needed, and an
        // earlier file of the same name is overwritten.
        val file = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
