package com.quadeno.tempg.data.remote

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * JSONObject serialises nested maps and lists too; a value it cannot convert is turned into a
 * string.
 */
internal fun Map<String, Any>.toJsonRequestBody(): RequestBody {
    // The cast picks the JSONObject constructor that takes a Map.
    val json = JSONObject(this as Map<*, *>).toString()
    return json.toRequestBody("application/json".toMediaType())
}
