/*
 * Places native Android text fields over the game's view, at positions taken from a
 * per-aspect-ratio table, and lets other code drive them through a message queue. After
 * construction, initialize must run once to measure the screen, pick a table, create the field map
 * and create the static Handler; until then every request method drops its message. Each request
 * method wraps an operation code and a field index in a Message, and the Handler sends it to the
 * private add, remove, show, hide, text, hint and focus methods on the Handler's thread. Fields
 * are kept in a map keyed by index 0 to 56, each inside its own LinearLayout added to the
 * activity's content. getText, clearText and removeAll act on the map directly rather than through
 * the queue.
 */
package com.valvinor.texas.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.cocos2dx.lua.AppActivity;

public class InputFieldOverlay {
	/**
	 * Pixel width from the display metrics; every x and width in the table is a fraction of it.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Height of the game view as reported by AppActivity; every y and height in the table is a
	 * fraction of this, not of screenHeight.
	 */
	private int gameViewHeight;
	private float density;
	/**
	 * Multiplier applied to each table text size, computed in initialize from screen height and
	 * density.
	 */
	private float scale;

	private Activity hostActivity;
	/**
	 * Set to hostActivity in initialize; it is used for addContentView and for the keyboard
	 * service in the ENTER listener.
	 */
	private Activity activity;
	/**
	 * 0 or 1, chosen in initialize; it is the first index into layoutTable.
	 */
	private int orientation;

	/**
	 * Null until initialize runs. Entries are replaced by addField but never taken out, even by
	 * removeField.
	 */
	private HashMap<Integer, EditText> inputFields;
	private boolean initialized;

	/**
	 * Static, so a second instance's initialize replaces the handler, and requests on either
	 * instance then act on the newer instance's map and views.
	 */
	private static Handler handler;
    /**
     * Text of field 14 just before its latest edit, used by that field's watcher to roll changes
     * back.
     */
    private String lastText = null;
	/**
	 * One field's box in pixels from computeBounds. y is the vertical centre, not the top, and
	 * textSize is already multiplied by scale.
	 */
	private class FieldBounds {
		private float x;
		private float y;
		private float width;
		private float height;
		private float textSize;
		private float index;

		public FieldBounds(float index, float w, float h, float x, float y,
				float size) {
			this.index = index;
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
			this.textSize = size;
		}
	}

	// [orientation][index][param]
	// orientation: 0 when height / width < 1.6, else 1
	// param:
	// 0.index
	// 1.w
	// 2.h
	// 3.x
	// 4.y
	// 5.text size
	private float[][][] layoutTable = {
			{ { 0f, 0.7082f, 0.073f, 0.1446f, 0.289f, 10f },
					{ 1f, 0.7082f, 0.073f, 0.1446f, 0.395f, 10f },
					{ 2f, 0.7082f, 0.073f, 0.1446f, 0.301f, 10f },
					{ 3f, 0.7082f, 0.073f, 0.1446f, 0.333f, 10f },
					{ 4f, 0.7082f, 0.073f, 0.1446f, 0.245f, 10f },
					{ 5f, 0.7582f, 0.073f, 0.1826f, 0.168f, 13f },
					{ 6f, 0.7582f, 0.073f, 0.1826f, 0.272f, 13f },
					{ 7f, 0.7422f, 0.073f, 0.121f, 0.603f, 10f },
					{ 8f, 0.3982f, 0.073f, 0.4826f, 0.69f, 11.5f },
					{ 9f, 0.7422f, 0.072f, 0.121f, 0.775f, 10f },
					{ 10f, 0.7082f, 0.073f, 0.1446f, 0.38f, 10f },
					{ 11f, 0.8f, 0.073f, 0.11f, 0.474f, 10f },
					{ 12f, 0.9082f, 0.073f, 0.048f, 0.168f, 13f },
					{ 13f, 0.9082f, 0.073f, 0.048f, 0.272f, 13f },
					{ 14f, 0.7622f, 0.146f, 0.1226f, 0.5055f, 10f },
					{ 15f, 0.2f, 0.14f, 0.125f, 0.452f, 40f },
					{ 16f, 0.2f, 0.14f, 0.252f, 0.452f, 40f },
					{ 17f, 0.2f, 0.14f, 0.379f, 0.452f, 40f },
					{ 18f, 0.2f, 0.14f, 0.50600004f, 0.452f, 40f },
					{ 19f, 0.2f, 0.14f, 0.633f, 0.452f, 40f },
					{ 20f, 0.2f, 0.14f, 0.76f, 0.452f, 40f },
					{ 21f, 0.7622f, 0.073f, 0.1226f, 0.495f, 14f },
					{ 22f, 0.7622f, 0.073f, 0.1226f, 0.495f, 14f },
					{ 23f, 0.7622f, 0.073f, 0.1226f, 0.375f, 14f },
					{ 24f, 0.7622f, 0.073f, 0.1226f, 0.32f, 14f },
					{ 25f, 0.7582f, 0.073f, 0.1826f, 0.125f, 12f },
					{ 26f, 0.7582f, 0.073f, 0.2756f, 0.2225f, 13f },
					{ 27f, 0.7582f, 0.073f, 0.1826f, 0.241f, 12f },
					{ 28f, 0.7582f, 0.073f, 0.2836f, 0.241f, 12f },
					{ 29f, 0.7582f, 0.073f, 0.2756f, 0.241f, 12f },
					{ 30f, 0.7582f, 0.073f, 0.2756f, 0.241f, 12f },
					{ 31f, 0.7582f, 0.073f, 0.1826f, 0.241f, 12f },
					{ 32f, 0.6582f, 0.073f, 0.1526f, 0.271f, 12f },

					{ 33f, 0.5282f, 0.073f, 0.3426f, 0.468f, 10f },
					{ 34f, 0.5282f, 0.073f, 0.3426f, 0.552f, 10f },
					{ 35f, 0.5882f, 0.146f, 0.3106f, 0.254f, 9f },
					{ 36f, 0.5882f, 0.146f, 0.3106f, 0.326f, 9f },
					{ 37f, 0.5882f, 0.146f, 0.3106f, 0.396f, 9f },
					{ 38f, 0.5882f, 0.146f, 0.3106f, 0.476f, 9f },
					{ 39f, 0.6082f, 0.120f, 0.3106f, 0.576f, 9f },
					{ 40f, 0.6082f, 0.073f, 0.2506f, 0.143f, 11f },
					{ 41f, 0.6082f, 0.073f, 0.2506f, 0.214f, 11f },
					{ 42f, 0.6082f, 0.073f, 0.2506f, 0.143f, 11f },
					{ 43f, 0.6082f, 0.073f, 0.2506f, 0.214f, 11f },
					{ 44f, 0.6082f, 0.073f, 0.2506f, 0.285f, 11f },
					{ 45f, 0.5082f, 0.073f, 0.2506f, 0.355f, 11f },
					{ 46f, 0.5082f, 0.073f, 0.3396f, 0.3445f, 11f },
					{ 47f, 0.5082f, 0.073f, 0.3396f, 0.4155f, 11f },
					{ 48f, 0.5082f, 0.073f, 0.3396f, 0.4865f, 11f },
					{ 49f, 0.3582f, 0.073f, 0.3396f, 0.5575f, 11f },
					{ 50f, 0.5082f, 0.073f, 0.3396f, 0.3365f, 11f },
					{ 51f, 0.5082f, 0.073f, 0.3396f, 0.4175f, 11f },
					{ 52f, 0.5082f, 0.073f, 0.3396f, 0.4885f, 11f },
					{ 53f, 0.6082f, 0.073f, 0.2506f, 0.106f, 11f },
					{ 54f, 0.5082f, 0.073f, 0.2506f, 0.177f, 11f },
					{ 55f, 0.6082f, 0.073f, 0.2506f, 0.248f, 11f },
					{ 56f, 0.6082f, 0.073f, 0.2506f, 0.318f, 11f }

			},
			{
					{ 0f, 0.8082f, 0.073f, 0.1446f, 0.3235f, 10f },
					{ 1f, 0.8082f, 0.073f, 0.1446f, 0.4155f, 10f },
					{ 2f, 0.8082f, 0.073f, 0.1446f, 0.3235f, 10f },
					{ 3f, 0.7082f, 0.073f, 0.1446f, 0.3565f, 10f },
					{ 4f, 0.7082f, 0.073f, 0.1446f, 0.2845f, 10f },
					{ 5f, 0.7582f, 0.073f, 0.1826f, 0.2205f, 13f },
					{ 6f, 0.7582f, 0.073f, 0.1826f, 0.3065f, 13f },
					{ 7f, 0.7422f, 0.073f, 0.0726f, 0.5935f, 10f },
					{ 8f, 0.3982f, 0.073f, 0.4826f, 0.6575f, 11.5f },
					{ 9f, 0.7422f, 0.073f, 0.1226f, 0.7305f, 10f },
					{ 10f, 0.7082f, 0.073f, 0.1446f, 0.3665f, 10f },
					{ 11f, 0.8f, 0.073f, 0.11f, 0.473f, 10f },
					{ 12f, 0.9082f, 0.073f, 0.048f, 0.2185f, 13f },

					{ 13f, 0.9082f, 0.073f, 0.048f, 0.3065f, 13f },
					{ 14f, 0.7622f, 0.146f, 0.0726f, 0.5f, 10f },
					{ 15f, 0.2f, 0.14f, 0.125f, 0.452f, 40f },
					{ 16f, 0.2f, 0.14f, 0.252f, 0.452f, 40f },
					{ 17f, 0.2f, 0.14f, 0.379f, 0.452f, 40f },
					{ 18f, 0.2f, 0.14f, 0.50600004f, 0.452f, 40f },
					{ 19f, 0.2f, 0.14f, 0.633f, 0.452f, 40f },
					{ 20f, 0.2f, 0.14f, 0.76f, 0.452f, 40f },
					{ 21f, 0.7622f, 0.073f, 0.1226f, 0.5f, 14f },
					{ 22f, 0.7622f, 0.073f, 0.1226f, 0.5f, 14f },
					{ 23f, 0.7622f, 0.073f, 0.1226f, 0.3925f, 14f },
					{ 24f, 0.7622f, 0.073f, 0.1226f, 0.3375f, 14f },
					{ 25f, 0.7582f, 0.073f, 0.1826f, 0.1775f, 12f },
					{ 26f, 0.7582f, 0.073f, 0.2756f, 0.275f, 12f },
					{ 27f, 0.7582f, 0.073f, 0.1826f, 0.2935f, 12f },
					{ 28f, 0.7582f, 0.073f, 0.2836f, 0.2935f, 12f },
					{ 29f, 0.7582f, 0.073f, 0.2756f, 0.2935f, 12f },
					{ 30f, 0.7582f, 0.073f, 0.2756f, 0.2935f, 12f },
					{ 31f, 0.7582f, 0.073f, 0.1826f, 0.2935f, 12f },
					{ 32f, 0.6582f, 0.073f, 0.1526f, 0.3235f, 12f },

					{ 33f, 0.5282f, 0.073f, 0.3426f, 0.4735f, 10f },
					{ 34f, 0.5282f, 0.073f, 0.3426f, 0.5445f, 10f },
					{ 35f, 0.5882f, 0.073f, 0.3106f, 0.3065f, 9f },
					{ 36f, 0.5882f, 0.073f, 0.3106f, 0.3785f, 9f },
					{ 37f, 0.5882f, 0.073f, 0.3106f, 0.4485f, 9f },
					{ 38f, 0.5882f, 0.073f, 0.3106f, 0.5185f, 9f },
					{ 39f, 0.6082f, 0.120f, 0.3106f, 0.6195f, 9f },
					{ 40f, 0.6082f, 0.073f, 0.2506f, 0.1955f, 11f },
					{ 41f, 0.6082f, 0.073f, 0.2506f, 0.2665f, 11f },
					{ 42f, 0.6082f, 0.073f, 0.2506f, 0.1955f, 11f },
					{ 43f, 0.6082f, 0.073f, 0.2506f, 0.2665f, 11f },
					{ 44f, 0.6082f, 0.073f, 0.2506f, 0.3375f, 11f },
					{ 45f, 0.5082f, 0.073f, 0.2506f, 0.4075f, 11f },
					{ 46f, 0.5082f, 0.073f, 0.3396f, 0.397f, 11f },
					{ 47f, 0.5082f, 0.073f, 0.3396f, 0.468f, 11f },
					{ 48f, 0.5082f, 0.073f, 0.3396f, 0.539f, 11f },
					{ 49f, 0.3582f, 0.073f, 0.3396f, 0.61f, 11f },
					{ 50f, 0.5082f, 0.073f, 0.3396f, 0.399f, 11f },
					{ 51f, 0.5082f, 0.073f, 0.3396f, 0.47f, 11f },
					{ 52f, 0.5082f, 0.073f, 0.3396f, 0.541f, 11f },
					{ 53f, 0.6082f, 0.073f, 0.2506f, 0.1585f, 11f },
					{ 54f, 0.5082f, 0.073f, 0.2506f, 0.2295f, 11f },
					{ 55f, 0.6082f, 0.073f, 0.2506f, 0.3005f, 11f },
					{ 56f, 0.6082f, 0.073f, 0.2506f, 0.3705f, 11f }

			} };

	/**
	 * Stores the activity only. Nothing is measured or created here, so request calls made before
	 * initialize are dropped and getText returns an empty string.
	 */
	public InputFieldOverlay(Activity act) {
		hostActivity = act;
		initialized = false;
	}

	/**
	 * Runs on the handler's thread for code 6, and an index that was never added is ignored.
	 * Because removed fields keep their map entry, this can also write into a field that is no
	 * longer on screen.
	 */
	private void setText(int index, String text) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.setText(text.toString());
			}
		}
	}

	/**
	 * Code 7; same lookup as setText, but it changes only the placeholder shown while the field is
	 * empty.
	 */
	private void setHint(int index, String text) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.setHint(text.toString());
			}
		}
	}

	/**
	 * Code 4; focus is cleared before the field is shown, so showing never raises the keyboard by
	 * itself. focusField does that.
	 */
	private void showField(int index) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.clearFocus();
				f.setVisibility(EditText.VISIBLE);
			}
		}
	}

	/**
	 * Code 8; the field is made focusable in both modes first, because requestFocus does nothing
	 * on a view that cannot take focus. Then the soft keyboard is asked for on this field.
	 */
	private void focusField(int index) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.setFocusable(true);
				f.setFocusableInTouchMode(true);
				f.requestFocus();
				InputMethodManager imm = (InputMethodManager) hostActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(f, 0);
			}
		}
	}

	/**
	 * Code 5; INVISIBLE keeps the field's space in the layout, and clearing focus first stops a
	 * hidden field from staying the focused view.
	 */
	private void hideField(int index) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.clearFocus();
				f.setVisibility(EditText.INVISIBLE);
			}
		}
	}

	/**
	 * Code 0; builds one field. It computes the pixel box, wraps the field in a full-width
	 * LinearLayout laid over the activity content, sets style and key handling, applies the
	 * per-index input rules, and registers the field in the map. Fields 5 and 6 read fields 12 and
	 * 13 from the map, so those must be added first.
	 */
	private void addField(int index) {
		FieldBounds bnd = computeBounds(index);
		LinearLayout layout = new LinearLayout(hostActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each field gets its own layout at the top of the content, so the margins set below are
		// measured from the content's top-left corner.
		activity.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final EditText editText = new EditText(hostActivity);
		editText.setTextColor(0xff727272);
		// Fully transparent background, so only the text is drawn over the game view.
		editText.setBackgroundColor(0x00000000);
		// Single line by default; cases 14 and 39 below turn this off again.
		editText.setSingleLine();
		// setTextSize with one argument uses sp units. With scale 1.333, a table size of 10
		// becomes 13.33 sp.
		editText.setTextSize(bnd.textSize);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Fields 15 to 20 are the one-character masked boxes. They carry their index as a tag for
		// the watcher below and get no ENTER handling.
		if (index >= 15 && index <= 20) {
			editText.setTag(index);
			editText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-up of DEL is consumed; the key-down still returns false and
					// reaches the field's normal editing.
					boolean ret = false;
					if (KeyEvent.KEYCODE_DEL == keyCode
							&& event.getAction() == KeyEvent.ACTION_UP) {
						Log.e("TexasPoker", "KEYCODE_DEL");
						ret = true;
					}
					return ret;
				}
			});

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					Log.e("TexasPoker", "afterTextChanged");
					// Get the index represented by the view.
					int textIndex = Integer.parseInt(editText.getTag()
							.toString());

					// The watcher for these boxes only logs; an empty box after a deletion logs
					// nothing here.
					if (s.length() > 0) {
						Log.e("TexasPoker", "index = " + textIndex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					Log.e("TexasPoker", "beforeTextChanged");
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					Log.e("TexasPoker", "onTextChanged");
				}
			});
		} else {
			// Any other field drops focus and toggles the soft keyboard on ENTER key-up. Returning
			// true marks that key-up as handled, but the key-down is not consumed.
			editText.setOnKeyListener(new View.OnKeyListener() {

				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ret = false;
					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& event.getAction() == KeyEvent.ACTION_UP) {

						editText.clearFocus();
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
						ret = true;
					}
					return ret;
				}
			});
		}

		// Field 14 keeps its text within two lines. beforeTextChanged saves the old text, and
		// afterTextChanged puts it back if a newline was typed or the text grew too wide. The
		// setText inside afterTextChanged runs this watcher again: it saves the rejected text,
		// sees that the restored text fits, and stops.
		if (index == 14) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					String s = arg0.subSequence(0, arg0.length()).toString();

					// A newline acts as done: focus and keyboard are dropped and the text from
					// before the newline is restored, so the newline never stays in the field.
					if (s.contains("\n")) {
						Log.e("DEBUG", "enter was pressed ..");
						editText.clearFocus();
						InputMethodManager imm = (InputMethodManager) hostActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
						editText.setText(lastText.toString());

					} else {
						// Roll back text that no longer fits in two lines.
						final float fTextLen = editText.getPaint()
								.measureText(editText.getText().toString());
						// The text width is compared with two lines minus 15 percent. For a
						// 500-pixel field the limit is 500 × 2 × 0.85 = 850 pixels. The width
						// comes from the LayoutParams given in addView below, which runs before
						// any typing can happen.
						if (fTextLen > editText.getLayoutParams().width * 2
								* 0.85) {
							editText.setText(lastText.toString());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// Runs before every change, including the rollback setText calls, so lastText
					// holds the text as it was just before the latest change.
					lastText = arg0.toString();
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}
			});
		}
		LinearLayout.LayoutParams params = null;
		// Fields 5 and 6 sit to the right of the text in fields 12 and 13. The left margin grows
		// by that text width, and the width shrinks by the same amount, so the right edge stays at
		// 0.9508 of the screen width. For a 1080-pixel screen and 200 pixels of text, the width is
		// 975.0 − 200 − 21.6 = 753 and the left margin is 21.6 + 200 + 51.8 = 273, giving a right
		// edge at 1026.
		if (index == 5) {
			float leftmargin = (float) (0.02 * screenWidth);

			String text = inputFields.get(12).getText().toString();
			float textWidth = inputFields.get(12).getPaint()
					.measureText(text);

			params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9028
					- textWidth - leftmargin), (int) bnd.height);
			params.leftMargin = (int) (leftmargin + (textWidth + 0.048f
					* screenWidth));
			params.topMargin = (int) (bnd.y - bnd.height / 2.0f);
		} else if (index == 6) {
			float leftmargin = (float) (0.02 * screenWidth);
			// Field 13's text is measured with field 12's paint; both rows use text size 13 in
			// each table.
			String text = inputFields.get(13).getText().toString();
			float textWidth = inputFields.get(12).getPaint()
					.measureText(text);
			params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9028
					- textWidth - leftmargin), (int) bnd.height);
			params.leftMargin = (int) (leftmargin + (textWidth + 0.048f
					* screenWidth));
			params.topMargin = (int) (bnd.y - bnd.height / 2.0f);
		} else {
			params = new LinearLayout.LayoutParams((int) bnd.width,
					(int) bnd.height);
			params.leftMargin = (int) bnd.x;
			// The table's y is the field's centre, so half the height is taken off. With a
			// 1920-pixel game view, row 0 of table 1 gives y = 621.1 and height = 140.2, so the
			// top margin is 551.
			params.topMargin = (int) (bnd.y - bnd.height / 2.0f);
		}

		// Adding the field to the layout gives it the LayoutParams whose width the field 14
		// watcher reads.
		layout.addView(editText, params);

		// Per-index input rules. setFilters replaces any earlier filter list. Index 32 and every
		// index above 39 have no case and keep the defaults set above.
		switch (index) {
		case 0: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			// Caps the field at 18 characters; the filter also applies to text set through
			// setText.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;
		}
		case 1: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;
		}
		case 2: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;
		}
		case 3: {
			// Phone input class, so the keyboard offers a dial pad; no length filter is set.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}
		case 4: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		}
		case 5: {

			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		case 6: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;
		}
		case 7: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 8: {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					3) });
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 9: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 10: {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					4) });
			break;
		}
		case 11: {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 12: {
			// Disabled, so fields 12 and 13 only display text set through setText. Fields 5 and 6
			// measure that text for their own placement.
			editText.setEnabled(false);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 13: {
			editText.setEnabled(false);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 14: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setTextColor(Color.WHITE);
			editText.setMaxLines(2);
			// setInputType resets single-line mode from its flags, so setSingleLine(false) must
			// come after it for the two-line limit to take effect.
			editText.setSingleLine(false);
			break;
		}
		case 15: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The DigitsKeyListener replaces the key listener from setInputType and accepts digits
			// and a decimal point but no sign. Together with the one-character filter and password
			// masking, each box holds one hidden character.
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		// Same setup as field 15; boxes 15 to 20 differ only in their table row, stepping x by
		// 0.127 of the screen width.
		case 16: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		case 17: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		case 18: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		case 19: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		case 20: {
			// pin
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					1) });
			editText.setTextColor(Color.WHITE);
			editText.setCursorVisible(false);
			editText.setClickable(false);
			editText.getPaint().setFakeBoldText(true);
			editText.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		case 21: {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Digits and decimal point only, no sign, and explicitly single line because the key
			// listener was replaced.
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setSingleLine(true);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 22: {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.setSingleLine(true);
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 23:
		case 24: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editText.setSingleLine(true);
			editText.setTextColor(0xff000000);
			break;
		}
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		case 33: {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			editText.setTextColor(0xff000000);
			break;
		}
		case 34: {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			editText.setTextColor(0xff000000);
			break;
		}
		case 35:
		case 36:
		case 37:
		case 38: {
			editText.setTextColor(Color.WHITE);
			break;
		}
		case 39: {
			editText.setTextColor(Color.WHITE);
			// The multi-line flag, setSingleLine(false) and turning off horizontal scrolling
			// together make text wrap inside the taller box, starting at the top.
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setGravity(Gravity.TOP);
			editText.setSingleLine(false);
			editText.setHorizontallyScrolling(false);
			break;
		}
		default:
			break;
		}

		// The old field is removed before its map entry is replaced, because removeField finds the
		// view through the map; the new field is already on screen at this point.
		if (inputFields.containsKey(index)) {
			removeField(index);
		}
		inputFields.put(index, editText);
		Log.e("DEBUG", "add type = " + index);
	}

	/**
	 * Code 1; takes the field out of its LinearLayout and then takes that layout out of the
	 * content view. The map entry stays, so getText still reads the detached field, and a second
	 * call finds no parent and does nothing.
	 */
	private void removeField(int index) {
		if (inputFields == null || !inputFields.containsKey(index)) {
			return;
		}

		EditText f = inputFields.get(index);
		LinearLayout layout = (LinearLayout) f.getParent();
		if (f != null && layout != null) {
			Log.e("DEBUG", "remove type = " + index);
			f.clearFocus();
			layout.removeView(f);
			layout.clearFocus();
			((ViewGroup) layout.getParent()).removeView(layout);
		}
	}

	/**
	 * Turns one table row into pixels: width and x scale by screenWidth, height and y by
	 * gameViewHeight, and text size by scale. Rows are found by position, not by their first
	 * column, and an index outside 0 to 56 throws ArrayIndexOutOfBoundsException. On a
	 * 1080-pixel-wide screen, row 8 gives width 0.3982 × 1080 = 430 and x 0.4826 × 1080 = 521.
	 */
	private FieldBounds computeBounds(int index) {
		float w = layoutTable[orientation][index][1] * screenWidth;
		float h = layoutTable[orientation][index][2] * gameViewHeight;
		float x = layoutTable[orientation][index][3] * screenWidth;
		float y = layoutTable[orientation][index][4] * gameViewHeight;
		float size = layoutTable[orientation][index][5] * scale;
		return new FieldBounds(index, w, h, x, y, size);
	}

	/**
	 * Runs once; later calls return at once, so size changes after the first call are not picked
	 * up.
	 */
	public void initialize() {
		if (initialized) {
			return;
		}
		activity = hostActivity;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Vertical positions use the game view height from AppActivity, not the display height, so
		// the host must be an AppActivity or this cast fails.
		gameViewHeight = ((AppActivity) hostActivity).getActivityViewHeight();
		Log.i("Screen params", "screen width = " + screenWidth
				+ "screen height = " + screenHeight);
		Log.i("Screen params", "real game view height = " + gameViewHeight);
		density = metrics.density;

		// Compares the screen height with 480 density-independent pixels: 1920 pixels at density
		// 3.0 give 1920 / 1440 = 1.333.
		scale = screenHeight / (480.0f * density);

		// 1080 × 1920 gives 1.78 and picks table 1; 1200 × 1600 gives 1.33 and picks table 0.
		if (screenHeight / (float) screenWidth < 1.6f) {
			orientation = 0;
		} else {
			orientation = 1;
		}

		// Created before the handler, so every message the handler processes finds the map.
		inputFields = new HashMap<Integer, EditText>();

		// The no-argument Handler binds to the Looper of the thread calling initialize, so that
		// thread needs a Looper, and all view work below runs there. Request methods only queue
		// messages, so their effects happen later.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int msgID = msg.what;
				int fieldIndex = msg.arg1;
				switch (msgID) {
				case 0:
					addField(fieldIndex);
					break;

				case 1:
					removeField(fieldIndex);
					break;
				case 2:// clear all
					removeAll();
					break;
				case 3:
					clearText(fieldIndex);
					break;
				case 4:

					showField(fieldIndex);
					break;
				case 5:
					hideField(fieldIndex);
					break;
				case 6:
					// Codes 6 and 7 carry their string in obj; the other codes use only arg1, and
					// code 2 ignores it.
					String text = (String) msg.obj;
					setText(fieldIndex, text);
					break;
				case 7:
					String t = (String) msg.obj;
					setHint(fieldIndex, t);
					break;
				case 8:
					focusField(fieldIndex);
					break;
				default:
					break;
				}
			}
		};
		initialized = true;
	}

	/**
	 * Queues code 0. The field exists only after the handler runs, so getText called straight
	 * after this still returns an empty string for a new index.
	 */
	public void requestAdd(int index) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 6. getText called before the message is handled still returns the old text.
	 */
	public void requestSetText(int fieldIndex, String t) {
		Message msg = new Message();
		msg.what = 6;
		msg.arg1 = fieldIndex;
		msg.obj = t;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 2, which runs removeAll on the handler's thread.
	 */
	public void requestClearAll() {
		Message msg = new Message();
		msg.what = 2;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 1; the index keeps its map entry after removal.
	 */
	public void requestRemove(int index) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 7 with the hint string.
	 */
	public void requestSetHint(int fieldIndex, String t) {
		Message msg = new Message();
		msg.what = 7;
		msg.arg1 = fieldIndex;
		msg.obj = t;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Detaches every field. Iterating the map while calling removeField is possible because
	 * removeField never changes the map, and all entries remain afterwards. This needs initialize
	 * to have run, since the map is null before it.
	 */
	public void removeAll() {
		Iterator<Entry<Integer, EditText>> iter = inputFields.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, EditText> entry = iter.next();
			int index = entry.getKey();
			EditText f = entry.getValue();
			if (f != null) {
				removeField(index);
			}
		}
	}

	/**
	 * Queues code 3, which runs clearText on the handler's thread.
	 */
	public void requestClearText(int index) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 8, which focuses the field and asks for the keyboard.
	 */
	public void requestFocus(int index) {
		Message msg = new Message();
		msg.what = 8;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 4; the field becomes visible without taking focus.
	 */
	public void requestShow(int index) {
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues code 5; the field keeps its layout space while hidden.
	 */
	public void requestHide(int index) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = index;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Reads the view directly on the caller's thread rather than through the handler, so it
	 * reflects only messages already handled. It returns an empty string before initialize or for
	 * an index never added.
	 */
	public String getText(int index) {
		String text = null;
		if (inputFields == null || !inputFields.containsKey(index)) {
			return "";
		}
		EditText f = inputFields.get(index);
		if (f != null) {
			text = f.getText().toString();
		}
		return text;
	}

	/**
	 * Also run for code 3. Unlike getText, it does not check for a null map, so initialize must
	 * have run; for field 14 the empty text always passes the width check.
	 */
	public void clearText(int index) {
		if (inputFields.containsKey(index)) {
			EditText f = inputFields.get(index);
			if (f != null) {
				f.clearFocus();
				f.setText("");
			}
		}
	}
}
