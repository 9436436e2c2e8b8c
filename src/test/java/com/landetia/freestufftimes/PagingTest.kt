/*
 * Checks that the Compose list appends the next page of 20 when it is scrolled to its last row:
 * index 19 brings item 21, and index 39 brings item 41.
 */
package com.landetia.freestufftimes

import org.junit.Test

class PagingTest : ComposeAppSession() {
    @Test
    fun scrollingNearTheEndAppendsTheNextPage() {
        scrollTo(19)
        // Index 20 only exists once page 2 has arrived, so the scroll is retried on every poll.
        Screen.waitUntil("page 2 appended") { Screen.idle(); scrollTo(20); "Free sample #21" in Screen.texts() }
        scrollTo(39)
        Screen.waitUntil("page 3 appended") { Screen.idle(); scrollTo(40); "Free sample #41" in Screen.texts() }
    }
}
