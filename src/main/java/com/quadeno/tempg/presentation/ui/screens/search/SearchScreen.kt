/*
 * Shows a search field over the emails already held in InboxViewModel's uiState and lists the ones
 * that match the typed text. Nothing is fetched here: each recomposition filters the current state
 * again. Tapping a result navigates to its detail route, and the back icon pops this screen. The
 * query is kept only in remembered composable state, so it starts empty each time the screen
 * enters composition.
 */
package com.quadeno.tempg.presentation.ui.screens.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.quadeno.tempg.R
import com.quadeno.tempg.navigation.Screen
import com.quadeno.tempg.presentation.ui.screens.inbox.EmailListItem
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel

/** Filters the loaded mail by sender, subject and text; a result opens the email detail. */
@Composable
fun SearchScreen(navController: NavHostController, viewModel: InboxViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED. Each new state value recomposes the
    // screen and re-runs the filter below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var query by remember { mutableStateOf("") }
    // reversed() flips the stored order before filtering, so results show in the opposite order to
    // state.emails. A field matches if it contains the trimmed query, ignoring case, so "invoice"
    // keeps "Invoice for March" and drops "Team lunch". A blank query keeps every email, because
    // contains("") is true.
    val results = state.emails.reversed().filter { email ->
        listOf(email.from.name, email.from.address, email.subject, email.intro).any { it.contains(query.trim(), ignoreCase = true) }
    }
    Scaffold { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                placeholder = { Text(stringResource(R.string.search_in_mail)) },
                leadingIcon = {
                    IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
                },
                singleLine = true
            )
            LazyColumn {
                // The rows have no explicit key, so Compose identifies each one by its position in
                // the filtered list.
                items(results) { email ->
                    EmailListItem(
                        email = email,
                        onClick = { navController.navigate(Screen.EmailDetail.createRoute(email.id)) },
                        model = viewModel
                    )
                }
            }
        }
    }
}
