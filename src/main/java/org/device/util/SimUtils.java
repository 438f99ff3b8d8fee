package org.device.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM card's information; "" for each where there is no SIM. */
public class SimUtils
{
	private static TelephonyManager getReadySim(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? telephonyManager : null;
	}

	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
	}

	public static String getCountryIso(Context context)
	{
		TelephonyManager sim = getReadySim(context);
		return sim == null ? "" : orEmpty(sim.getSimCountryIso());
	}

	// The SIM's carrier as its operator's code, MCC + MNC (e.g. "46000")
	public static String getCarrierType(Context context)
	{
		TelephonyManager sim = getReadySim(context);
		return sim == null ? "" : orEmpty(sim.getSimOperator());
	}

	// The MSIN: the IMSI after the operator's MCC and MNC
	public static String getMsin(Context context)
	{
		TelephonyManager sim = getReadySim(context);
		if (sim == null)
		{
			return "";
		}
		String imsi = orEmpty(sim.getSubscriberId());
		String operator = orEmpty(sim.getSimOperator());
		if (operator.length() == 0 || !imsi.startsWith(operator))
		{
			return "";
		}
		return imsi.substring(operator.length());
	}
}
