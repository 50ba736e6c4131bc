/*
 * Home tab. It shows the current address from HomeViewModel's state, lets the user copy or share
 * it, and asks the view model for a new address. The state drives the rest: an error message
 * becomes a snackbar, a reward-prompt flag opens a dialog offering a rewarded ad, and the loading
 * flag disables the generate button and swaps its label for a spinner. Snackbars are launched in
 * the composition's coroutine scope because showing one suspends.
 */
package com.quadeno.tempg.presentation.ui.screens.home

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.quadeno.tempg.R
import com.quadeno.tempg.navigation.Screen
import com.quadeno.tempg.util.AdManager
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    navController: NavHostController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED, and picks
    // up the latest state when it returns.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the host, and any snackbar it is showing, survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    // Keyed on the message, so the block restarts only when the value changes. The same text set
    // twice in a row shows once unless the state passes through another value, such as null, in
    // between.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let { showErrorSnackbar(snackbarHostState, it, viewModel) }
    }

    // The view model's flag decides visibility, so the dialog stays until the view model changes
    // that flag.
    if (state.showRewardPrompt) {
        // The confirm button casts LocalContext to Activity for the ad call, so this screen must
        // sit directly in an activity's composition. Outside taps and the close button both go
        // through dismissRewardPrompt.
        AlertDialog(
            onDismissRequest = viewModel::dismissRewardPrompt,
            title = { Text(stringResource(R.string.free_email_generations_1)) },
            text = { Text("Watch a short video to unlock 2 more generations.") },
            confirmButton = {
                TextButton(onClick = {
                    AdManager.showRewardedAd(context as Activity) {
                        viewModel.onRewardEarned()
                        // The snackbar call suspends, so it runs in the remembered scope, which is
                        // cancelled when HomeScreen leaves the composition.
                        scope.launch { showGenerationsUnlockedSnackbar(snackbarHostState) }
                    }
                }) { Text("Watch video") }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissRewardPrompt) { Text(stringResource(R.string.close)) }
            }
        )
    }

    // The bottom bar overlaps MainScreen's content, as in the inbox
    Scaffold(modifier = Modifier.padding(bottom = 80.dp), snackbarHost = { SnackbarHost(snackbarHostState) }) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // navController is the root controller, so Premium opens over the bottom bar. The
                // 88 by 40 dp button leaves 4 dp beside and 6 dp above and below the 80 by 28 dp
                // crown.
                IconButton(modifier = Modifier.size(width = 88.dp, height = 40.dp), onClick = { navController.navigate(Screen.Premium.route) }) {
                    Image(painterResource(R.drawable.crown), contentDescription = "Premium", modifier = Modifier.size(width = 80.dp, height = 28.dp))
                }
            }
            Image(painterResource(R.drawable.homeemailicon), contentDescription = null, modifier = Modifier.size(96.dp))
            Spacer(Modifier.height(24.dp))
            // Empty until the view model supplies an address, and both action buttons below stay
            // disabled while it is empty.
            Text(text = state.email, style = MaterialTheme.typography.titleMedium)
            Row {
                IconButton(enabled = state.email.isNotEmpty(), onClick = {
                    clipboard.setText(AnnotatedString(state.email))
                    scope.launch { showEmailCopiedSnackbar(snackbarHostState, context) }
                }) { Icon(Icons.Default.ContentCopy, contentDescription = "Copy") }
                // Wraps a plain-text ACTION_SEND in a chooser titled with the share_email string,
                // so the target app is picked on each share.
                IconButton(enabled = state.email.isNotEmpty(), onClick = {
                    val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, state.email)
                    context.startActivity(Intent.createChooser(share, context.getString(R.string.share_email)))
                }) { Icon(Icons.Default.Share, contentDescription = stringResource(R.string.share_email)) }
            }
            Spacer(Modifier.height(24.dp))
            // Disabled while state.isLoading is true, so taps during a running generation do
            // nothing.
            Button(onClick = viewModel::generateNewEmail, enabled = !state.isLoading) {
                if (state.isLoading) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text(stringResource(R.string.generate_new_email))
            }
        }
    }
}
