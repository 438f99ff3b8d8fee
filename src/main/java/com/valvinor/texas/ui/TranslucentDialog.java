/*
 * Builds a Dialog that uses the platform's translucent, untitled, fullscreen theme.
 */
package com.valvinor.texas.ui;

import android.app.Dialog;
import android.content.Context;

public class TranslucentDialog extends Dialog {
	public TranslucentDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
}
