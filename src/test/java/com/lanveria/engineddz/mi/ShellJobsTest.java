/*
 * Robolectric tests of the app shell. Each test boots the app through AppBoot and drives it in
 * several ways: Lua entry points via AppBoot.call, key events, lifecycle steps, accelerometer
 * readings and dialog button clicks. The results are checked in Dict, GhostLib.calls and
 * Robolectric's records of toasts, dialogs, alarms, started activities and broadcasts. setUp adds
 * an accelerometer before any boot, so the orientation listener finds a sensor. The helpers drain
 * posted work before reading Lua calls. They also remove each matched call, so a later check sees
 * only new ones.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * A1 and A3-A9: the app shell on the app booted as the start command boots it, driven from the
 * engine's and the phone's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	private Application app;
	/**
	 * The shadow accelerometer whose readings pauseResumeOrientationAndSavedState sends to the
	 * orientation listener.
	 */
	private Sensor accelerometer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The phone's accelerometer, which the orientation listener reads.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	/** The next started activity with this action, skipping others. */
	private Intent started(String action) {
		Intent intent;
		// The empty loop body is intended. Each pass consumes one started activity until one has
		// the action, and the method returns null once the queue is empty. Skipped intents are
		// gone for later callers.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null && !action.equals(intent.getAction())) {
		}
		return intent;
	}

	private boolean calledLua(String function) {
		// Drains first so calls posted to the Lua side have run. List.remove takes out a single
		// occurrence, so the same name can be checked again afterwards.
		AppBoot.drain();
		return GhostLib.calls.remove(function);
	}

	private List<Intent> shortcuts() {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Only launcher shortcut installs are kept from all broadcasts sent so far.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	private View progress(Game game) {
		// Looks up the spinner by resource name through AppGame.GetId.
		return game.findViewById(AppGame.GetId("progressBar1"));
	}

	@Test
	public void startsAndAnswersLua() {
		Game game = AppBoot.boot();
		// Right after boot, the latest dialog is the start screen.
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(start instanceof AppStartDialog && start.isShowing());
		// Boot already filled these Dict entries before any Lua call.
		assertEquals(game.mUUID, Dict.getString("android_app_info", "uuid"));
		assertEquals(game.getPackageName(), Dict.getString("android_app_info", "packages"));
		assertEquals(1, Dict.getInt("android_app_info", "version_code", 0));
		assertEquals("ddz3_android_xiaomi", Dict.getString("app_info", "product"));
		assertEquals("xiaomi", Dict.getString("lanveria_godsdk", "channel_symbol"));
		assertEquals("xiaomi", Dict.getString("lanveria_godsdk", "default_login_tag"));

		AppBoot.call("InitAppInfo");
		assertEquals(game.mImagePath, Dict.getString("app_info", "savePath"));
		AppBoot.call("init");
		// init puts the default player image under mImagePath, the savePath that InitAppInfo
		// handed to Lua.
		assertTrue(new File(game.mImagePath, "defaultPlayer_Boy.png").exists());
		AppBoot.call("CloseStartScreen");
		assertFalse(start.isShowing());
		AppBoot.call("ShowLoading");
		AppBoot.call("CloseLoadDialog");
		// ShowLoading followed by CloseLoadDialog leaves the spinner hidden.
		assertEquals(View.GONE, progress(game).getVisibility());
		AppBoot.call("sha1", "input", "hello");
		// The SHA-1 digest of the bytes of hello, as 40 lowercase hex characters.
		assertEquals("aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", Dict.getString("sha1", "output"));
	}

	@Test
	public void deniedPermissionsStopTheStart() {
		Game game = AppBoot.boot(false);
		// A request cut short answers with empty arrays: that grants nothing either.
		game.onRequestPermissionsResult(1001, new String[0], new int[0]);
		// The denial ends the start. The app shows a toast, opens its settings page for this
		// package, and writes no uuid to Dict and makes no Lua call.
		AppBoot.drain();
		assertEquals("需要电话和存储权限，请在设置中打开相应的权限。", ShadowToast.getTextOfLatestToast());
		Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		assertEquals(Uri.parse("package:" + game.getPackageName()), settings.getData());
		assertNotEquals(game.mUUID, Dict.getString("android_app_info", "uuid"));
		assertTrue(GhostLib.calls.isEmpty());
	}

	@Test
	public void pauseResumeOrientationAndSavedState() throws InterruptedException {
		Game game = AppBoot.boot();
		GhostLib.calls.clear();
		AppBoot.controller.pause();
		assertTrue(calledLua("NativeEvent.onResignActive"));
		// A real 100 ms away, so the time reported on resume must be at least 100.
		Thread.sleep(100);
		AppBoot.controller.resume();
		assertTrue(calledLua("NativeEvent.onBecomeActive"));
		// The time in the background, in ms of the wall clock.
		int away = Dict.getInt("NativeEvent", "BecomeActive", 0);
		// The value is used as the failure message when it falls outside the range.
		assertTrue(String.valueOf(away), away >= 100 && away < 10000);

		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Turned to 90 degrees (reverse landscape), 87 (no change), then 270 (landscape).
		float[][] readings = { { -9.8f, 0, 0 }, { -9.7f, 0.5f, 0 }, { 9.8f, 0, 0 } };
		for (float[] values : readings) {
			// Each reading goes to every registered listener in turn; the drain after the loop
			// lets the posted Lua calls run.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		}
		AppBoot.drain();
		assertTrue(GhostLib.calls.remove("NativeEvent.onOrientationChangedToReverseLandScape"));
		assertTrue(GhostLib.calls.remove("NativeEvent.onOrientationChangedToLandScape"));
		// Each orientation call appears once, so the second reading did not report reverse
		// landscape again.
		assertFalse(GhostLib.calls.contains("NativeEvent.onOrientationChangedToReverseLandScape"));
		// The last reading also set the activity's requested orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

		Bundle state = new Bundle();
		// Saving both calls into Lua and stores the shell's fields in the bundle.
		AppBoot.controller.saveInstanceState(state);
		assertTrue(calledLua("NativeEvent.onSaveInstanceState"));
		assertEquals(game.mImagePath, state.getString("mImagePath"));
		assertTrue(state.containsKey("OutScreenWidth") && state.containsKey("mActivityActionCode"));
	}

	@Test
	public void backAndMenuKeys() {
		Game game = AppBoot.boot();
		AppBoot.call("ShowLoading");
		assertEquals(View.VISIBLE, progress(game).getVisibility());
		// onKeyDown returns true, so the back key is consumed.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(calledLua("NativeEvent.onKeyDown"));
		assertEquals("BackKey", Dict.getString("KeyDown", "key"));
		// A key press closes the spinner.
		assertEquals(View.GONE, progress(game).getVisibility());
		// Menu is taken from the system, but nothing listens for it.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(calledLua("NativeEvent.onKeyDown"));
	}

	@Test
	public void exitKillRebootAndErrorDialog() {
		Game game = AppBoot.boot();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (String call : new String[] { "Exit", "ExitApp", "killProcess", "RebootApp" }) {
			// Reset on every round, so each of the four entries must kill the process, end the
			// sound and finish the activity on its own.
			ShadowProcess.clearKilledProcesses();
			GhostLib.soundEnded = false;
			// Seeds rule id 7, which each exit path must clear to 0.
			app.getSharedPreferences("GetuiPush", 0).edit().putInt("ruleid", 7).commit();
			AppBoot.call(call);
			assertTrue(call, ShadowProcess.wasKilled(Process.myPid()));
			assertTrue(call, GhostLib.soundEnded && game.isFinishing());
			assertEquals(call, 0, app.getSharedPreferences("GetuiPush", 0).getInt("ruleid", -1));
		}
		// getNextScheduledAlarm removes the alarm it returns; the null peek further down shows no
		// other alarm was left.
		ShadowAlarmManager.ScheduledAlarm relaunch = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, relaunch.type);
		// The alarm fires at most one second after now.
		assertTrue(relaunch.triggerAtTime - System.currentTimeMillis() <= 1000);
		// The alarm's pending intent relaunches through LoginAcitivity.
		Intent launch = shadowOf(relaunch.operation).getSavedIntent();
		assertEquals(LoginAcitivity.class.getName(), launch.getComponent().getClassName());

		AppBoot.call("PopupErrorDialog", "msg", "oops");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("oops", shadowOf(error).getMessage());
		// Not cancelable, so only the button closes it.
		assertFalse(shadowOf(error).isCancelable());
		// No relaunch alarm exists until the button is clicked.
		assertNull(alarms.peekNextScheduledAlarm());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppBoot.drain();
		// The click schedules a relaunch alarm of the same RTC type.
		assertEquals(AlarmManager.RTC, alarms.getNextScheduledAlarm().type);
	}

	@Test
	public void osTimeouts() {
		AppBoot.boot();
		// Two timeouts of 100 ms with ids inside the accepted range.
		AppBoot.call("SetOSTimeout", "OSTimeout/id", "1500", "OSTimeout/ms", "100");
		AppBoot.call("SetOSTimeout", "OSTimeout/id", "1600", "OSTimeout/ms", "100");
		AppBoot.call("ClearOSTimeout", "OSTimeout/id", "1600");
		// Ids outside [1000, 2000) are dropped.
		AppBoot.call("SetOSTimeout", "OSTimeout/id", "2000", "OSTimeout/ms", "1");
		// Only looper time moves. 99 ms is just short of both 100 ms timeouts and already past the
		// 1 ms one, which stays silent because id 2000 was refused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		assertFalse(calledLua("OSTimeoutCallback"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(calledLua("OSTimeoutCallback"));
		// Only 1500 fired, since 1600 was cleared.
		assertEquals(1500, Dict.getInt("OSTimeout", "id", 0));
		// No second callback follows the first.
		assertFalse(calledLua("OSTimeoutCallback"));
	}

	@Test
	public void alertsLoadingAndToast() {
		Game game = AppBoot.boot();
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// The same alert is shown once for each button.
			AppBoot.call("ShowAlert", "title", "T", "content", "C", "cancelBut", "No", "okBut", "Yes");
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("T", shadowOf(alert).getTitle());
			assertEquals("Yes", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			alert.getButton(button).performClick();
			assertTrue(calledLua("NativeEvent.onAlertButtonClick"));
			// The positive button reports index 1 and the negative button index 0.
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 1 : 0, Dict.getInt("AlertButtonClick", "butIndex", -1));
		}
		AppBoot.call("ShowAlert", "title", "T", "content", "C", "cancelBut", "No", "okBut", "Yes");
		AppBoot.call("HitAlert");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// With no alert open HitAlert does nothing.
		AppBoot.call("HitAlert");

		// The mask argument still shows the spinner.
		AppBoot.call("ShowLoading", "mask", "1");
		assertEquals(View.VISIBLE, progress(game).getVisibility());
		AppBoot.call("HideLoading");
		assertEquals(View.GONE, progress(game).getVisibility());
		AppBoot.call("showToast", "ShowToast/text", "Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchDataAndNewIntent() {
		AppBoot.boot();
		// Started with a link, as from a notification or another app.
		ActivityController<Game> linked = Robolectric.buildActivity(Game.class,
				new Intent().setData(Uri.parse("ddz://room/7"))).setup();
		// The second Game, started with a data URI apart from the booted one, writes that URI
		// under launch_intent once drained.
		AppBoot.drain();
		assertEquals("ddz://room/7", Dict.getString("launch_intent", "data"));
		Intent again = new Intent().setData(Uri.parse("ddz://room/8"));
		// After newIntent, getIntent returns the new intent.
		linked.newIntent(again);
		assertEquals(again, linked.get().getIntent());
	}

	@Test
	public void shortcutOnce() {
		AppBoot.boot();
		// Boot sent the shortcut; its name and target are checked below.
		Intent shortcut = shortcuts().get(0);
		assertEquals(app.getString(R.string.by_app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LoginAcitivity.class.getName(), launch.getComponent().getClassName());
		// After sending, the InstallShortcut preferences hold true under InstallShortcut.
		assertTrue(app.getSharedPreferences("InstallShortcut", 0).getBoolean("InstallShortcut", false));
		// The launcher entry hands over to Game and closes; the shortcut is not sent again.
		LoginAcitivity login = Robolectric.buildActivity(LoginAcitivity.class).setup().get();
		Intent game = shadowOf(login).getNextStartedActivity();
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		// Exactly these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, game.getFlags());
		assertTrue(login.isFinishing());
		// Still one shortcut broadcast after LoginAcitivity started Game.
		assertEquals(1, shortcuts().size());
	}
}
