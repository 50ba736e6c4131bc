package com.quadeno.tempg.presentation.ui.screens.inbox.details

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

class EmailDetailWebViewClient internal constructor(
    private val onLoadingChanged: (Boolean) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val context: Context
) : WebViewClient() {
    /**
     * Both the shared state and the callback are cleared, so either observer sees loading end.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        isLoading.value = false
        onLoadingChanged(false)

        // Settings change after the page has loaded; posting runs them on the view's thread once
        // the current load callback returns.
        view?.post {
            view.settings.loadWithOverviewMode = false
            view.settings.useWideViewPort = true
            // Устанавливаем начальный масштаб
            view.setInitialScale(100)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url
        // Links of any scheme (web, mailto and others) open in an external app, or do nothing when
        // no installed app handles them, and the WebView stays on the message; a null request
        // returns false so the WebView handles it itself.
        if (url != null) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, url))
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }
        return false
    }
}
