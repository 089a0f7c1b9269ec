package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanveria.engine.made.Dict;
import com.lanveria.godsdk.GodSDKHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Issue 6, the logins (B2, C1, C2), driven from Lua calls on the booted app. The Xiaomi sign-in
 * stand-in signs in the account the system property xiaomi.login names, or fails with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private Game game;

	@Before
	public void setUp() {
		game = AppBoot.boot();
	}

	@After
	public void tearDown() {
		System.clearProperty("xiaomi.login");
	}

	/** Waits for Lua's event_call for name, checks its CallResult and gives name_result. */
	private static String eventCall(String name, int callResult) {
		assertTrue(AppBoot.awaitLua("event_call"));
		assertEquals(name, Dict.getString("LuaEventCall", "LuaEventCall"));
		assertEquals(callResult, Dict.getInt(name, "CallResult", -9));
		return Dict.getString(name, name + "_result");
	}

	private static int checkIsLogin() {
		AppBoot.call("dispatchEvent", "DispatchEvent/event", "checkIsLogin", "DispatchEvent/param", "xiaomi");
		return Dict.getInt("lanveria_godsdk", "login", -1);
	}

	@Test
	public void xiaomiLoginAndSwitchReachLuaWithTheAccount() throws Exception {
		System.setProperty("xiaomi.login", "777,session-777,Nick");
		AppBoot.call("startGodSdkLogin", "LoginInfo/loginTag", "xiaomi", "LoginInfo/loginParams", "{}");
		JSONObject account = new JSONObject(eventCall("xiaomi", 0));
		assertEquals("777", account.getString("uid"));
		assertEquals("session-777", account.getString("accessToken"));
		assertEquals("Nick", account.getString("nikename"));
		assertEquals(1, checkIsLogin());

		System.setProperty("xiaomi.login", "888,session-888,Other");
		AppBoot.call("startThirdPartySwitchAccount");
		assertEquals("888", new JSONObject(eventCall("xiaomi", 0)).getString("uid"));
	}

	@Test
	public void failedXiaomiLoginReachesLuaAsFailure() {
		System.setProperty("xiaomi.login", "-102");
		AppBoot.call("startGodSdkLogin", "LoginInfo/loginTag", "xiaomi");
		eventCall("xiaomi", 1);
		assertEquals(0, checkIsLogin());
		// a second sign-in on the main thread, as startGodSdkLogin posts it, before the first's success
		// is handled: it answers "in progress" (-18006) and the account is gone
		System.setProperty("xiaomi.login", "777,session-777,Nick");
		GodSDKHelper.getInstance().requestLogin("xiaomi");
		System.setProperty("xiaomi.login", "-18006");
		GodSDKHelper.getInstance().requestLogin("xiaomi");
		eventCall("xiaomi", 1);
	}

	@Test
	public void guestLoginAnswersWithTheDeviceIdOrEmptyWhenRefused() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("860000000000001");
		AppBoot.call("GuestZhLogin");
		assertEquals("{\"imei\":\"860000000000001\",\"name\":\"Guest\"}", eventCall("GuestZhLogin", 0));
		tm.setReadPhoneStatePermission(false);
		AppBoot.call("GuestZhLogin");
		assertEquals("{\"imei\":\"\",\"name\":\"Guest\"}", eventCall("GuestZhLogin", 0));
	}

	@Test
	public void phoneNumLoginNamesTheModelOrPhoneUser() throws Exception {
		AppBoot.call("PhoneNumLogin");
		assertEquals("robolectric", new JSONObject(eventCall("PhoneNumLogin", 0)).getString("name"));
		ShadowBuild.setModel("");
		AppBoot.call("PhoneNumLogin");
		assertEquals("PhoneUser", new JSONObject(eventCall("PhoneNumLogin", 0)).getString("name"));
	}
}
