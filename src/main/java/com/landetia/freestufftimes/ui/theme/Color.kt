/*
 * Three opaque colours (alpha FF) for the Compose UI: the app colour, black and white.
 */
package com.landetia.freestufftimes.ui.theme

import androidx.compose.ui.graphics.Color

val appColor = Color(0xFF2E7D32)
val blackColor = Color(0xFF000000)
val whiteColor = Color(0xFFFFFFFF)
