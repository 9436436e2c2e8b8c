package com.landetia.freestufftimes

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeAppTest {
    @Before
    fun startServer() = Screen.startServer()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun startShowsTheFirstPageOfFreeStuff() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.waitUntil("page 1 of Free Stuff") { "Free sample #1" in Screen.texts() }
        assertTrue("Free Stuff Times" in Screen.texts())
    }
}
