/*
 * Drives the older activity.MainActivity under Robolectric through its views: feed list, swipe
 * refresh, drawer, search dialog, push snackbar and update dialog. Static state in FSTFeeds and
 * Constants outlives an activity within one JVM, so it is reset before each test to make every
 * start behave like a new process. start() builds the activity and waits until the list has rows
 * and the spinner has stopped. Row checks read the list's child views, so only rows laid out on
 * screen can be inspected. Read marks are checked both through the row icon and through the
 * FreeStuffTimesItemSugar table.
 */
package com.landetia.freestufftimes

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Xml
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.landetia.freestufftimes.activity.DetailView
import com.landetia.freestufftimes.activity.MainActivity
import com.landetia.freestufftimes.model.FSTFeeds
import com.landetia.freestufftimes.model.FreeStuffTimesItemSugar
import com.landetia.freestufftimes.util.Constants
import com.landetia.freestufftimes.util.FeedsParser
import com.orm.SugarContext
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

/** The older main screen (activity.MainActivity), started by intent as a new process would start it. */
@RunWith(RobolectricTestRunner::class)
class LegacyMainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun newProcess() {
        Screen.startServer()
        // Emptied so the next start neither sees an earlier test's cached feed nor treats it as up
        // to date.
        FSTFeeds.getCachedFeeds().clear()
        FSTFeeds.setIsUpToDate(false)
        Constants.MENU_ITEM_CLICK = false
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * Defaults to a plain launch intent, and the push tests pass one with extras. It reassigns
     * activity, so the helpers below always look at the newest screen.
     */
    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // An empty adapter or a running spinner means the first page has not been shown yet.
        Screen.waitUntil("the feed") { list().adapter.count > 0 && !swipe().isRefreshing }
        // title() and icon() read laid-out child rows, so the list gets time to lay out after its
        // data arrives.
        Screen.idle(500)
        return activity
    }

    /**
     * Fails at once if the id is missing, instead of handing a null on to the test.
     */
    private fun <T : View> view(id: Int, root: View = activity.window.decorView): T = root.findViewById<T>(id)!!
    private fun list() = view<ListView>(R.id.list)
    private fun swipe() = view<SwipeRefreshLayout>(R.id.list_fragment_swipe_layout)
    private fun drawerIsOpen() = view<DrawerLayout>(R.id.drawer_layout).isDrawerVisible(view<View>(R.id.navigation))
    /**
     * row is a position among the child views currently laid out, not an adapter position.
     */
    private fun title(row: Int) = view<TextView>(R.id.title, list().getChildAt(row)).text.toString()
    /**
     * createdFromResId tells which drawable resource the row's icon was made from.
     */
    private fun icon(row: Int) = shadowOf(view<ImageView>(R.id.read_or_unread_one, list().getChildAt(row)).drawable).createdFromResId
    /**
     * The stuffId of every row saved through Sugar, where an item counts as read.
     */
    private fun readIds() = FreeStuffTimesItemSugar.listAll(FreeStuffTimesItemSugar::class.java).map { it.stuffId }
    /**
     * Consumes one started intent per call, so successive checks see successive launches.
     */
    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun startShowsPage1OfTheFeedWithReadMarksAndTheBanner() {
        // Sugar is set up and item 5002 saved before start, so Freebie #2, which is item 5002, is
        // expected to show the read icon from the first draw.
        SugarContext.init(RuntimeEnvironment.getApplication())
        FreeStuffTimesItemSugar(5002, 1).save()
        start()
        assertEquals("Free Stuff Times", activity.supportActionBar!!.title)
        // One page is 20 rows. The next test expects 40 after a second page.
        assertEquals(20, list().adapter.count)
        assertEquals(listOf("Freebie #1", "Freebie #2"), listOf(title(0), title(1)))
        assertEquals(listOf(R.drawable.circle, R.drawable.read), listOf(icon(0), icon(1)))
        assertTrue("Ad" in Screen.texts())
    }

    @Test
    fun theListStoppedAtItsBottomAppendsTheNextPageAndASwipeKeepsTheList() {
        start()
        // Selecting the last of 20 rows and then reporting an idle scroll is the bottom-of-list
        // condition the screen's scroll listener reacts to.
        list().setSelection(19)
        Screen.idle(200)
        // The listener is taken from AbsListView's private field so it can be called directly with
        // SCROLL_STATE_IDLE.
        ReflectionHelpers.getField<AbsListView.OnScrollListener>(list(), "mOnScrollListener")
            .onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        Screen.waitUntil("page 2") { list().adapter.count == 40 && !swipe().isRefreshing }
        // Position 20 is the first item of page 2, appended after the first 20.
        assertEquals("Freebie #21", (list().adapter.getItem(20) as com.landetia.freestufftimes.model.FreeStuffTimesItem).title)

        // Calls the layout's private refresh listener directly. The spinner must be off straight
        // away, and a second later the list must still hold 40 rows.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe(), "mListener").onRefresh()
        assertFalse(swipe().isRefreshing)
        Screen.idle(1000)
        assertEquals(40, list().adapter.count)

        // A screen opened on a cached feed that is not up to date shows page 1 in its place, not after it
        FSTFeeds.setIsUpToDate(false)
        start()
        // Exactly 20 rows shows page 1 replaced the 40 cached rows instead of being appended.
        Screen.waitUntil("page 1 alone") { list().adapter.count == 20 && !swipe().isRefreshing }
    }

    @Test
    fun drawerCategoriesShowTheirFeedAndHotDealsOpensTheForum() {
        start()
        // The home item of the bar stands for the drawer button, tapped before choosing from the
        // drawer.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        val menu = view<android.support.design.widget.NavigationView>(R.id.navigation).menu
        // performIdentifierAction runs the item's selection as a tap would.
        menu.performIdentifierAction(R.id.navigation_contests, 0)
        // Waiting for a contest as the first row shows the Free Stuff rows were replaced, not
        // appended to.
        Screen.waitUntil("contests") { list().adapter.count > 0 && !swipe().isRefreshing && title(0) == "Contest prize #1" }
        assertEquals("Contests", activity.supportActionBar!!.title)
        // A second of main-thread time lets the drawer finish closing before it is checked.
        Screen.idle(1000)
        assertFalse(drawerIsOpen())

        menu.performIdentifierAction(R.id.navigation_hot_deals, 0)
        // Hot Deals starts a view of the forum address instead of loading a feed.
        assertEquals("https://forums.giveaway-site.example/forums/hot-deals.6/", nextStarted()!!.dataString)
    }

    @Test
    fun searchListsTheOptionsAndOpensThePickedAddress() {
        start()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(Constants.SEARCH_OPTIONS.toList(), shadowOf(dialog).items.map { it.toString() })
        // Option 2 is expected to open the SEARCH_URLS entry at the same index.
        shadowOf(dialog).clickOnItem(2)
        assertEquals(Constants.SEARCH_URLS[2], nextStarted()!!.dataString)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
        // For option 5 the opened address is expected to be URL_WEB_SCREENINGS cut at its question
        // mark, followed by mobile-search/.
        assertEquals(Constants.URL_WEB_SCREENINGS.substringBefore("?") + "mobile-search/", nextStarted()!!.dataString)
    }

    @Test
    fun feedsParserKeepsAValueThatArrivesInSeveralPieces() {
        Constants.TITLE = arrayListOf("Freebie #7")
        val parser = FeedsParser()
        // The escaped ampersand makes the parser hand the url text over in separate character
        // callbacks. The expected url shows those pieces were joined and unescaped.
        Xml.parse("<items><item><id>5007</id><title>x</title><url>https://www.giveaway-site.example/?a=1&amp;p=5007</url></item></items>", parser)
        // single() also fails if the item was dropped or split into several.
        assertEquals(5007 to "https://www.giveaway-site.example/?a=1&p=5007", parser.itemList.single().let { it.id to it.url })
    }

    @Test
    fun tappingARowMarksItReadAndOpensItUntilTheScreenOpensAgain() {
        start()
        // Row 1 is item 5002. The click must start DetailView with its url, its id and the
        // category fst.
        shadowOf(list()).performItemClick(1)
        val detail = nextStarted()!!
        assertEquals(DetailView::class.java.name, detail.component!!.className)
        assertEquals("https://www.giveaway-site.example/?p=5002", detail.getStringExtra("url"))
        assertEquals("5002", detail.getStringExtra("id"))
        assertEquals("fst", detail.getStringExtra("category"))
        // The icon changes at once, and the id is stored in Sugar's table.
        assertEquals(R.drawable.read, icon(1))
        assertTrue(5002 in readIds())

        // A second start builds a new activity, so the read mark must come back from storage while
        // row 0 stays unread.
        start()
        assertEquals(listOf(R.drawable.circle, R.drawable.read), listOf(icon(0), icon(1)))
    }

    /**
     * The visible snackbar action, searched for by the support library's id across every window.
     */
    private fun snackAction(): TextView = Screen.allViews().filterIsInstance<TextView>()
        .first { it.id == android.support.design.R.id.snackbar_action && it.isShown }

    /**
     * Push data goes in the mapdata extra as a HashMap.
     */
    private fun startWithPush(data: Map<String, String>) =
        start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("mapdata", HashMap(data)))

    @Test
    fun pushSnackOpensASiteAddressAndStoresItsIdFromIdOrFromTheAddress() {
        // When an id is given, that id is the one stored as read.
        startWithPush(mapOf("url" to "https://www.giveaway-site.example/?p=5003", "id" to "5003"))
        assertEquals("Open url", snackAction().text.toString())
        snackAction().performClick()
        assertEquals("https://www.giveaway-site.example/?p=5003", nextStarted()!!.getStringExtra("url"))
        assertTrue(5003 in readIds())

        // With no id, the id is taken from the address's p parameter, 5004 here.
        startWithPush(mapOf("url" to "https://www.giveaway-site.example/?p=5004"))
        snackAction().performClick()
        assertEquals("https://www.giveaway-site.example/?p=5004", nextStarted()!!.getStringExtra("url"))
        assertTrue(5004 in readIds())

        // Parameters after p stay in the opened url, and p still gives the id 5006.
        startWithPush(mapOf("url" to "https://www.giveaway-site.example/?p=5006&utm_source=push"))
        snackAction().performClick()
        assertEquals("https://www.giveaway-site.example/?p=5006&utm_source=push", nextStarted()!!.getStringExtra("url"))
        assertTrue(5006 in readIds())

        // An address on another host opens nothing.
        startWithPush(mapOf("url" to "https://elsewhere.example/?p=5005"))
        snackAction().performClick()
        assertEquals(null, nextStarted())
    }

    @Test
    fun pushSnackWithoutAnAddressRefreshesTheFeed() {
        startWithPush(mapOf("id" to "5003"))
        // With no url, the snack offers a refresh instead, and its spinner is on right after the
        // click.
        assertEquals("Refresh feed", snackAction().text.toString())
        snackAction().performClick()
        assertTrue(swipe().isRefreshing)
        Screen.waitUntil("the refreshed feed") { !swipe().isRefreshing }
    }

    @Test
    fun aNewerVersionOnTheUpdateSiteShowsTheUpdateDialogWhoseOkOpensTheStore() {
        start()
        // No extra step is taken: the update dialog is expected to be showing after a plain start.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.msg_update_version), shadowOf(dialog).message.toString())
        // The dialog handles a button click through a posted message, so the looper is run before
        // the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.idle()
        // OK is expected to open the store page for this package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.landetia.freestufftimes", nextStarted()!!.dataString)
    }
}
