/*
 * Checks the Compose navigation drawer. Picking Contests replaces the list with the contest feed
 * and closes the drawer. Hot Deals starts a browser view instead of loading a feed. Reloading
 * ContestViewModel while another page is loading leaves only the newly chosen feed.
 */
package com.landetia.freestufftimes

import androidx.lifecycle.ViewModelProvider
import com.landetia.freestufftimes.ui.ContestViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class DrawerTest : ComposeAppSession() {
    /** The scrim that closes the drawer is there while it is open. */
    private fun drawerIsOpen() = "Close navigation menu" in Screen.texts()

    @Test
    fun drawerReloadsTheChosenFeedOrOpensHotDealsInTheBrowser() {
        // Starting from row 10 means Contest prize #1 can only appear if the new feed is shown
        // from its top.
        scrollTo(10)
        Screen.click("Menu")
        Screen.waitUntil("the drawer open") { drawerIsOpen() }
        Screen.click("Contests")
        Screen.waitUntil("contests from page 1") { "Contest prize #1" in Screen.texts() }
        // Page 1's first free item being gone shows the contests replaced the list rather than
        // being added to it.
        assertFalse("Free sample #1" in Screen.texts())
        Screen.waitUntil("the drawer closed") { !drawerIsOpen() }

        Screen.click("Menu")
        Screen.waitUntil("the drawer open") { drawerIsOpen() }
        Screen.click("Hot Deals")
        Screen.waitUntil("the drawer closed") { !drawerIsOpen() }
        assertEquals("http://forums.site.example/forums/hot-deals.6/", browsed())

        // Another feed chosen while a page is still loading replaces it
        val viewModel = ViewModelProvider(activity)[ContestViewModel::class.java]
        viewModel.loadNextPage()
        viewModel.reload("x_freemoney.php")
        // Waiting for isLoading as well means a late contests reply would already have landed
        // before the next check.
        Screen.waitUntil("money from page 1") { "Money offer #1" in Screen.texts() && !viewModel.isLoading.value }
        assertFalse(viewModel.contests.value.any { it.title.startsWith("Contest prize") })
    }
}
