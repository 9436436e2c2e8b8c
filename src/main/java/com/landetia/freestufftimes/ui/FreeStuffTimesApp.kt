/*
 * Builds the app's main Compose screen: a navigation drawer around a scaffold whose body is a
 * scrolling contest list with a loading spinner, an optional search-options dialog, and an
 * adaptive banner ad pinned underneath. The view model's contests and isLoading flows are
 * collected as Compose state and drive the list and the spinner. Drawer picks and top-bar taps
 * launch coroutines in one remembered scope, all acting on the same drawer state. While the list
 * scrolls, its last visible index is streamed into handleVisibleIndex together with the list
 * state, the view model and both collected states.
 */
package com.landetia.freestufftimes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.galsaLia.core.PreferenceHelper
import com.galsaLia.models.SearchOption
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.landetia.freestufftimes.MainActivity
import com.landetia.freestufftimes.R
import com.landetia.freestufftimes.ui.theme.appColor
import com.landetia.freestufftimes.ui.theme.blackColor
import com.landetia.freestufftimes.ui.theme.whiteColor
import kotlinx.coroutines.launch
import network.chaintech.sdpcomposemultiplatform.sdp
import network.chaintech.sdpcomposemultiplatform.ssp

/**
 * The activity is needed only to compute the adaptive banner size. onNavigateToBrowser receives
 * URLs from both the drawer handler and the search dialog.
 */
@Composable
fun FreeStuffTimesApp(
    viewModel: ContestViewModel,
    activity: MainActivity,
    sharePref: PreferenceHelper,
    navController: NavHostController,
    onItemClick: () -> Unit,
    onNavigateToBrowser: (url: String) -> Unit,
) {
    // One drawer state is shared by the drawer itself, openNavigationDrawer from the top bar, and
    // onDrawerItemSelected, so all three act on the same drawer.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // The top bar's menu action sets this to true, and dismissing or picking an option sets it
    // back to false. It alone decides whether the dialog is composed.
    val showSearchOptions = remember { mutableStateOf(false) }
    // The State objects, not their values, are passed to handleVisibleIndex so it can read the
    // current values each time an index is emitted.
    val contests = viewModel.contests.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val scope = rememberCoroutineScope()
    // The list state is remembered so the scroll position survives recomposition. It is also the
    // key of the LaunchedEffect, so one collector runs for the lifetime of this state.
    val listState = rememberLazyListState()
    // Read ids are fetched from preferences only on first composition. Every row gets this same
    // holder, so it must be updated for read icons to change while the screen is shown.
    val readItemIds = remember { mutableStateOf(sharePref.getReadItemIds()) }

    // first() throws on an empty list, so drawerItems must hold at least one item. The selection
    // is updated before the handler coroutine starts, so the drawer highlights the new item at
    // once.
    val selectedItem = remember { mutableStateOf(viewModel.drawerItems.first()) }

    // Watch the index of the last visible item while scrolling
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the index changes, so scrolling within the same last item
        // does not re-run the handler. The index is null when nothing is visible, for example with
        // an empty list.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastIndex ->
                handleVisibleIndex(lastIndex, listState, viewModel, isLoading, contests)
            }
    }

    ModalNavigationDrawer(
        drawerContent = {
            AppDrawer(
                items = viewModel.drawerItems,
                item = selectedItem.value,
                onItemSelected = { item ->
                    selectedItem.value = item
                    scope.launch {
                        // This runs in the composition's scope, so it is cancelled if the screen
                        // leaves composition mid-call.
                        onDrawerItemSelected(
                            drawerState = drawerState,
                            item = item,
                            onNavigateToBrowser = onNavigateToBrowser,
                            viewModel = viewModel,
                            listState = listState
                        )
                    }
                },
            )
        },
        drawerState = drawerState
    ) {

        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.app_name),
                    onMenuClick = { showSearchOptions.value = true },
                    onDrawerClick = { scope.launch { openNavigationDrawer(drawerState) } }
                )
            }
        ) { paddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // weight(1f) gives this box all the height left after the banner is measured. This
                // keeps the banner at the bottom while the list, spinner and dialog share the
                // space above.
                Box(modifier = Modifier.weight(1f)) {
                    LazyColumn(state = listState) {
                        // Reading the value once keeps the item count and the list handed to each
                        // row from the same snapshot.
                        val currentContests = contests.value

                        // Items are keyed only by position. Each row receives the whole list plus
                        // its index.
                        items(currentContests.size) { index ->
                            ContestListItem(
                                contests = currentContests,
                                i = index,
                                onItemClick = onItemClick,
                                navController = navController,
                                sharePref = sharePref,
                                readItemIds = readItemIds
                            )
                        }
                    }
                    // The spinner is drawn over the top of the list rather than replacing it, so
                    // loaded items stay visible during a load.
                    if (isLoading.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.sdp)
                                .align(Alignment.TopCenter),
                            contentAlignment = Alignment.Center
                        ) {
                            // Circular white background behind the spinner
                            Box(
                                modifier = Modifier
                                    .size(35.sdp)
                                    .background(color = whiteColor, shape = CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(25.sdp),
                                    color = appColor,
                                    strokeWidth = 3.sdp
                                )
                            }
                        }
                    }
                    if (showSearchOptions.value) {
                        // Dialog opens in its own window, so its place inside this Box does not
                        // affect where it appears.
                        ChooseOptionDialog(
                            options = viewModel.searchOptions,
                            onDismiss = { showSearchOptions.value = false },
                            onItemClick = { url->
                                showSearchOptions.value = false
                                onNavigateToBrowser(url)
                            }
                        )
                    }
                }

                // This is recomputed on each recomposition from the activity. FULL_WIDTH asks for
                // the full screen width, and the returned height depends on the current
                // orientation.
                val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity,
                    AdSize.FULL_WIDTH
                )

                // Because it comes after the weighted box, the banner takes its own measured
                // height at the bottom of the column.
                BannerAdView(
                    adSize = adSize,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Shows a titled list of search options. Tapping a row passes that option's url to onItemClick,
 * and a back press or outside tap calls onDismiss. The dialog does not close itself, so the caller
 * must hide it in both callbacks.
 */
@Composable
fun ChooseOptionDialog(
    options: List<SearchOption>,
    onDismiss: () -> Unit,
    onItemClick: (String) -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(8.sdp),
            color = whiteColor,
            tonalElevation = 2.sdp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.sdp, vertical = 12.sdp)
            ) {
                Text(
                    text = stringResource(R.string.label_search_options),
                    modifier = Modifier.padding(8.sdp),
                    fontSize = 18.ssp,
                    fontWeight = FontWeight.Bold
                )
                // One full-width clickable row is created per option, in list order. An empty list
                // shows only the heading.
                options.forEach {
                    Text(
                        text = it.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onItemClick(it.url) }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }
}

/**
 * Shows a read or unread icon beside a bold title, with the whole row clickable and a divider
 * below. By default the row is shown as unread and clicks do nothing.
 */
@Composable
fun FreeStuffRow(
    title: String,
    isRead: Boolean = false,
    onClick: () -> Unit = {}
) {
    Column(
        Modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // isRead only picks the drawable. A null contentDescription makes accessibility
            // services skip the icon, so the title alone describes the row.
            Image(
                painter = painterResource(if (isRead) R.drawable.read else R.drawable.unread),
                contentDescription = null,
                modifier = Modifier.size(30.sdp)
            )

            Spacer(modifier = Modifier.width(14.dp))

            // weight(1f) lets the title fill the remaining width and wrap instead of pushing the
            // row wider.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = blackColor,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.ssp
            )
        }

        Divider()
    }
}


/**
 * This hosts a classic AdView inside Compose, loads one banner request when the view is created and
 * destroys it when released.
 */
@Composable
fun BannerAdView(
    adSize: AdSize,
    modifier: Modifier = Modifier
) {
    // The factory runs once when the view enters composition, so one ad request is sent. With no
    // update block, a later adSize change does not reach an AdView that already exists.
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                // The size and the ad unit id are both set before loadAd, because the ads SDK
                // needs them before a request is made.
                setAdSize(adSize)
                adUnitId = context.getString(R.string.banner_ad_prod)
                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = modifier,
        // The banner is destroyed when it leaves the screen
        onRelease = { it.destroy() }
    )
}
