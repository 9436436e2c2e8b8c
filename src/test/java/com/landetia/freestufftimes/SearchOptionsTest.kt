/*
 * Checks the Compose search options dialog, reached from the overflow menu through the item
 * labelled Sign out. Back closes the dialog, and picking Coupons or Screenings opens that search
 * address in a browser and closes the dialog.
 */
package com.landetia.freestufftimes

import androidx.activity.ComponentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SearchOptionsTest : ComposeAppSession() {
    @Test
    fun overflowItemOpensSearchOptionsThatCloseOnBackOrOpenThePickedAddress() {
        Screen.click("More options")
        Screen.click("Sign out")
        assertTrue("Search options" in Screen.texts())
        (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        Screen.idle(500)
        assertFalse("Search options" in Screen.texts())

        Screen.click("More options")
        Screen.click("Sign out")
        val options = listOf("Free Stuff Times", "Contests", "What I Got", "Money", "Coupons", "Screenings")
        // All six options must be on screen at once, beside the dialog's title.
        assertTrue(Screen.texts().containsAll(options + "Search options"))
        Screen.click("Coupons")
        assertEquals("http://www.site.example/coupons/mobile-search/", browsed())
        assertFalse("Search options" in Screen.texts())

        Screen.click("More options")
        Screen.click("Sign out")
        Screen.click("Screenings")
        assertEquals("http://www.site.example/screenings/mobile-search/", browsed())
    }
}
