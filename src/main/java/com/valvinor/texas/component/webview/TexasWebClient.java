/*
 * Handles navigation for WebViewActivity: it recognises URL command markers, queues Lua calls on
 * the Cocos2d-x GL thread through AppActivity.context, forwards payment URLs to the registered
 * plugin, and loads most other URLs itself. Progress is shown on page start and hidden on finish,
 * both on the hosting WebViewActivity and, when set, on a ProgressBar whose visibility change is
 * posted to the UI thread. Game calls go through AppActivity.context rather than the activity
 * field, which is used only for dialogs and the WebViewActivity check.
 */
package com.valvinor.texas.component.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.valvinor.texas.input.PluginHolder;
import com.valvinor.texas.plugin.StringCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONObject;

public class TexasWebClient extends WebViewClient {

    public Activity activity;
    /** loadingProgress */
    public ProgressBar progressBar = null;

    /**
     * Lua handle for activity page links; while 0 those links are consumed without any action.
     */
    public int luaShowViewFunc;
    
    /**
     * Lua handle for closing the view; while 0 the back marker only lets the page load.
     */
    public int luaCloseViewFunc;

    public TexasWebClient() {
        super();
        luaShowViewFunc = 0;
        luaCloseViewFunc = 0;
    }

    /**
     * Unlike the null-checked version in BannerWebClient, this requires a registered plugin
     * implementing StringCallback whenever a payment marker arrives.
     */
    public void forwardUrl(String url) {
        ((StringCallback)PluginHolder.getPlugin()).onMessage(url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.v("WeiboWebViewClient", "onPageFinished url = " + url);
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.hideProgress();
        }
        // The visibility change is posted through AppActivity.context to the UI thread, matching
        // the same step in onPageStarted.
        if (progressBar != null)
            AppActivity.context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.v("WeiboWebViewClient", "onPageStarted url = " + url + "\nthreadid = " + Thread.currentThread().getId());
        if (url.contains("Do=ReturnToFirstPage")) {
            // nothing to do here
        } else if (url.contains("Do=OpenActivityPage")) {
            // Open activity sub page.
            Log.e("DEBUG", "open activity page");
        } else if (url.contains("Do=OpenActivityCharge")) {
            Log.e("DEBUG", "open activity charge");
        }
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.showProgress();
        }
        if (progressBar != null)
            AppActivity.context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Outside the "cn" release area a warning is shown; the load is cancelled in every area.
        if (DeviceInfo.get_release_area().equals("cn") == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Safety Warning")
                    .setMessage("The website page you're trying to visit may be dangerous.")
                    .setPositiveButton("OK", null).show();
        }
        handler.cancel();
    }

    /** If 'false' is returned loadUrl is performed */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
    
        Log.v("WeiboWebViewClient", "url:" + url);
        

        // A null view returns false at once, which also guarantees the later view.loadUrl never
        // runs on null.
        if (view == null) {
            return false;
            // ignored.
        } else if (url.contains("Do=BackToClient")) {
          Log.v("WeiboWebViewClient", "close page");
          if (luaCloseViewFunc != 0) {
              ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
                  @Override
                  public void run() {
                      Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                  }
              });
          }
          // Closing on the Lua side still returns false, so the WebView loads the URL as well.
          return false;
        } else if (url.contains("Do=ReturnToFirstPage")) {
            ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                   Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("go_to_first_page", "");
                }
            });
            return false;
        } else if (url.contains("Do=OpenActivityPage")) {
            Log.e("DEBUG", "open activity page");
            String title = UrlParser.findParam("Title", url, "&");
            JSONObject json = new JSONObject();
            try {
                json.put("title", title);
                json.put("url", url);
            } catch (Exception e) {
                Log.e("PokerJson", e.getMessage());
            }
            
            
            // Returns true whether or not a handler exists, so without one the link is swallowed.
            if (luaShowViewFunc != 0) {
                final String args = json.toString();
                ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShowViewFunc, args);
                    }
                });
                
            }
            
            return true;
        } else if (url.contains("Do=OpenActivityCharge")) {
            Log.e("DEBUG", "open activity charge");
            ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog", "");
                }
            });
            // Unlike activity pages, the charge marker returns false, so the dialog opens and the
            // WebView still navigates.
            return false;
        } else if (url.contains("Do=showExpressCharge")) {
          
            // Express charge links are consumed with no action.
            return true;
        } else if (url.contains("Do:shareWechat") || url.contains("Do:shareFriends")) {
          // Both share markers are consumed with true and no action.
          if (url.contains("Do:shareWechat")) {
              // share Wechat.
          } else if (url.contains("Do:shareFriends")) {
              // share Friends.
          }
          return true;
        }else if (url.contains("Do=SendSMS")) {
            // The SMS parameters are decoded and logged but nothing is sent; the posted runnable
            // is empty and the URL then falls through to the tail and loads.
            String smsTo = UrlQuery.getParam("SMSTo", url);
            final String smsText = URLDecoder.decode(UrlQuery.getParam("SMSText", url));
            URLDecoder.decode(UrlQuery.getParam("Confirm", url));
            Log.v("SMS", "SMSTO " + smsTo + "SMSText = " + smsText);
            Log.e("process", "SMSTO " + smsTo + "SMSText = " + smsText);
            AppActivity.context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                }
             });
        } else if (url.contains("Do=StartXsollaSDK")) {//xsolla支付
            // Both payment markers forward the raw URL and then fall through, so the tail loads
            // the URL too.
            Log.e("WeiboWebViewClient", "Do=StartXsollaSDK=" + url);
            Log.e("process", "SouhuPay--url" + url);
            forwardUrl(url);
        }else if (url.contains("Do=DoMocopay")) {//moco支付
            Log.e("WeiboWebViewClient", "Do=DoMocopay" + url);
            Log.e("process", "SouhuPay--url" + url);
            forwardUrl(url);
        }else if (url.contains("Do=CFunc")) {
            // The fully decoded URL goes to AppActivity.callPoketcTexas; view is already known
            // non-null here, so false is always returned and the WebView loads it.
            Log.e("WeiboWebViewClient", "Do=CFunc==== "+ url);
            String ret = "";
			
			try {
				ret = URLDecoder.decode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
           
       
           AppActivity.callPoketcTexas(ret, AppActivity.DoFuncCallBack);
            if (view != null )
            	return false;
        }
        // Tail for every marker that did not return: shows progress, loads the URL explicitly and
        // reports it handled.
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.showProgress();
        }
        // hanlde the request.
        view.loadUrl(url);
        return true;
    }
}
