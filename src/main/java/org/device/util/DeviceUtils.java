package org.device.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** This device's identity: its Android id, its IMEI and its name. */
public class DeviceUtils
{
	// The id Android keeps for this device (and signing key), stable across launches
	public static String getDeviceIdentity(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// The phone's IMEI; "" where the device has none
	public static String getDeviceImei(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = (Build.VERSION.SDK_INT >= 26) ? telephonyManager.getImei() : telephonyManager.getDeviceId();
		return imei == null ? "" : imei;
	}

	public static String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
