/*
 * Shows a full-screen translucent dialog with a text field and a button, and delivers the typed
 * text to a Lua function handle. Enter, Back or the button call sendText, which reports isclose
 * "no"; a touch release on the dialog itself calls sendTextAndClose, which reports "yes". Either
 * path posts a JSON string with msg and isclose to the Lua callback on the GL thread, hides the
 * keyboard and dismisses the dialog. The static _editText and _dialog fields point at the latest
 * dialog so closeSoftInput can close it from outside.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valvinor.texas.Resources;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class EditTextDialog extends Dialog
{

    /**
     * Shared across instances and assigned in onCreate, so it refers to the most recently shown
     * dialog's field.
     */
    private static EditText _editText;
    /**
     * Replaced by each constructor call, so closeSoftInput always targets the newest dialog.
     */
    private static EditTextDialog _dialog;

    private String _text;
    private Button _button;
    private int _callback;

    /**
     * callback is a Lua function handle passed to Cocos2dxLuaJavaBridge.callLuaFunctionWithString.
     */
    public EditTextDialog(Context context, String text, int callback)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        _text = text;
        _callback = callback;
        _dialog = this;
    }
    /**
     * Does nothing until some dialog's onCreate has assigned _editText; after that it hides the
     * keyboard and dismisses _dialog.
     */
    public static  void closeSoftInput()
    {
        if (_editText != null)
        {
            Log.e("_editText","_editText====");
            InputMethodManager imm = (InputMethodManager) AppActivity.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
            _dialog.dismiss();

        }
    }

    private void sendText(){
        // The text is captured in a final local before the field is cleared, so the queued
        // Runnable sends the typed text and not the cleared one.
        final String message = _editText.getText().toString();
        _editText.setText("");
        Log.e("EditText", "ret text " + message);
        ((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                JSONObject data = new JSONObject();
                try
                {
                    data.put("msg", message);
                    // For example, typing "hi" sends {"msg":"hi","isclose":"no"}.
                    data.put("isclose", "no");
                }
                catch (Exception e)
                {
                    Log.v("Error", e.getMessage());
                }
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback,data.toString());
            }
        });
        InputMethodManager imm = (InputMethodManager) AppActivity.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
        dismiss();
    }

    private void sendTextAndClose(){
        final String message = _editText.getText().toString();
        _editText.setText("");
        Log.e("EditText", "ret text " + message);
        ((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                JSONObject data = new JSONObject();
                try
                {
                    data.put("msg", message);
                    // Same as sendText except that isclose is "yes".
                    data.put("isclose", "yes");
                }
                catch (Exception e)
                {
                    Log.v("Error", e.getMessage());
                }
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback,data.toString());
            }
        });
        InputMethodManager imm = (InputMethodManager) AppActivity.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
        dismiss();
    }


    public void btnOnClick(View v) {
        _editText.setText("Click button");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.LayoutRes.input_view);


        _editText = findViewById(Resources.IdRes.editText1);
        int imeOptions = _editText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its own full-screen edit box in
        // landscape, so the text stays in this field.
        _editText.setImeOptions(imeOptions|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        _editText.setText(_text);
        _editText.setFocusable(true);
        _editText.setFocusableInTouchMode(true);
        // Puts the cursor after the initial text so typing appends to it.
        _editText.setSelection(_text.length());

        _editText.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
           if( KeyEvent.KEYCODE_ENTER == keyCode ){
                sendText();
           }
           if( KeyEvent.KEYCODE_BACK == keyCode  )
           {
               sendText();
           }

           // Returning false lets the key event continue to its default handling after the text is
           // sent.
           return false;
        }
       });

        _button = findViewById(Resources.IdRes.button1);
        _button.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                sendText();
            }
        });

        InputMethodManager inputManager = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the dialog is created.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

     /**
      * Dialog.onTouchEvent only receives touches that no child view consumed, so a touch release
      * on the empty translucent area submits the text with isclose "yes".
      */
     @Override
     public  boolean onTouchEvent(MotionEvent event)
     {
         Log.e("EditText", "Touch dialog " + event.getAction());
         boolean result = super.onTouchEvent(event);
         switch (event.getAction()) {
             case MotionEvent.ACTION_DOWN:

                 break;
             case MotionEvent.ACTION_UP:
                 sendTextAndClose();
                 break;
             case MotionEvent.ACTION_MOVE:

                 break;
         }
         return result;
     }
}
