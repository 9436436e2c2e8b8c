/*
 * Renders a navigation drawer as a fixed-width column with a colored header showing the app logo,
 * followed by one clickable row per entry in items. A row is highlighted when it equals the passed
 * item. The composable holds no selection state of its own, so the caller must update item from
 * onItemSelected for the highlight to move.
 */
package com.landetia.freestufftimes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.galsaLia.models.DrawerItem
import com.landetia.freestufftimes.R
import com.landetia.freestufftimes.ui.theme.appColor
import com.landetia.freestufftimes.ui.theme.blackColor
import com.landetia.freestufftimes.ui.theme.whiteColor
import network.chaintech.sdpcomposemultiplatform.sdp

/**
 * for custom drawer
 */
@Composable
fun AppDrawer(
    items: List<DrawerItem>,
    item: DrawerItem?,
    onItemSelected: (DrawerItem) -> Unit
) {
    // Fills the parent's height at a fixed width of 220.sdp; every size here uses the imported sdp
    // extension rather than plain dp.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(220.sdp)
            .background(whiteColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.sdp)
                .background(appColor),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription makes accessibility services skip the logo as decorative.
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.size(80.sdp)
            )
        }

        // Separates the header from the first row.
        Spacer(modifier = Modifier.height(8.sdp))

        // Drawer Items
        items.forEach { drawerItem ->
            val isSelected = drawerItem == item
            // Uses equality, so a null item or one not in the list highlights nothing, and equal
            // duplicates all highlight. Because clickable comes before padding, the touch area
            // includes the padding. The selected tint is appColor at 10% opacity.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) appColor.copy(alpha = 0.1f) else whiteColor
                    )
                    .clickable { onItemSelected(drawerItem) }
                    .padding(horizontal = 16.sdp, vertical = 6.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // painterResource needs drawerItem.icon to be a drawable resource id.
                Image(
                    painter = painterResource(drawerItem.icon),
                    contentDescription = null,
                    modifier = Modifier.size(25.sdp)
                )
                Spacer(modifier = Modifier.width(12.sdp))
                // The text stays black whether or not the row is selected; only the background
                // marks selection.
                Text(
                    text = drawerItem.title,
                    color = blackColor,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
