/*
 * Renders one email attachment as a card in a lazy list and runs its download. A shared snapshot
 * map keyed by file name holds each attachment's downloading flag: the click handler sets it to
 * true and asks the view model to download, and both result callbacks set it back to false before
 * showing a snackbar in the given coroutine scope.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox.details

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.quadeno.tempg.R
import com.quadeno.tempg.domain.model.Attachment
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AttachmentItemContent(
    private val items: List<Attachment>,
    private val downloadingAttachments: SnapshotStateMap<String, Boolean>,
    private val viewModel: InboxViewModel,
    private val context: Context,
    private val email: EmailMessage,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {

    /**
     * Called once per list item; index must lie within items or the lookup throws.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val attachment = items[index]
        // A file name missing from the map counts as not downloading.
        val isDownloading = downloadingAttachments[attachment.fileName] ?: false

        // Кэшируем лямбду для onDownload
        val onDownload = remember(attachment, viewModel, context, email, this.scope) {
            {
                // Set before the call so the card shows loading at once.
                downloadingAttachments[attachment.fileName] = true
                viewModel.downloadAttachment(
                    context = context,
                    email = email,
                    attachment = attachment,
                    onSuccess = { filePath ->
                        downloadingAttachments[attachment.fileName] = false
                        this.scope.launch {
                            // showSnackbar suspends, which is why it is launched in scope.
                            snackbarHostState.showSnackbar(
                                context.getString(R.string.downloaded, attachment.fileName)
                            )
                        }
                    },
                    onError = { error ->
                        downloadingAttachments[attachment.fileName] = false
                        this.scope.launch {
                            snackbarHostState.showSnackbar(
                                context.getString(R.string.download_failed, error)
                            )
                        }
                    }
                )
            }
        }

        // Because the snapshot map was read above, this item recomposes when a callback writes its
        // flag, so the card updates.
        AttachmentCard(
            attachment = attachment,
            onDownloadClick = onDownload,
            isLoading = isDownloading
        )
    }
}
