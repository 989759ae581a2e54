package com.dratetia.libraries.clinfo.event

import android.view.View
import android.webkit.WebChromeClient

/** A news page's video went full screen (with its view and the callback that ends it) or left it. */
class WebViewFullScreenEvent(val isFullScreen: Boolean, val view: View?, val callback: WebChromeClient.CustomViewCallback?)
