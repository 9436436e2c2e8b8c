/*
 * Keeps the ids of read items as a string set in private preferences; saving adds one id to a copy
 * and writes the whole set back.
 */
package com.galsaLia.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class PreferenceHelper(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun saveReadItemId(id: String) {
        // Copy first, because the set from getStringSet must not be changed in place; adding a
        // duplicate id leaves the set unchanged.
        val readItems = getReadItemIds().toMutableSet()
        readItems.add(id)
        prefs.edit {
            putStringSet("read_items", readItems)
        }
    }

    fun getReadItemIds(): Set<String> {
        return prefs.getStringSet("read_items", emptySet()) ?: emptySet()
    }
}
