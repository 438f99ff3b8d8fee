/*
 * Creates, reloads, hides and tears down two overlay web views on top of the Cocos2d-x activity, a
 * main view and a banner view, each wrapped in a LinearLayout container kept in static fields. A
 * show method builds its view on first use and later only loads a new URL while the container is
 * non-null; the matching close method destroys the view and nulls both fields so the next show
 * builds afresh. The banner view gets a chrome client that opens the system file chooser, and
 * onActivityResult hands the picked files back to the page.
 */
package com.valvinor.texas.input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvinor.texas.Resources;
import com.valvinor.texas.component.webview.BannerWebClient;
import com.valvinor.texas.component.webview.ScreenLayout;
import com.valvinor.texas.component.webview.TexasWebClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.vo.WebViewHandlerObject;

public class WebViewManager {
    /**
     * Set and cleared together with webView; a non-null container is the only check the methods
     * make before using webView, so both must change as a pair.
     */
    private static LinearLayout webContainer = null;
    private static WebView webView = null;
    /**
     * Banner counterpart of webContainer, paired with bannerWebView in the same way.
     */
    private static LinearLayout bannerContainer = null;
    private static WebView bannerWebView = null;
    private static int bannerCloseLuaFunc = 0;
    private static int bannerShowLuaFunc = 0;
    private static int closeLuaFunc = 0;
    private static int showLuaFunc = 0;

    public static int isGoBack = 0;


    //webview文件上传
    private static ValueCallback<Uri> fileChooserCallback;
    /**
     * Pending file-chooser result for Android 5.0 and later, set in onShowFileChooser and
     * answered, then cleared, in onActivityResult.
     */
    static ValueCallback<Uri[]> fileChooserCallbacks = null;
    /**
     * Request code that tags the 5.0+ chooser intent, so onActivityResult can tell its result
     * apart from request code 1 used by the older path.
     */
    static int fileChooserRequestCode = 11111;

    private static boolean loaded = false;

    /**
     * 关闭WebView.
     * 在关闭WebView时,会把WebView加载的内容、进度和缓存全部清除掉.
     */
    public static void closeWebView() {
        if (webContainer != null) {//为空判断
            // The view is stopped and stripped, the container is detached, and the WebView is
            // destroyed only after it is out of the hierarchy.
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(true);
            webContainer.removeAllViews();
            ((ViewGroup) webContainer.getParent()).removeView(webContainer);
            webView.destroy();
            // Clearing both fields makes the next showWebView build a fresh view instead of
            // loading into a destroyed one.
            webView = null;
            webContainer = null;
        }
    }


    /**
     * 调整WebView的显隐
     */
    public static void setWebViewVisibility(int visible) {
        if (webContainer != null) {
            // The value goes straight to View.setVisibility, so pass View.VISIBLE, INVISIBLE or
            // GONE; the container stays attached either way.
            webView.setVisibility(visible);
        }
    }

    /**
     * 如果是安卓5.0以上系统，web文件上传回调
     * 5.0以下系统版本，web文件上传回调
     */
    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        Log.e("process", "onActivityResult---data==" + data);
        //5.0以上的版本调用方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == fileChooserRequestCode) {
                if (fileChooserCallbacks == null) {
                    return;
                }
                // parseResult turns the result code and returned intent into the Uri array handed
                // to the page.
                fileChooserCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Cleared so that a later result with the same request code does not deliver a
                // second value to a callback already answered.
                fileChooserCallbacks = null;
            }
        }
        //5.0以下的版本调用方法
        if (requestCode == 1) {
            if (null != fileChooserCallback) {
                if (data == null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                } else if (resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();
                    fileChooserCallback.onReceiveValue(result);
                    fileChooserCallback = null;
                }
            }
        }
    }

    /**
     * 打开WebView.
     *
     * @param activity   宿主Activity
     * @param webViewObj WebView参数
     */
    public static void showWebView(final Activity activity, WebViewHandlerObject webViewObj) {
        String url = webViewObj.url;
        // While the main view exists, a non-null url is simply loaded into it; otherwise a new
        // view and container are built.
        if (webContainer != null && url != null) {
            Log.v("verber", "load " + url);
            // Stopping first cancels the page still loading before the new one starts.
            webView.stopLoading();
            webView.loadUrl(url);
        } else {
            Log.v("versor", "load file " + url);
            webView = new WebView(activity);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // JavaScript and DOM storage are on, with file access and an app cache capped at
            // 1024*1024*8 = 8,388,608 bytes.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            // Exposes the activity's JavaScript-annotated methods to page scripts as the global
            // object Client.
            webView.addJavascriptInterface(activity, "Client");

            // setMixedContentMode exists only from API 21, hence the guard; it blocks http
            // resources inside https pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // The client receives the Lua close and show function ids, the activity and, further
            // down, the progress bar.
            TexasWebClient client = new TexasWebClient();
            client.luaCloseViewFunc = webViewObj.handleCloseLuaFunc;
            client.luaShowViewFunc = webViewObj.handleShowLuaFunc;
            closeLuaFunc = webViewObj.handleCloseLuaFunc;
            showLuaFunc = webViewObj.handleShowLuaFunc;
            client.activity = activity;
            webView.setWebViewClient(client);
            webView.loadUrl(url);
            webContainer = new LinearLayout(activity);
            webContainer.setOrientation(LinearLayout.VERTICAL);
            //容器背景色为透明白色
            webContainer.setBackgroundColor(0x00ffffff);

            Log.e("process", "msg type" + webViewObj.webViewType);

            // ScreenLayout.scaleLayout takes the requested padding and size plus the screen size
            // and returns the params the web view is added with; their width and height also place
            // the spinner.
            ViewGroup.LayoutParams params = ScreenLayout.scaleLayout(webContainer, webViewObj.paddX, webViewObj.paddY, webViewObj.Width, webViewObj.Height, AppActivity.screenWidth, AppActivity.screenHeight);

            //LinearLayout 包裹WebView
            activity.addContentView(webContainer, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            webContainer.addView(webView, params);
            // The spinner is added as a child of the web view itself and handed to the client.
            final ProgressBar progressBar = new ProgressBar(activity);
            Drawable drawable = activity.getResources().getDrawable(Resources.DrawableRes.progressbar);
            progressBar.setIndeterminateDrawable(drawable);
            //progressBar使用默认的（wrap-content）样式。
            RelativeLayout.LayoutParams proparams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            proparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            //调整progressbar 居中使用
            webView.setPadding(params.width / 2 - 42, params.height / 2 - 85, webView.getPaddingRight(), webView.getPaddingBottom());
            webView.addView(progressBar, proparams);
            client.progressBar = progressBar;
        }
    }

    public static void attachChromeClient(WebView webView, final Activity activity) {

        // A null view is only logged; nothing is attached.
        if (webView == null) {
            Log.e("versor", "setWebChromeClient==null");
        }

        if (webView != null) {
            Log.e("versor", "setWebChromeClient");
            webView.setWebChromeClient(new WebChromeClient() {

                //扩展浏览器上传文件
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    Log.e("versor", "setWebChromeClient 5.0 ");
                    //5.0以上开始使用（WebChromeClient）
                    if (fileChooserCallbacks != null) {
                        fileChooserCallbacks.onReceiveValue(null);
                        fileChooserCallbacks = null;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fileChooserCallbacks = filePathCallback;
                        // createIntent builds the picker intent from the page's accept types and
                        // options.
                        Intent intent = fileChooserParams.createIntent();
                        try {
                            // The result returns through the activity with fileChooserRequestCode,
                            // which WebViewManager.onActivityResult matches.
                            activity.startActivityForResult(intent, fileChooserRequestCode);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to pick files, the pending request is dropped, a
                            // toast is shown and false is returned.
                            fileChooserCallbacks = null;
                            Toast.makeText(Cocos2dxHelper.getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // true means the callback is now held and will be answered from
                        // onActivityResult.
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * 关闭BannerWebView.
     */
    public static void closeBannerWebView() {
        // Same teardown as closeWebView, applied to the banner view and its container.
        if (bannerContainer != null) {//为空判断
            bannerWebView.stopLoading();
            bannerWebView.removeAllViews();
            bannerWebView.clearCache(true);
            bannerContainer.removeAllViews();
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            bannerWebView.destroy();
            // Nulled so the next showBannerWebView rebuilds the banner.
            bannerWebView = null;
            bannerContainer = null;
        }
    }

    /**
     * 回退WebView.
     *
     * @param callbackId Lua回调函数
     */
    public static void goBackCallback(final int callbackId) {
        Log.e("process", "你好" + callbackId);
        // Only the banner view is navigated; with no banner open, the answer is "0" straight away.
        if (bannerWebView != null) {
            // canGoBack and goBack run on the UI thread because they touch the WebView.
            AppActivity.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerWebView.canGoBack()) {
                        bannerWebView.goBack();

                        ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("process", "gaback --callback");
                                // Lua is called on the GL thread: "1" after stepping back, "0"
                                // when there is no history.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "1");
                            }
                        });
                    } else {
                        ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("process", "gaback --222callback");
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "0");
                            }
                        });
                    }
                }
            });
        } else {
            ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("process", "gaback9999 callback");
                    // No banner: report "0" to Lua on the GL thread.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "0");
                }
            });

        }
    }

    /**
     * 打开BannerWebView.
     *
     * @param activity   宿主Activity
     * @param webViewObj WebView参数
     */
    public static void showBannerWebView(final Activity activity, WebViewHandlerObject webViewObj) {
        Log.e("BannerWebView", "showBannerWebView");
        String url = webViewObj.url;
        // The reuse path loads the url without stopping the current page first, unlike
        // showWebView.
        if (bannerContainer != null && url != null) {
            Log.v("verber", "load " + url);
            bannerWebView.loadUrl(url);
        } else {
            Log.v("versor", "load file " + url);
            bannerWebView = new WebView(activity);
            bannerWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            bannerWebView.setBackgroundColor(Color.TRANSPARENT);
            bannerWebView.getSettings().setJavaScriptEnabled(true);
            bannerWebView.getSettings().setDomStorageEnabled(true);
            bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            bannerWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            bannerWebView.getSettings().setAllowFileAccess(true);
            bannerWebView.getSettings().setAppCacheEnabled(true);
            // Same settings and Client interface as the main view.
            bannerWebView.addJavascriptInterface(activity, "Client");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bannerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            BannerWebClient client = new BannerWebClient();
            client.luaCloseViewFunc = webViewObj.handleCloseLuaFunc;
            client.luaShowViewFunc = webViewObj.handleShowLuaFunc;
            client.activity = activity;
            // Unlike the main view, the banner gets the chrome client below, so its pages can open
            // the file chooser.
            bannerWebView.setWebViewClient(client);

            //扩展浏览器上传文件
            attachChromeClient(bannerWebView, activity);

            bannerWebView.loadUrl(url);
            bannerContainer = new LinearLayout(activity);
            bannerContainer.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = ScreenLayout.scaleLayout(bannerContainer, webViewObj.paddX, webViewObj.paddY, webViewObj.Width, webViewObj.Height, AppActivity.screenWidth, AppActivity.screenHeight);
            //LinearLayout 包裹BannerWebView
            activity.addContentView(bannerContainer, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerContainer.addView(bannerWebView, params);
            final ProgressBar progressBar = new ProgressBar(activity);
            Drawable drawable = activity.getResources().getDrawable(Resources.DrawableRes.progressbar);
            progressBar.setIndeterminateDrawable(drawable);
            //progressBar使用默认的（wrap-content）样式。
            RelativeLayout.LayoutParams proparams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins and centering rule are set on the bar itself, because it is added below
            // without separate params.
            proparams.setMargins(80, 80, 80, 80);
            proparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(proparams);
            //调整progressbar 居中使用
            bannerWebView.addView(progressBar);
            // Same centering offset as the main view, with a top offset of 95: a 600x400 area
            // gives 258 and 105.
            bannerWebView.setPadding(params.width / 2 - 42, params.height / 2 - 95, bannerWebView.getPaddingRight(), bannerWebView.getPaddingBottom());
            client.progressBar = progressBar;
        }
    }
}
