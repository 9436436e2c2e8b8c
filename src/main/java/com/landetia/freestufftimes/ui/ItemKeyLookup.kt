/*
 * Adapts a per-item key function to an index-based lookup, where out-of-range indexes throw.
 */
package com.landetia.freestufftimes.ui

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
