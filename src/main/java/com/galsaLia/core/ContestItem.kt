/*
 * Holds one contest entry: its numeric id, title and link.
 */
package com.galsaLia.core

data class ContestItem(val id: Int, val title: String, val url: String, )
