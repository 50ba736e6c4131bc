package com.quadeno.tempg.presentation.ui.screens.inbox.details

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

class EmailDetailWebViewClient internal constructor(
    private val onLoadingChanged: (Boolean) -> Unit,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val context: Context
) : WebViewClient() {
    /**
     * Both the shared state and the callback are cleared, so either observer sees loading end.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        isLoadingDelegate.value = false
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
        // Web links open in an external app and the WebView stays on the message; other schemes
        // (e.g. mailto) or a null request return false so the WebView handles them itself.
        if (url != null && (url.scheme == "http" || url.scheme == "https")) {
            context.startActivity(Intent(Intent.ACTION_VIEW, url))
            return true
        }
        return false
    }
}
