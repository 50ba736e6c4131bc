package com.quadeno.tempg.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Класс преставляет POJO object, который можно использовать для получения json данных для downloadUrl
 * */
data class AttachmentResponse(
    @SerializedName("response")
    val downloadUrl: String
)
