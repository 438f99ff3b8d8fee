/*
 * Bridges callers to Android UI work by turning each request into a Message whose what code
 * selects a branch in one shared Handler, which then drives web views, photo capture and upload,
 * chat input, vibration, calls, screen rotation, clipboard copies and an APK update download.
 * createHandler must run first: it stores the Activity, builds the edit-text overlay and creates
 * the Handler that every sender posts to, and destoryHandler clears that state again. The update
 * path is download_new_version, then the handler, then downFile on a worker thread, then down back
 * on the handler, then update, which installs only an APK whose signatures match the running app.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valvinor.texas.Resources;
import com.valvinor.texas.component.webview.WebViewActivity;
import com.valvinor.texas.input.InputFieldOverlay;
import com.valvinor.texas.input.WebViewManager;
import com.valvinor.texas.ui.ChatEditView;
import com.valvinor.texas.ui.PhotoUploader;
import com.valvinor.texas.ui.ReflectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lua.vo.ShowChatDataObject;
import org.cocos2dx.lua.vo.WebViewHandlerObject;

/**
 * Holds only static state and methods, so one Activity at a time is served, and every sender reads
 * the statics set by createHandler.
 */
public class AppActivityHandler {

	/**
	 * Values for Message.what; each sender sets one and the switch in createHandler dispatches on
	 * it, so the codes used there must stay distinct.
	 */
	private static final int HANDLER_CLOSE_BANNER_WEB_VIEW = -2;
	private static final int HANDLER_HIDE_HTML = -1;
	private static final int HANDLER_SHOW_HTML = 1;
	private static final int HANDLER_SHOW_BANNER_WEB_VIEW = 2;
	private static final int HANDLER_PICK_IMG = 3;
	private static final int HANDLER_CAPTURE = 4;
	private static final int HANDLER_PLAY_VIBRATE = 5;
	private static final int HANDLER_CONTROLLER = 6;
	private static final int HANDLER_SHOW_EDIT_TEXT = 30;
	private static final int HANDLER_HIDE_EDIT_TEXT = 31;
	private static final int HANDLER_REHEIGHT_EDIT_TEXT = 32;
	private static final int HANDLER_SET_ONLINE_NAME = 33;
	private static final int HANDLER_INIT_EXTMANAGER = 43;
	private static final int HANDLER_NORMAL_WEB_VIEW_VISIBLE = 44;
	private static final int HANDLER_DOWNLOAD_FILE = 45;
	private static final int HANDLER_MACK_A_CALL = 50;
	private static final int HANDLER_ROTATE_SCENE = 51;
	private static final int HANDLER_NEW_SHOW_EDIT_TEXT = 52;
	private static final int HANDLER_HIDE_BOTTOM_UI_MENU = 53;
	private static final int HANDLER_GEOGRAPHICAL_POSITION = 54;
	private static final int HANDLE_GET_APP_STATE = 55;
	/**
	 * Created in createHandler; the tag-based edit-text methods call it directly instead of
	 * posting through the handler.
	 */
	private static InputFieldOverlay editTextManager;
	/**
	 * Null until createHandler runs and again after destoryHandler; every sender dereferences it
	 * without a check.
	 */
	public static  Handler handler=null;
	
	/**
	 * Several handler branches cast this to AppActivity, so it must be that Activity type for
	 * rotation, menu hiding and app-state messages.
	 */
	private static Activity context=null;
	private static LinearLayout layout=null;
	private static EditText edit=null;
	public static String push_client_id="";
	/**
	 * Set by showDownloadDialog and then read by the download worker thread and by down, so they
	 * describe only the most recent download.
	 */
	private static Dialog download_dialog=null;
	private static ProgressBar progressBar=null;
	private static final int HANDLER_LOGIN_BTN=1101;
	private static final int HANDLER_LOGIN_FAIL=1102;
	private static final int HANDLER_LOGIN_SUCECC=1103;
	private static final int HANDLER_POKER_PAY=1104;
	private static final int HANDLER_IN_HALL=1105;
	private static final int HANDLER_LOGOUT=1106;
	private static final int HANDLER_COPY_UID=1107;
	private static final int HANDLER_OPEN_WEB_PAGE = 112;
	private static final int HANDLER_GO_BACK = -10;
	private static final int HANDLER_GOBACK=113;

	/**
	 * Stores the Activity, creates the overlay, prepares PhotoUploader's temp file and builds the
	 * Handler; call it before any sender, normally from the Activity's UI thread.
	 */
	public static void createHandler(Activity context){
		AppActivityHandler.context=context;
		editTextManager = new InputFieldOverlay(context);
		PhotoUploader.prepareTempFile();
		// The no-argument Handler constructor binds to the Looper of the calling thread, so every
		// branch below runs on the thread that called createHandler.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Codes with no case here, such as the login and go-back constants, fall through
				// the switch and are ignored.
				switch (msg.what) {
					case HANDLER_CLOSE_BANNER_WEB_VIEW:
						WebViewManager.closeBannerWebView();
						break;
					case HANDLER_HIDE_HTML:
						WebViewManager.closeWebView();
						break;
					case HANDLER_SHOW_BANNER_WEB_VIEW:
						// msg.obj must be a WebViewHandlerObject, as built by showBannerWebView;
						// any other type throws ClassCastException here.
						WebViewManager.showBannerWebView(AppActivityHandler.context, (WebViewHandlerObject)msg.obj);
						break;	
					case HANDLER_SHOW_HTML:
						WebViewManager.showWebView(AppActivityHandler.context, (WebViewHandlerObject)msg.obj);
						break;
					case HANDLER_PICK_IMG:
						PhotoUploader.pickImage(null);
						break;
					case HANDLER_CAPTURE:
						// Only when the build reports "1" does capture go through the runtime
						// camera-permission check; otherwise the photo is taken directly.
						boolean is_google_play = DeviceInfo.is_google_play_app().equals("1");
						if(is_google_play)
							setPermission_capture();
						else
							PhotoUploader.takePhoto(null);
						break;
					case HANDLER_PLAY_VIBRATE:
						Vibrator vibrator = (Vibrator)AppActivityHandler.context.getSystemService(Context.VIBRATOR_SERVICE);
				        // Vibrates for 500 milliseconds.
				        vibrator.vibrate(500);
						break;
					case HANDLER_CONTROLLER:
						PhotoUploader.uploadController(null);
						break;
					case HANDLER_SHOW_EDIT_TEXT:
						ChatEditView.show(msg);
						break;
					case HANDLER_HIDE_EDIT_TEXT:
						ChatEditView.hideAndGetText(msg);
						break;
					case HANDLER_REHEIGHT_EDIT_TEXT:
						ChatEditView.adjustLayoutMargins();
						break;
					case HANDLER_SET_ONLINE_NAME:
						ChatEditView.setInputText(msg);
						break;
					case HANDLER_NORMAL_WEB_VIEW_VISIBLE:
						// arg1 is the truncated float from setWebViewVisible, so 1.0 arrives as 1
						// and 0.5 as 0.
						WebViewManager.setWebViewVisibility(msg.arg1);
						break;
					case HANDLER_INIT_EXTMANAGER:
						editTextManager.initialize();
						break;
					case HANDLER_DOWNLOAD_FILE:
						String url1 = (String) msg.obj;
						// Runs on the handler thread, so showDownloadDialog inside downFile builds
						// its dialog there before the worker thread starts.
						downFile(url1);
						break;
					case HANDLER_MACK_A_CALL:
						String phone_num=(String)msg.obj;
						Log.e("guchuan","iii");
						// An empty IMSI is treated as no SIM and only a toast is shown; otherwise
						// an ACTION_CALL intent dials, so "12345" becomes the URI "tel:12345".
						if(DeviceInfo.get_IMSI().equals("")){
							Log.e("guchuan","iiaaaaai");
							Toast.makeText(AppActivityHandler.context, " 检测不到 Sim 卡", Toast.LENGTH_LONG).show();
						}else{
							Log.e("guchuan","iiccccci");
							Intent phoneIntent = new Intent("android.intent.action.CALL"); 
							phoneIntent.setData(Uri.parse("tel:" + phone_num)); 
							AppActivityHandler.context.startActivity(phoneIntent); 
						}
						break;
					case HANDLER_ROTATE_SCENE:
						String rotate_num=(String)msg.obj;
						AppActivity sce = (AppActivity)AppActivityHandler.context;
						sce.setscreen(rotate_num);
						break;
					case HANDLER_NEW_SHOW_EDIT_TEXT:
						String game_position=(String)msg.obj;
						int chat_type=msg.arg1;
						// A new dialog is built for every message, with msg.obj as the position
						// string and arg1 as the chat type.
						EditTextDialog m_edit = new EditTextDialog(AppActivityHandler.context, game_position,chat_type);
						m_edit.show();  
						break;
					case HANDLER_HIDE_BOTTOM_UI_MENU:
						((AppActivity)AppActivityHandler.context).hideBottomUIMenu();
						break;
					case HANDLER_GEOGRAPHICAL_POSITION:
						break;
					case HANDLE_GET_APP_STATE:
						int get_app_state=msg.arg1;
						((AppActivity)AppActivityHandler.context).get_app_state(get_app_state);
						break;
					case HANDLER_OPEN_WEB_PAGE:
						Log.e("HANDLER_OPEN_WEB_PAGE","HANDLER_OPEN_WEB_PAGE");
						// Only the url of the object is forwarded, as the "URL" extra; the result
						// returns to the Activity's onActivityResult with request code 1010.
						WebViewHandlerObject webViewHandlerObjectWebPage = (WebViewHandlerObject)msg.obj;
						String url = webViewHandlerObjectWebPage.url;
						Intent webPageIntent = new Intent(AppActivityHandler.context,WebViewActivity.class);
						Bundle webPageBundle = new Bundle();
						webPageBundle.putString("URL", url);
						webPageIntent.putExtras(webPageBundle);
						AppActivityHandler.context.startActivityForResult(webPageIntent, 1010);
						break;
					case HANDLER_COPY_UID:
						// msg.obj must be non-null, because toString is called on it.
						copy_uid(msg.obj.toString());
						break;	
				}
			}
		};
	}
	
	/**
	 * After this, senders must not run until createHandler is called again, because they
	 * dereference the cleared handler and context.
	 */
	public static void destoryHandler(){
		handler=null;
		AppActivityHandler.context=null;
		editTextManager=null;
	}
	
	/**
	 * The float is truncated toward zero, so 2.9 becomes type 2, and the same value goes into both
	 * arg1 and the ShowChatDataObject that ChatEditView.show receives through msg.obj.
	 */
	public static void show_edit_text(float data,int showFunc,int sendMessage,int closeFunc){
		Log.e("DEBUG", "show_edit_text .......");
		Message msg = new Message();
		int data_type=(int)data;
		msg.arg1 = data_type;
		msg.what = HANDLER_SHOW_EDIT_TEXT;
		ShowChatDataObject showChatDataObject = new ShowChatDataObject();
		showChatDataObject.type = (int)data;
		showChatDataObject.showFunc = showFunc;
		showChatDataObject.sendMessage = sendMessage;
		showChatDataObject.closeFunc = closeFunc;
		msg.obj  = showChatDataObject;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * msg.obj carries the position string and arg1 the chat type; the handler branch turns them
	 * into an EditTextDialog.
	 */
	public static void new_show_edit_text(String data,int data2){
		Log.e("new_show_edit_text", "-----new_show_edit_text");
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = data2;
		msg.what = HANDLER_NEW_SHOW_EDIT_TEXT;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * Called directly rather than posted, so it runs on the caller's thread.
	 */
	public static void new_close_soft_input() {
		Log.e("procees", "new_close_soft_input");
		EditTextDialog.closeSoftInput();
		
	}
	
	public static void close_soft_input() {
		ChatEditView.hideKeyboard();
	}


	/**
	 * Runs synchronously so the text can be returned; a posted message could not hand a value back
	 * to the caller.
	 */
	public static String hide_edit_text() {
		Log.e("DEBUG", "hide_edit_text .......");
		return ChatEditView.hideAndGetText(null);
	}
	
	public static void hide_ui_menu(){
		Message msg = new Message();

		msg.what = HANDLER_HIDE_BOTTOM_UI_MENU;
		handler.sendMessage(msg) ;   
		
	}
	
	/**
	 * The float is truncated into arg1 before posting.
	 */
	public static void reHeightEditText(float data){
		Log.e("DEBUG", "reHeight_edit_text .......");
		Message msg = new Message();
		msg.what = HANDLER_REHEIGHT_EDIT_TEXT;
		msg.arg1 = (int)data;
		handler.sendMessage(msg) ;  
	}
	
	public static void set_online_name(String data) {

		Message msg = new Message();
		msg.what = HANDLER_SET_ONLINE_NAME;
		msg.obj = data;
		handler.sendMessage(msg);
		
	}
	
	
	/**
	 * Parameters go into PhotoUploader's static fields before posting, so pickImage(null) on the
	 * handler thread reads them; they persist until the next pick, capture or controller call
	 * overwrites them. Nothing is posted while context is null.
	 */
	public static void pick_img(String user_id, String file_path, String big_file_path,String upload_url,float data,int func) {
		PhotoUploader._file_name = file_path;
		PhotoUploader._big_file_name = big_file_path;
		PhotoUploader._user_id = user_id;
		PhotoUploader._upload_url = upload_url;
		PhotoUploader._photo_index  =(int)data;
		PhotoUploader.upload_callback_func = func;
		 
		Log.v("logdemo","pick image " + user_id + ", file_path=" + file_path);  
		if (context != null) {
			Message msg = new Message();
			msg.what = HANDLER_PICK_IMG;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Same parameter hand-off as pick_img, but the handler branch routes through
	 * setPermission_capture on Google Play builds.
	 */
	public static void capture_img(String user_id, String file_path, String big_file_path,String upload_url,float data,int func){
		PhotoUploader._file_name = file_path;
		PhotoUploader._big_file_name = big_file_path;
		PhotoUploader._user_id = user_id;
		PhotoUploader._upload_url = upload_url;
		PhotoUploader._photo_index = (int)data;
		PhotoUploader.upload_callback_func = func;
		Log.v("logdemo", "capture image " + user_id + ", file_path=" + file_path);
		if (context != null) {
			Message msg = new Message();
			msg.what = HANDLER_CAPTURE;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * On API 23+ with CAMERA not granted, shouldShowRequestPermissionRationale decides the branch.
	 * When it returns false, a non-cancelable dialog is shown whose OK button opens this app's
	 * system settings page. When it returns true, the permission is requested and the answer goes
	 * to the Activity's callback with AppActivity.REQUEST_CAMERA_PERMISSION. With the permission
	 * granted, or below API 23, the photo is taken at once.
	 */
	public static void setPermission_capture(){
		 if (Build.VERSION.SDK_INT >= 23) {
			 int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
			 if(checkPermission != PackageManager.PERMISSION_GRANTED){
				 if(!ActivityCompat.shouldShowRequestPermissionRationale(context,Manifest.permission.CAMERA)){
					 AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
					 mAlertDialog.setTitle(context.getResources().getString(Resources.StringRes.dialog_title));
					 mAlertDialog.setMessage(context.getResources().getString(Resources.StringRes.dialog_Camera_des));
					 mAlertDialog.setCancelable(false);
					 mAlertDialog.setPositiveButton(context.getResources().getString(Resources.StringRes.dialog_ok), new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 // Builds a "package:" URI from DeviceInfo.get_packname, which the
							 // app-details settings action uses to pick the app.
							 Uri localUri = Uri.parse("package:" + DeviceInfo.get_packname());
							 Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",localUri);
							 context.startActivity(localIntent);
						 }
					 });
					 mAlertDialog.show();
				 }else{
					 ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.CAMERA},AppActivity.REQUEST_CAMERA_PERMISSION);
				 }
			 }else{
				 PhotoUploader.takePhoto(null);
			 }
		 }else{
			 PhotoUploader.takePhoto(null);
		 }
	}
	

	/**
	 * Stores upload and message parameters in PhotoUploader's statics, then posts
	 * HANDLER_CONTROLLER so uploadController(null) reads them on the handler thread.
	 */
	public static void controller(String user_id, String fb_msg, String game_msg, String appid, String file_path,String upload_url,int func) {
		PhotoUploader._file_name = file_path;
		PhotoUploader._user_id = user_id;
		PhotoUploader._upload_url = upload_url;
		PhotoUploader._fb_msg = fb_msg;
		PhotoUploader._game_gv = game_msg;
		PhotoUploader._appid = appid;
		PhotoUploader.upload_callback_func = func;
		 
		if (context != null) {
			Message msg = new Message();
			msg.what = HANDLER_CONTROLLER;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Leaves the padding and size fields of WebViewHandlerObject at their defaults; the overload
	 * below sets them.
	 */
	public static void showNormalWebView(int webViewType, String url,int show,int close,int tag) {
		Log.e("process", "showNormalWebView");
		Message msg = new Message();
		msg.what = HANDLER_SHOW_HTML;
		WebViewHandlerObject webViewHandlerObject = new WebViewHandlerObject();
		webViewHandlerObject.webViewType = webViewType;
		webViewHandlerObject.url = url;
		webViewHandlerObject.handleShowLuaFunc = show;
		webViewHandlerObject.handleCloseLuaFunc = close;
		msg.obj=webViewHandlerObject;
		handler.sendMessage(msg);
	}
	
	/**
	 * Builds the same message as the five-argument overload, but also sets the position and size
	 * fields before posting.
	 */
	public static void showNormalWebView(int webViewType, String url,int show,int close,int tag,int paddX,int paddY,int Width,int Height) {
		Log.e("process", "showNormalWebView");
		Log.e("process", "paddX="+paddX);
		Log.e("process", "paddX="+paddY);
		Log.e("process", "paddX="+Width);
		Log.e("process", "paddX="+Height);
		Message msg = new Message();
		msg.what = HANDLER_SHOW_HTML;
		WebViewHandlerObject webViewHandlerObject = new WebViewHandlerObject();
		webViewHandlerObject.webViewType = webViewType;
		webViewHandlerObject.url = url;
		webViewHandlerObject.handleShowLuaFunc = show;
		webViewHandlerObject.handleCloseLuaFunc = close;
		webViewHandlerObject.paddX = paddX;
		webViewHandlerObject.paddY = paddY;

		webViewHandlerObject.Width = Width;
		webViewHandlerObject.Height = Height;

		msg.obj=webViewHandlerObject;
		handler.sendMessage(msg);
	}
	
	public static void closeNormalWebView() {
		Message msg = new Message();
		msg.what = HANDLER_HIDE_HTML;
		handler.sendMessage(msg);
	}
	
	/**
	 * The webViewType is always 6 regardless of the first argument, and tag is written to
	 * WebViewManager.isGoBack before posting, so it is already set when showBannerWebView runs.
	 */
	public static void showBannerWebView(int data, String url,int show,int close,int tag){
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_WEB_VIEW;
		WebViewHandlerObject webViewHandlerObject = new WebViewHandlerObject();
		webViewHandlerObject.webViewType = 6;
		webViewHandlerObject.url = url;
		webViewHandlerObject.handleShowLuaFunc = show;
		webViewHandlerObject.handleCloseLuaFunc = close;
		msg.obj=webViewHandlerObject;
		WebViewManager.isGoBack =tag;

		
		handler.sendMessage(msg);
	}
	
	public static void showBannerWebView(int webViewType, String url,int show,int close,int tag,int paddX,int paddY,int Width,int Height){
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_WEB_VIEW;
		WebViewHandlerObject webViewHandlerObject = new WebViewHandlerObject();
		// This 6 is overwritten by the webViewType argument below, so the caller's type wins in
		// this overload.
		webViewHandlerObject.webViewType = 6;
		WebViewManager.isGoBack =tag;
		Log.e("process", "showBannerWebView");
		Log.e("process", "paddX="+paddX);
		Log.e("process", "paddX="+paddY);
		Log.e("process", "paddX="+Width);
		Log.e("process", "paddX="+Height);
		webViewHandlerObject.webViewType = webViewType;
		webViewHandlerObject.url = url;
		webViewHandlerObject.handleShowLuaFunc = show;
		webViewHandlerObject.handleCloseLuaFunc = close;
		
		webViewHandlerObject.paddX = paddX;
		webViewHandlerObject.paddY = paddY;

		webViewHandlerObject.Width = Width;
		webViewHandlerObject.Height = Height;

		msg.obj=webViewHandlerObject;
		handler.sendMessage(msg);
	}
	
	
	public static void closeBannerWebView(){
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_BANNER_WEB_VIEW;
		handler.sendMessage(msg);
	}

	/**
	 * Handled by launching WebViewActivity instead of an embedded web view.
	 */
	public static void open_web_page(int webViewType,String link, int showFunc, int closeFunc) {

		Message msg = new Message();
		msg.what = HANDLER_OPEN_WEB_PAGE;
		WebViewHandlerObject webViewHandlerObject = new WebViewHandlerObject();
		webViewHandlerObject.webViewType = webViewType;
		webViewHandlerObject.url = link;
		webViewHandlerObject.handleShowLuaFunc = showFunc;
		webViewHandlerObject.handleCloseLuaFunc = closeFunc;
		msg.obj=webViewHandlerObject;
		handler.sendMessage(msg);

	}

	/**
	 * The float is truncated into arg1, which the handler passes to
	 * WebViewManager.setWebViewVisibility.
	 */
	public static void setWebViewVisible(float isVisible) {
		Message msg = new Message();
		msg.what = HANDLER_NORMAL_WEB_VIEW_VISIBLE;
		msg.arg1 = (int) isVisible;
		handler.sendMessage(msg);
	}

	public static void play_vibrate() {
		Message msg = new Message();
		msg.what = HANDLER_PLAY_VIBRATE;
		handler.sendMessage(msg);
	}

	/**
	 * This and the other tag methods truncate the float tag to int and call the overlay on the
	 * caller's thread; createHandler must have run first.
	 */
	public static void removeEditText(float data) {
		editTextManager.requestRemove((int) data);
	}
	
	public static void addEditText(float data) {
		editTextManager.requestAdd((int) data);
	}

	public static void clearTextContentByTag(float data) {
		editTextManager.requestClearText((int) data);
	}

	public static void removeAllEditText() {
		editTextManager.requestClearAll();
	}

	public static void setTextContentByTag(float data, String content) {
		editTextManager.requestSetText((int) data, content);
	}

	public static void setEditTextVisible(float data) {
		editTextManager.requestShow((int) data);
	}

	public static void setEditTextInvisible(float data) {
		editTextManager.requestHide((int) data);
	}

	/**
	 * Posted, so initialize runs on the handler thread.
	 */
	public static void init_editTextManager() {
		Message msg = new Message();
		msg.what = HANDLER_INIT_EXTMANAGER;
		handler.sendMessage(msg);
	}

	/**
	 * Returns synchronously from the overlay by tag.
	 */
	public static  String getTextContentByTag(float data) {
		return editTextManager.getText((int) data);

	}
	
	public static void setHintContentByTag(float data, String hint) {
		editTextManager.requestSetHint((int) data, hint);
	}

	public static void requestFocus(float data) {
		editTextManager.requestFocus((int) data);
	}

	/*
	 * 下载
	 */
	public static void downFile(final String url) {
		// The dialog is created first and on the current thread, the handler thread when reached
		// through HANDLER_DOWNLOAD_FILE, because the worker thread updates progressBar and
		// dismisses download_dialog.
		showDownloadDialog();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Used as the denominator for progress percentages.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Always writes the same file in the external storage root, replacing any
						// earlier download; update reopens it by the same name.
						File file = new File(Environment.getExternalStorageDirectory(), "texas_lastest.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, ch);
							count += ch;
							// Percentage of bytes read so far, for example 512 of 2048 bytes gives
							// (512 / 2048) × 100 = 25.
							progressBar.setProgress((int) (((float) count / length) * 100));
						}
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the stream has been written and closed; down moves the
					// remaining work back to the handler thread.
					down();          
				} catch (ClientProtocolException e) {
					e.printStackTrace();    
					download_dialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					download_dialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * msg.obj carries the number; the handler decides between a SIM toast and a direct call.
	 */
	public static void mack_a_call_official(String phone_num) {
		Message msg = new Message();
		msg.what = HANDLER_MACK_A_CALL;
		msg.obj = phone_num;
		Log.e("guchuan","123"+phone_num);
		handler.sendMessage(msg);
	}
	

	/**
	 * Always returns "0" and does not read push_client_id.
	 */
	public static String get_push_client_id(){
		return "0";
	}

	public static String get_app_goods_file(){
		return "channel_9_goods";
	}

	/**
	 * The orientation string is handed unchanged to AppActivity.setscreen on the handler thread.
	 */
	public static void setScreen(String orientation) {
		Message msg = new Message();
		msg.what = HANDLER_ROTATE_SCENE;
		msg.obj = orientation;
		Log.e("guchuan", "数值  "+orientation);
		handler.sendMessage(msg);
		
	}

	public static void geographical_position(String url, int type) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.what = HANDLER_GEOGRAPHICAL_POSITION;
		handler.sendMessage(msg);
		
	}

	/**
	 * arg1 carries the state to AppActivity.get_app_state on the handler thread.
	 */
	public static void get_app_state(int state) {
		Log.e("guchuan","安卓里头了哦");
		Message msg = new Message();
		msg.arg1 = state;
		msg.what = HANDLE_GET_APP_STATE;
		handler.sendMessage(msg);
	}
	/**
	 * Starts the update flow; the URL travels in msg.obj to downFile.
	 */
	public static void download_new_version(String url) {
		Message msg = new Message();
		msg.what = HANDLER_DOWNLOAD_FILE;
		msg.obj = url;
		handler.sendMessage(msg);
	}
	
	/**
	 * Builds a horizontal 0–100 progress bar inside an AlertDialog and stores both in the statics
	 * used by the worker thread.
	 */
	@SuppressWarnings("deprecation")
	private static void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(Resources.StringRes.downloading));
		progressBar = new ProgressBar(context);
		// A ProgressBar built with the default style is indeterminate-only and ignores
		// setIndeterminate(false); clearing this private field by reflection lets the determinate
		// horizontal drawable show progress.
		ReflectUtil.setFieldValue(progressBar, "mOnlyIndeterminate",new Boolean(false));
		progressBar.setMax(100);
		progressBar.setIndeterminate(false);
		progressBar.setMinimumHeight(5);
		progressBar.setDrawingCacheBackgroundColor(210);
		Drawable d = context.getResources().getDrawable(
		android.R.drawable.progress_indeterminate_horizontal);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(d);
		LinearLayout mProgresslayout = new LinearLayout(context);
		WindowManager.LayoutParams params = new
		WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Overrides WRAP_CONTENT with a fixed height of 40 pixels.
		params.height = 40;
		mProgresslayout.addView(progressBar, params);
		mProgresslayout.setMinimumHeight(5);
		builder.setView(mProgresslayout);
		download_dialog = builder.create();
		download_dialog.show();
	}
	
	/**
	 * Posts to the handler so the dialog is cancelled and the installer is launched on the handler
	 * thread, not on the download worker.
	 */
	static void down() {
		handler.post(new Runnable() {
			public void run() {
				download_dialog.cancel();
				update();
			}
		});
	}
	/**
	 * Deletes the downloaded file and returns without installing when its signatures don't match
	 * the installed app; otherwise opens it with the package-archive MIME type.
	 */
	private static void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(), "texas_lastest.apk");
		if (!hasInstalledAppSignature(file)) {
			file.delete();
			return;
		}
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Compares signature sets, so order doesn't matter: an archive signed {A} against installed
	 * {A} returns true, while {A, B} against {A} returns false. It also returns false when the
	 * archive can't be parsed, when either side has no signatures, or when this package isn't
	 * found.
	 */
	private static boolean hasInstalledAppSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/**
	 * Calls WebViewManager directly on the caller's thread, without posting.
	 */
	public static void goBack(int backFunc){
		WebViewManager.goBackCallback(backFunc);

	}


	/**
	 * Posts the text so copy_uid writes the clipboard on the handler thread.
	 */
	public static void CopyId_Linke(String link) {

		Message message = new Message();
		message.what= HANDLER_COPY_UID;
		message.obj = link;
		handler.sendMessage(message);

	}
	/**
	 * Replaces the primary clip with plain text labelled "text"; it needs a non-null context.
	 */
	public static void copy_uid(String uid){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) ; 
		cmb.setPrimaryClip(ClipData.newPlainText("text", uid));	
	}


}
