package com.quadeno.tempg.domain.model

/** Получатель сообщения */
data class Recipient(
    val name: String,
    val address: String
)
