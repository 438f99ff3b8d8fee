/*
 * Shows a transparent dialog holding one single-line EditText over the Cocos2d-x game view, and
 * forwards its key, click and focus events to Lua functions on the GL thread. show must run first:
 * it creates or reuses the dialog and scroll view, builds a new field and stores the three Lua
 * handles from the message. hideAndGetText returns the text, queues the dialog teardown on the UI
 * thread and releases the handles. setInputText, hideKeyboard and adjustLayoutMargins act on the
 * field show created, shared through the static fields.
 */
package com.valvinor.texas.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Const;
import org.cocos2dx.lua.vo.ShowChatDataObject;

public class ChatEditView {
	/**
	 * Shared by every static method and replaced on each show call; hideAndGetText does not null
	 * it, so hideKeyboard and setInputText still reach the last field built.
	 */
	private static EditText editText = null;
	/**
	 * Lua function handles taken from the ShowChatDataObject, where 0 means none is held;
	 * hideAndGetText releases each non-zero handle and resets it to 0.
	 */
	private static int clickFunc = 0;
	private static int sendFunc = 0;
	private static int backFunc = 0;
	/**
	 * Created lazily by show and reused across calls until hideAndGetText's UI-thread task
	 * dismisses the dialog and sets both back to null.
	 */
	private static ScrollView scrollView = null;
	private static TranslucentDialog dialog = null;
	
	/**
	 * Recomputes only the top margin of a field show has already built, so the margin centres the
	 * field on 44% or 52.3% of the screen height. Example: 1920x1080 gives a ratio of 1.78, so
	 * topMargin = (int)(1920*0.523 - 157/2) = (int)(1004.16 - 78) = 926.
	 */
	public static void adjustLayoutMargins(){
		if( (float)AppActivity.screenHeight / AppActivity.screenWidth <= 1.6f){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
			// Example for 1280x800 (ratio exactly 1.6): (int)(563.2) - (int)(104.96)/2 = 563 - 52
			// = 511.
			params.topMargin = (int) (AppActivity.screenHeight*0.44) - (int) (AppActivity.screenHeight * 0.082) /2;
			editText.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
			params.topMargin = (int) (AppActivity.screenHeight*0.523 - (int) (AppActivity.screenHeight * 0.082) /2);
			editText.setLayoutParams(params);
		}
	}
	
	/**
	 * msg.obj must be a ShowChatDataObject. msg.arg1 decides whether the keyboard opens at once.
	 * Each call builds a new LinearLayout and EditText inside the reused scroll view and
	 * overwrites the three stored Lua handles.
	 */
	public static void show(Message msg) {
		if(dialog==null) {
			dialog = new TranslucentDialog(AppActivity.context);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
		}
		if(scrollView==null) {
			scrollView = new ScrollView(AppActivity.context);
			// Touches on the scroll view are also dispatched to the GL surface view so the game
			// underneath still gets them; returning false lets the scroll view handle them as
			// well.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((Cocos2dxActivity)AppActivity.context).mGLSurfaceView.dispatchTouchEvent(event);
					return false;
				}
			});
			dialog.addContentView(scrollView, new WindowManager.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else{
			Log.v("EDITVIEW", "show edittext");
		}

		// A ScrollView accepts only one direct child, so the previous call's layout is removed
		// before the new one is added.
		scrollView.removeAllViews();
		
		LinearLayout linearLayout = new LinearLayout(AppActivity.context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		
		ShowChatDataObject data = (ShowChatDataObject)msg.obj;
		clickFunc = data.showFunc;
		sendFunc = data.sendMessage;
		backFunc = data.closeFunc;
		editText = new EditText(AppActivity.context);
		editText.setSingleLine();
		editText.setBackgroundColor(Color.TRANSPARENT);
		Log.v("devlog", "iiiii" + data.type);
		// Type 0 makes the field editable by touch; any other value makes it unfocusable, so a tap
		// reaches only the click listener, which notifies Lua through clickFunc.
		if(data.type == 0)
		{
			Log.v("devlog", "difangyi");
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
		}else
		{
			Log.v("devlog", "wocao");
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}
		editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// Reacts only to key-up events: Back passes the current text to backFunc, and Enter sends
		// the text to sendFunc and empties the field. Both consume the event; other keys fall
		// through to the default handling.
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.e(Const.LOGTAG, "keycode = " + keyCode + ", event.getAction() = " + event.getAction());
				if ( KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					Log.e("DEBUG", "keyBack clicked");
					((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(backFunc, editText.getText().toString());
						}
					});
						
					return true;
				}
				if ( KeyEvent.KEYCODE_ENTER == keyCode && event.getAction( ) == KeyEvent.ACTION_UP )
				{
					Log.e(Const.LOGTAG, "enter press:" + keyCode);
					// The text is copied before the field is cleared, because the Lua call runs
					// later on the GL thread and would otherwise read an empty field.
					final String text = editText.getText().toString();
					// After a send, touches are no longer forwarded to the game until
					// hideAndGetText nulls the scroll view and a later show creates a new one with
					// the listener.
					scrollView.setOnTouchListener(null);
					editText.setText("");
					((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Log.v(Const.LOGTAG, text);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendFunc, text);
						}});
					
					return true;
				}
				return false;
			}
		});
		editText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(clickFunc, "");
					}});
			}
		});

		// Gaining focus makes the same empty-string call to clickFunc as a click does; the display
		// metrics read here are only logged.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					Log.e("DEBUG", "on onFocusChange");
					DisplayMetrics metrics = new DisplayMetrics();
					AppActivity.context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					final int tscreenWidth = metrics.widthPixels;
					final int tscreenHeight = metrics.heightPixels;
					Log.e("DEBUG", "tscreenWidth = " + tscreenWidth + " tscreenHeight = " + tscreenHeight);
					((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(clickFunc, "");
						}});
				} else {
					Log.v(Const.LOGTAG, "lose focus change");
				}
			}});
		
		// The field is 53.12% of screen width wide and 8.2% of the activity view height tall. The
		// top margin minus half that height centres it on 44% of the view height when the
		// height/width ratio is below 1.6, or on 52.3% otherwise.
		int decorViewHeight = ((AppActivity)AppActivity.context).getActivityViewHeight();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (AppActivity.screenWidth*0.5312), (int) (decorViewHeight * 0.082));
		Log.e("DEBUG", "currHeight = " + msg.arg1);
		params.leftMargin = (int) (AppActivity.screenWidth*0.1381);
		if( (float)AppActivity.screenHeight / AppActivity.screenWidth < 1.6f){
			params.topMargin = (int) (decorViewHeight*0.44) - (int) (decorViewHeight * 0.082) /2;
			
		}else{
			params.topMargin = (int) (decorViewHeight*0.523 - (int) (decorViewHeight * 0.082) /2);
		}
		
		linearLayout.addView(editText, params);
		// arg1 == 0 focuses the field and forces the soft keyboard open; any other value leaves
		// the keyboard closed.
		if( msg.arg1 == 0 )
		{
			editText.requestFocus();
			InputMethodManager m = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS) ;
		}
	}
	
	/**
	 * Reads the text on the calling thread but posts the dialog teardown to the UI thread, so it
	 * returns before the dialog is gone. If show has never run, it returns an empty string and
	 * changes nothing.
	 */
	public static String hideAndGetText(Message msg) {
		String text = "";
		if( editText != null && scrollView != null )
		{
			text = editText.getText().toString();
			Log.v(Const.LOGTAG, "text = " + text);
			AppActivity.context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Checked again because the task runs later, and an earlier queued teardown
					// may already have cleared the scroll view.
					if( scrollView != null )
					{
						scrollView.removeAllViews();
						scrollView.clearFocus();
						scrollView.setOnTouchListener(null);
						dialog.hide();
						dialog.dismiss();
						dialog = null;
						scrollView=null;
					}
				}});
			// Each handle is zeroed right after release, so a second hide does not release it
			// again.
			if(clickFunc!=0) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(clickFunc);
				clickFunc=0;
			}
			if(sendFunc!=0) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(sendFunc);
				sendFunc=0;
			}
			if(backFunc!=0) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(backFunc);
				backFunc=0;
			}
		}
		return text;
	}
	
	/**
	 * Hides the keyboard attached to the field's window and does nothing if show has never run.
	 */
	public static void hideKeyboard() {
		if(editText!=null) {
			InputMethodManager v = (InputMethodManager)AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);   
			v.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
		}
	}

	/**
	 * msg.obj must be a String. Replaces the text, puts the caret after the last character, then
	 * focuses the field and forces the keyboard open.
	 */
	public static void setInputText(Message msg) {
		String text = (String)msg.obj;
		if(editText!=null) {
			editText.setText(text.toString());
			Editable eText = editText.getText();
			if (eText instanceof Spannable) {  
		        Selection.setSelection((Spannable) eText, eText.length());  
		    }
			editText.requestFocus();
			InputMethodManager m = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS) ;
		}
	}
}
