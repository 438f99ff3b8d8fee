/*
 * The game's engine activity: onCreate stores the activity and the screen size in static fields,
 * sets up VisibleRect, the handler, ActivityHolder and AppInitializer, and then hands the activity
 * to the plugin PluginHolder keeps. Each lifecycle callback calls super first and then forwards to
 * that plugin when one is registered. The static methods that Lua calls pass their work on: Lua
 * callbacks are queued on the GL thread, purchases go to the plugin and messages go to SMSUtils.
 * Activity results go to the plugin, PhotoUploader and WebViewManager in that order. A granted
 * camera permission takes a photo.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.c.app.boot.AppInitializer;
import com.valvinor.texas.activityholder.ActivityHolder;
import com.valvinor.texas.input.PluginHolder;
import com.valvinor.texas.input.WebViewManager;
import com.valvinor.texas.plugin.PluginLifecycle;
import com.valvinor.texas.plugin.StringPairCallback;
import com.valvinor.texas.ui.PhotoUploader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** The game's activity: the engine's activity, with the Java side joined to it. */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Request code for the camera permission; onRequestPermissionsResult only acts on a result
	 * that carries this code.
	 */
	static final int REQUEST_CAMERA_PERMISSION = 101;

	/**
	 * Set in onCreate; callPoketcTexas casts it to Cocos2dxActivity, so it can only be called
	 * after onCreate has run.
	 */
	public static Activity context = null;
	/**
	 * Pixel sizes of the default display, read by readScreenSize on create and again after each
	 * setscreen.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	// Lua's function that takes the "Do=CFunc" commands of web pages
	public static String DoFuncCallBack = "web_call_lua_func";

	/**
	 * The last state Lua reported through get_app_state; it is only stored here.
	 */
	private int appState = 0;

	// the web clients hand over the command URL already decoded
	public static void callPoketcTexas(final String url, final String luaFunc) {
		((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the engine's GL thread, where runOnGLThread queues it, not on the
				// calling thread; url is the one string argument passed to the Lua global named
				// luaFunc.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunc, url);
			}
		});
	}

	// Lua's Google Play purchase entry: the registered plugin takes the sku
	public static void callGoogleIAP(String sku, String extraData) {
		((StringPairCallback) PluginHolder.getPlugin()).onResult(sku, extraData);
	}

	/**
	 * Called from Lua; passes the recipient and the text to SMSUtils with null as its third
	 * argument.
	 */
	public static void send_message_buy_goods(String smsTo, String smsText) {
		SMSUtils.SendMessage(smsTo, smsText, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set straight after super and before the helpers below, so that anything they start can
		// already reach the activity through context.
		context = this;
		readScreenSize();
		VisibleRect.init(this);
		AppActivityHandler.createHandler(this);
		ActivityHolder.getInstance().setActivity(this);
		AppInitializer.init(this);
		// The plugin is given the activity last, after the holder and the initializer are set up;
		// null means no plugin is registered, and every lifecycle forward below checks for that.
		PluginLifecycle plugin = PluginHolder.getPlugin();
		if (plugin != null) {
			plugin.onCreate(this);
		}
	}

	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * orientation is a number as a string: "1" asks for sensor landscape and any other number asks
	 * for sensor portrait; a non-numeric string makes parseInt throw NumberFormatException.
	 */
	public void setscreen(String orientation) {
		int type = Integer.parseInt(orientation);
		setRequestedOrientation(type == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		VisibleRect.ChangeScreenSize(type);
		readScreenSize();
	}

	public void hideBottomUIMenu() {
		// Hides the navigation and status bars; the sticky immersive flag lets a swipe show them
		// briefly, after which they hide again.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void get_app_state(int state) {
		Log.e("AppActivity", "app state " + state);
		appState = state;
	}

	/**
	 * Height of the window's visible display frame; when the frame is still empty (height 0) it
	 * falls back to screenHeight.
	 */
	public int getActivityViewHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height() > 0 ? frame.height() : screenHeight;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, and only when there is one; an empty grantResults
		// array takes no photo.
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			PhotoUploader.takePhoto(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all three receivers whatever its request code, so each of them has
		// to pick out its own requests.
		PluginLifecycle plugin = PluginHolder.getPlugin();
		if (plugin != null) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
		PhotoUploader.onActivityResult(requestCode, resultCode, data);
		WebViewManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PluginHolder.getPlugin() != null) PluginHolder.getPlugin().onDestroy(this);
		// The handler is destroyed after the plugin's onDestroy, so the plugin can still use it
		// while it shuts down.
		AppActivityHandler.destoryHandler();
	}
}
