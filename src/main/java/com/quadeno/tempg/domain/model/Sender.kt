package com.quadeno.tempg.domain.model

/** Отправитель сообщения */
data class Sender(
    val name: String,
    val address: String
)
