/*
 * Pairs a search option's display title with its URL.
 */
package com.galsaLia.models

data class SearchOption(
    val title: String,
    val url: String
)
