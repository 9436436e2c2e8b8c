/*
 * Draws a Material 3 top bar showing a title, a leading menu icon that calls onDrawerClick, and a
 * trailing overflow icon that opens a dropdown whose single "Sign out" item calls onMenuClick.
 * Whether the dropdown is open is held only inside this composable, so callers cannot open or
 * close it themselves. Colours default to the theme's appColor and whiteColor, and sizes use the
 * sdp and ssp units from the sdpcomposemultiplatform library.
 */
package com.landetia.freestufftimes.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.landetia.freestufftimes.ui.theme.appColor
import com.landetia.freestufftimes.ui.theme.whiteColor
import network.chaintech.sdpcomposemultiplatform.sdp
import network.chaintech.sdpcomposemultiplatform.ssp

/**
 * The opt-in is required because TopAppBar is marked experimental in Material 3. contentColor is
 * applied to the title, both icons and the bar colours together, so passing one value recolours
 * every foreground element.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    onMenuClick: () -> Unit,
    onDrawerClick: () -> Unit,
    containerColor: Color = appColor,
    contentColor: Color = whiteColor,
) {
    // The value is remembered across recompositions but starts again as false if the bar leaves
    // the composition and returns. It is set to true only by the overflow button and set back to
    // false by dismissal or by choosing the item.
    var showMenu by remember { mutableStateOf(false) }

    // The title colour is given twice, through the text style and through titleContentColor.
    // actionIconContentColor is not set, so the trailing icon gets its colour only from its own
    // tint.
    TopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.titleLarge.copy(
                    color = contentColor,
                    fontSize = 16.ssp,
                )
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onDrawerClick,
            ) {
                // The tint repeats navigationIconContentColor, so the icon uses contentColor
                // whatever that colour slot supplies.
                Icon(
                    modifier = Modifier.size(22.sdp),
                    imageVector = Icons.Default.Menu,
                    contentDescription = "Menu",
                    tint = contentColor
                )
            }
        },
        actions = {
            IconButton(
                onClick = { showMenu = true }
            ) {
                // The explicit tint is what colours this icon, because the bar's colour settings
                // do not cover action icons.
                Icon(
                    modifier = Modifier.size(22.sdp),
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "More options",
                    tint = contentColor
                )
            }

            DropdownMenu(
                expanded = showMenu,
                onDismissRequest = { showMenu = false },
                modifier = Modifier
                    .padding(end = 10.sdp)
                    .width(120.sdp)
                    .height(40.sdp)
            ) {
                // showMenu is cleared before onMenuClick runs, so the dropdown is already closed
                // if the bar is still shown after the callback. The menu's fixed 40.sdp height is
                // set for this one item, and its 5.sdp bottom padding applies inside that height.
                DropdownMenuItem(
                    modifier = Modifier.fillMaxWidth(),
                    text = { Text(text = "Sign out", style = MaterialTheme.typography.bodyMedium,) },
                    onClick = {
                        showMenu = false
                        onMenuClick()
                    },
                    contentPadding = PaddingValues(
                        start = 10.sdp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 5.sdp,
                    )
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            navigationIconContentColor = contentColor,
            titleContentColor = contentColor,
        )

    )
}
