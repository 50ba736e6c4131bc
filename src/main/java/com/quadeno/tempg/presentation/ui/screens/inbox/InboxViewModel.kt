/*
 * Backs the inbox screen: it reads the stored account email and token, loads the message list from
 * the repository into one UI state flow, and keeps a set of seen message ids mirrored from
 * preferences. A message counts as seen if its own flag says so or its id is in that set, and the
 * unseen count is recomputed after the list is replaced or the stored ids change. Full message
 * source is fetched through a cold flow the caller collects. Attachment downloads get a URL from
 * the repository and hand it to the system DownloadManager.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadeno.tempg.data.repository.generateMockEmails
import com.quadeno.tempg.di.Dispatcher
import com.quadeno.tempg.di.KotlinDispatcher
import com.quadeno.tempg.domain.model.Attachment
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.domain.repository.Repository
import com.quadeno.tempg.util.PreferencesManager
import com.quadeno.tempg.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository, the preferences store and the IO dispatcher used for preference
 * and network work below.
 */
@HiltViewModel
class InboxViewModel @Inject constructor(
    private val repository: Repository,
    private val preferencesManager: PreferencesManager,
    @Dispatcher(KotlinDispatcher.IO) private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Every change goes through update with copy, so coroutines on IO and main threads each
     * replace only the fields they touch.
     */
    private val _uiState = MutableStateFlow(InboxUiState())
    val uiState: StateFlow<InboxUiState> = _uiState.asStateFlow()

    // Track seen emails
    private val _seenEmailIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Written only from preferences, by loadSeenEmailIds and markEmailAsSeen.
     */
    val seenEmailIds: StateFlow<Set<String>> = _seenEmailIds.asStateFlow()

    // Calculate unseen count
    val unseenCount = MutableStateFlow(0)

    // The message last opened from the list
    var email: EmailMessage? = null
    /**
     * Property initializers run before init, so with this false init takes the network path.
     */
    private var useMockData = false

    init {
        // Both calls only launch coroutines, so whether seen ids or messages arrive first is not
        // fixed; each path recounts when its data lands.
        loadSeenEmailIds()
        if (useMockData) {
            loadFakeMessages()
        } else {
            loadMessages()
        }
    }

    /**
     * Example: three emails, one with seen true and another whose id is in the stored set, gives a
     * count of 1.
     */
    private fun updateUnseenCount() {
        viewModelScope.launch {
            val unseen = _uiState.value.emails.count {
                !isEmailSeen(it.id)
            }
            unseenCount.value = unseen
        }
    }

    fun loadFakeMessages() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // A half-second pause lets the loading state show on the demo path.
            delay(500)
            val fakeMessages = generateMockEmails()
            _uiState.update { it.copy(emails = fakeMessages, isLoading = false) }
            updateUnseenCount()
        }
    }

    fun loadMessages() {
        viewModelScope.launch(ioDispatcher) {
            val prefs = preferencesManager.userPreferencesFlow.first()
            // Without both values the repository is never called and the error replaces any
            // loading state.
            if (prefs.email.isEmpty() || prefs.token.isEmpty()) {
                _uiState.update { it.copy(errorMessage = "No email account found", isLoading = false) }
                return@launch
            }

            // Loading is set only after the credential check passes.
            _uiState.update { it.copy(isLoading = true) }

            repository.getMessages(
                token = prefs.token,
                email = prefs.email
            ).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        // Null data clears the list; a success also clears any earlier error.
                        val messages = result.data ?: emptyList()
                        _uiState.update {
                            it.copy(
                                emails = messages,
                                isLoading = false,
                                errorMessage = null
                            )
                        }
                        updateUnseenCount()
                    }

                    is Resource.Error -> {
                        // On error the previous list stays on screen; only the message and loading
                        // flag change.
                        _uiState.update {
                            it.copy(
                                errorMessage = result.message,
                                isLoading = false
                            )
                        }
                    }

                    is Resource.Loading -> {
                        _uiState.update { it.copy(isLoading = result.isLoading) }
                    }
                }
            }
        }
    }

    /**
     * Nothing runs until collected, and each collection re-reads preferences. A normal run emits
     * Loading(true), the repository's first non-loading result, then Loading(false), so collectors
     * must not treat the last emission as the result.
     */
    fun loadFullMessage(messageId: String, sourceUrl: String): Flow<Resource<String>> = flow {
        emit(Resource.Loading(true))

        try {
            val prefs = preferencesManager.userPreferencesFlow.first()
            if (prefs.email.isEmpty() || prefs.token.isEmpty()) {
                emit(Resource.Error("No email account found"))
                return@flow
            }

            // toList waits for the whole repository flow to finish; if it held only Loading items,
            // first throws and the catch turns that into an Error.
            val result = repository.getEmailSource(
                token = prefs.token,
                email = prefs.email,
                sourceUrl = sourceUrl
            ).toList().first { it !is Resource.Loading }
            emit(result)
        } catch (e: Exception) {
            emit(Resource.Error(e.message ?: "Failed to load full message"))
        } finally {
            // Runs after the early return too, so Loading(false) always closes the sequence.
            emit(Resource.Loading(false))
        }
    }.flowOn(ioDispatcher)


    /**
     * Failures are only logged; the caller gets no signal.
     */
    fun markEmailAsSeen(emailId: String) {
        viewModelScope.launch(ioDispatcher) {
            Log.d("InboxViewModel", "Attempting to mark email $emailId as seen")
            try {
                preferencesManager.addSeenEmailId(emailId)
                Log.d("InboxViewModel", "Successfully saved email $emailId to DataStore")
                // Update the local state after successful save
                val currentPrefs = preferencesManager.userPreferencesFlow.first()
                Log.d("InboxViewModel", "Current preferences after save: ${currentPrefs.seenEmailIds}")
                // The whole set is re-read after saving instead of adding locally, so the local
                // copy matches what was stored.
                _seenEmailIds.value = currentPrefs.seenEmailIds
                Log.d("InboxViewModel", "Updated local state: ${_seenEmailIds.value}")
            } catch (e: Exception) {
                Log.e("InboxViewModel", "Failed to mark email as seen: ${e.message}")
            }
        }
    }

    private fun loadSeenEmailIds() {
        viewModelScope.launch(ioDispatcher) {
            // This collection lasts as long as the view model, so every later preferences write,
            // including clears, reaches the local set and the count.
            preferencesManager.userPreferencesFlow.collect { prefs ->
                Log.d("InboxViewModel", "Loaded seen emails from DataStore: ${prefs.seenEmailIds}")
                _seenEmailIds.value = prefs.seenEmailIds
                updateUnseenCount()
            }
        }
    }

    private fun isEmailSeen(emailId: String): Boolean {
        // An id not in the current list is seen only if it was stored.
        return _uiState.value.emails.find { it.id == emailId }?.seen == true ||
                _seenEmailIds.value.contains(emailId)
    }

    fun getEmailSeenStatus(emailId: String): Boolean {
        return isEmailSeen(emailId)
    }

    /**
     * Each call launches a new collection alongside any earlier one.
     */
    fun refreshMessages() {
        loadMessages()
    }

    fun dismissError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    // Clear all seen status
    fun clearAllSeenStatus() {
        // Only storage is cleared; the local set follows through the collector started in
        // loadSeenEmailIds.
        viewModelScope.launch(ioDispatcher) {
            preferencesManager.clearSeenEmailIds()
        }
    }
    fun downloadAttachment(
        context: Context,
        email: EmailMessage,
        attachment: Attachment,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // The callbacks are invoked on the IO dispatcher, not the main thread.
        viewModelScope.launch(ioDispatcher) {
            try {
                val prefs = preferencesManager.userPreferencesFlow.first()
                if (prefs.email.isEmpty() || prefs.token.isEmpty()) {
                    onError("No email account found")
                    return@launch
                }

                // The name is checked before any network call, so a bad name never reaches the
                // repository.
                val localName = localFileName(attachment.fileName)
                if (localName == null) {
                    onError("Invalid file name")
                    return@launch
                }

                // Get download URL from repository
                repository.downloadAttachment(
                    token = prefs.token,
                    email = prefs.email,
                    messageId = email.id,
                    fileName = attachment.fileName
                ).collect { result ->
                    when (result) {
                        is Resource.Success -> {
                            // Null data calls neither callback.
                            result.data?.let { url ->
                                // Check if URL is valid
                                if (url.isNotEmpty()) {
                                    // Get download service
                                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                                    // Create download request
                                    val request = DownloadManager.Request(Uri.parse(url))
                                        .setTitle(attachment.fileName)
                                        .setDescription("Downloading ${attachment.fileName}")
                                        .setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                                        )
                                        .setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS,
                                            localName
                                        )
                                        .setAllowedOverMetered(true)
                                        .setAllowedOverRoaming(true)

                                    // Enqueue the download
                                    val downloadId = downloadManager.enqueue(request)
                                    Log.d("Download", "Download started with ID: $downloadId")

                                    // Reported as soon as the request is queued, not when the file
                                    // finishes downloading.
                                    onSuccess("Downloads/$localName")
                                } else {
                                    onError("Invalid download URL")
                                }
                            }
                        }
                        is Resource.Error -> onError(result.message ?: "Download failed")
                        is Resource.Loading -> {}
                    }
                }
            } catch (e: Exception) {
                Log.e("Download", "Download failed", e)
                // Any exception, including a failed enqueue, ends in onError.
                onError(e.message ?: "Download failed: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Keeps the text after the last slash or backslash, so "docs\\a/report.pdf" becomes
     * "report.pdf", while "files/" leaves a blank name and returns null, as do "." and "..".
     */
    private fun localFileName(fileName: String): String? {
        val name = fileName.substringAfterLast('/').substringAfterLast('\\')
        return name.takeIf { it.isNotBlank() && it != "." && it != ".." }
    }
}
