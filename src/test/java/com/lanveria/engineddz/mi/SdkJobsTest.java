/*
 * Robolectric tests of the GodSDK layer on a booted app. Each test calls Lua entry points through
 * AppBoot.call with key/value pairs, or sends broadcasts. It then checks what came back: values in
 * Dict, logcat lines under the GodSDK tag, lines printed on standard output, and the names of Lua
 * functions listed in GhostLib.calls. The two helpers, logs and printed, collect the logcat and
 * stdout evidence. Every test starts from a fresh boot with the call list emptied.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.godsdk.core.GodSDKSimStateReceiver;
import com.lanveria.godsdk.core.utils.Operator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Issue 6, the GodSDK layer (B1, B4-B6, B10-B13), driven from Lua calls and broadcasts on the
 * booted app.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	/**
	 * The Robolectric application, used to send broadcasts and to open shared preferences.
	 */
	private Application app;

	@Before
	public void setUp() {
		// The recorded Lua calls are cleared after boot, so assertions on GhostLib.calls see only
		// what the test itself causes.
		AppBoot.boot();
		GhostLib.calls.clear();
		app = RuntimeEnvironment.getApplication();
	}

	/** The messages logged under tag that contain part. */
	private static List<String> logs(String tag, String part) {
		List<String> lines = new ArrayList<String>();
		// ShadowLog's order is kept, so callers can compare whole sequences; a message matches
		// when it contains part anywhere, not only when equal.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	@Test
	public void godSdkInitTellsLuaAndAnswersEvents() {
		// These entries are already in Dict after boot, before any Lua call.
		assertEquals("[\"162\"]", Dict.getString("lanveria_godsdk", "pmodes"));
		assertEquals("[\"xiaomi\"]", Dict.getString("lanveria_godsdk", "login_tags"));
		assertEquals("xiaomi", Dict.getString("lanveria_godsdk", "default_login_tag"));
		assertEquals("xiaomi", Dict.getString("lanveria_godsdk", "channel_symbol"));
		// Preset to 0, so the 1 read afterwards can only come from the event's answer.
		Dict.setInt("lanveria_godsdk", "quit", 0);
		AppBoot.call("dispatchEvent", "DispatchEvent/event", "checkIsQuitRequired");
		assertEquals(1, Dict.getInt("lanveria_godsdk", "quit", -1));
		// no plugin serves this tag, so it is never signed in
		Dict.setInt("lanveria_godsdk", "login", 1);
		AppBoot.call("dispatchEvent", "DispatchEvent/event", "checkIsLogin", "DispatchEvent/param", "qq");
		assertEquals(0, Dict.getInt("lanveria_godsdk", "login", -1));
		// the activity's lifecycle reaches the plugin's listener through ActivityAgent
		GodSDK.getInstance().setDebugMode(true);
		// One pause and one resume on the booted activity; exactly one onResume line is expected,
		// so the resume reaches the plugin once.
		AppBoot.controller.pause().resume();
		assertEquals(1, logs("GodSDK", "XiaoMiSDK onResume").size());
	}

	@Test
	public void unpaidPayAnswersFailAndShortOrderIdIsRefused() throws Exception {
		// The id appears under both orderid and orderId; replace changes every occurrence, so both
		// keys stay equal in each round.
		String pay = "{\"orderid\":\"order-0000000000000001\",\"orderId\":\"order-0000000000000001\","
				+ "\"productCode\":\"com.example.coin\",\"count\":1}";
		// The first id has 22 characters and the second 19. The last assertion tells them apart by
		// the 20~100 range in the message: 19 < 20 expects the range text, while 22 expects its
		// absence.
		for (String orderId : new String[] {"order-0000000000000001", "order-0000000000001"}) {
			AppBoot.call("requestGodSDKPay", "lanveria_godsdk/pay_params", pay.replace("order-0000000000000001", orderId),
					"lanveria_godsdk/pay_pmode", "162");
			// Waits until the answer reaches Lua as an event_call; the checks below read what that
			// call left in Dict.
			assertTrue(AppBoot.awaitLua("event_call"));
			assertEquals("IAPResponseInfo", Dict.getString("LuaEventCall", "LuaEventCall"));
			// The default -9 makes the check fail if CallResult was never written.
			assertEquals(1, Dict.getInt("IAPResponseInfo", "CallResult", -9));
			JSONObject result = new JSONObject(Dict.getString("IAPResponseInfo", "IAPResponseInfo_result"));
			assertEquals("F", result.getString("result"));
			assertEquals(orderId, result.getString("order"));
			assertEquals(162, result.getInt("cmd"));
			assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// the stand-in answers "cancelled"; a 19-character id never reaches it
			assertEquals(orderId.length() < 20, result.getString("msg").contains("20~100"));
		}
	}

	@Test
	public void sdkQuitEndsTheProcess() {
		AppBoot.call("requestGodSDKQuit");
		// Robolectric's shadow records the kill of this pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void adRequestsReachTheAdPluginWhichShowsNothing() {
		// Debug mode is on before the three calls, so the plugin's mAdId log lines are there to be
		// counted.
		GodSDK.getInstance().setDebugMode(true);
		AppBoot.call("requestGodSdkADS");
		AppBoot.call("requestGodSdkSuspendADS");
		AppBoot.call("requestGodSdkHideADS");
		// GodSDKXiaomiADSDK handles reward video only: fullscreen and banner are dropped silently
		assertEquals(Arrays.asList("showAds mAdId = ", "showAds mAdId = ", "mAdId = "), logs("GodSDK", "mAdId"));
		// None of the three ad requests led to a Lua call.
		assertTrue(GhostLib.calls.isEmpty());
	}

	@Test
	public void pushIdIsStoredOnceAndRuleIdReportedOnce() {
		// the push plugin registered at start, and its id reached Lua
		String registered = GodSDKPush.getInstance().getRegistrationId(app);
		// A non-empty id shows that registration finished during boot.
		assertTrue(registered.length() > 0);
		assertEquals(registered, Dict.getString("lanveria_push", "lanveria_push_client_id"));
		// as before any registration: no client id held yet
		Dict.setString("lanveria_push", "lanveria_push_client_id", null);
		// Two different ids arrive with the client id emptied; the checks below show only the
		// first is kept and reported.
		for (String id : new String[] {"reg-1", "reg-2"}) {
			app.sendBroadcast(new Intent("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID")
					.putExtra("registrationId", id));
			// drain lets the broadcast's work and any posted Lua call run before the next id is
			// sent.
			AppBoot.drain();
		}
		assertEquals("reg-1", Dict.getString("lanveria_push", "lanveria_push_client_id"));
		assertEquals(Arrays.asList("NativeEvent.reportLanveriaPushClientId"), GhostLib.calls);

		SharedPreferences prefs = app.getSharedPreferences("GetuiPush", Context.MODE_PRIVATE);
		// Stores 7 under the same preferences file and key that GetRuleId reads.
		prefs.edit().putInt("ruleid", 7).commit();
		AppBoot.call("GetRuleId");
		assertEquals(7, Dict.getInt("GetuiPush", "ruleid", -1));
		// The second call reads 0, so a rule id reaches Lua only once.
		AppBoot.call("GetRuleId");
		assertEquals(0, Dict.getInt("GetuiPush", "ruleid", -1));
	}

	/** The lines that calls print on standard output and that start with prefix. */
	private static List<String> printed(String prefix, Runnable calls) {
		// System.out is swapped for the run of calls, and the finally restores it even when calls
		// throws, so later output still goes to the console.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			calls.run();
		} finally {
			System.setOut(out);
		}
		List<String> lines = new ArrayList<String>();
		// Only lines starting with prefix are kept, so other output printed during calls is
		// ignored.
		for (String line : bytes.toString().split("\n")) {
			if (line.startsWith(prefix)) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	public void feedbackTellsLuaTheUnreadCountAndEntersTheChat() {
		// An empty station id (a new String, as the engine gives it) takes NewFeedBackStationId's.
		AppBoot.call("initNewFeedBack", "StartNewFeedBack/stationId", new String(), "NewFeedBackStationId/stationId", "st-0");
		// The -9 default would fail the check if messageNum were never written.
		assertEquals(0, Dict.getInt("NewFeedBackMessage", "messageNum", -9));
		// Preset to 5, so the next init is seen to reset the count to 0.
		Dict.setInt("NewFeedBackMessage", "messageNum", 5);
		AppBoot.call("initNewFeedBack", "StartNewFeedBack/stationId", "st-1", "NewFeedBackMessage/TipType", "0");
		assertEquals(0, Dict.getInt("NewFeedBackMessage", "messageNum", -9));
		AppBoot.call("initNewFeedBackTip", "NewFeedBackMessage/TipType", "1");
		// TipType 1 makes the shell call these two Lua functions, in this order.
		assertEquals(Arrays.asList("NativeEvent.getNewFeedBackTip", "NativeEvent.refreshTwoTip"), GhostLib.calls);
		GhostLib.calls.clear();
		List<String> chat = printed("chat ", new Runnable() {
			@Override
			public void run() {
				AppBoot.call("StartNewFeedBack", "nickName", "Nick", "stationId", "st-1");
			}
		});
		// Exactly one chat line is printed, and it carries the nickname as a JSON field.
		assertEquals(1, chat.size());
		assertTrue(chat.get(0).contains("\"nickname\":\"Nick\""));
		// The default here is 0, so the -1 read must have been written by StartNewFeedBack.
		assertEquals(-1, Dict.getInt("NewFeedBackMessage", "messageNum", 0));
		assertEquals(Arrays.asList("NativeEvent.deleteNewFeedBackTip"), GhostLib.calls);
	}

	@Test
	public void analyticsReachThePluginAndEmptyNamesAreDropped() {
		List<String> lines = printed("analytics ", new Runnable() {
			@Override
			public void run() {
				// An empty event name prints nothing; the expected list below has no line for it.
				AppBoot.call("FlurryEvent", "eventName", "");
				AppBoot.call("FlurryEvent", "eventName", "open_shop");
				AppBoot.call("FlurryEventMap", "eventName", "buy", "eventData", "{\"item\":\"coin\"}");
				AppBoot.call("FlurryEventMap", "eventName", "buy", "eventData", "{\"n\":2}");
				AppBoot.call("FlurryError", "error", "boom");
			}
		});
		// Map events print the JSON data as a Java map in key=value form, so {"item":"coin"} shows
		// as {item=coin}.
		assertEquals(Arrays.asList("analytics event open_shop", "analytics event buy {item=coin}",
				"analytics event buy {n=2}", "analytics error boom"), lines);
		assertTrue(GhostLib.calls.isEmpty());
	}

	@Test
	public void readySimWithAnotherOperatorUpdatesGodSdk() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Intent intent = new Intent(GodSDKSimStateReceiver.ACTION_SIM_STATE_CHANGED);
		// Reset first, so the UNKNOWN read after the absent-SIM broadcast is not a value left from
		// boot.
		GodSDK.getInstance().setOperator(Operator.UNKNOWN);
		shadowOf(tm).setSimOperator("46001");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// With the SIM absent, the operator code 46001 is not applied.
		new GodSDKSimStateReceiver().onReceive(app, intent);
		assertEquals(Operator.UNKNOWN, GodSDK.getInstance().getmOperator());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// Once the SIM is ready, 46001 is read as CHINA_UNICOM, and message 100002 is queued on
		// GodSDK's main handler.
		new GodSDKSimStateReceiver().onReceive(app, intent);
		assertEquals(Operator.CHINA_UNICOM, GodSDK.getInstance().getmOperator());
		assertTrue(GodSDK.getInstance().getMainHandler().hasMessages(100002));
	}
}
