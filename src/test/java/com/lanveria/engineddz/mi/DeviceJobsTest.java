package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Device and telephony jobs (jobs.md I1-I8), each driven by its Lua call on the booted app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
	private Application app;
	private Game game;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A channel symbol that carries an app id and key ("plat-appId-appKey").
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
				.metaData.putString("GODSDK_CHANNEL_SYMBOL", "xiaomi-2882303761-AbKey");
		// A phone on a connected LTE network (Robolectric's default network has no type name).
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(lte, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
		game = AppBoot.boot();
	}

	private static String str(String dict, String key) {
		return Dict.getString(dict, key);
	}

	private static void calls(String... names) {
		for (String name : names) {
			AppBoot.call(name);
		}
	}

	@Test
	public void deviceAndAppInfo() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setLine1Number("13800000000");
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100));
		File apk = new File(game.getFilesDir(), "game.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/BYPROMOTE_abc_1"));
		zip.close();
		game.getApplicationInfo().sourceDir = apk.getPath();
		calls("CheckDeviceNetwork", "getSimCardType", "getPhoneNum", "getNetworkType", "getSubscriberId",
				"GetIPAddress", "GetBGDPChannel", "GetBatteryLevel", "getAppId", "getAppKey", "getChannelId");
		assertEquals(1, Dict.getInt("CheckDeviceNetwork", "result", -1));
		assertEquals(ConnectivityManager.TYPE_MOBILE, Dict.getInt("CheckDeviceNetwork", "type", -1));
		assertEquals("MOBILE", str("CheckDeviceNetwork", "name"));
		assertEquals(2, Dict.getInt("SimCardType", "type", -1));
		assertEquals("13800000000", str("GetPhoneNum", "phoneNum"));
		assertEquals("lte", str("networkType", "type"));
		assertEquals("46001", str("SimSubscriberId", "id"));
		assertTrue(str("GetIPAddress", "ipaddress").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		assertEquals("YOUR_BGDP_CHANNEL", str("GetBGDPChannel", "channelid"));
		assertEquals(0.3, Dict.getDouble("GetBatteryLevel", "GetBatteryLevel", 0), 1e-6);
		assertEquals("2882303761", str("parsechannel", "appid"));
		assertEquals("abkey", str("parsechannel", "appkey"));
		assertEquals("abc_1", str("newChannelTxt", "text"));
	}

	@Test
	public void noNetworkAndNoChannelEntry() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		calls("CheckDeviceNetwork", "getNetworkType", "getChannelId");
		assertEquals(0, Dict.getInt("CheckDeviceNetwork", "result", -1));
		assertEquals("none", str("networkType", "type"));
		assertEquals("", str("newChannelTxt", "text"));
	}

	@Test
	public void deviceControls() {
		AppBoot.call("SetDeviceBrightness", "value", "0.5");
		assertEquals(140, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(140 / 255f, game.getWindow().getAttributes().screenBrightness, 1e-4);
		calls("GetDeviceBrightness", "SetDefaultDeviceBrightness", "DeviceShake");
		assertEquals(0.5, Dict.getDouble("GetDeviceBrightness", "value", 0), 1e-6);
		assertEquals(140, Utility.defaultBrightness);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		AppBoot.call("WakeLock", "onWakeLock/WakeLock", "1");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		AppBoot.call("WakeLock", "onWakeLock/WakeLock", "0");
		assertFalse(lock.isHeld());

		// A volume that is not a number gives 0.5.
		AppBoot.call("setBgMusic", "bgMusic__sync", "0.8");
		AppBoot.call("setBgSound", "bgSound__sync", "");
		assertEquals(0.8f, GhostLib.musicVolume, 1e-6);
		assertEquals(0.5f, GhostLib.effectVolume, 1e-6);
	}

	@Test
	public void textAndStringHelpers() {
		AppBoot.call("getTextBounds", "text", "Landlord wins", "fontSize", "20", "widthLimit", "1000");
		int full = Dict.getInt("getTextBounds", "result", 0);
		assertTrue(full > 0);
		assertEquals("Landlord wins", str("getTextBounds", "string"));
		AppBoot.call("getTextBounds", "widthLimit", "40");
		assertTrue(str("getTextBounds", "string").matches("Land?\\.\\.\\."));
		assertTrue(Dict.getInt("getTextBounds", "result", 0) < full);

		AppBoot.call("sha1", "input", "abc");
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", str("sha1", "output"));

		AppBoot.call("DecodeJsonUnicode", "str", "{\"n\":\"\\u738b\"}");
		assertEquals("{\"n\":\"王\"}", str("DecodeJsonUnicode", "result"));
		AppBoot.call("DecodeJsonUnicode", "str", "[\"\\u738b\"]");
		assertEquals("[\"王\"]", str("DecodeJsonUnicode", "result"));
		// Neither an object nor an array: the text comes back as it is.
		AppBoot.call("DecodeJsonUnicode", "str", "no json");
		assertEquals("no json", str("DecodeJsonUnicode", "result"));

		// OutLog writes only in a debug build (assets/scripts/debug.lua), which this one is not.
		AppBoot.call("OutLog", "tag", "LuaLog", "msg", "hidden");
		com.lanveria.common.Log.init(game, 1);
		AppBoot.call("OutLog", "msg", "shown");
		com.lanveria.common.Log.init(game, 0);
		assertEquals(1, ShadowLog.getLogsForTag("LuaLog").size());
		assertEquals(Log.VERBOSE, ShadowLog.getLogsForTag("LuaLog").get(0).type);
		assertEquals("shown", ShadowLog.getLogsForTag("LuaLog").get(0).msg);
	}

	/** An SMS_RECEIVED broadcast with one GSM deliver PDU from 10086. */
	private void receiveSms(String text) throws Exception {
		app.sendBroadcast(Start.smsReceived("10086", text));
		AppBoot.drain();
	}

	@Test
	public void smsCodeReachesLua() throws Exception {
		AppBoot.call("getSmsCode");
		receiveSms("您的验证码是4321，5分钟内有效");
		assertTrue(AppBoot.awaitLua("NativeEvent.smsCodeCallBack"));
		assertEquals("4321", str("SmsCode", "SmsCode"));
	}

	@Test
	public void smsWithoutCodeDisarmsTheReceiver() throws Exception {
		receiveSms("not armed yet 1111");
		AppBoot.call("getSmsCode");
		receiveSms("order 12345 shipped");
		receiveSms("code 2222");
		assertFalse(GhostLib.calls.contains("NativeEvent.smsCodeCallBack"));
	}

	/** The phone's SMS subscription; Robolectric has no SMS service to ask for one. */
	private static void smsSubscription(int id) {
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", id);
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	@Test
	public void inviteSmsIsSentAndDeletedFromTheStore() {
		smsSubscription(1);
		AppBoot.call("sendSms", "FrinedInvite/phone", "10086", "FrinedInvite/msg", "Join my table", "FrinedInvite/isDel", "1");
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(Arrays.asList("Join my table"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		// The SMS store reports the new row; the observer deletes the invite.
		app.getContentResolver().notifyChange(Uri.parse("content://sms/7"), null);
		AppBoot.drain();
		ShadowContentResolver.DeleteStatement delete = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
		assertEquals(Telephony.Sms.CONTENT_URI, delete.getUri());
		assertArrayEquals(new String[] {"10086", "Join my table"}, delete.getSelectionArgs());
	}

	@Test
	public void inviteOnADeviceWithoutSms() {
		smsSubscription(SubscriptionManager.DEFAULT_SUBSCRIPTION_ID);
		AppBoot.call("sendSms", "FrinedInvite/phone", "10086", "FrinedInvite/msg", "Join", "FrinedInvite/isDel", "0");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
		// The Lua thread lives on.
		AppBoot.call("sha1", "input", "abc");
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", str("sha1", "output"));
	}

	/** Lua asks for the contacts; the user answers Game's request 1002. */
	private void askContacts(int answer) {
		// one number twice, one entry without a number
		Start.Contacts.rows.clear();
		for (String[] row : new String[][] {{"Zhang", "139"}, {"Li", "138"}, {"Li Home", "138"}, {"Wang", ""}}) {
			Start.Contacts.rows.add(row);
		}
		Robolectric.setupContentProvider(Start.Contacts.class, ContactsContract.AUTHORITY);
		Dict.setString("ContractList", "ContractList", "unset");
		AppBoot.call("getContactList");
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(1002, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
		if (answer == PackageManager.PERMISSION_GRANTED) {
			shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		}
		game.onRequestPermissionsResult(1002, request.requestedPermissions, new int[] {answer});
		AppBoot.drain();
	}

	@Test
	public void contactListWhenGranted() {
		askContacts(PackageManager.PERMISSION_GRANTED);
		assertEquals("Li*138|Zhang*139", str("ContractList", "ContractList"));
	}

	@Test
	public void contactListWhenDenied() {
		askContacts(PackageManager.PERMISSION_DENIED);
		assertEquals("unset", str("ContractList", "ContractList"));
		assertEquals("需要通讯录权限，请在设置中打开相应的权限。", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void location() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(116.39);
		here.setLatitude(39.91);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		AppBoot.call("getLoction");
		assertEquals("116.39", str("LongitudeAndLatitude", "longitude"));
		assertEquals("39.91", str("LongitudeAndLatitude", "latitude"));
	}

	@Test
	public void locationWithProvidersOff() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppBoot.call("getLoction");
		// It asks the settings widget to turn GPS on, then finds no fix.
		Intent gps = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.settings.widget.SettingsAppWidgetProvide", gps.getComponent().getClassName());
		assertEquals("0.0", str("LongitudeAndLatitude", "longitude"));
		assertEquals("0.0", str("LongitudeAndLatitude", "latitude"));
	}

	@Test
	public void matchNotification() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		AppBoot.call("notifyMatchTip", "match/kMatchName", "Weekly Cup", "match/kMatchLevel", "3", "match/kMatchLeftTime", "60");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 5000);
		alarms.fireAlarm(alarm);
		AppBoot.drain();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("斗地主", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您报名的比赛Weekly Cup即将开始，请准时参加！", shown.extras.getString(Notification.EXTRA_TEXT));
		// A tap opens the game and removes the notification.
		assertEquals(Game.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		AppBoot.call("notifyMatchTip", "match/kMatchLevel", "4");
		AppBoot.call("deleteMatchNotify", "match/kMatchDeleteLevel", "3");
		assertEquals(1, alarms.getScheduledAlarms().size());
		AppBoot.call("deleteMatchNotify", "match/kMatchDeleteLevel", "4");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
