/*
 * A single shared instance sits between the game's messages and IabPaymentHelper. init gives the
 * reporter its activity and passes this object to initHelper as the PayCallback, with the debug
 * flag taken from the app's debuggable flag. The setters and handleOrderId fill in the player and
 * the order before a purchase, and handleOrderId hands the player info and order id to
 * PayOrderReporter. Each verified purchase then comes back through onPurchaseVerified and is
 * reported with its JSON.
 */
package com.valvinor.texas.pay.order;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.util.Log;

import com.valvinor.texas.PurchaseRequest;
import com.valvinor.texas.billing.IabPaymentHelper;
import com.valvinor.texas.billing.PayCallback;
import com.valvinor.texas.billing.PayOrderReporter;
import com.valvinor.texas.billing.Purchase;

/**
 * The order side of a Google Play purchase: keeps the player, item, sku and order id,
 * starts the purchase flow, and reports each verified purchase through PayOrderReporter.
 */
public class OrderManager implements PayCallback {
    // SdkInterfaceImpl's handler shows the "Payment invalid" toast for this message
    private static final int MSG_PAYMENT_INVALID = 8;

    private static OrderManager instance = null;

    private String playerInfo;
    private int itemId;
    private String sku;
    private String orderId;

    public static OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        PayOrderReporter.getInstance().setActivity(activity);
        boolean debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        IabPaymentHelper.getInstance().initHelper(activity, this, debug);
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    // msg.obj: OrderIdRequester's answer, "-1"/"-6" on failure, "0", or the order id
    public void handleOrderId(Message msg) {
        // String.valueOf lets obj be a number or a string: an Integer -6 becomes "-6" and is
        // refused just as the string would be.
        String answer = String.valueOf(msg.obj);
        if (answer.equals("-1") || answer.equals("-6") || answer.equals("0")) {
            Log.e("process", "no order id: " + answer);
            // The invalid-payment message goes back to the handler that delivered msg, and orderId
            // keeps its earlier value.
            msg.getTarget().sendEmptyMessage(MSG_PAYMENT_INVALID);
            return;
        }
        orderId = answer;
        // itemId and sku are only logged here; the reporter gets only the player info and the
        // order id.
        Log.e("process", "orderId=" + orderId + " item=" + itemId + " sku=" + sku);
        PayOrderReporter.getInstance().setUserInfo(playerInfo, orderId);
    }

    public void startPurchase(Message msg) {
        PurchaseRequest request = (PurchaseRequest) msg.obj;
        IabPaymentHelper.getInstance().launchPurchaseFlow(request.sku, request.extraData);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabPaymentHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchaseVerified(Purchase purchase) {
        PayOrderReporter.getInstance().setPayDataAndReport(purchase.getOriginalJson());
    }
}
