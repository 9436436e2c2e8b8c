/*
 * Serializable value carrying one URL string.
 */
package com.landetia.freestufftimes

import kotlinx.serialization.Serializable

@Serializable
data class FreeStuffTimeWebView(
    val url: String
)
