/*
 * Exposes device, network, locale, clipboard and build-metadata values as strings through static
 * methods, each reading through AppActivity.context, so that context must be set before any call.
 * Most getters read a manifest meta-data key with AppInfoUtils.getMetaData and fall back to a
 * fixed default. get_app_id, which reads CHANNEL_ID, steers other results: the version code, the
 * version name and the language code all branch on it. Clipboard text is read in two steps:
 * set_copy_text stores it in copy_data, and get_copy_text returns that stored value, so set must
 * run first to see the current clipboard.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.device.util.AppInfoUtils;
import org.device.util.DeviceUtils;
import org.device.util.SimUtils;

public class DeviceInfo
{
	/**
	 * Last clipboard text captured by set_copy_text. It starts empty and is set back to empty
	 * before each read and whenever the read throws.
	 */
	public static String copy_data = "";

	public static String get_device_identity()
	{


		return DeviceUtils.getDeviceIdentity(AppActivity.context);
	}

	public static String get_device_imei()
	{
		return DeviceUtils.getDeviceImei(AppActivity.context);
	}

	/**
	 * Returns "no mac" when Wi-Fi is off and "MacAddress is null" when Wi-Fi is on but reports a
	 * null or empty address; otherwise it returns the reported address.
	 */
	public static String get_mac_address()
	{
		String macAddress = "no mac";
		WifiManager wifi = (WifiManager) AppActivity.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean enable = wifi.isWifiEnabled();
		if (enable)
		{
			Log.e("process", "get_mac_address");
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if ((info.getMacAddress() == null) || (info.getMacAddress().equals("")))
			{
				macAddress = "MacAddress is null";
			}
		}
		return macAddress;
	}

	public static String get_system_version()
	{
		return Build.VERSION.RELEASE;
	}

	public static String get_login_type()
	{
		String login_type = AppInfoUtils.getMetaData(AppActivity.context, "LOGIN_TYPE");
		// Only a missing key takes the default; an empty string set in the manifest is returned as
		// is. The same holds for the other single-check getters below.
		if (login_type == null)
		{
			return "1";
		}
		return login_type;
	}


	public static String get_open_mall_type()
	{
		String open_mall_type = AppInfoUtils.getMetaData(AppActivity.context, "OPEN_MALL_TYPE");
		if (open_mall_type == null)
		{
			return "1";
		}
		return open_mall_type;
	}


	public static String get_charge_type()
	{
		String charge_type = AppInfoUtils.getMetaData(AppActivity.context, "CHARGE_TYPE");
		if (charge_type == null)
		{
			return "1";
		}
		return charge_type;
	}

	public static String get_cm_pay_type()
	{
		String cm_pay_type = AppInfoUtils.getMetaData(AppActivity.context, "CM_PAY_TYPE");
		// Unlike the getters above, an empty value is treated like a missing key here, so both
		// give "0".
		if ((cm_pay_type == null) || (cm_pay_type.equals("")))
		{
			return "0";
		}
		return cm_pay_type;
	}

	public static String get_backjack_type()
	{
		String backjack_type = AppInfoUtils.getMetaData(AppActivity.context, "BACKJACK_TYPE");
		if ((backjack_type == null) || (backjack_type.equals("")))
		{
			return "0";
		}
		return backjack_type;
	}

	/**
	 * Reads the CHANNEL_ID key despite the method name and falls back to "9". get_app_version,
	 * get_app_version_name and get_system_language compare its result against fixed ids.
	 */
	public static String get_app_id()
	{
		String channel_id = AppInfoUtils.getMetaData(AppActivity.context, "CHANNEL_ID");
		if (channel_id == null)
		{
			return "9";
		}
		return channel_id;
	}

	public static String get_login_pf()
	{
		String login_pf = AppInfoUtils.getMetaData(AppActivity.context, "LOGIN_PF");
		if (login_pf == null)
		{
			return "7";
		}
		return login_pf;
	}


	public static String get_release_area()
	{
		String releaseArea = AppInfoUtils.getMetaData(AppActivity.context, "RELEASE_AREA");
		if (releaseArea == null)
		{
			return "cn";
		}
		return releaseArea;
	}

	public static String get_call_back_url()
	{
		String call_back_url = AppInfoUtils.getMetaData(AppActivity.context, "CALL_BACK_URL");
		if (call_back_url == null)
		{
			return "";
		}
		return call_back_url;
	}


	public static String get_app_channel_name()
	{
		String app_channel_name = AppInfoUtils.getMetaData(AppActivity.context, "CHANEL_NAME");
		if (app_channel_name == null)
		{
			return "channel";
		}
		return app_channel_name;
	}

	public static String get_takingdta_is_open()
	{
		String taking_is_open = AppInfoUtils.getMetaData(AppActivity.context, "TAKING_IS_OPEN");
		if (taking_is_open == null)
		{
			return "1";
		}
		return taking_is_open;
	}


	public static String get_device_name()
	{
		return DeviceUtils.getDeviceName();
	}

	/**
	 * Each branch calls get_app_id again, so metadata is re-read once per comparison. For example,
	 * "338" gives "484", and "336" or "337" give "480". "339" or "691" read VERSION_POKET, using
	 * "490" when it is absent or empty. Any other id returns the package version code turned into
	 * a decimal string.
	 */
	public static String get_app_version()
	{

		if (get_app_id().equals("330"))
		{
			return "460";
		}
		else if (get_app_id().equals("331"))
		{
			return "460";
		}
		else if (get_app_id().equals("336"))
		{
			return "480";
		}
		else if (get_app_id().equals("338"))
		{
			return "484";
		}
		else if (get_app_id().equals("337"))
		{
			return "480";
		}
		else if (get_app_id().equals("341"))
		{
			return "490";
		}
		else if (get_app_id().equals("339") || get_app_id().equals("691"))
		{
			String version_poket = AppInfoUtils.getMetaData(AppActivity.context, "VERSION_POKET");
			if ((version_poket == null) || (version_poket.equals("")))
			{
				version_poket = "490";
			}
			Log.e("VERSION_POKET", "VERSION_POKET ==" + version_poket);
			return version_poket;
		}
		else
		{
			return AppInfoUtils.getVersionCode(AppActivity.context) + "";
		}
	}

	public static String is_google_play_app()
	{
		String googleplayapp = AppInfoUtils.getMetaData(AppActivity.context, "GOOGLE_PLAY_APP");
		if (googleplayapp == null)
		{
			return "0";
		}
		return googleplayapp;
	}


	public static String get_app_version_name()
	{
		String version_name;

		// Only id "335" gets the fixed name "4.8.0"; every other id gets the package's version
		// name.
		if (get_app_id().equals("335"))
		{
			version_name = "4.8.0";
			Log.e("process_ppl", "get_app_version_name");
		}
		else
		{
			version_name = AppInfoUtils.getVersionName(AppActivity.context);
		}

		return version_name;
	}


	public static String get_extra_info()
	{
		String sdk_version = android.os.Build.VERSION.SDK;
		String phone_model = android.os.Build.BRAND + " " + android.os.Build.MODEL;
		String system_version = android.os.Build.VERSION.RELEASE;
		String resolution = AppActivity.screenWidth + "*" + AppActivity.screenHeight;
		// Gives "BRAND MODEL|RELEASE SDK|appVersion|width*height". For example, a 1080 by 1920
		// screen ends in "|1080*1920". Build.VERSION.SDK is the API level as a string.
		return phone_model + "|" + system_version + " " + sdk_version + "|" + get_app_version() + "|" + resolution;
	}

	public static String get_IMSI()
	{
		TelephonyManager telephonyManager = (TelephonyManager) AppActivity.context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		Log.e("process", "imsi==" + imsi);
		// A null subscriber id, such as with no SIM, becomes "" so callers always get a string.
		if (imsi == null)
		{
			imsi = "";
		}
		return imsi;
	}

	public static String get_ip_adress()
	{
		String ip_adress = "";
		WifiManager wifiManager = (WifiManager) AppActivity.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);


		if (wifiManager.isWifiEnabled())
		{
			WifiInfo currIP = wifiManager.getConnectionInfo();
			int ipAddress = currIP.getIpAddress();
			// WifiInfo packs the IPv4 address with the first octet in the lowest byte, so the
			// bytes are read from low to high. For example, 0x0100A8C0 gives 192.168.0.1.
			ip_adress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		}
		else
		{
			// With Wi-Fi off, the method scans every interface and returns the first non-loopback
			// address found; getHostAddress may yield an IPv6 literal. If nothing matches, or a
			// SocketException is thrown, it returns "".
			try
			{

				//获取本地设备的所有网络接口

				Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();

				while (enumerationNi.hasMoreElements())
				{

					NetworkInterface networkInterface = enumerationNi.nextElement();

					//  NetworkInterface name: eth0, wlan0 or ppp0

					Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();

					while (enumIpAddr.hasMoreElements())
					{

						InetAddress inetAddress = enumIpAddr.nextElement();

						if (!inetAddress.isLoopbackAddress())
						{
							// 返回第一个非回环地址
							ip_adress = inetAddress.getHostAddress();
							Log.e("IPADRESS", ip_adress);
							return ip_adress;
						}
					}
				}
			}
			catch (SocketException ex)
			{
				Log.e("WifiPreference IpAddress", ex.toString());
			}
		}


		return ip_adress;
	}

	public static String get_packname()
	{
		String packname = AppActivity.context.getPackageName();
		Log.e("process", "packnaem=" + packname);
		// A null or empty package name is replaced by the fixed fallback "com.example.game".
		if ((packname == null) || (packname.equals("")))
		{
			packname = "com.example.game";
		}
		return packname;
	}

	public static String get_system_language()
	{
		String language = Locale.getDefault().getLanguage();
		Log.e("DEBUG", "language = " + language);
		String country = Locale.getDefault().getCountry();
		// For app id "10", every Chinese locale gives "tw" whatever the country, and every other
		// language gives "en".
		if (get_app_id().equals("10"))
		{

			if ((language.equals("zh")))
			{
				Log.e("DEBUG", "country = " + country);
				if ((country.equals("CN")) || (country.equals("cn")))
				{
					return "tw";

				}
				else
				{
					return "tw";

				}
			}
			else
			{
				return "en";

			}
		}
		else
		{

			Log.e("DEBUG", "country = " + country);

			// A release area of "th" forces "th" before the device language is even looked at.
			if (get_release_area().equals("th"))
			{
				return "th";
			}
			else if ((language.equals("zh")))
			{
				Log.e("DEBUG", "country = " + country);
				// The country is compared in both cases. Chinese with country CN gives "cn"; any
				// other country, such as TW or HK, gives "tw".
				if ((country.equals("CN")) || (country.equals("cn")))
				{
					return "cn";

				}
				else
				{
					return "tw";

				}
			}
			else if (language.equals("th"))
			{
				return "th";

			}
			else if (language.equals("ja"))
			{
				return "jp";

			}
			else if ((language.equals("in")) || (language.equals("id")))
			{
				return "id";

			}
			else if (language.equals("ar"))
			{
				return "ar";

			}
			else if (language.equals("tr"))
			{
				return "tr";
			}
			else if (language.equals("vi"))
			{
				// Vietnamese maps to the code "vu".
				return "vu";
			}
			else if (language.equals("ru"))
			{
				Log.e("DEBUG", "return RU ");
				return "ru";
			}
			else
			{
				return "en";
			}
		}
	}


	public static String get_copy_text()
	{
		return copy_data;
	}

	/**
	 * Stores the clipboard text in copy_data rather than returning it. Any exception, including a
	 * first item that has no text, ends in the catch and leaves copy_data as "".
	 */
	public static void set_copy_text()
	{
		Log.e("shujuhuiq", "000000mClipboardManager.getText() get_device_name==");
		try
		{
			{
				if (Build.VERSION.SDK_INT > 11)
				{
					// Above API 11 the content ClipboardManager is used and only the first item's
					// text is taken. The legacy android.text.ClipboardManager in the else branch
					// is read only on older releases.
					ClipboardManager mClipboardManager = (ClipboardManager) AppActivity.context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = mClipboardManager.getPrimaryClip();
					copy_data = "";
					if (clip != null && clip.getItemCount() >= 0)
					{
						ClipData.Item item = clip.getItemAt(0);
						CharSequence sequence = item.getText();
						Log.e("shujuhuiq", "000000mClipboardManager.getText() 0000==" + sequence.toString());
						copy_data = sequence.toString();
					}
				}
				else
				{
					android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) AppActivity.context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					String content = mClipboardManager.getText().toString();
					Log.e("shujuhuiq", "000000mClipboardManager.getText() ==" + mClipboardManager.getText());
					if (content == null)
					{
						copy_data = "";
					}
					else
					{
						copy_data = content;


					}

				}

			}
		}
		catch (Exception pE)
		{
			System.out.println("shujuhuiq:" + pE.getMessage());
			copy_data = "";
		}

	}


	/**
	 * The three SIM getters below pass straight through to SimUtils with the app context.
	 */
	public static String get_country_iso()
	{
		return SimUtils.getCountryIso(AppActivity.context);
	}

	public static String get_carrier_type()
	{
		return SimUtils.getCarrierType(AppActivity.context);
	}

	public static String get_msin()
	{
		return SimUtils.getMsin(AppActivity.context);
	}


}
