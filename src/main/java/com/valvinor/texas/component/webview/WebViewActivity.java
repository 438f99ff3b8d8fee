/*
 * Full-screen activity that shows one web page, named by the launching intent's "URL" extra, in a
 * WebView with JavaScript, DOM storage and app cache enabled. It installs a TexasWebClient
 * pointing back at itself, which calls showProgress and hideProgress as pages start and finish,
 * and it exposes itself to page scripts under the name "Client". The Back key steps back through
 * WebView history before falling back to the default activity behaviour.
 */
package com.valvinor.texas.component.webview;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvinor.texas.Resources;

/** WebView Access Component */

public class WebViewActivity extends ValvinorTexasActivity {

    private WebView webView;

    private View progressView;

    private String url;

    /**
     * Called from the web client's page callbacks; runOnUiThread runs the change at once when
     * already on the UI thread and posts it otherwise. progressView is only assigned in onCreate,
     * so this must not be called before then.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.INVISIBLE);
            }
        });
    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(Resources.LayoutRes.webview);
        Log.e("WebViewActivity", "onCreate");
        webView = findViewById(Resources.IdRes.webview);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB app cache limit.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        webView.getSettings().setAllowFileAccess(true); // 启用或禁止WebView访问文件数据

        webView.getSettings().setAppCacheEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach this activity as window.Client; on API 17 and later the platform
        // exposes only methods annotated with @JavascriptInterface.
        webView.addJavascriptInterface(this, "Client");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true); // 启用或禁止WebView访问文件数据
        webView.getSettings().setAppCacheEnabled(true);

        progressView = findViewById(Resources.IdRes.show_request_progress_bar);
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // a "URL" string extra.
        url = getIntent().getExtras().getString("URL");

        // Only activity is set: progressBar stays null, so progress shows solely through
        // progressView, and both Lua handles stay 0.
        TexasWebClient client = new TexasWebClient();
        client.activity = this;
        webView.setWebViewClient(client);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // Check if the key event was the Back button and if there's history
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
