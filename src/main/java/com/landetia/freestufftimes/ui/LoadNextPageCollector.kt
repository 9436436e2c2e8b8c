package com.landetia.freestufftimes.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.galsaLia.core.ContestItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that checks if the user has scrolled near the end of the list
 * and triggers loading of the next page if necessary.
 */
private class LoadNextPageCollector(
    private val listState: LazyListState,
    private val viewModel: ContestViewModel,
    private val isLoading: State<Boolean>,
    private val contests: State<List<ContestItem>>
) : FlowCollector<Int?> {
    
    /**
     * A null index means no item is visible, so paging never starts.
     */
    override suspend fun emit(lastVisibleItemIndex: Int?) {
        val totalItems = listState.layoutInfo.totalItemsCount
        val threshold = 3
        // With 20 items and a threshold of 3, paging fires once index 17 is visible. The loading
        // and empty-list checks prevent duplicate or premature requests.
        if (lastVisibleItemIndex != null &&
            lastVisibleItemIndex >= totalItems - threshold &&
            !isLoading.value &&
            contests.value.isNotEmpty()
        ) {
            viewModel.loadNextPage()
        }
    }
}

suspend fun handleVisibleIndex(
    lastVisibleItemIndex: Int?,
    listState: LazyListState,
    viewModel: ContestViewModel,
    isLoading: State<Boolean>,
    contests: State<List<ContestItem>>
) = LoadNextPageCollector(listState, viewModel, isLoading, contests).emit(lastVisibleItemIndex)
