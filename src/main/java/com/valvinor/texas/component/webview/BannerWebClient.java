/*
 * Routes navigation inside an embedded WebView by looking for command markers in each URL and
 * turning them into actions in the Cocos2d-x game: Lua callbacks queued on the GL thread, messages
 * to the registered plugin, native calls through AppActivity, and phone or SMS intents. Page start
 * and finish toggle a loading indicator, either the hosting WebViewActivity's or an optional
 * ProgressBar. The owner must set activity before any callback, and many branches cast it to
 * AppActivity. Markers are matched with contains in a fixed order, so the first branch whose
 * marker appears anywhere in the URL decides what happens.
 */
package com.valvinor.texas.component.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.valvinor.texas.input.PluginHolder;
import com.valvinor.texas.input.WebViewManager;
import com.valvinor.texas.plugin.StringCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONObject;

public class BannerWebClient extends WebViewClient {

    /**
     * Owning activity and the context for toasts, dialogs and intents; every runOnGLThread call
     * made through it casts it to AppActivity, while the progress calls only apply when it is a
     * WebViewActivity.
     */
    public Activity activity;
    /** loadingProgress */
    public ProgressBar progressBar = null;

    /**
     * Lua function handle that receives a JSON object with title and url when an activity page
     * link is followed; 0 means no handler, and such links then go to AppActivity instead.
     */
    public int luaShowViewFunc;
    
    /**
     * Lua function handle that closes the web view on the Lua side; while it is 0 every close
     * request is skipped.
     */
    public int luaCloseViewFunc;

    public BannerWebClient() {
        super();
        luaShowViewFunc = 0;
        luaCloseViewFunc = 0;
    }

    
    /**
     * Lua calls are queued onto the Cocos2d-x GL thread with runOnGLThread instead of being made
     * here on the thread that delivered the WebView callback; nothing is queued while the handle
     * is 0.
     */
    public void callLuaCloseFunc() {
        if (luaCloseViewFunc != 0) {
            ((AppActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("WeiboWebViewClient", "luaCloseViewFunc=="+ luaCloseViewFunc);
                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                }
                      
            });
            
        }
    }
    
    /**
     * Passes the raw, still-encoded URL to the registered plugin as a string message; skipped when
     * no plugin is held, and the held plugin must implement StringCallback or the cast throws.
     */
    public void forwardUrl(String url) {
        StringCallback plugin = (StringCallback) PluginHolder.getPlugin();
        if (plugin != null)
            plugin.onMessage(url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.v("WeiboWebViewClient", "onPageFinished url = " + url);
        // Both indicators are cleared, mirroring onPageStarted, so whichever display mode is in
        // use ends up hidden once a page finishes.
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.hideProgress();
        }
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.v("WeiboWebViewClient", "onPageStarted url = " + url + "\nthreadid = " + Thread.currentThread().getId());
        // Back and return markers need nothing at page start because shouldOverrideUrlLoading
        // handles them; the charge marker also opens the native charge dialog here, which covers
        // loads started by loadUrl, since those do not pass through shouldOverrideUrlLoading.
        if (url.contains("Do=BackToClient") || url.contains("Do=ReturnToFirstPage")) {
            // nothing to do here
        } else if (url.contains("Do=OpenActivityPage")) {
            // Open activity sub page.
            Log.e("DEBUG", "open activity page");
            
        } else if (url.contains("Do=OpenActivityCharge")) {
            Log.e("DEBUG", "open activity charge");
            ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog", "");
                }
            });
        }
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.showProgress();
        }
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The warning dialog appears everywhere except the "cn" release area, but the handler is
        // cancelled in every area, so a page with a certificate error is never shown.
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
        // Phone links never load in the page: when the device reports an empty IMSI only a toast
        // appears, otherwise the tel: URL is handed to the system through ACTION_VIEW; either way
        // the Lua close handler runs when a view is present, and true marks the URL as handled.
        if (url.startsWith("tel:")) {
            Log.e("process", "call phone");
            if (DeviceInfo.get_IMSI().equals("") == true) {
                Toast.makeText(activity, " 检测不到 Sim 卡", Toast.LENGTH_LONG).show();
                if(view != null ){
        		 	callLuaCloseFunc();
        	 	}
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                if(view != null ){
        		 	callLuaCloseFunc();
        	 	}
            }
            return true;
        }

        // The back marker closes the Lua view but returns false, so the WebView still loads the
        // URL itself.
        if (url.contains("Do=BackToClient")) {
          //调用lua的close方法
        	
        	if (luaCloseViewFunc != 0) {
                ((AppActivity)activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                    }
                    
                });
                
            }
        	return false;
        }else if (url.contains("Do:LINESHARE")) {//line分享
            // This share marker uses "Do:" with a colon, unlike the "Do=" markers; the URL goes
            // only to the plugin and true keeps the WebView from loading it.
            Log.e("LineBluePay", "Do=LIneSHARE===" + url);
            Log.e("LineBluePay", "Do=LIneSHARE luaCloseViewFunc ===" + luaCloseViewFunc);
            forwardUrl(url);
            return true;
        }else if(url.contains("Do=LineBluePayPoker")){//line监听蓝付
        	// Forwards to the plugin, then queues the Lua global named below and the close
        	// handler; false lets the WebView load the URL as well.
        	forwardUrl(url);
            Log.e("lineshare_pocket", "Do=LIneSHARE luaCloseViewFunc ===" +luaCloseViewFunc);
            
        	//调用lua的close方法
        	((AppActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                   Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("close_web_pay_BluePay", "");
                }
            });
        	if(view != null ){
        		 callLuaCloseFunc();
        	 }
        	return false;
        }
        else if (url.contains("Do=CFunc")) {
            // The whole URL, not only its query, is percent-decoded and passed to
            // AppActivity.callPoketcTexas with the shared DoFuncCallBack; if decoding throws, an
            // empty string is passed. With a view this returns true, with a null view it falls
            // through to the shared tail.
            Log.e("WeiboWebViewClient", "Do=CFunc==== "+ url);
            String ret = "";
			
			try {
				ret = URLDecoder.decode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
           
       
           AppActivity.callPoketcTexas(ret, AppActivity.DoFuncCallBack);
            if (view != null)
                return true;

        } else if (url.contains("Do=ReturnToFirstPage")) {
    		((AppActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                   Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("go_to_first_page", "");
                }
            });
    		return false;
        
        } else if (url.contains("Do=OpenActivityPage")) {
            // sub activity
            // find params out
            Log.e("DEBUG", "open activity page");
            Log.e("DEBUG", "open activity page");
            // For a URL ending in "&Title=Hi%20There" the Lua handler would get {"title":"Hi
            // There","url":<full URL>}; a missing Title gives an empty title.
            String title = UrlParser.findParam("Title", url, "&");
            JSONObject json = new JSONObject();
            try {
                json.put("title", title);
                json.put("url", url);
            } catch (Exception e) {
                Log.e("PokerJson", e.getMessage());
            }
            
            Log.e("DEBUG", "open activity page luaShowViewFunc == "+luaShowViewFunc);
            // Without a show handler the decoded URL, with an extra luaShowViewFunc parameter
            // appended, goes to AppActivity so native code can open the page; true in both cases
            // stops the WebView loading it.
            if (luaShowViewFunc != 0) {
                final String args = json.toString();
                ((AppActivity)activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShowViewFunc, args);
                    }
                });
                
            } else {
               String ret = "";
       			
		       	try {
		       		ret = URLDecoder.decode(url,"UTF-8");
		       	} catch (UnsupportedEncodingException e) {
		       		e.printStackTrace();
		       	}
		      AppActivity.callPoketcTexas(ret+"&luaShowViewFunc=otherOpenWebActivyty", AppActivity.DoFuncCallBack);
            }
            
            return true;
        } else if (url.contains("Do=OpenActivityCharge")) {
            ((AppActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog", "");
                }
            });
            return true;
        } else if (url.contains("Do:shareWechat") || url.contains("Do:shareFriends")) {
            // Share markers reach the plugin together with the WebView only when a plugin is
            // registered; true is returned either way, so the URL never loads in the page.
            if (url.contains("Do:shareWechat")) {
                // share Wechat.
                if (PluginHolder.isRegistered())
                	PluginHolder.getPlugin().onWebViewEvent("Do:shareWechat", url, view);
            } else if (url.contains("Do:shareFriends")) {
                // share Friends.
                if (PluginHolder.isRegistered())
                	PluginHolder.getPlugin().onWebViewEvent("Do:shareFriends", url, view);
            }
           
          
            return true;
        } 
        
        else if (url.contains("Do=StartXsollaSDK")) {//xsolla
            // This and the similar payment branches below forward the raw URL to the plugin and
            // close the Lua view; with a view present they return false so the WebView also loads
            // the URL, otherwise they fall through to the tail.
            Log.e("WeiboWebViewClient", "Do=StartXsollaSDK=" + url);
            Log.e("process", "StartXsollaSDK--url" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }else if (url.contains("Do=DoMocopay")) {//moco
            Log.e("WeiboWebViewClient", "Do=DoMocopay" + url);
            Log.e("process", "SouhuPay--url" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }
         else if (url.contains("Do=DoMimopay")) {//mimopay
            Log.e("WeiboWebViewClient", "Do=DoMimopay" + url);
            forwardUrl(url);
            
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }
          else if (url.contains("Do=DoMOL")){//mol
            Log.e("WeiboWebViewClient", "Do=DoMOL:" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }
         else if (url.contains("Do=DoFortumo")) {//fortumo
            Log.e("WeiboWebViewClient", "Do=DoFortumo" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }else if (url.contains("Do=SouhuPay")) {//sohu
            Log.e("WeiboWebViewClient", "Do=SouhuPay" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        }else if (url.contains("Do=SendSMS")) {
            // SMSTo is used as found while SMSText and Confirm are URL-decoded; only the positive
            // button sends through AppActivity.send_message_buy_goods, and with no return here the
            // URL then goes through the shared tail.
            final AppActivity app = (AppActivity)activity;
            final String smsTo = UrlQuery.getParam("SMSTo", url);
            final String smsText = URLDecoder.decode(UrlQuery.getParam("SMSText", url));
            final String confirm = URLDecoder.decode(UrlQuery.getParam("Confirm", url));
            Log.v("SMS", "SMSTO " + smsTo + "SMSText = " + smsText);
            
            // In the "th" release area the dialog is posted to the UI thread and shown only when
            // Confirm equals "1", so any other value sends nothing; other areas always ask before
            // sending.
            if (DeviceInfo.get_release_area().equals("th")) {
               app.runOnUiThread(new Runnable(){
                  @Override
                  public void run() {
                     if (confirm.equals("1")) {
                        new AlertDialog.Builder(AppActivity.context)
                              .setTitle("ข้อระวัง")
                              .setMessage("อนุญาติให้ส่งข้อความไหม")
                              .setPositiveButton("ตกลง",
                                    new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                          AppActivity.send_message_buy_goods(smsTo, smsText);
                                       }
                                    }
                              )
                              .setNegativeButton("ไม่", null)
                              .show();
                     }
                  }
               });
            }
            else {
               new AlertDialog.Builder(AppActivity.context)
                     .setMessage("Send an SMS to " + smsTo + "?")
                     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           AppActivity.send_message_buy_goods(smsTo, smsText);
                        }
                     })
                     .setNegativeButton("Cancel", null)
                     .show();
            }   
        }
        else if (url.contains("Do=DoMycard")) {//MyCard
            Log.e("WeiboWebViewClient", "Do=DoMycard" + url);
            forwardUrl(url);
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
        	
        }else if (url.contains("Do=evaluate")) {
          //Evaluate comment
    		((AppActivity)activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                   Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_evaluate_dialog", "");
                }
            });
    		 // The rating dialog is queued on the GL thread before the close handler, and false
    		 // lets the WebView load the URL too.
    		 if(view != null ){
     		 	callLuaCloseFunc();
     		 	return false;
     	 	}
    	} else if (url.contains("Do=HwmlPay")) {
            Log.e("WeiboWebViewClient", "Do=HwmlPay" + url);
            forwardUrl(url);
           
            if(view != null ){
        		 	callLuaCloseFunc();
        		 	return false;
        	 	}
       }
        
         else if (url.contains("Do:FBSHARE")) {//fb分享
       
            // Facebook-style share marker, again in the colon form, is only forwarded and then
            // consumed with true.
            Log.e("WeiboWebViewClient", "Do=FBSHARE" + url);
            forwardUrl(url);
            return true;
        }
         else  if (url.contains("Do=CFunc")) {
            Log.e("WeiboWebViewClient", "Do=CFunc==== "+ url);
            String ret = "";
			
			try {
				ret = URLDecoder.decode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
           
       
           AppActivity.callPoketcTexas(ret, AppActivity.DoFuncCallBack);
            if (view != null ){
            	callLuaCloseFunc();
            	return false;
            }
        }

        // Shared tail for URLs that no branch returned on: shows progress, then while
        // WebViewManager.isGoBack is 1 returns false so the WebView navigates by itself; otherwise
        // it loads the URL explicitly and returns true.
        if (activity instanceof WebViewActivity) {
            WebViewActivity parent = (WebViewActivity)activity;
            parent.showProgress();
        }
        if (WebViewManager.isGoBack == 1){
        	Log.e("WeiboWebViewClient", "WeiboWebViewClient isGoBack");
        	return false;
        }else{
        // hanlde the request.
        	  view.loadUrl(url);
              return true;
        }
    }
}
