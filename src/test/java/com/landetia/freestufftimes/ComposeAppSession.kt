/*
 * Base class for the Compose tests. Each test gets a fresh MainActivity, starts the server, brings
 * the activity through setup and waits until page 1's first item is shown. Subclasses reach the
 * activity through the controller, use browsed to read the address a link opened and use scrollTo
 * to move the list.
 */
package com.landetia.freestufftimes

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The launcher started as a user starts it, showing page 1 of Free Stuff. Each job's test class runs in a JVM of
 * its own (surefire reuseForks=false): Compose's frames and snapshot state don't survive Robolectric's resets
 * between tests of one JVM.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ComposeAppSession {
    /**
     * JUnit makes a new instance for each test, so every test builds its own activity.
     */
    private val app = Robolectric.buildActivity(MainActivity::class.java)
    protected val activity: MainActivity get() = app.get()

    @Before
    fun startApp() {
        Screen.startServer()
        // The server is started first, so it is there for whatever the activity requests while it
        // starts.
        app.setup()
        Screen.waitUntil("page 1 of Free Stuff") { "Free sample #1" in Screen.texts() }
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * Takes the next activity the screen started and returns its address only for a VIEW intent.
     * Anything else, or no intent at all, gives null. Each call consumes one started intent.
     */
    protected fun browsed(): String? =
        shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    protected fun scrollTo(index: Int) {
        // Calls the first scrollable node's ScrollToIndex action, then runs 300 ms so the rows
        // around that index are composed.
        Screen.nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(index)
        Screen.idle(300)
    }
}
