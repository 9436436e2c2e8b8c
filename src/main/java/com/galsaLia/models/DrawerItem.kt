/*
 * Describes one drawer entry: its id, title, integer icon and URL.
 */
package com.galsaLia.models

data class DrawerItem(val id: String, val title: String, val icon: Int, val url: String)
