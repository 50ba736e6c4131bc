/*
 * Turns a per-item content-type function into an index-based one by reading items[index] first.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

private class IndexedContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
