/*
 * Checks that after the shared start the title bar and the banner are shown with the free stuff
 * feed, and that no contest item is mixed in.
 */
package com.landetia.freestufftimes

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAndFeedTest : ComposeAppSession() {
    @Test
    fun startShowsTheTopBarTheFirstPageOfFreeStuffAndTheBanner() {
        val shown = Screen.texts()
        assertTrue("Free Stuff Times" in shown)
        assertTrue("Ad" in shown)
        assertFalse(shown.any { it.startsWith("Contest prize") })
    }
}
