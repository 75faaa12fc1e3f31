package com.adjust.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

/**
 * Stand-in for the attribution SDK's web bridge, which no registry serves: it only attaches itself to
 * the web view as the page's "AdjustBridge" JavaScript interface, and tracks and sends nothing.
 */
public class AdjustBridge {

    public static AdjustBridge registerAndGetInstance(Application application, WebView webView) {
        AdjustBridge bridge = new AdjustBridge();
        webView.addJavascriptInterface(bridge, "AdjustBridge");
        return bridge;
    }
}
