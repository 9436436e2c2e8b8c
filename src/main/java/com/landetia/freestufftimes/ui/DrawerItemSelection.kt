/*
 * Handles a drawer menu choice: onDrawerItemSelected wraps its arguments in a DrawerItemSelection
 * and invokes it once. The drawer close is suspending and finishes first. Only then is the item
 * either passed to the browser callback or used to reload the contest list from its URL.
 */
package com.landetia.freestufftimes.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DrawerState
import com.galsaLia.models.DrawerItem

/**
 * A suspending function/callback executed when a drawer item is selected.
 */
private class DrawerItemSelection(
    private val drawerState: DrawerState,
    private val item: DrawerItem,
    private val onNavigateToBrowser: (url: String) -> Unit,
    private val viewModel: ContestViewModel,
    private val listState: LazyListState
) {
    suspend operator fun invoke() {
        drawerState.close()
        if (item.id == "deals") {
            onNavigateToBrowser(item.url)
        } else {
            viewModel.reload(item.url)
            // Jumps back to the first item so the reloaded list is shown from its top.
            listState.scrollToItem(0, 0)
        }
    }
}

suspend fun onDrawerItemSelected(
    drawerState: DrawerState,
    item: DrawerItem,
    onNavigateToBrowser: (url: String) -> Unit,
    viewModel: ContestViewModel,
    listState: LazyListState
) = DrawerItemSelection(drawerState, item, onNavigateToBrowser, viewModel, listState)()
