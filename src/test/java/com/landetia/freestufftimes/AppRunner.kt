/*
 * Builds the chosen screen the way a launch would and reports it. The app property picks either
 * the older activity.MainActivity or the Compose MainActivity. Screen then waits for a row ending
 * in #1 and prints every shown text. Koin is stopped afterwards, so a later start in the same JVM
 * does not find it already running.
 */
package com.landetia.freestufftimes

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command for a program, run as `mvn test -Dtest=AppRunner -Dapp=compose|legacy`.
 * Starts the stand-in server and the program under Robolectric, waits for its feed, prints what the screen shows
 * and saves a screenshot under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun run() {
        Screen.startServer()
        // Any value but legacy, including an unset property, runs the Compose screen.
        val app = System.getProperty("app", "compose")
        val screen = if (app == "legacy") com.landetia.freestufftimes.activity.MainActivity::class.java else MainActivity::class.java
        val activity = Robolectric.buildActivity(screen).setup().get()
        // Rows are numbered, so a text ending in #1 means page 1 has arrived. The wait fails after
        // Screen's default 15 seconds.
        Screen.waitUntil("the feed") { Screen.texts().any { it.endsWith("#1") } }
        // A further second of main-thread time lets frames posted after the feed arrives be drawn
        // before capturing.
        Screen.idle(1000)
        println("The screen of ${screen.name} shows:")
        Screen.texts().forEach { println("  $it") }
        // The file is named after the app property, so compose and legacy runs keep separate
        // screenshots.
        println("Screenshot: " + Screen.screenshot(activity.window.decorView, app).absolutePath)
    }
}
