/*
 * Checks that tapping a Compose row opens its page in a WebView and marks it read. The read mark
 * has no text, so it is judged by the pixel colour of the row's icon. Positions come from
 * semantics bounds in root coordinates, shifted by where the Compose view sits in the window.
 * Colours come from a bitmap of the whole window drawn under native graphics.
 */
package com.landetia.freestufftimes

import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import com.galsaLia.core.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OpenItemTest : ComposeAppSession() {
    /** Where the Compose content starts in the window. */
    private fun offset() = IntArray(2).also { Screen.allViews().first { it is ViewRootForTest }.getLocationInWindow(it) }

    /** The colour of a row's read/unread icon, drawn at the row's start. */
    private fun iconColour(title: String): Int {
        // boundsInRoot is relative to the Compose root, and adding offset turns it into window
        // pixels.
        val row = Screen.node(title).boundsInRoot
        val offset = offset()
        // The point 30 px in from the row's left edge, at its vertical middle, is taken to lie on
        // the icon.
        return Screen.draw(activity.window.decorView).getPixel(offset[0] + row.left.toInt() + 30, offset[1] + row.center.y.toInt())
    }

    /** The colours drawn inside a node's bounds. */
    private fun colours(label: String): Set<Int> {
        val bounds = Screen.node(label).boundsInRoot
        val (x, y) = offset().toList()
        val bitmap = Screen.draw(activity.window.decorView)
        // Every pixel inside the bounds is read, so a set with a single colour means only
        // background was drawn there.
        return (bounds.left.toInt() until bounds.right.toInt()).flatMap { column ->
            (bounds.top.toInt() until bounds.bottom.toInt()).map { row -> bitmap.getPixel(x + column, y + row) }
        }.toSet()
    }

    @Test
    fun tappingARowOpensItInTheWebViewAndMarksItRead() {
        // The unread colour is sampled before the tap, so no fixed colour value is needed.
        val unread = iconColour("Free sample #2")
        Screen.click("Free sample #2")
        Screen.waitUntil("the web view") { Screen.allViews().any { it is WebView } }
        val webView = Screen.allViews().filterIsInstance<WebView>().single()
        assertEquals("https://www.giveaway-site.example/?p=1002", shadowOf(webView).lastLoadedUrl)
        // More than one colour inside Back's bounds means an icon was drawn there, not just the
        // bar's background.
        assertTrue("the back arrow shows on the bar", colours("Back").size > 1)

        Screen.click("Back")
        Screen.waitUntil("the list again") { "Free sample #2" in Screen.texts() }
        // Only the tapped row changes: its icon no longer has the unread colour, while the row
        // below keeps it.
        assertNotEquals(unread, iconColour("Free sample #2"))
        assertEquals(unread, iconColour("Free sample #3"))
        // The id is kept among PreferenceHelper's read ids as the string 1002.
        assertTrue("1002" in PreferenceHelper(activity).getReadItemIds())
    }
}
