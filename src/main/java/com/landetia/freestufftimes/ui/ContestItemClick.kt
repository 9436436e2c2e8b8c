/*
 * Wraps a contest row click as a no-argument function: it runs the caller's callback, navigates to
 * a FreeStuffTimeWebView destination built from the item's URL, then saves the item id as read.
 */
package com.landetia.freestufftimes.ui

import androidx.navigation.NavHostController
import com.galsaLia.core.ContestItem
import com.galsaLia.core.PreferenceHelper
import com.landetia.freestufftimes.FreeStuffTimeWebView

/**
 * A clickable callback to navigate to FreeStuffTimeWebView when an item is selected.
 */
class ContestItemClick(
    private val onItemClick: () -> Unit,
    private val navController: NavHostController,
    private val item: ContestItem,
    private val sharePref: PreferenceHelper
) : () -> Unit {
    override fun invoke() {
        onItemClick()
        navController.navigate(FreeStuffTimeWebView(item.url))
        // The id is saved as a string, which is the form the row checks to show read state.
        sharePref.saveReadItemId(item.id.toString())
    }
}
