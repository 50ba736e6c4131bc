/*
 * Declares the mail operations, each returning a Flow of Resource wrappers. Account generation
 * takes only a flag, while every other call needs the token and email address.
 */
package com.quadeno.tempg.domain.repository

import com.quadeno.tempg.domain.model.EmailAccount
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.util.Resource
import kotlinx.coroutines.flow.Flow

/** Temporary-Gmail data source; see [com.quadeno.tempg.data.repository.RepositoryImpl]. */
interface Repository {
    fun generateAccount(generateNew: Boolean): Flow<Resource<EmailAccount>>

    fun getMessages(token: String, email: String): Flow<Resource<List<EmailMessage>>>

    fun getMessageDetails(token: String, email: String, messageId: String): Flow<Resource<EmailMessage>>

    fun downloadAttachment(token: String, email: String, messageId: String, fileName: String): Flow<Resource<String>>

    /**
     * The source reaches callers as raw text because AppModule registers the scalars converter
     * ahead of Gson.
     */
    fun getEmailSource(token: String, email: String, sourceUrl: String): Flow<Resource<String>>
}
