package com.quadeno.tempg.domain.model

import com.google.gson.annotations.SerializedName

/**
 * This class represents a holder for helper information
 * which might prove useful when working with the actual email objects
 * */
data class EmailMessagesResponse(
    /** Всего элементов  */
    @SerializedName("totalItems")
    val totalItems: Int,

    /** Список сообщений */
    @SerializedName("member")
    val member: List<EmailMessage>?
)
