package com.landetia.freestufftimes.ui

import androidx.compose.material3.DrawerState

/**
 * A suspending callback to open the drawer menu.
 */
private class DrawerOpener(
    private val drawerState: DrawerState
) {
    /**
     * This suspends until the drawer has opened, so it needs a coroutine.
     */
    suspend operator fun invoke() {
        drawerState.open()
    }
}

suspend fun openNavigationDrawer(drawerState: DrawerState) = DrawerOpener(drawerState)()
