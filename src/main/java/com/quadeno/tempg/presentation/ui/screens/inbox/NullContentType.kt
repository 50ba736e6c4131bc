/*
 * A content-type function that returns null for every item, whatever its value.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
