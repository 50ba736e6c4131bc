package com.quadeno.tempg.domain.model

/** Модель электронной почты */
data class EmailAccount(
    /** адрес электронной почты */
    val address: String,
    /** токен */
    val token: String
)
