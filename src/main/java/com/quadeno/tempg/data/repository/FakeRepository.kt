/*
 * Builds 24 fake EmailMessage objects in memory. Every field derives from the index i, so each run
 * gives the same content apart from the timestamps. Those are the current local time, formatted
 * once and shared by every message.
 */
package com.quadeno.tempg.data.repository

import com.quadeno.tempg.domain.model.Attachment
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.domain.model.Recipient
import com.quadeno.tempg.domain.model.Sender
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun generateMockEmails(): List<EmailMessage> {

    // Formatted once with the device's default locale and no zone suffix, so createdAt and
    // updatedAt match across all 24 messages.
    val dateStr = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss",
        Locale.getDefault()
    ).format(Date())

    // Every third index (0, 3, …, 21) gets two attachments, a PDF and an inline JPEG, so 8 of the
    // 24 messages have them. The rest get null rather than an empty list, and hasAttachments tests
    // exactly that.
    return List(24) { i ->

        val attachments: List<Attachment>? =
            if (i % 3 == 0) {
                listOf(
                    Attachment(
                        fileName = "file$i.pdf",
                        contentType = "application/pdf",
                        disposition = "attachment",
                        transferEncoding = "base64",
                        related = false,
                        size = 2048,
                        downloadUrl = "https://example.com/files/file$i.pdf"
                    ),
                    Attachment(
                        fileName = "image$i.jpg",
                        contentType = "image/jpeg",
                        disposition = "inline",
                        transferEncoding = "base64",
                        related = true,
                        size = 1024,
                        downloadUrl = "https://example.com/files/image$i.jpg"
                    )
                )
            } else {
                null
            }

        // Worked values: i = 0 gives id "0", seen true, size 1024 and attachments. i = 1 gives
        // seen false, size 2048 and no attachments. i = 3 gives seen false, size 4096 and
        // attachments.
        EmailMessage(
            uri = null,
            type = null,
            context = null,
            id = i.toString(),
            accountId = "account_$i",
            msgId = "msg_$i",
            from = Sender(
                name = "Sender $i",
                address = "sender$i@example.com"
            ),
            to = Recipient("User", "you@example.com"),
            subject = "Test Email $i",
            intro = "This is a preview of email number $i.",
            bodyHtml = """
                <html>
                    <body>
                        <h1>Email #$i</h1>
                        <p>This is a mock email for testing purposes. It may contain attachments.</p>
                    </body>
                </html>
            """.trimIndent(),
            seen = i % 2 == 0,
            isDeleted = false,
            hasAttachments = attachments != null,
            attachments = attachments,
            size = (i + 1) * 1024,
            sourceUrl = null,
            downloadUrl = null,
            updatedAt = dateStr,
            createdAt = dateStr
        )
    }
}
