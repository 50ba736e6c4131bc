/*
 * Wraps each ApiService call in a cold Flow that reports progress as Resource values. Every method
 * emits Loading(true), then Success or Error, then Loading(false) from its finally block. Four of
 * the methods build their request body through ApiClient; the email source method instead takes a
 * URL. Exceptions are caught and turned into Error emissions carrying the exception message or a
 * fixed fallback, so collectors receive failures as values rather than thrown errors. Because the
 * flows are cold, each new collection repeats the network request.
 */
package com.quadeno.tempg.data.repository

import android.util.Log
import com.quadeno.tempg.data.remote.ApiClient
import com.quadeno.tempg.data.remote.ApiService
import com.quadeno.tempg.domain.model.EmailAccount
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.domain.repository.Repository
import com.quadeno.tempg.util.Resource
import jakarta.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : Repository {

    /**
     * generateNew only shapes the request body; the repository keeps no earlier account and caches
     * nothing between calls.
     */
    override fun generateAccount(generateNew: Boolean): Flow<Resource<EmailAccount>> = flow {
        Log.d("Repository", "Generating new account... generateNew: $generateNew")
        emit(Resource.Loading(true))

        try {
            val requestBody = ApiClient.createAccountRequestBody(generateNew)
            val account = apiService.generateAccount(requestBody)
            Log.d("Repository", "Account generated successfully: ${account.address}")
            emit(Resource.Success(account))
        } catch (e: Exception) {
            Log.e("Repository", "Failed to generate account", e)
            emit(Resource.Error(e.message ?: "Failed to generate account"))
        } finally {
            Log.d("Repository", "Account generation completed")
            // The finally block runs after both success and failure, so when the flow completes,
            // Loading(false) is the last value and a collector can hide progress whatever the
            // outcome.
            emit(Resource.Loading(false))
        }
    }

    override fun getMessages(
        token: String,
        email: String
    ): Flow<Resource<List<EmailMessage>>> = flow {
        Log.d("Repository", "Fetching messages for $email")
        emit(Resource.Loading(true))
        try {
            val requestBody = ApiClient.createMessagesRequestBody(email, token)
            val response = apiService.getMessages(requestBody)
            Log.d("Repository", "Fetched ${response.member?.size ?: 0} messages for $email")
            // A null member list becomes an empty list, so an empty inbox is reported as Success
            // with zero items, not as an Error. For example, member == null logs 0 and emits
            // Success(emptyList()).
            emit(Resource.Success(response.member ?: emptyList()))
        } catch (e: Exception) {
            Log.e("Repository", "Failed to fetch messages for $email", e)
            emit(Resource.Error(e.message ?: "Failed to fetch messages"))
        } finally {
            Log.d("Repository", "Message fetch completed for $email")
            emit(Resource.Loading(false))
        }
    }

    override fun getMessageDetails(
        token: String,
        email: String,
        messageId: String
    ): Flow<Resource<EmailMessage>> = flow {
        Log.d("Repository", "Fetching details for message $messageId")
        emit(Resource.Loading(true))
        try {
            val requestBody = ApiClient.createMessageDetailsRequestBody(email, token, messageId)
            val response = apiService.getMessageDetails(requestBody)
            Log.d("Repository", "Successfully fetched details for message ${response.id}")
            emit(Resource.Success(response))
        } catch (e: Exception) {
            Log.e("Repository", "Failed to fetch message $messageId", e)
            emit(Resource.Error(e.message ?: "Failed to fetch message details"))
        } finally {
            Log.d("Repository", "Message details fetch completed for $messageId")
            emit(Resource.Loading(false))
        }
    }

    override fun downloadAttachment(
        token: String,
        email: String,
        messageId: String,
        fileName: String
    ): Flow<Resource<String>> = flow {
        emit(Resource.Loading(true))

        try {
            val requestBody = ApiClient.createAttachmentRequestBody(email, token, messageId, fileName)
            val response = apiService.downloadAttachment(requestBody)
            Log.d("Repository", "Attachment download URL received: ${response.downloadUrl}")
            // A response that parses but has an empty downloadUrl is reported as an Error instead
            // of a Success holding an empty string.
            if (response.downloadUrl.isNotEmpty()) {
                emit(Resource.Success(response.downloadUrl))
            } else {
                emit(Resource.Error("Empty download URL received"))
            }
        } catch (e: Exception) {
            Log.e("Repository", "Failed to download attachment $fileName", e)
            emit(Resource.Error(e.message ?: "Failed to download attachment"))
        } finally {
            emit(Resource.Loading(false))
        }
    }

    override fun getEmailSource(
        token: String,
        email: String,
        sourceUrl: String
    ): Flow<Resource<String>> = flow {
        Log.d("Repository", "Fetching email source from: $sourceUrl")
        emit(Resource.Loading(true))
        // A sourceUrl starting with a slash, such as "/abc", gets the fixed host prefixed.
        // Anything else, including an already absolute URL, is passed to the service unchanged.
        try {
            // Construct full URL if it's a relative path
            val fullUrl = if (sourceUrl.startsWith("/")) {
                "https://temporary-gmail-account.p.rapidapi.com$sourceUrl"
            } else {
                sourceUrl
            }
            val response = apiService.getEmailSource(fullUrl)
            // This call returns a raw HTTP response, so a failed status does not throw and has to
            // be checked here. A successful response with a null body becomes an empty string and
            // is still emitted as Success.
            val htmlContent = if (response.isSuccessful) {
                response.body() ?: ""
            } else {
                Log.e("Repository", "Failed to fetch email source: ${response.code()} - ${response.message()}")
                emit(Resource.Error("Failed to load email content: ${response.message()}"))
                // Leaves the flow early so no Success follows the Error. The finally block still
                // runs and emits Loading(false).
                return@flow
            }
            Log.d("Repository", "Successfully fetched HTML content (${htmlContent.length} chars)")
            emit(Resource.Success(htmlContent))
        } catch (e: Exception) {
            Log.e("Repository", "Failed to fetch email source", e)
            emit(Resource.Error(e.message ?: "Failed to load email content"))
        } finally {
            Log.d("Repository", "Email source fetch completed")
            emit(Resource.Loading(false))
        }
    }
}
