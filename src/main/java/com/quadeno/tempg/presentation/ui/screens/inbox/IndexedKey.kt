/*
 * Turns a per-item key function into an index-based one through items[index].
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

private class IndexedKey(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
