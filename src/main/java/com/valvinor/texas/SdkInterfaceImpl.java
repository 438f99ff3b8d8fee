/*
 * Bridges static game calls and plugin lifecycle callbacks to the payment, order and Facebook
 * helpers. Most static methods pack their arguments into Messages for one static handler, whose
 * handleMessage dispatches on the what code. Code 3 starts a purchase, 5 and 8 show toasts, 6 and
 * 9 open URLs, and 7 passes a returned order id to the order manager. The handler and activity are
 * static and shared by all instances. initHandler must run before any static method posts, or
 * sending throws NullPointerException, and onCreate must supply the activity before the toast
 * cases run.
 */
package com.valvinor.texas;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.valvinor.event.FacebookPkEvent;
import com.facebook.utils.FacebookInterfaces;
import com.facebook.utils.FacebookRequests;
import com.facebook.utils.R;
import com.valvinor.texas.billing.IabPaymentHelper;
import com.valvinor.texas.googlepay.GooglePayManager;
import com.valvinor.texas.http.OrderIdCallback;
import com.valvinor.texas.http.OrderIdRequester;
import com.valvinor.texas.pay.order.OrderManager;
import com.valvinor.texas.plugin.PluginLifecycle;
import com.valvinor.texas.plugin.StringCallback;
import com.valvinor.texas.plugin.StringPairCallback;

public class SdkInterfaceImpl implements StringPairCallback, StringCallback,
        PluginLifecycle {
    /**
     * Set by onCreate and used as the toast context and resource source; because it is static, the
     * last activity passed in wins.
     */
    private static Activity activity = null;
    private static Handler handler;
    public FacebookRequests facebookRequests;
    /**
     * Delegates directly without the handler, so it runs on the caller's thread.
     */
    public static void AndroidOrderRepair() {
        GooglePayManager.getInstance().repairOrders();
    }

    public static void ClearAndroidOrderRepair() {
        GooglePayManager.getInstance().clearOrderRepair();
    }

    public static void androidOrderHandler(String appId, String orderId,
                                           String itemDesc, int cashNum, String categoryId, int serverId,
                                           int curRoleLevel) {
        // Stores the role level as player info, overwriting what submitdata stored. itemDesc must
        // be a decimal integer, or parseInt throws NumberFormatException before any request is
        // made.
        OrderManager.getInstance().setPlayerInfo(String.valueOf(curRoleLevel));
        OrderManager.getInstance().setItemId(Integer.parseInt(itemDesc));
        OrderIdRequester.requestOrderId(orderId, new OrderIdCallback() {

            @Override
            public void onResult(String orderId) {
                Message message = new Message();
                message.obj = orderId;
                message.what = 7;
                SdkInterfaceImpl.handler.sendMessage(message);
            }
        });
    }

    public static void logout() {
        Log.e("process", "logout");
        FacebookInterfaces.shareInterface().logOut();
    }

    public static String luaPressBack() {
        // Always returns the string "false", not a boolean.
        return "false";
    }

    public static void openUrl() {
        // Message 6 carries no payload; the handler opens the payment manager's default URL.
        handler.sendEmptyMessage(6);
    }

    public static void open_Url(String url) {
        Log.e("process", "open_Url");
        Message message = new Message();
        message.what = 9;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * The flag travels in arg1, but case 5 reads only obj.
     */
    public static void showToast(String text, int flag) {
        Message message = new Message();
        message.arg1 = flag;
        message.obj = text;
        message.what = 5;
        handler.sendMessage(message);
    }

    public static void submitdata(String name, int playerId,
                                  int level) {
        Log.e("process", "submitdata--level==" + level);
        // Stores the player id in the same player-info slot that androidOrderHandler fills with
        // the level.
        OrderManager.getInstance().setPlayerInfo(String.valueOf(playerId));
        FacebookPkEvent.shareInterface().plyer_level(level);
    }

    public void initHandler() {
        // Handler() with no looper binds to the calling thread's looper, so this must run on a
        // thread that has one; MainActivity calls it from onCreate on the main thread. Calling it
        // again replaces the static handler, while messages already sent to the old one still
        // reach its own handleMessage.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        return;
                    case 1:
                        Log.e("process", "HANDLE_ALI_PAY");
                        return;
                    case 5:
                        // A null text skips the toast, and break then leaves the switch just as
                        // the returns do.
                        if (msg.obj != null) {
                            String text = msg.obj.toString();
                            Toast.makeText(activity, text, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        break;
                    case 6:
                        GooglePayManager.getInstance().openDefaultUrl();
                        return;
                    case 7:
                        OrderManager.getInstance().handleOrderId(msg);
                        return;
                    case 9:
                        GooglePayManager.getInstance().openUrl(msg);
                        return;
                    case 8:
                        Toast.makeText(activity, "Payment invalid", Toast.LENGTH_LONG).show();
                        return;
                    case 3:
                        OrderManager.getInstance().startPurchase(msg);
                        return;
                }
            }
        };
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Every result is forwarded to the Facebook interface first, then to the order manager.
        FacebookInterfaces.shareInterface().activityResultHandler(requestCode, resultCode, data);
        OrderManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity newActivity) {
        // Stores the activity statically, then initialises the Facebook requests, the order and
        // payment managers and the event SDK with it. Debug mode is turned on after the launch
        // event is sent.
        activity = newActivity;
        facebookRequests = new FacebookRequests(newActivity);
        facebookRequests.prepare();
        OrderManager.getInstance().init(newActivity);
        GooglePayManager.getInstance().init(newActivity);
        FacebookPkEvent.shareInterface().initSDKEvent(activity,"YOUR_FACEBOOK_APP_ID");
        FacebookPkEvent.shareInterface().lanchApp();
        FacebookPkEvent.shareInterface().isDebug(true);

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onMessage(String message) {
        // Any message containing "Do:FBSHARE" anywhere is passed whole to the web share call;
        // other messages are ignored.
        if (message.contains("Do:FBSHARE")) {
            FacebookRequests.FB_WEB_SHARE(message);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
        FacebookPkEvent.shareInterface().onPause();
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResult(String sku, String extraData) {
        Log.e("process", "callGoogleIAP");
        Log.e("process", "sku=" + sku);
        Log.e("process", "extraData=" + extraData);
        OrderManager.getInstance().setSku(sku);
        // PAY_TYPE_OTHER skips in-app billing entirely, though the SKU is still recorded above.
        // When billing isn't ready, a toast goes out via message 5. Otherwise a PurchaseRequest is
        // posted as message 3 with a 1000 ms delay and reaches OrderManager.startPurchase.
        if (GooglePayManager.getInstance().getPayType() != GooglePayManager.PAY_TYPE_OTHER) {
            if (!IabPaymentHelper.getInstance().isReady()) {
                Resources res = activity.getResources();
                showToast(
                        res.getString(R.string.unsupport_google_payment),
                        5);
            } else {
                PurchaseRequest purchaseRequest = new PurchaseRequest();
                purchaseRequest.sku = sku;
                purchaseRequest.extraData = extraData;
                Message message = new Message();
                message.obj = purchaseRequest;
                message.what = 3;
                handler.sendMessageDelayed(message, 1000L);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        FacebookPkEvent.shareInterface().onResume();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onWebViewEvent(String event, String data,
                               WebView webView) {
    }
}
