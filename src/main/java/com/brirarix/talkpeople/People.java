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
    WebView app;
    public static Activity activity;
    ValueCallback<Uri[]> like;
    String people = Helper.url_main;
    String talk = "?campaign=%s&media_source=%s&af_ad=%s&af_adset=%s&appsflyer=%s&gaid=%s";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        app = findViewById(R.id.webView);
        WebSettings webSettings = app.getSettings();
        webSettings.setAllowFileAccess(true);
        activity = this;
        app.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                if (like != null) {
                    like.onReceiveValue(null);
                    like = null;
                }
                like = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try
                {
                    startActivityForResult(intent, 100);
                }
                catch (ActivityNotFoundException e) {
                    like = null;
                    return false;
                }
                return true;
            }
        });
        PutData(webSettings);
        String url = Helper.Help(people, talk, getApplicationContext());
        app.loadUrl(url);
        Log.v("test_url", url);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (app != null) {
            app.onPause();
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle webview_privious) {
        super.onRestoreInstanceState(webview_privious);
        if (app != null) {
            app.restoreState(webview_privious);
        }
    }
    private void PutData(WebSettings webSettings)
    {
        webSettings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(app, true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        app.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                PeopleApp.sharedPreferences.edit().putBoolean("redirect", true).apply();
                findViewById(R.id.view_layout).setVisibility((View.VISIBLE));
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
        if (like == null)
        {
            return;
        }
        like.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        like = null;
    }

    @Override
    public void onBackPressed() {
        if (app.canGoBack()) {
            app.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            app.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle webview_privious) {
        super.onSaveInstanceState(webview_privious);
        if (app != null) {
            app.saveState(webview_privious);
        }
    }
}
