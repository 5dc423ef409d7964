/*
 * Hosts one WebView that loads an address built from the base URL and a query template, and hands
 * the page's file inputs to the system picker. onCreate installs the chrome client, then
 * setUpWebView, then loads the page. The WebViewClient sets a persisted "redirect" flag and shows
 * view_layout whenever a navigation is intercepted. onPageFinished swaps the whole layout for the
 * splash layout while that flag is still unset. fileCallback carries a pending picker request from
 * onShowFileChooser to onActivityResult under request code 100.
 */
package com.brirarix.talkpeople;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class People extends AppCompatActivity {
    WebView webView;
    public static Activity activity;
    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and
     * onActivityResult; it is null when no chooser is open.
     */
    ValueCallback<Uri[]> fileCallback;
    String baseUrl = Helper.url_main;
    /**
     * Six %s slots in the order campaign, media_source, af_ad, af_adset, appsflyer, gaid;
     * Helper.buildUrl receives this template with the base URL.
     */
    String query = "?campaign=%s&media_source=%s&af_ad=%s&af_adset=%s&appsflyer=%s&gaid=%s";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                // An earlier chooser that never returned is answered with null before being
                // replaced, so the page's previous file input does not stay waiting.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                fileCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try
                {
                    // Request code 100 is the value onActivityResult checks before passing the
                    // result to fileCallback.
                    startActivityForResult(intent, 100);
                }
                catch (ActivityNotFoundException e) {
                    // Returning false tells WebView that no chooser was shown, so the stored
                    // callback is dropped and must not be called later.
                    fileCallback = null;
                    return false;
                }
                return true;
            }
        });
        // Settings and the WebViewClient are applied before loadUrl, so the first page already
        // runs with JavaScript, cookies and DOM storage.
        setUpWebView(webSettings);
        String url = Helper.buildUrl(baseUrl, query, getApplicationContext());
        webView.loadUrl(url);
        Log.v("test_url", url);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) {
            webView.restoreState(savedInstanceState);
        }
    }
    private void setUpWebView(WebSettings webSettings)
    {
        webSettings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                // The flag is written to preferences, so once any navigation is intercepted it
                // stays true for later page loads and later launches.
                PeopleApp.sharedPreferences.edit().putBoolean("redirect", true).apply();
                findViewById(R.id.view_layout).setVisibility(View.VISIBLE);
                // Returning the default result lets the WebView load the new address itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the page finishes with no navigation ever intercepted, the activity replaces
                // its layout with the splash layout, which takes the WebView off screen.
                if (!PeopleApp.sharedPreferences.getBoolean("redirect", false)) {
                    setContentView(R.layout.activity_splash);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100) {
            return;
        }
        if (fileCallback == null)
        {
            return;
        }
        // parseResult turns the picker's result code and intent into a Uri array, or null on
        // cancel; the callback is cleared after one answer.
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and only closes the activity when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }
}
