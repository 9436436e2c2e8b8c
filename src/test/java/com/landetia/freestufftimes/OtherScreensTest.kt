/*
 * Starts the older secondary screens directly by intent, each with the server running and Koin
 * stopped afterwards. It covers DetailView's menu actions and the two Retrofit demo screens, which
 * report a logo through a toast or the dddd log tag. It also checks DataBaseHelper copying,
 * opening and closing the database file shipped with the app.
 */
package com.landetia.freestufftimes

import android.content.Intent
import android.webkit.WebView
import com.landetia.freestufftimes.activity.DetailView
import com.landetia.freestufftimes.activity.RetrofitDemoClass
import com.landetia.freestufftimes.activity.RetrofitGeneralizedDemo
import com.landetia.freestufftimes.helper.DataBaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The older screens started by intent beside the main one, and the bundled database. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    @Before
    fun startServer() = Screen.startServer()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun detailViewMenuOpensCommentsSharesAndClosesWithoutABrowserInstalled() {
        val url = "https://www.giveaway-site.example/?p=5002"
        // No custom tabs service can be bound, and unbinding throws IllegalArgumentException as
        // Android does for a connection it does not hold. The screen must still work and close.
        shadowOf(RuntimeEnvironment.getApplication()).apply {
            declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
            setUnbindServiceShouldThrowIllegalArgument(true)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailView::class.java)
            .putExtra("url", url).putExtra("id", "5002").putExtra("category", "fst")
        val screen = Robolectric.buildActivity(DetailView::class.java, intent).setup()
        val activity = screen.get()
        val started = shadowOf(activity)

        // Menu items are clicked by id: 1 views the url, 2 loads its respond anchor in the
        // WebView, 3 shares and 4 finishes the screen.
        assertTrue(started.clickMenuItem(1))
        assertEquals(Intent.ACTION_VIEW to url, started.nextStartedActivity.let { it.action to it.dataString })
        assertTrue(started.clickMenuItem(2))
        assertEquals("$url#respond", shadowOf(activity.findViewById<WebView>(R.id.webView_one)).lastLoadedUrl)
        assertTrue(started.clickMenuItem(3))
        // The share is wrapped in a chooser, so the SEND intent itself is the chooser's
        // EXTRA_INTENT.
        val share = started.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", url), listOf(share.action, share.type, share.getStringExtra(Intent.EXTRA_TEXT)))
        assertTrue(started.clickMenuItem(4))
        assertTrue(activity.isFinishing)
        // The remaining lifecycle steps run too, so a crash while tearing the screen down fails
        // the test.
        screen.pause().stop().destroy()
    }

    @Test
    fun retrofitDemoToastsTheOrganisationLogoOfUser45() {
        Robolectric.buildActivity(RetrofitDemoClass::class.java).setup()
        // The toast appears only after the web service has answered, so the test polls for it.
        Screen.waitUntil("the toast") { ShadowToast.getTextOfLatestToast() != null }
        // The toast text is the logo address taken from the reply.
        assertEquals("https://www.sample-shop.example/logos/organisation-45.png", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retrofitGeneralizedDemoLogsTheLogoAndTheRegistrationOfUser202() {
        Robolectric.buildActivity(RetrofitGeneralizedDemo::class.java).setup()
        // Two lines are expected under dddd, one per reply: the logo address and the registration
        // value 0. They are compared as a set, so the order the replies land in does not matter.
        Screen.waitUntil("both replies") { ShadowLog.getLogsForTag("dddd").size == 2 }
        assertEquals(
            setOf("https://www.sample-shop.example/logos/organisation-45.png", "0"),
            ShadowLog.getLogsForTag("dddd").map { it.msg }.toSet()
        )
    }

    @Test
    fun dataBaseHelperCopiesTheBundledDatabaseOnceAndOpensAndClosesIt() {
        val context = RuntimeEnvironment.getApplication()
        val helper = DataBaseHelper(context)
        // Copies the shipped file into the app's databases folder as FREE_STUFF.sqlite.
        helper.createDataBase()
        assertTrue(File(context.applicationInfo.dataDir + "/databases/FREE_STUFF.sqlite").exists())
        // openDataBase and closeDataBase are called on the class, not on helper.
        val database = DataBaseHelper.openDataBase()
        // A second createDataBase must leave the copied file alone, so this row is expected to be
        // the first one read back later.
        database.execSQL("INSERT INTO STUFF_TABLE (stuff_id, stuff_isread) VALUES (?, ?)", arrayOf<Any>(5002, 1))
        DataBaseHelper.closeDataBase()
        // closeDataBase must close the very instance openDataBase returned.
        assertFalse(database.isOpen)

        helper.createDataBase()
        // use closes the cursor even when an assertion fails.
        DataBaseHelper.openDataBase().rawQuery("SELECT stuff_id, stuff_isread FROM STUFF_TABLE", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(5002 to 1, it.getInt(0) to it.getInt(1))
        }
        DataBaseHelper.closeDataBase()
    }
}
