/*
 * Drives the SDK facades (GodSDK, GodSDKAccount, GodSDKIAP, GodSDKShare, GodSDKAds) through init,
 * ads, login, pay and share, and checks what reaches their listeners. Every listener type is
 * served by one dynamic proxy that records each call as "method arg" together with its
 * CallbackStatus. Callbacks are delivered on the main looper, so each request is followed by
 * idle() before last() and lastStatus() are read. Login outcomes come from the xiaomi.login system
 * property, which tearDown clears.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.ShareListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * B1, B2, B4 and H1 through GodSDK and the plugins it loads from the manifest's meta-data
 * (XiaoMiSDK, XiaomiADSDK), down to the Xiaomi stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GodSDKTest {
	/** Each listener call as "method arg1", with its status. */
	private static final List<String> calls = new ArrayList<>();
	/**
	 * Kept parallel to calls, but never cleared, so lastStatus always reads the newest status.
	 */
	private static final List<CallbackStatus> statuses = new ArrayList<>();
	/** One listener for all tests: the plugins live as long as GodSDK and keep the first one. */
	private static final Object LISTENER = Proxy.newProxyInstance(GodSDKTest.class.getClassLoader(),
			new Class<?>[] {SDKListener.class, AccountListener.class, IAPListener.class, ShareListener.class, AdsListener.class},
			(proxy, method, args) -> {
				// args[0] is always the status; a second argument, such as the channel, is
				// appended, giving e.g. "onLoginSuccess xiaomi".
				calls.add(method.getName() + (args.length > 1 ? " " + args[1] : ""));
				statuses.add((CallbackStatus) args[0]);
				return null;
			});

	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume so the plugins get a live
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GodSDK.getInstance().setSDKListener((SDKListener) LISTENER);
		GodSDKAccount.getInstance().setAccountListener((AccountListener) LISTENER);
		GodSDKIAP.getInstance().setIAPListener((IAPListener) LISTENER);
		GodSDKShare.getInstance().setShareListener((ShareListener) LISTENER);
		// Listeners are set before init so that onInitSuccess reaches the proxy; idle() then
		// delivers it.
		GodSDK.getInstance().initSDK(activity, null);
		idle();
	}

	@After
	public void tearDown() {
		System.clearProperty("xiaomi.login");
	}

	private void idle() {
		// Runs the tasks queued on the main looper, which is where the listener callbacks are
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last listener call, then forgets all. */
	private String last() {
		// Clearing after the read means each test checks only the calls made since the previous
		// last().
		String call = calls.get(calls.size() - 1);
		calls.clear();
		return call;
	}

	private CallbackStatus lastStatus() {
		return statuses.get(statuses.size() - 1);
	}

	@Test
	public void initLoadsThePluginsWithTheSettings() {
		assertEquals("onInitSuccess", last());
		assertTrue(GodSDK.getInstance().isInitSuccess());
		assertEquals("aYOUR_XIAOMI_APP_ID", XiaoMiChannelConstant.XIAOMI_APP_ID);
		assertEquals("aYOUR_XIAOMI_APP_KEY", XiaoMiChannelConstant.XIAOMI_APP_KEY);
		assertEquals(0, XiaoMiChannelConstant.XIAOMI_CHARGE_TYPE);
		assertTrue(GodSDKAds.getInstance().getSupportingAdsChannels().contains("xiaomi"));
		// with no ad loaded a reward video answers "not loaded" to the listener of the latest request
		GodSDKAds.getInstance().setAdsListener((result, tag) -> { });
		GodSDKAds.getInstance().showAds(activity, AdsType.AD_TYPE_REWARD_VIDEO, "{\"AdsChannel\":\"xiaomi\"}");
		GodSDKAds.getInstance().setAdsListener((AdsListener) LISTENER);
		GodSDKAds.getInstance().showAds(activity, AdsType.AD_TYPE_REWARD_VIDEO, "{\"AdsChannel\":\"xiaomi\"}");
		idle();
		assertEquals("onCallBack xiaomi", last());
		assertEquals(50501, lastStatus().getMainStatus());
		assertTrue(GodSDKIAP.getInstance().getSupportingPmodes().contains("162"));
	}

	@Test
	public void loginReachesSuccessWithTheAccount() {
		// The property holds the login the xiaomi login step returns, here user id 777, so
		// getUserId and the extra infos both answer 777.
		System.setProperty("xiaomi.login", "777,session-777,Nick");
		GodSDKAccount.getInstance().requestLogin(activity, "xiaomi");
		idle();
		assertEquals("onLoginSuccess xiaomi", last());
		assertEquals(10000, lastStatus().getMainStatus());
		assertEquals("777", GodSDKAccount.getInstance().getUserId(activity, "xiaomi"));
		assertEquals("777", ((Map) GodSDKAccount.getInstance()
				.callSpecialMethod("xiaomi", "getLoginExtraInfos", null, null)).get("uid"));
	}

	@Test
	public void failedLoginReachesLoginFailed() {
		// A bare number makes that login fail, with -102 as the sub-status.
		System.setProperty("xiaomi.login", "-102");
		GodSDKAccount.getInstance().requestLogin(activity, "xiaomi");
		idle();
		assertEquals("onLoginFailed xiaomi", last());
		assertEquals(-102, lastStatus().getSubStatus());
		assertFalse(GodSDKAccount.getInstance().isLogined(activity, "xiaomi"));
		assertNull(GodSDKAccount.getInstance().callSpecialMethod("xiaomi", "getLoginExtraInfos", null, null));
	}

	@Test
	public void payIsAnsweredUnpaid() {
		// With a 22-character order id the request is accepted, and it is answered as a failed pay
		// with sub-status -18004.
		GodSDKIAP.getInstance().requestPay(activity,
				"{\"orderId\":\"order-0000000000000001\",\"productCode\":\"com.example.coin\",\"count\":1}", "162");
		idle();
		assertEquals("onPayFailed 162", last());
		assertEquals(-18004, lastStatus().getSubStatus());
	}

	@Test
	public void payWithARefusedOrderIdFails() {
		// 19 characters: one short of what XiaoMiIAPSdk accepts
		GodSDKIAP.getInstance().requestPay(activity,
				"{\"orderId\":\"order-0000000000001\",\"productCode\":\"com.example.coin\",\"count\":1}", "162");
		idle();
		assertEquals("onPayFailed 162", last());
		assertEquals(20103, lastStatus().getSubStatus());
	}

	@Test
	public void shareWithoutASharePluginReachesError() {
		// No share plugin is loaded for weibo, so share answers onError.
		GodSDKShare.getInstance().share(activity, "{}", "weibo");
		idle();
		assertEquals("onError weibo", last());
	}
}
