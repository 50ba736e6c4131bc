/*
 * Renders one row of a lazy email list. It looks up the email at the given index, gives the row a
 * spring placement animation, and builds a click handler that may route through an ad before it
 * reports the email's id.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import android.content.Context
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.quadeno.tempg.domain.model.EmailMessage

internal class EmailItemContent(
    private val items: List<EmailMessage>,
    private val shouldShowAd: Boolean,
    private val context: Context,
    private val onEmailClick: (String) -> Unit,
    private val viewModel: InboxViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val email = items[index]
        // Animates placement changes of the item with a spring
        val itemModifier = Modifier.animateItem(
            fadeInSpec = null,
            fadeOutSpec = null,
            placementSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessMediumLow,
                visibilityThreshold = IntOffset.VisibilityThreshold,
            )
        )
        // Keyed on all four inputs, so the handler is rebuilt only when one of them changes, for
        // example a different email at this index or a flipped ad flag.
        val rowClickHandler = remember(shouldShowAd, context, onEmailClick, email) {
            EmailClickWithAd(shouldShowAd, context, onEmailClick, email)
        }
        EmailListItem(
            email = email,
            onClick = rowClickHandler,
            model = viewModel,
            modifier = itemModifier
        )
    }
}
