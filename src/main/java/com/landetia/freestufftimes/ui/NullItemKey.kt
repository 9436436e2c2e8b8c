package com.landetia.freestufftimes.ui

/**
 * Default key lambda for list items: returns null, so no key is set for the item.
 */
private object NullItemKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list key this item by its position.
     */
    override fun invoke(item: Any?): Any? = null
}
