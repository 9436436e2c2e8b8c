/*
 * Loads a paged XML feed of contest items through Retrofit and exposes the parsed list and a busy
 * flag to the UI as state flows. reload starts a feed again at page 1 and replaces the list, while
 * loadNextPage asks the same feed for the following page and appends the result. Both calls go
 * through fetchPage, which shares currentPage, lastUrl and fetchJob with them and lets only one
 * fetch run at a time.
 */
package com.landetia.freestufftimes.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsaLia.core.ApiClient
import com.galsaLia.core.ContestItem
import com.galsaLia.models.DrawerItem
import com.galsaLia.models.SearchOption
import com.landetia.freestufftimes.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import retrofit2.await

class ContestViewModel : ViewModel() {

    private val _contests = MutableStateFlow<List<ContestItem>>(emptyList())
    val contests: StateFlow<List<ContestItem>> = _contests.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Page last loaded into the list. It moves forward only after an appended page arrives, so a
     * failed next-page request asks for the same page number again on the next call.
     */
    private var currentPage = 1
    /**
     * Matches the contests drawer entry, so a loadNextPage call before any reload continues that
     * feed.
     */
    private var lastUrl = "x_contests.php"
    private var fetchJob: Job? = null

    val drawerItems = listOf(
        DrawerItem("free", "Free Stuff", R.drawable.ic_nav_fst, "x_freestufftimes.php"),
        DrawerItem("contest", "Contests", R.drawable.ic_nav_gift, "x_contests.php"),
        DrawerItem("deals", "Hot Deals", R.drawable.ic_nav_usd, "http://forums.site.example/forums/hot-deals.6/"),
        DrawerItem("money", "Money", R.drawable.ic_nav_money, "x_freemoney.php"),
        DrawerItem("got", "What I Got", R.drawable.ic_nav_photo, "x_whatigot.php")
    )

    val searchOptions = listOf(
        SearchOption("Free Stuff Times", "http://www.site.example/mobile-search/"),
        SearchOption("Contests", "http://www.site.example/contests/mobile-search/"),
        SearchOption("What I Got", "http://www.site.example/whatigot/mobile-search/"),
        SearchOption("Money", "http://www.site.example/free-money/mobile-search/"),
        SearchOption("Coupons", "http://www.site.example/coupons/mobile-search/"),
        SearchOption("Screenings", "http://www.site.example/screenings/mobile-search/")
    )

    fun reload(url: String) {
        lastUrl = url
        currentPage = 1
        // A fetch still running is for the feed shown before: it is cancelled, not this reload dropped.
        fetchJob?.cancel()
        // Cleared before fetchPage checks it, because the cancelled fetch still holds the flag and
        // would make this reload return at once.
        _isLoading.value = false
        fetchPage(url, append = false)
    }

    fun loadNextPage() {
        fetchPage(lastUrl, append = true)
    }

    private fun fetchPage(url: String, append: Boolean) {
        // Ignore requests while a fetch is already running
        if (_isLoading.value) return
        _isLoading.value = true

        fetchJob = viewModelScope.launch {
            try {
                // After a reload currentPage is 1, so the next append requests page 2, while a
                // reload requests page 1.
                val xml = ApiClient.retrofit.getPageData(url, if (append) currentPage + 1 else currentPage).await()
                val newItems = parseContests(xml)
                // An empty response on reload empties the list, and on append it adds nothing.
                _contests.value = if (append) _contests.value + newItems else newItems
                if (append) currentPage++
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cleared in finally so a failed request does not leave every later fetch ignored; a
                // cancelled one leaves the flag to the reload that replaced it.
                if (isActive) _isLoading.value = false
            }
        }
    }

    private fun parseContests(xml: String): List<ContestItem> {
        val doc = Jsoup.parse(xml, "", Parser.xmlParser())
        // A missing or non-numeric id becomes 0, and a missing title or url becomes an empty
        // string, so every item element gives a ContestItem.
        return doc.select("item").map { element ->
            ContestItem(
                element.selectFirst("id")?.text()?.toIntOrNull() ?: 0,
                element.selectFirst("title")?.text() ?: "",
                element.selectFirst("url")?.text() ?: ""
            )
        }
    }
}
