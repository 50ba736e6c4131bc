/*
 * Declares the email API as a Retrofit interface of suspend functions. Each POST takes a prebuilt
 * body from ApiClient and, unless the caller overrides them, sends the API key from BuildConfig
 * and a fixed host value as headers. Retrofit's converter turns the reply into the declared model,
 * and a non-2xx reply to one of those calls surfaces as an exception from the suspend call.
 */
package com.quadeno.tempg.data.remote

import com.quadeno.tempg.BuildConfig
import com.quadeno.tempg.domain.model.AttachmentResponse
import com.quadeno.tempg.domain.model.EmailAccount
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.domain.model.EmailMessagesResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    @POST("GmailGetAccount")
    suspend fun generateAccount(
        @Body requestBody: RequestBody,
        @Header("x-rapidapi-key") apiKey: String = BuildConfig.RAPIDAPI_KEY,
        @Header("x-rapidapi-host") apiHost: String = "temporary-gmail-account.p.rapidapi.com"
    ): EmailAccount

    @POST("GmailGetMessages")
    suspend fun getMessages(
        @Body requestBody: RequestBody,
        @Header("x-rapidapi-key") apiKey: String = BuildConfig.RAPIDAPI_KEY,
        @Header("x-rapidapi-host") apiHost: String = "temporary-gmail-account.p.rapidapi.com"
    ): EmailMessagesResponse

    @POST("GmailGetMessage")
    suspend fun getMessageDetails(
        @Body requestBody: RequestBody,
        @Header("x-rapidapi-key") apiKey: String = BuildConfig.RAPIDAPI_KEY,
        @Header("x-rapidapi-host") apiHost: String = "temporary-gmail-account.p.rapidapi.com"
    ): EmailMessage

    @GET
    suspend fun getEmailSource(
        @Url sourceUrl: String,
        @Header("x-rapidapi-key") apiKey: String = BuildConfig.RAPIDAPI_KEY,
        @Header("x-rapidapi-host") apiHost: String = "temporary-gmail-account.p.rapidapi.com"
    ): Response<String>

    @POST("GmailAttachmentDownload")
    suspend fun downloadAttachment(
        @Body requestBody: RequestBody,
        @Header("x-rapidapi-key") apiKey: String = BuildConfig.RAPIDAPI_KEY,
        @Header("x-rapidapi-host") apiHost: String = "temporary-gmail-account.p.rapidapi.com"
    ): AttachmentResponse
}
