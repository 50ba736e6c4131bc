/*
 * Shows one email from the inbox state, found by id in the InboxViewModel's email list, and marks
 * it as seen the first time it appears. The body goes from the email to an escaped or HTML string,
 * then into a themed HTML page built by WebViewContent, which a WebView loads from memory; link
 * taps are passed to other apps. The screen's remembered state (WebView reference, per-attachment
 * download flags, snackbar host, coroutine scope) is passed down to the child composables and the
 * attachment row. Helper functions format the creation time and file sizes and draw the top bar,
 * the sender avatar and the attachment cards.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox.details

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Attachment
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.quadeno.tempg.R
import com.quadeno.tempg.domain.model.Attachment
import com.quadeno.tempg.presentation.ui.component.ShimmerMessageDetailsItem
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel
import com.quadeno.tempg.presentation.ui.screens.settings.SettingsViewModel
import com.quadeno.tempg.util.generateColorForSender
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
@Composable
fun EmailDetailScreen(
    id: String,
    viewModel: InboxViewModel = hiltViewModel(),
    settingsModel: SettingsViewModel = hiltViewModel(),
    navController: NavHostController
) {
    // Collected with the lifecycle, so updates pause while the screen is stopped; each new state
    // recomposes the screen and repeats the lookup below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Null until the loaded list holds a message with this id, and also while the list is still
    // loading; the Scaffold branches on this below.
    val email = uiState.emails.find { it.id == id }
    val context = LocalContext.current
    // Filled by WebViewContent's factory with the WebView it creates, so the screen holds a handle
    // to the live view.
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val isDarkMode by settingsModel.isDarkMode.collectAsState()
    val isLoading = remember { mutableStateOf(true) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var hasMarkedAsSeen by remember { mutableStateOf(false) }
    // Snapshot map, so writes by the attachment items recompose the cards that read it; it lives
    // only as long as this screen stays in composition.
    val downloadingAttachments = remember { mutableStateMapOf<String, Boolean>() }
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Marca come visto solo quando l'email viene trovata nel caricamento
    LaunchedEffect(id, email) {
        Log.d("EmailDetailScreen", "LaunchedEffect: id=$id, email=${email?.id}")
        if (email != null) {
            Log.d("EmailDetailScreen", "Email found! seen=${email.seen}, hasMarkedAsSeen=$hasMarkedAsSeen")
            // The flag is set after the call, inside the same effect run, so a later restart with
            // the updated email skips the call.
            if (!hasMarkedAsSeen) {
                Log.d("EmailDetailScreen", "Calling markEmailAsSeen for: $id")
                viewModel.markEmailAsSeen(id)
                hasMarkedAsSeen = true
                Log.d("EmailDetailScreen", "Email marked as seen and flag set to true")
            }
        } else {
            Log.d("EmailDetailScreen", "Email not found yet, waiting...")
        }
    }

    // Prefers the HTML body, then falls back to the plain intro, escaped so it shows as text, then
    // to a fixed placeholder. The result is injected as markup into the WebView page.
    val htmlContent = remember(email) {
        email?.bodyHtml ?: email?.intro?.let(TextUtils::htmlEncode) ?: "No content available"
    }

    // Three states: a shimmer placeholder while the inbox is loading, a not-found message once
    // loading ends without a match, and the full message otherwise.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            SecondaryTopAppBar(
                title = "",
                navController = navController,
                onBackPressed = { navController.popBackStack() },
                onPrintPressed = {
                },
                onDeletePressed = {
                    showDeleteDialog = true
                }
            )
        }
    ) { innerPadding ->
        if (uiState.isLoading) {
            // Drawn without innerPadding, so the placeholder starts at the top of the content area
            // rather than below the app bar.
            ShimmerMessageDetailsItem()
        } else if (email == null) {
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding), contentAlignment = Alignment.Center) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.email_not_found),
                        style = MaterialTheme.typography.labelLarge
                    )
                    Text(
                        text = stringResource(id = R.string.please_try_again_later),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        } else {
            // The whole message, including the WebView and the attachment row, scrolls as one
            // column.
            Column(modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = email.subject.takeIf { it.isNotBlank() } ?: stringResource(id = R.string.no_subject),
                        style = MaterialTheme.typography.titleLarge
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                val senderName = email.from.name?.takeIf { it.isNotEmpty() } ?: email.from.address.substringBefore('@')
                // Remembered per sender name, so the color is computed again only when the name
                // changes, not on every recomposition.
                val color = remember(senderName) { Color(generateColorForSender(senderName)) }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularBorder(
                        text = senderName,
                        color = color,
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(text = buildAnnotatedString {
                            append("From: ")
                            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                                // Unlike the avatar, this line falls back to the full address when
                                // there is no display name, so the address can appear twice.
                                append(email.from.name?.takeIf { it.isNotEmpty() } ?: email.from.address)
                            }
                        }, style = MaterialTheme.typography.bodyMedium)
                        Text(text = email.from.address, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)

                        Text(text = buildAnnotatedString {
                            append("Date: ")
                            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                                // The raw createdAt string is shown unchanged if it cannot be
                                // parsed; see formatCreationTime.
                                append(formatCreationTime(email.createdAt, LocalDateTime.now()))
                            }
                        }, style = MaterialTheme.typography.bodyMedium)
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Each new htmlContent or theme value produces a new page string inside
                // WebViewContent, which the view then reloads; load progress is reported back
                // through onLoadingChanged.
                WebViewContent(
                    htmlContent = htmlContent,
                    isDarkMode = isDarkMode,
                    onLoadingChanged = { isLoading.value = it },
                    webViewRef = webViewRef
                )


                val attachments = email.attachments
                // The divider, heading and row are skipped when the list is null or empty.
                if (!attachments.isNullOrEmpty()) {
                    HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
                    Text(
                        text = stringResource(R.string.attachments, attachments.size),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    LazyRow(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // AttachmentItemContent asks the API for the URL and hands it to
                        // DownloadManager
                        val attachmentItemContent = AttachmentItemContent(
                            attachments, downloadingAttachments, viewModel, context, email, coroutineScope, snackbarHostState
                        )
                        // Items are addressed by index; the content function is called with the
                        // LazyRow item scope as its first argument.
                        items(attachments.size) { index -> attachmentItemContent(this, index) }
                    }
                }

                // Leaves empty space at the end of the scrolling column.
                Spacer(modifier = Modifier.height(50.dp))
            }
        }
    }
}





/**
 * Top bar with an empty-capable title and a back arrow that calls onBackPressed; both the normal
 * and scrolled container colors are the theme background, so the bar does not change tint when
 * content scrolls under it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecondaryTopAppBar(
    title: String,
    navController: NavHostController,
    onBackPressed: () -> Unit,
    onPrintPressed: () -> Unit,
    onDeletePressed: () -> Unit,
) {
    TopAppBar(
        title = { Text(text = title) },
        navigationIcon = {
            IconButton(onClick = { onBackPressed() }) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        },
        colors = TopAppBarDefaults.mediumTopAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            scrolledContainerColor = MaterialTheme.colorScheme.background
        )
    )
}

/**
 * Draws a 40 dp circle filled and bordered in the same color, with the first character of text
 * uppercased in white; an empty text leaves the circle blank.
 */
@Composable
fun CircularBorder(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
) {

    Box(
        modifier = modifier
            .size(40.dp)
            .background(color, CircleShape)
            .border(1.dp, color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text.take(1).uppercase(),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewContent(
    htmlContent: String,
    isDarkMode: Boolean,
    onLoadingChanged: (Boolean) -> Unit,
    webViewRef: MutableState<WebView?>
) {
    // Local flag that drives the progress bar under the page; it is set by the WebViewClient
    // callbacks, separately from the caller's onLoadingChanged.
    val isLoading = remember { mutableStateOf(true) }

    // Rebuilt only when the body or the theme changes. The body is placed as-is inside a div, and
    // the styles size the layout to the device width, allow zoom from 0.5 to 3, apply theme text
    // and link colors, and cap every element, including images and tables, at the page width.
    val wrappedHtml = remember(htmlContent, isDarkMode) {
        """
        <!DOCTYPE html>
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=0.5, user-scalable=yes">
            <style>
                body {
                    font-family: -apple-system, BlinkMacSystemFont, sans-serif;
                    line-height: 1.6;
                    padding: 16px;
                    margin: 0;
                    ${if (isDarkMode) """
                    background-color: #121212;
                    color: #ffffff;
                    """ else """
                    background-color: #ffffff;
                    color: #333333;
                    """}
                    -webkit-text-size-adjust: 100%;
                    text-size-adjust: 100%;
                }
                img {
                    max-width: 100% !important;
                    height: auto !important;
                }
                table {
                    width: 100% !important;
                    border-collapse: collapse;
                }
                a {
                    color: ${if (isDarkMode) "#bb86fc" else "#1976d2"};
                    word-break: break-all;
                }
                * {
                    max-width: 100% !important;
                }
            </style>
        </head>
        <body>
            <div>$htmlContent</div>
        </body>
        </html>
        """.trimIndent()
    }

    // factory creates and configures the WebView once per composition; update loads the wrapped
    // page through loadDataWithBaseURL with no base URL, so the page runs from memory and relative
    // links have nothing to resolve against. Update runs after creation and again on
    // recomposition.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // Stores the new instance in the caller's state so the parent screen can reach the
                // view.
                webViewRef.value = this  // Assegna il riferimento
                settings.apply {
                    // Scripting, DOM storage and file and content access are all turned off, so
                    // the page renders only the static markup and styles.
                    javaScriptEnabled = false
                    domStorageEnabled = false
                    allowFileAccess = false
                    allowContentAccess = false
                    // With the wide viewport on, the page's viewport meta tag sets the layout
                    // width; overview mode is off, so the page is not zoomed out to fit its full
                    // width.
                    useWideViewPort = true
                    loadWithOverviewMode = false
                    // Pinch zoom plus the on-screen zoom buttons, within the limits set by the
                    // viewport tag.
                    builtInZoomControls = true
                    displayZoomControls = true
                    setSupportZoom(true)
                    // Text is drawn at 100 percent, with no extra text scaling applied by the
                    // WebView.
                    textZoom = 100
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                }

                // The view's own background follows the theme (black or white) and shows before
                // the page paints and around it; the page body sets its own color through CSS.
                setBackgroundColor((if (isDarkMode) Color.Black else Color.White).toArgb())
                // Starts at 100 percent scale so the viewport settings, not an automatic fit,
                // decide the first layout.
                setInitialScale(100)

                webViewClient = object : WebViewClient() {
                    // Marks loading for both the local progress bar and the caller each time a
                    // load starts, including every reload from update.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        isLoading.value = true
                        onLoadingChanged(true)
                    }

                    // Clears both loading flags when the page finishes, which removes the progress
                    // bar.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        isLoading.value = false
                        onLoadingChanged(false)
                    }

                    // Open links in an external app
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        // Returning false for a null request lets the WebView handle it. Every
                        // other navigation is handed to an external ACTION_VIEW activity and
                        // cancelled here, so the WebView only ever shows the loaded string. A
                        // link that no installed app handles does nothing.
                        val url = request?.url ?: return false
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, url))
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true
                    }
                }
            }
        },
        update = { webView ->
            webView.loadDataWithBaseURL(
                null,
                wrappedHtml,
                "text/html",
                "UTF-8",
                null
            )
        }
    )

    // The bar sits below the WebView and stays until onPageFinished sets the flag to false.
    if (isLoading.value) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
        )
    }
}

/**
 * Returns the time as abbreviated month, two-digit day, year and 12-hour clock with an AM/PM
 * marker, using the default locale. It tries an offset timestamp first and then a local ISO
 * date-time; if both fail, the input string is returned unchanged. currentDateTime is accepted but
 * not read.
 */
fun formatCreationTime(createdAt: String, currentDateTime: LocalDateTime): String {
    return try {
        // Month names and the AM/PM marker come from the device's default locale.
        val formatter = DateTimeFormatter.ofPattern("MMM dd, yyyy, h:mm a")
        // A time with an offset is converted to the device zone; one without is shown as written.
        val parsedDateTime = runCatching { OffsetDateTime.parse(createdAt).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
            .getOrNull() ?: LocalDateTime.parse(createdAt, DateTimeFormatter.ISO_DATE_TIME)
        parsedDateTime.format(formatter)
    } catch (e: Exception) {
        // Catches a failure of the ISO fallback parse, or of formatting, and returns the raw
        // input.
        createdAt
    }
}

/**
 * Fixed 120 by 140 dp card for one attachment: the whole card is the download target. While
 * isLoading is true, a spinner replaces the type icon, the download icon is hidden and clicks are
 * disabled, so a download in progress cannot be started again from the card.
 */
@Composable
fun AttachmentCard(
    attachment: Attachment,
    onDownloadClick: () -> Unit,
    isLoading: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Icon based on content type
    val icon: ImageVector = when {
        // Substring checks run in order and the first match wins; a Word document type such as
        // "application/vnd.openxmlformats-officedocument.wordprocessingml.document" contains
        // "word" and gets the document icon. A null content type fails every check and gets the
        // generic attachment icon.
        attachment.contentType?.contains("image") == true -> Icons.Default.Image
        attachment.contentType?.contains("pdf") == true -> Icons.Default.PictureAsPdf
        attachment.contentType?.contains("word") == true -> Icons.Default.Description
        attachment.contentType?.contains("excel") == true -> Icons.Default.TableChart
        attachment.contentType?.contains("zip") == true -> Icons.Default.Archive
        else -> Icons.Default.Attachment
    }


    // The padding comes after the size, so the visible card is 8 dp smaller in each dimension than
    // the 120 by 140 dp slot.
    Card(
        modifier = modifier
            .width(120.dp)
            .height(140.dp)
            .padding(4.dp)
            .clickable(
                enabled = !isLoading,
                onClick = onDownloadClick
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(32.dp),
                    strokeWidth = 3.dp
                )
            } else {
                Icon(
                    imageVector = icon,
                    contentDescription = "Attachment type",
                    modifier = Modifier.size(32.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }


            Spacer(modifier = Modifier.height(8.dp))

            // Long file names wrap to at most two centered lines and are then cut with an
            // ellipsis.
            Text(
                text = attachment.fileName,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Hide download button while loading
            if (!isLoading) {
                Icon(
                    imageVector = Icons.Default.Download,
                    contentDescription = "Download attachment",
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }


        }
    }
}

/**
 * Uses binary units, where 1048576 is 1024 × 1024: 1023 gives "1023 B", 1536 gives "1.5 KB" and
 * 1048576 gives "1.0 MB". Zero and negative values fall through to the byte branch. The decimal
 * separator follows the default locale.
 */
fun formatFileSize(bytes: Int): String {
    return when {
        // Checked before the KB branch, so any value of at least one mebibyte is shown in MB
        // rather than as a large KB figure.
        bytes >= 1048576 -> "%.1f MB".format(bytes / 1048576f)
        bytes >= 1024 -> "%.1f KB".format(bytes / 1024f)
        else -> "$bytes B"
    }
}
