package com.quadeno.tempg.domain.model

import com.google.gson.annotations.SerializedName

/** Модель вложения */
data class Attachment(
    @SerializedName("filename") val fileName: String,
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("disposition") val disposition: String?,
    @SerializedName("transferEncoding") val transferEncoding: String?,
    @SerializedName("related") val related: Boolean,
    @SerializedName("size") val size: Int?,
    @SerializedName("downloadUrl") val downloadUrl: String?
)
