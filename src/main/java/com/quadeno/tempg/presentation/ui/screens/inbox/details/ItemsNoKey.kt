/*
 * A function that ignores its item and always returns null.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox.details

object ItemsNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
