package com.galnonia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows header above a WebView that loads link; the tab group that starts it sets both first.
 */
public class WebViewActivity extends Activity {
    /**
     * Static and read only in onCreate: set link and header before starting the activity, or it
     * shows the previous values.
     */
    public static String link;
    public static String header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.header)).setText(header);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, WebView hands link taps to another app instead of loading them
        // here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }
}
