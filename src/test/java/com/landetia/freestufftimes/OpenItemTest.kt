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
    /** The colour of a row's read/unread icon, drawn at the row's start. */
    private fun iconColour(title: String): Int {
        val row = Screen.node(title).boundsInRoot
        val bitmap = Screen.draw(activity.window.decorView)
        val offset = IntArray(2).also { Screen.allViews().first { it is ViewRootForTest }.getLocationInWindow(it) }
        return bitmap.getPixel(offset[0] + row.left.toInt() + 30, offset[1] + row.center.y.toInt())
    }

    @Test
    fun tappingARowOpensItInTheWebViewAndMarksItRead() {
        val unread = iconColour("Free sample #2")
        Screen.click("Free sample #2")
        Screen.waitUntil("the web view") { Screen.allViews().any { it is WebView } }
        val webView = Screen.allViews().filterIsInstance<WebView>().single()
        assertEquals("https://www.giveaway-site.example/?p=1002", shadowOf(webView).lastLoadedUrl)

        Screen.click("Back")
        Screen.waitUntil("the list again") { "Free sample #2" in Screen.texts() }
        assertNotEquals(unread, iconColour("Free sample #2"))
        assertEquals(unread, iconColour("Free sample #3"))
        assertTrue("1002" in PreferenceHelper(activity).getReadItemIds())
    }
}
