/*
 * Builds the JSON request bodies for the email API calls in ApiService, one builder per endpoint.
 * Each builder writes its arguments into a JSONObject under fixed key names and returns the text
 * as an application/json OkHttp body, so callers never touch JSON directly.
 */
package com.quadeno.tempg.data.remote

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object ApiClient {

    fun createAccountRequestBody(generateNew: Boolean = true): RequestBody {
        val json = JSONObject().apply {
            // The flag is sent as a number, not a JSON boolean: the default true gives
            // {"generateNewAccount":1} and false gives {"generateNewAccount":0}.
            put("generateNewAccount", if (generateNew) 1 else 0)
        }

        return json.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
    }
    fun createMessagesRequestBody(email: String, token: String): RequestBody {
        val json = JSONObject().apply {
            put("address", email)
            put("token", token)
        }

        return json.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
    }
    fun createMessageDetailsRequestBody(
        email: String,
        token: String,
        messageId: String
    ): RequestBody {
        val json = JSONObject().apply {
            put("address", email)
            put("token", token)
            put("messageId", messageId)
        }

        return json.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * Each builder below the account one adds a key to the address/token pair, so this body
     * carries four keys: address, token, messageId and fileName.
     */
    fun createAttachmentRequestBody(
        email: String,
        token: String,
        messageId: String,
        fileName: String
    ): RequestBody =
        JSONObject().apply {
            put("address", email)
            put("token", token)
            put("messageId", messageId)
            put("fileName", fileName)
        }.toString().toRequestBody("application/json".toMediaTypeOrNull())
}
