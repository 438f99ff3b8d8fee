/*
 * Splash screen that logs signing-key hashes, goes fullscreen, creates the SDK bridge and then
 * opens the game activity once the phone-state and storage permissions are settled. onResume is
 * the gate. On API 23 and up it checks both permissions, then either schedules the launch,
 * requests the permissions, or shows a dialog leading to the settings page. Below 23 it schedules
 * the launch directly. The launch is message 1 on the inner handler, posted with a 2000 ms delay;
 * onPause removes it, so leaving during the delay cancels the hand-off until the next onResume.
 */
package com.valvinor.texas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.facebook.utils.R;
import com.valvinor.texas.input.PluginHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lua.AppActivity;

public class MainActivity extends Activity {

    /**
     * onRequestPermissionsResult matches this code to recognise the answer to the two-permission
     * request made in onResume.
     */
    private static final int REQUEST_PHONE_STORAGE_PERMISSION = 101;

    /**
     * Set on the first request, so later resumes show the settings dialog unless both rationales
     * are showable; it resets when the activity is recreated.
     */
    private boolean permissionsRequested;

    @SuppressWarnings("deprecation")
    protected void hideSystemUi() {
        // API 12 to 18 pass View.GONE as the visibility value. API 19 and up use sticky immersive
        // mode, so bars swiped into view hide again on their own. API 11 and below change nothing.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            int flag = View.GONE;
            v.setSystemUiVisibility(flag);
        } else if (Build.VERSION.SDK_INT >= 19) {
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // log the key hash of the signing certificate
        try {
            // Reads the signatures of a fixed package name, not getPackageName(). If that package
            // is absent, NameNotFoundException is swallowed and nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.happypoke.ldsj", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each signature gets a fresh digest, which is Base64-encoded and logged, giving
                // one log line per signing certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // fullscreen layout
        hideSystemUi();
        // initHandler runs here on the main thread, so the bridge's handler is bound to the main
        // looper and its toasts and purchases run on the UI thread. PluginHolder then exposes this
        // instance to other code.
        SdkInterfaceImpl impl = new SdkInterfaceImpl();
        Log.e("process", "impl----------------" + impl);
        impl.initHandler();
        PluginHolder.setPlugin(impl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending launch so the game doesn't start while this screen is in the
        // background; onResume posts it again.
        handler.removeMessages(1);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 opens AppActivity and finishes this screen so Back can't return to it;
            // other codes are ignored.
            switch (msg.what) {
                case 1: {
                    Intent intent = new Intent(MainActivity.this, AppActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the phone-state answer, decides. When it is granted the launch is
        // posted after 2000 ms; otherwise only a log line is written.
        if (grantResults.length > 0 && requestCode == REQUEST_PHONE_STORAGE_PERMISSION
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("ValvinorSetPerMission","onRequestPermissionsResult == 000");
            // launch lua script
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, 2000);
        }else{
            Log.e("ValvinorSetPerMission","onRequestPermissionsResult oooooooo");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ValvinorSetPerMission","onResume oooooooo1   Build.VERSION.SDK_INT=="+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            Log.e("ValvinorSetPerMission","onResume oooooooo2");
            hideSystemUi();

            boolean phoneStateGranted = (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") ==
                    PackageManager.PERMISSION_GRANTED);
            boolean storageGranted = (ActivityCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
            if ((phoneStateGranted) && (storageGranted)) {
                Log.e("ValvinorSetPerMission","ValvinorSetPerMission == true");
                // launch project
                handler.removeMessages(1);
                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message, 2000);
            } else {
                Log.e("ValvinorSetPerMission","onResume oooooooo3");
                boolean phoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE");
                boolean storageRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                // && binds tighter than ||, so this requests when both rationales are true, or
                // when this instance hasn't requested yet. For example, after one denial where
                // only storage shows a rationale, the dialog below appears instead.
                if ((phoneStateRationale) && (storageRationale) || !permissionsRequested) {
                    permissionsRequested = true;
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PHONE_STORAGE_PERMISSION);
                } else {
                    //不提示 用户 点击
                    //就手动弹出 对话框（模拟系统提示）
                    AlertDialog.Builder tipDialog = new AlertDialog.Builder(this);
                    tipDialog.setTitle("System");
                    tipDialog.setMessage("\"Pocket Poker\" would like to access your device authority(Phone and Storage)");
                    tipDialog.setCancelable(false);
                    tipDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the details settings page of a fixed package so the user can
                            // grant the permissions by hand; onResume rechecks them on return.
                            Uri uri = Uri.parse("package:com.happypoke.ldsj");
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    tipDialog.show();
                }
            }
        } else { //22以下版本
            // launch lua script
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, 2000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if(intent!=null){
            Uri intentData;
            intentData = intent.getData();
            // Logs utm_source from the launching intent's data URI, or a fallback line when there
            // is no URI or no such parameter.
            if (intentData != null && intentData.getQueryParameter("utm_source") != null) {
                Log.v("GAV3", "utm_source = " + intentData.getQueryParameter("utm_source"));
            } else {
                Log.v("GAV3", "utm_source = can't get data");
            }
        }
    }

}
