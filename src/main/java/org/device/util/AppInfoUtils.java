package org.device.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/** The installed package's own information: manifest meta-data, version code and name. */
public class AppInfoUtils
{
	// The application's meta-data value under key, as a String (aapt keeps "9" as a number); null when absent
	public static String getMetaData(Context context, String key)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = (info.metaData == null) ? null : info.metaData.get(key);
			return (value == null) ? null : value.toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("AppInfoUtils", "getMetaData " + e.toString());
			return null;
		}
	}

	public static int getVersionCode(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("AppInfoUtils", "getPackageInfo " + e.toString());
			return null;
		}
	}
}
