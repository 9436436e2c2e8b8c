/*
 * Renders one contest row inside a lazy list: ContestListItem builds a ContestItemRowContent and
 * invokes it for the given index. The row finds its item by index, reads its read state from the
 * shared set of read ids, and gives FreeStuffRow a remembered ContestItemClick.
 */
package com.landetia.freestufftimes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.galsaLia.core.ContestItem
import com.galsaLia.core.PreferenceHelper

/**
 * A row representation for the FreeStuffRow composable inside the LazyColumn items map operation.
 */
private class ContestItemRowContent(
    private val items: List<ContestItem>,
    private val onItemClick: () -> Unit,
    private val navController: NavHostController,
    private val sharePref: PreferenceHelper,
    private val readItemIdsDelegate: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the list, or this throws.
        val item = items[index]
        val isRead = readItemIdsDelegate.value.contains(item.id.toString())
        // Keyed on all four inputs, so the same click object is reused across recompositions until
        // one of them changes.
        val onClick = remember(onItemClick, navController, item, sharePref) {
            ContestItemClick(onItemClick, navController, item, sharePref)
        }
        FreeStuffRow(item.title, isRead, onClick)
    }
}

@Composable
fun LazyItemScope.ContestListItem(
    contests: List<ContestItem>,
    i: Int,
    onItemClick: () -> Unit,
    navController: NavHostController,
    sharePref: PreferenceHelper,
    readItemIds: MutableState<Set<String>>
) = ContestItemRowContent(contests, onItemClick, navController, sharePref, readItemIds)(this, i)
