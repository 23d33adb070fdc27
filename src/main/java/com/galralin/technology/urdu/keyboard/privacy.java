/*
 * Shows a web page inside the app, keeps link navigation inside the WebView, and lets Back walk
 * its history before leaving the screen.
 */
package com.galralin.technology.urdu.keyboard;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class privacy extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onBackPressed() {
        // Back steps to the previous page while history exists; only on the first page does it
        // close the activity.
        if (webView.canGoBack()){

            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        webView = findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl("https://example-developer.example/p/blog-page.html");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }
}
