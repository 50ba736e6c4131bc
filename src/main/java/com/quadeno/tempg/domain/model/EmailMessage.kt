package com.quadeno.tempg.domain.model

import com.google.gson.annotations.SerializedName

/** Данный класс представляет сообщений на электронную почту */
data class EmailMessage(
    /** Часть поля для основных данных Json */
    @SerializedName("@id")
    val uri: String?,

    /** Часть поля для основных данных Json */
    @SerializedName("@type")
    val type: String?,

    /** Часть поля для основных данных Json */
    @SerializedName("@context")
    val context: String?,

    /** id сообщения */
    val id: String,

    /** id аккаунта */
    val accountId: String?,

    /** msgid сообщение */
    @SerializedName("msgid")
    val msgId: String,

    /** Данный класс описывает отправителя */
    val from: Sender,

    /** Данный класс описывает получателя */
    val to: Recipient,

    /** Содержание */
    val subject: String,

    /** Предварительный просмотр сообщения */
    val intro: String,

    /** Текст сообщения */
    @SerializedName("bodyHtml")
    val bodyHtml: String?,

    /** Просмотренное сообщений */
    val seen: Boolean,

    /** Удаленное сообщений */
    @SerializedName("isDeleted")
    val isDeleted: Boolean,

    /** Поле вложений */
    @SerializedName("hasAttachments")
    val hasAttachments: Boolean,

    /** Список вложений, см. [Attachment] */
    val attachments: List<Attachment>?,

    /** Размер */
    val size: Int?,

    /** URL источника сообщения */
    @SerializedName("sourceUrl")
    val sourceUrl: String?,

    /** Скачать URL  вложения */
    @SerializedName("downloadUrl")
    val downloadUrl: String?,

    /** Дата создания сообщения */
    @SerializedName("createdAt")
    val createdAt: String,

    /** Дата обновления сообщения */
    @SerializedName("updatedAt")
    val updatedAt: String
)
