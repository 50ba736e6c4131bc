package com.quadeno.tempg.presentation.ui.screens.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quadeno.tempg.R

/**
 * Each lambda is built once and reused, so callers get the same instance on every recomposition.
 * The key identifies it to the runtime and must stay unique among these lambdas.
 */
internal val lambda156314900 = androidx.compose.runtime.internal.composableLambdaInstance(
    key = -156314900,
    tracked = false
) @Composable { 
        Text(
            text = stringResource(R.string.return_to_app),
        )
}
/**
 * This content slot is empty, so passing it renders nothing.
 */
internal val lambda525529256 = androidx.compose.runtime.internal.composableLambdaInstance(
    key = -525529256,
    tracked = false,
    block = @Composable { 
})
internal val lambda616896567 = androidx.compose.runtime.internal.composableLambdaInstance(
    key = -616896567,
    tracked = false
) @Composable { 
            Text(text = stringResource(R.string.close))
}
internal val lambda1750374266 = androidx.compose.runtime.internal.composableLambdaInstance(
    key = -1750374266,
    tracked = false
) @Composable { 
        // The content description is the literal "Close" rather than a string resource, so it is
        // not translated.
        Icon(
            Icons.Default.Close, "Close"
        )
}
internal val lambda205967049 = androidx.compose.runtime.internal.composableLambdaInstance(
    key = -205967049,
    tracked = false
) @Composable { 
        Text(
            text = stringResource(id = R.string.terms_privacy),
        )
}
