/*
 * Drives the web view overlay, the payment-app helpers, URL and app launching, and phone calls
 * through AppBoot.call, under Robolectric. Views are found through Utility.instance.mViews by the
 * handle Lua received, or as the last child added over the game's content view. Started activities
 * are read one at a time from the application's shadow. Answers sent to Lua are awaited as
 * NativeEvent calls and then read from Dict.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.engine.made.Dict;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** D1-D3: the web view overlay, the Alipay/WeChat helpers, URLs and other apps. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
	private Game game;
	private Application app;

	@Before
	public void setUp() {
		game = AppBoot.boot();
		app = RuntimeEnvironment.getApplication();
		// Drains the activities started during boot, so started() in a test sees only that test's
		// own intents.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** The view last added over the game (addContentView). */
	private ViewGroup lastAdded() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The newest overlay is the last child of the content frame.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	private Intent started() {
		// Returns null once no started activity is left, which lets a test assert that nothing was
		// launched.
		return shadowOf(app).getNextStartedActivity();
	}

	/** A fake app the launcher can start. */
	private void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The launcher activity and its MAIN/LAUNCHER filter let a launch intent for the package
		// resolve to pkg.Main.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	private static void lua(String function) {
		assertTrue(function, AppBoot.awaitLua("NativeEvent." + function));
	}

	/** Waits for NativeEvent.function, then reads the int Lua got in dict/key. */
	private static int lua(String function, String dict, String key) {
		lua(function);
		return Dict.getInt(dict, key, -1);
	}

	@Test
	public void webViewLoadsShowsMovesGoesBackAndCloses() {
		AppBoot.call("NewWebView", "x", "10", "y", "20", "width", "300", "height", "200");
		// Call arguments are strings, so the int handle is kept as text and parsed where a number
		// is needed.
		String h = String.valueOf(Dict.getInt("NewWebView", "handle", 0));
		WebView web = (WebView) Utility.instance.mViews.get(Integer.parseInt(h));
		assertTrue(web.isAttachedToWindow());
		// A new web view is attached at once but stays invisible until ShowView.
		assertEquals(View.INVISIBLE, web.getVisibility());

		AppBoot.call("SetWebViewUrl", "handle", h, "url", "http://127.0.0.1/a");
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client callbacks are invoked directly to stand for the page finishing and then
		// failing; each one answers Lua with result 1 or 0.
		client.onPageFinished(web, "http://127.0.0.1/a");
		assertEquals(Integer.parseInt(h), lua("onWebViewDidFinishLoad", "WebViewDidFinishLoad", "handle"));
		assertEquals(1, Dict.getInt("WebViewDidFinishLoad", "result", -1));
		client.onReceivedError(web, -2, "no host", "http://127.0.0.1/a");
		assertEquals(0, lua("onWebViewDidFinishLoad", "WebViewDidFinishLoad", "result"));
		// Game links go to Lua without the scheme; other links load in the view and are told to Lua.
		assertFalse(client.shouldOverrideUrlLoading(web, "lanveria://ddz/shop?id=3"));
		lua("onWebViewShouldStartLoad");
		assertEquals("shop?id=3", Dict.getString("WebViewShouldStartLoad", "request"));
		// True means the client handles the link itself: it loads it in the same view and tells
		// Lua.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/b"));
		lua("shouldOverrideUrlLoading");
		assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());

		AppBoot.call("ShowView", "handle", h);
		assertEquals(View.VISIBLE, web.getVisibility());
		AppBoot.call("HideView", "handle", h);
		assertEquals(View.GONE, web.getVisibility());
		// The view of the handle moves and takes the size, though another was made after it.
		AppBoot.call("NewWebView", "x", "0", "y", "0", "width", "5", "height", "5");
		AppBoot.call("changeWebViewPosAndSize", "handle", h, "x", "40", "y", "50", "width", "9", "height", "9");
		View inner = (View) web.getParent();
		// Padding is the value scaled by mViewScale plus the view offset; with a scale of 2 and an
		// offset of 0, x = 40 gives 80.
		assertEquals((int) (40 * Utility.mViewScale) + Utility.mViewLeft, inner.getPaddingLeft());
		assertEquals((int) (50 * Utility.mViewScale) + Utility.mViewTop, inner.getPaddingTop());
		// The right padding leaves exactly the scaled width: screen width minus left padding minus
		// 9 * scale.
		assertEquals(Utility.mScreenWidth - inner.getPaddingLeft() - (int) (9 * Utility.mViewScale), inner.getPaddingRight());

		AppBoot.call("GoBackWebView", "handle", h);
		// With no history GoBackWebView answers 0; after two entries are pushed it goes back once
		// and answers 1.
		assertEquals(0, Dict.getInt("GoBackWebView", "result", -1));
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
		AppBoot.call("GoBackWebView", "handle", h);
		assertEquals(1, Dict.getInt("GoBackWebView", "result", -1));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(Integer.parseInt(h), lua("onWebViewGoBack", "onWebViewGoBack", "handle"));

		AppBoot.call("webviewPayResponseCallback", "handle", h, "result", "1", "orderid", "o7", "msg", "ok");
		// The three values are passed as string arguments, in order, to the page's
		// payResponseCallback.
		assertEquals("javascript:payResponseCallback(\"1\", \"o7\", \"ok\")", shadowOf(web).getLastLoadedUrl());

		AppBoot.call("ShowView", "handle", h);
		AppBoot.call("DelView", "handle", h);
		// DelView hides the view and drops its handle from mViews.
		assertEquals(View.GONE, web.getVisibility());
		assertNull(Utility.instance.mViews.get(Integer.parseInt(h)));
		// The handle is gone: showing it again does nothing.
		AppBoot.call("ShowView", "handle", h);
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void fullScreenWebViewWithBackButtonAndFrame() {
		// The values are given under the NewWebView names, and the handle is read from NewWebView
		// too.
		AppBoot.call("NewFullScreenWebView", "NewWebView/x", "0", "NewWebView/y", "0");
		WebView web = (WebView) Utility.instance.mViews.get(Dict.getInt("NewWebView", "handle", 0));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
		assertTrue(web.isAttachedToWindow());

		AppBoot.call("newBackButton", "x", "5", "y", "5", "width", "60", "height", "40");
		// The back button is the only child of the group added for it.
		View back = lastAdded().getChildAt(0);
		back.performClick();
		lua("onBackButtonClick");
		AppBoot.call("hideBackButton");
		assertNull(back.getParent());

		AppBoot.call("webFrameProperty", "x", "100", "y", "80", "width", "400", "height", "300");
		ViewGroup frame = lastAdded();
		// The frame holds two children; the second is the close button.
		assertEquals(2, frame.getChildCount());
		frame.getChildAt(1).performClick();
		lua("onCloseButtonClick");
		AppBoot.call("hideWebviewFrame");
		// Hiding the frame removes both children.
		assertEquals(0, frame.getChildCount());
	}

	@Test
	public void alipayAndWeChat() throws Exception {
		install("com.eg.android.AlipayGphone", "10.2.0");
		// Installed means startVersion or newer.
		AppBoot.call("isCheckZFBInstalled", "packageName", "com.eg.android.AlipayGphone", "startVersion", "10.1.9");
		assertEquals(1, lua("onIsCheckZFBInstalled", "onIsCheckZFBInstalled", "installed"));
		// No packageName is passed again; the check reuses the one set by the previous call. An
		// equal version counts as installed, a newer one does not.
		AppBoot.call("isCheckZFBInstalled", "startVersion", "10.2.0");
		assertEquals(1, lua("onIsCheckZFBInstalled", "onIsCheckZFBInstalled", "installed"));
		AppBoot.call("isCheckZFBInstalled", "startVersion", "10.2.1");
		assertEquals(0, lua("onIsCheckZFBInstalled", "onIsCheckZFBInstalled", "installed"));

		AppBoot.call("gotoZFBSign", "url", "alipays://platformapi/startapp?sign=1");
		assertEquals("alipays://platformapi/startapp?sign=1", started().getDataString());
		AppBoot.call("goBackToAlipayApp");
		// goBackToAlipayApp launches the package by its launcher entry, which needs install()
		// above.
		assertEquals("com.eg.android.AlipayGphone", started().getComponent().getPackageName());
		AppBoot.call("startToWeChatPay", "toWeChatPay/payUrl", "weixin://wxpay/1");
		Intent pay = started();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("weixin://wxpay/1", pay.getDataString());

		// Only /tag has a context, so any other path here gets a 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tag", ex -> {
			byte[] out = "tag-42".getBytes();
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			AppBoot.call("GetZFBUserTag", "ZFB/ZFBUserTagUrl", base + "/tag");
			lua("bindAlipayIDWithLanveriaID");
			assertEquals("tag-42", Dict.getString("bindAlipayIDWithLanveriaID", "data"));
			// A failed fetch (here a 404) answers "".
			AppBoot.call("GetZFBUserTag", "ZFB/ZFBUserTagUrl", base + "/none");
			lua("bindAlipayIDWithLanveriaID");
			assertEquals("", Dict.getString("bindAlipayIDWithLanveriaID", "data"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void urlsOtherAppsAndPhone() {
		AppBoot.call("OpenUrl", "url", "http://127.0.0.1/news");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());
		// gotoMobileBrowser reads its url under the key MobileBrowser rather than url.
		AppBoot.call("gotoMobileBrowser", "MobileBrowser", "http://127.0.0.1/m");
		assertEquals("http://127.0.0.1/m", started().getDataString());

		install("com.example.other", "2.0b");
		AppBoot.call("openThirdApp", "packageName", "com.example.other");
		assertEquals("com.example.other", started().getComponent().getPackageName());
		// An unknown package starts nothing.
		AppBoot.call("openThirdApp", "packageName", "com.example.none");
		assertNull(started());
		// An empty startVersion counts as installed; a missing package does not.
		AppBoot.call("isPackageInstalled", "packageName", "com.example.other", "startVersion", "");
		assertEquals(1, lua("onIsPackageInstalled", "onIsPackageInstalled", "installed"));
		AppBoot.call("isPackageInstalled", "startVersion", "2.0b");
		assertEquals(1, lua("onIsPackageInstalled", "onIsPackageInstalled", "installed"));
		// A segment that is no number answers not installed.
		AppBoot.call("isPackageInstalled", "startVersion", "2.1");
		assertEquals(0, lua("onIsPackageInstalled", "onIsPackageInstalled", "installed"));
		AppBoot.call("isPackageInstalled", "packageName", "com.example.none");
		assertEquals(0, lua("onIsPackageInstalled", "onIsPackageInstalled", "installed"));

		// callPhone uses ACTION_CALL with a tel: URI built from phoneNum.
		AppBoot.call("callPhone", "phoneNum", "10086");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}
}
