/*
 * Checks that DeviceInfo's static getters report what the device, the installed package and its
 * manifest meta-data hold. Each test starts the game with StartGame.launch() and keeps the
 * package's live meta-data Bundle. Tests then set device state through Robolectric shadows (secure
 * settings, telephony, clipboard) or put values into that Bundle, and compare the getters'
 * strings. Only the default Locale is put back after each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valvinor.texas.StartGame;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * JUnit builds a new instance for each test, so this is the locale in force before that test;
     * restoreLocale puts it back.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The package manager's own meta-data, not a copy: a putString here is what DeviceInfo reads
     * on its next call, as the channel tests rely on.
     */
    private Bundle metaData;

    @Before
    public void startGame() {
        StartGame.launch();
        Context app = RuntimeEnvironment.getApplication();
        metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static ShadowTelephonyManager telephony() {
        // AppActivity.context is only usable after StartGame.launch() has run the game's activity,
        // so this is called only from tests.
        return shadowOf((TelephonyManager) AppActivity.context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void deviceAndAppIdentityAreReadFromTheDeviceAndPackage() {
        Settings.Secure.putString(AppActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        telephony().setImei("356938035643809");
        assertEquals("9774d56d682e549c", DeviceInfo.get_device_identity());
        assertEquals("356938035643809", DeviceInfo.get_device_imei());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, DeviceInfo.get_device_name());
        assertEquals("com.happypoke.ldsj", DeviceInfo.get_packname());
        assertEquals("1.0", DeviceInfo.get_app_version_name());
        // The expected string is "brand model|release sdk|1|width*height", with the screen size
        // AppActivity recorded at launch.
        assertEquals(Build.BRAND + " " + Build.MODEL + "|" + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT
                + "|1|" + AppActivity.screenWidth + "*" + AppActivity.screenHeight, DeviceInfo.get_extra_info());
    }

    @Test
    public void channelSettingsComeFromMetaDataOrTheDefaults() {
        assertEquals("9", DeviceInfo.get_app_id()); // the manifest's value, kept by aapt as a number
        // With no LOGIN_TYPE or CHANEL_NAME meta-data, the getters fall back to "1" and "channel".
        assertEquals("1", DeviceInfo.get_login_type());
        assertEquals("channel", DeviceInfo.get_app_channel_name());
        metaData.putString("LOGIN_TYPE", "2");
        metaData.putString("CHANEL_NAME", "googleplay");
        // An empty CM_PAY_TYPE still reads as "0".
        metaData.putString("CM_PAY_TYPE", "");
        assertEquals("2", DeviceInfo.get_login_type());
        assertEquals("googleplay", DeviceInfo.get_app_channel_name());
        assertEquals("0", DeviceInfo.get_cm_pay_type());
    }

    @Test
    public void appVersionIsTheChannelsOverrideOrTheVersionCode() {
        // Without CHANNEL_ID the app version is the package's version code, 1; with CHANNEL_ID
        // "336" the expected value is "480" instead.
        assertEquals("1", DeviceInfo.get_app_version());
        metaData.putString("CHANNEL_ID", "336");
        assertEquals("480", DeviceInfo.get_app_version());
    }

    private static String languageFor(String tag) {
        // Changes the process-wide default locale, which is why restoreLocale exists.
        Locale.setDefault(Locale.forLanguageTag(tag));
        return DeviceInfo.get_system_language();
    }

    @Test
    public void gameLanguageFollowsTheLocaleUnlessTheReleaseAreaIsThai() {
        assertEquals("cn", languageFor("zh-CN"));
        assertEquals("tw", languageFor("zh-TW"));
        assertEquals("jp", languageFor("ja-JP"));
        // The tag uses the older language code "in" for Indonesian, while the game's code is
        // expected to be "id".
        assertEquals("id", languageFor("in-ID"));
        // RELEASE_AREA "th" wins over the locale, so even en-US gives "th".
        metaData.putString("RELEASE_AREA", "th");
        assertEquals("th", languageFor("en-US"));
    }

    @Test
    public void simInformationComesFromTheSimAndIsEmptyWithoutOne() {
        ShadowTelephonyManager telephony = telephony();
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The concatenation is "" only if all four return empty strings; a null would add "null".
        assertEquals("", DeviceInfo.get_IMSI() + DeviceInfo.get_country_iso() + DeviceInfo.get_carrier_type()
                + DeviceInfo.get_msin());
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("us");
        telephony.setSimOperator("310260"); // a three-digit MNC
        telephony.setSubscriberId("310260000000042");
        assertEquals("310260000000042", DeviceInfo.get_IMSI());
        assertEquals("us", DeviceInfo.get_country_iso());
        assertEquals("310260", DeviceInfo.get_carrier_type());
        // MSIN is the IMSI after the operator's MCC+MNC: "310260000000042" minus the six digits
        // "310260" leaves "000000042".
        assertEquals("000000042", DeviceInfo.get_msin());
    }

    @Test
    public void copyTextIsTheClipboardsTextOrEmptyWithoutAny() {
        ClipboardManager clipboard = (ClipboardManager) AppActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "room 8848"));
        // set_copy_text must run first to take the clipboard's text; get_copy_text only returns
        // what was stored.
        DeviceInfo.set_copy_text();
        assertEquals("room 8848", DeviceInfo.get_copy_text());
        clipboard.clearPrimaryClip();
        // With the primary clip cleared, the stored text becomes "" rather than keeping "room
        // 8848".
        DeviceInfo.set_copy_text();
        assertEquals("", DeviceInfo.get_copy_text());
    }
}
