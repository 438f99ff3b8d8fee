package com.valvinor.texas.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valvinor.texas.billing.IabPaymentHelper;
import com.valvinor.texas.pay.order.OrderManager;

/**
 * The build's payment type, the links it opens, and the order repair: while the repair is on,
 * what Google Play still owns is queried again, consumed and reported, at once and then every
 * REPAIR_INTERVAL_MS, until clearOrderRepair.
 */
public class GooglePayManager {
    // getPayType: this build does not buy through Google Play
    public static final int PAY_TYPE_OTHER = 1;
    public static final long REPAIR_INTERVAL_MS = 60 * 1000L;

    private static GooglePayManager instance = null;

    private Activity activity;
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable repairTask = new Runnable() {
        @Override
        public void run() {
            Log.e("process", "repair orders");
            boolean debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // setup again queries the owned purchases, consumes them and reports the verified ones
            IabPaymentHelper.getInstance().initHelper(activity, OrderManager.getInstance(), debug);
            handler.postDelayed(this, REPAIR_INTERVAL_MS);
        }
    };

    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    // meta-data PAY_TYPE; unset: 0, Google Play
    public int getPayType() {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getInt("PAY_TYPE", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void openUrl(Message msg) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.obj.toString())));
    }

    public void openDefaultUrl() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    public void repairOrders() {
        handler.removeCallbacks(repairTask);
        handler.post(repairTask);
    }

    public void clearOrderRepair() {
        handler.removeCallbacks(repairTask);
    }
}
