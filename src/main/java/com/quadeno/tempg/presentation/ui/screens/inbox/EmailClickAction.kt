/*
 * Wraps a callback and an email as a no-argument action passing that email's id.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import com.quadeno.tempg.domain.model.EmailMessage

internal class EmailClickAction(private val onEmailClick: (String) -> Unit, private val email: EmailMessage) : () -> Unit {
    override fun invoke() {
        onEmailClick(email.id)
    }
}
