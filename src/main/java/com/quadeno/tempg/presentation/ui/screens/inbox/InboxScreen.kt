/*
 * Renders the temporary-mail inbox: a collapsing top bar with search and refresh, a loading
 * skeleton or empty-state message, and a list of message rows whose date column is formatted
 * relative to the current day. InboxScreen collects InboxViewModel's ui state and the stored user
 * preferences, and the premium flag decides whether interstitial ads run before refreshing or
 * opening a message, and whether refresh is limited to one per 33-second window. Each row is an
 * EmailListItem, which works out read or unread from the view model and formats its date with
 * formatAsTimeAgo. Errors in the ui state surface as snackbars, and purchase status is refreshed
 * once when the screen enters composition.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quadeno.tempg.R
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.navigation.Screen
import com.quadeno.tempg.presentation.ui.screens.inbox.details.CircularBorder
import com.quadeno.tempg.presentation.ui.screens.settings.SettingsViewModel
import com.quadeno.tempg.util.AdManager
import com.quadeno.tempg.util.PreferencesManager
import com.quadeno.tempg.util.generateColorForSender
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen-level composable. Because preferences start as null, isPremium reads false until the
 * first preference value arrives, so ad and refresh-limit rules apply during that gap. A null
 * purchaseService only skips the premium refresh on entry; the rest of the screen works the same.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
fun InboxScreen(
    viewModel: InboxViewModel = hiltViewModel(),
    onEmailClick: (String) -> Unit = {},
    navController: NavHostController,
    settingsViewModel: SettingsViewModel = hiltViewModel(),
    preferencesManager: PreferencesManager,
    purchaseService: PurchaseService?,
    modifier: Modifier = Modifier
) {
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // enterAlwaysScrollBehavior is wired into the Scaffold's nestedScroll below, so the medium top
    // bar collapses as the list scrolls up and comes back on any downward scroll.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    val lightModeLoadingComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loadingspinner))
    val darkModeLoadingComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loadingspinnerwhite))
    val isDarkMode = settingsViewModel.isDarkMode.collectAsState()
    // Both flags use remember, not rememberSaveable, so they reset to false whenever this
    // composable leaves composition and is recreated.
    val isRefreshing = remember { mutableStateOf(false) } // Track refresh
    val hasRefreshed = remember { mutableStateOf(false) } // Track non-premium one-time refresh
    val userPreferences = preferencesManager.userPreferencesFlow.collectAsState(initial = null)
    val isPremium = userPreferences.value?.isPremium ?: false
    val shouldShowAds = !isPremium
    val context = LocalContext.current

    // Show error message in Snackbar
    LaunchedEffect(state.value.errorMessage) {
        // The effect is keyed on the message itself, so it runs again only when the value changes;
        // the same text reported twice in a row without becoming null in between shows one
        // snackbar.
        state.value.errorMessage?.let { error ->
            scope.launch {
                // Launching in the remembered scope rather than awaiting inside the effect keeps a
                // showing snackbar alive when errorMessage changes and the effect restarts.
                showErrorSnackbar(snackbarHostState, error, viewModel) // Trigger the Snackbar
            }
        }
    }

    // Refresh purchases when the inbox becomes visible
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
        // every recomposition.
        purchaseService?.let {
            Log.d("PremiumDebug", "HomeScreen visible - refreshing premium status")
            it.refreshPremiumStatus()
        }
    }

    Scaffold(
            modifier = Modifier
                    .padding(bottom = 72.dp)
                    .navigationBarsPadding()
                    .nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                MediumTopAppBar(
                        title = {},
                        actions = {
                            IconButton(onClick = { navController.navigate(Screen.Search.route) }) {
                                Icon(Icons.Default.Search, contentDescription = "Search")
                            }
                            if (isRefreshing.value) {
                                // The white spinner is picked in dark mode so it stays visible
                                // against the dark background.
                                val composition =
                                        if (isDarkMode.value) darkModeLoadingComposition else lightModeLoadingComposition
                                // Iterations at Int.MAX_VALUE keeps the spinner looping until
                                // isRefreshing turns false and this branch is no longer composed.
                                LottieAnimation(
                                        composition = composition,
                                        modifier =
                                                Modifier.padding(start = 10.dp, end = 8.dp)
                                                        .height(30.dp)
                                                        .width(30.dp),
                                        iterations = Int.MAX_VALUE
                                )
                            } else {
                                // The button is enabled for premium users, or for others when no
                                // refresh window is open. While isRefreshing is true the button is
                                // replaced by the spinner, so premium users also wait out the
                                // window before tapping again.
                                IconButton(onClick = {
                                    // Function to handle refresh logic
                                    fun requestRefresh() {
                                        // Example for a non-premium user: a tap sets hasRefreshed,
                                        // which disables the button; after 33 seconds both flags
                                        // clear and the button works again. A premium user skips
                                        // hasRefreshed entirely.
                                        if (isPremium || !hasRefreshed.value) {
                                            isRefreshing.value = true
                                            if (!isPremium) {
                                                hasRefreshed.value = true
                                            }
                                            // refreshMessages is not awaited here, so the spinner
                                            // length is fixed by the delay below, not by when new
                                            // messages arrive.
                                            viewModel.refreshMessages()

                                            scope.launch {
                                                // Fixed 33-second window in milliseconds; the
                                                // spinner stays up this long even if the refresh
                                                // completes sooner.
                                                delay(33_000)

                                                // Hide spinner and allow the next refresh
                                                isRefreshing.value = false
                                                // isPremium here is the value captured when the
                                                // button was tapped, so the same rule that set
                                                // hasRefreshed is used to clear it.
                                                if (!isPremium) {
                                                    hasRefreshed.value = false
                                                }
                                            }
                                        }
                                    }
                                    // Show ad for non-premium users, refresh for premium users
                                    if (shouldShowAds) {
                                        // The cast requires LocalContext to be an Activity; any
                                        // other context throws ClassCastException here. For ad
                                        // users the refresh runs only through the callback passed
                                        // to AdManager.
                                        AdManager.showInterstitialAd(context as Activity) {
                                            requestRefresh()
                                        }
                                    } else {
                                        requestRefresh()
                                    }
                                }, enabled = isPremium || !hasRefreshed.value) {
                                    Icon(
                                            Icons.Default.Refresh,
                                            contentDescription = "Get newest Messages"
                                    )
                                }
                            }
                        },
                        colors =
                                TopAppBarDefaults.mediumTopAppBarColors(
                                        containerColor = MaterialTheme.colorScheme.background,
                                        scrolledContainerColor =
                                                MaterialTheme.colorScheme.background
                                ),
                        scrollBehavior = scrollBehavior
                )
            },
            snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { innerPadding ->
        Box(
                modifier =
                        modifier.fillMaxSize()
                                .padding(innerPadding)
                                .background(MaterialTheme.colorScheme.background)
        ) {
            // While loading, ten skeleton rows fill the list area in place of messages.
            if (state.value.isLoading) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    items(10) { FullSkeletonLoadingEffect() }
                }
            }
            // The empty-state message shows only once loading has ended with no messages, so it
            // never overlaps the skeleton.
            if (state.value.emails.isEmpty() && !state.value.isLoading) {
                Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                            imageVector = Icons.Default.Email,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp)
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                            text = stringResource(id = R.string.no_emails_yet),
                            style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                            text = stringResource(id = R.string.your_temporary_inbox_is_empty),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                            text =
                                    stringResource(
                                            id = R.string.tip_tap_the_refresh_button_to_check_for_new_messages
                                    ),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center
                    )
                }
            }

            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The list is shown in reverse of the order held in the ui state, so the state's
                // last element appears at the top; for example a, b, c is shown as c, b, a.
                val emails = state.value.emails.reversed()
                // On tap the message is stored on the view model before the click callback gets
                // its id, and for ad users the interstitial is requested afterwards, with no
                // callback.
                items(items = emails) { email ->
                    EmailListItem(
                            email = email,
                            onClick = {
                                viewModel.email = email
                                onEmailClick(email.id)
                                if (shouldShowAds) {
                                    AdManager.showInterstitialAd(context as Activity) // Show ad
                                }
                            }
                    )
                }
                item { }
            }
        }
    }
}

/**
 * Requires API 26 because formatAsTimeAgo uses java.time. The default hiltViewModel resolves
 * through the current ViewModelStoreOwner, so inside the inbox's destination it returns the same
 * InboxViewModel instance the screen uses.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun EmailListItem(
        email: EmailMessage,
        onClick: () -> Unit,
        model: InboxViewModel = hiltViewModel(),
        modifier: Modifier = Modifier
) {
    val seenEmailIds by model.seenEmailIds.collectAsState()
    val state = model.uiState.collectAsStateWithLifecycle() // Access current state
    val emailTag = "email-${email.id}"

    val senderColor = remember(email.from.name) { generateColorForSender(email.from.name) }
    // A message counts as read if its current copy in the ui state has seen set, or if its id is
    // in seenEmailIds. Looking the id up in state, rather than trusting the passed email, picks up
    // a seen flag updated after this row was built.
    val isRead = remember(email.id, seenEmailIds, state.value.emails) {
        state.value.emails.find { it.id == email.id }?.seen == true || seenEmailIds.contains(email.id)
    }
    val textColor = if (isRead) MaterialTheme.colorScheme.onSurfaceVariant
    else MaterialTheme.colorScheme.onSurface
    // Unread rows use bold text in the stronger onSurface colour; read rows drop to normal weight
    // and the muted variant colour.
    val fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold

    Card(
            modifier = modifier.fillMaxWidth().clickable { onClick() },
            shape = RectangleShape, // Removes all rounded corners
            colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.background,
            )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                        modifier = Modifier.size(40.dp),
                        contentAlignment = Alignment.Center
                ) {
                    // The avatar shows the uppercased first character of the sender name; an empty
                    // name gives empty text.
                    CircularBorder(
                            text = email.from.name.take(1).uppercase(),
                            color = Color(senderColor)
                    )
                    // Unread marker: a 14dp filled circle pinned to the avatar's top-left and
                    // nudged 2dp up and left so it overlaps the corner.
                    if (!isRead) {
                        Box(
                                modifier = Modifier.size(14.dp)
                                        .align(Alignment.TopStart)
                                        .offset(x = (-2).dp, y = (-2).dp) // Position above top-left
                                        .background(
                                                color = MaterialTheme.colorScheme.primary,
                                                shape = CircleShape
                                        )
                                        .border(
                                                width = 1.dp,
                                                color =
                                                        MaterialTheme.colorScheme.primary,
                                                shape = CircleShape
                                        )
                        )
                    }
                }
                Column(modifier = Modifier.padding(start = 16.dp).fillMaxWidth()) {
                    Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Weight 1f lets the sender name take all width left after the time text,
                        // truncating with an ellipsis instead of pushing the time off the row.
                        Text(
                                text = email.from.name,
                                color = textColor,
                                modifier = Modifier.weight(1f),
                                fontWeight = fontWeight,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                                text = email.createdAt.formatAsTimeAgo(),
                                color = textColor,
                                modifier = Modifier.wrapContentWidth(Alignment.End),
                                fontWeight = fontWeight,
                                style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // With an attachment the subject is capped at 250dp, leaving room for the
                        // paperclip icon; a blank subject falls back to the no-subject string.
                        Text(
                                text =
                                        email.subject.ifBlank { stringResource(R.string.no_subject) },
                                color = textColor,
                                modifier = Modifier.then(if (email.hasAttachments) Modifier.width(250.dp) else Modifier),
                                fontWeight = fontWeight,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                style = MaterialTheme.typography.bodyMedium
                        )
                        if (email.hasAttachments) {
                            Icon(
                                    painter = painterResource(id = R.drawable.paperclip),
                                    contentDescription = "Attachment",
                                    modifier = Modifier.size(14.dp)
                            )
                        }
                    }
                    // The intro preview is kept to a single ellipsised line so every row has the
                    // same height.
                    Text(
                            text = email.intro,
                            color = textColor,
                            modifier = Modifier,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Returns the input string unchanged if neither parse succeeds or anything throws. All day and
 * year comparisons use Calendar in the device's default time zone, so the chosen format depends on
 * local date, not the timestamp's own offset.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun String.formatAsTimeAgo(): String {
    val timestamp = this
    // A timestamp with a zone suffix (e.g. "Z" or "+00:00") is read as that instant. One without
    // is read by this pattern in the device's default time zone; SimpleDateFormat.parse(String)
    // reads only as much text as the pattern needs, so trailing fractional seconds are ignored.
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    return try {
        // OffsetDateTime is tried first; its parse failure is swallowed by runCatching so the
        // pattern formatter gets a turn. A formatter mismatch throws ParseException, which the
        // outer catch turns into the raw string.
        val parsedDate = runCatching { Date.from(OffsetDateTime.parse(timestamp).toInstant()) }.getOrNull()
            ?: formatter.parse(timestamp) ?: return timestamp

        val now = Calendar.getInstance()
        val parsedCal = Calendar.getInstance().apply { time = parsedDate }

        when {
            // Year is checked first, so a message from late on the last day of the previous year
            // shows month and year even if it is only an hour old.
            parsedCal.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> {
                // Different year → show e.g. "Jun 2023"
                val format = SimpleDateFormat("MMM yyyy", Locale.getDefault())
                format.format(parsedDate)
            }
            // Day-of-year is only compared once the year matches, so the same day number in
            // different years never reads as today.
            parsedCal.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> {
                // Same year, different day → show e.g. "Jun 22"
                val format = SimpleDateFormat("MMM dd", Locale.getDefault())
                format.format(parsedDate)
            }
            else -> {
                // Same day → show time e.g. "10:59"
                val format = SimpleDateFormat("HH:mm", Locale.getDefault())
                // HH gives 24-hour time, so an afternoon message shows, for example, 14:05 rather
                // than 2:05.
                format.format(parsedDate)
            }
        }
    } catch (e: Exception) {
        timestamp
    }
}
