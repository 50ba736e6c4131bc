/*
 * Draws a static placeholder for one inbox row in the theme's surface-variant colour: a 40 dp
 * circle followed by two rounded bars whose widths are fractions of the space left beside it.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One grey placeholder row (avatar, sender, subject) shown while the inbox loads. */
@Composable
fun FullSkeletonLoadingEffect() {
    val color = MaterialTheme.colorScheme.surfaceVariant
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Spacer(Modifier.size(40.dp).background(color, CircleShape))
        Column(modifier = Modifier.padding(start = 16.dp)) {
            // The fractions apply to the width left to the column. On a 360 dp row, 360 minus 32
            // dp padding, 40 dp avatar and 16 dp gap leaves 272 dp, so the bars are about 109 dp
            // and 218 dp wide.
            Spacer(Modifier.fillMaxWidth(0.4f).height(14.dp).background(color, RoundedCornerShape(4.dp)))
            Spacer(Modifier.height(8.dp))
            Spacer(Modifier.fillMaxWidth(0.8f).height(12.dp).background(color, RoundedCornerShape(4.dp)))
        }
    }
}
