/*
 * Draws a static loading skeleton for a message view. It stacks three rounded surface-variant
 * blocks, each followed by a 16 dp gap, in a column inset 80 dp from the top.
 */
package com.quadeno.tempg.presentation.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Grey placeholder blocks (subject, sender, body) while a message loads. */
@Composable
fun ShimmerMessageDetailsItem() {
    val block = Modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp))
    Column(modifier = Modifier.fillMaxSize().padding(top = 80.dp, start = 16.dp, end = 16.dp)) {
        // Each pair is a width fraction and a height in dp. For example, 0.7f to 24 gives a block
        // 70% of the padded width and 24 dp tall.
        listOf(0.7f to 24, 0.5f to 16, 1f to 200).forEach { (width, height) ->
            Spacer(block.fillMaxWidth(width).height(height.dp))
            Spacer(Modifier.height(16.dp))
        }
    }
}
