package com.lanveria.engineddz.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host and the engine's part, for the tests and the start command: boots the app as the
 * launcher does (LoginAcitivity, then the Game it starts), answers Game's permission request,
 * resumes it, lets the engine start, and makes Lua's calls into Java on the Lua thread.
 */
public class AppBoot {
	public static ActivityController<Game> controller;
	private static ShadowActivity.PermissionsRequest answered;

	/** Boots the app; with grant false Game's permission request is denied. */
	public static Game boot(boolean grant) {
		GhostLib.calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		// The phone's sticky battery state, which the app reads at start.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		Activity login = Robolectric.buildActivity(LoginAcitivity.class).setup().get();
		Intent intent = shadowOf(login).getNextStartedActivity();
		controller = Robolectric.buildActivity(Game.class, intent).create();
		Game game = controller.get();
		answerPermissions(game, grant);
		controller.start().postCreate(null).resume().visible();
		drain();
		return game;
	}

	/** Answers the activity's last permission request, if not answered yet: all granted, or with grant false all denied. */
	public static void answerPermissions(Activity activity, boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null && request != answered) {
			answered = request;
			int[] results = new int[request.requestedPermissions.length];
			if (grant) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			} else {
				Arrays.fill(results, PackageManager.PERMISSION_DENIED);
			}
			// The system's answer, through the activity's own dispatch (which also ends the request).
			Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
			shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
					Activity.RESULT_OK, answer);
		}
	}

	public static Game boot() {
		return boot(true);
	}

	/** Lua sets the Dict values ("dict/key" or a bare key for dict name), then calls name. */
	public static void call(String name, String... keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String key = keyValues[i];
			int slash = key.indexOf('/');
			Dict.setString(slash < 0 ? name : key.substring(0, slash), key.substring(slash + 1), keyValues[i + 1]);
		}
		Dict.setString(LuaCallManager.kluaCallEvent, LuaCallManager.kluaCallEvent, name);
		onLua(new Runnable() {
			@Override
			public void run() {
				AppActivity.getInstance().OnLuaCall();
			}
		});
	}

	/** Runs r on the Lua thread and waits for it and for what it posts to the main thread. */
	public static void onLua(Runnable r) {
		AppActivity.getInstance().runOnLuaThread(r);
		drain();
	}

	/** Lets the Lua thread and the main thread run until both are quiet. */
	public static void drain() {
		for (int round = 0; round < 3; round++) {
			final CountDownLatch done = new CountDownLatch(1);
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			try {
				long end = System.currentTimeMillis() + 30000;
				while (!done.await(5, TimeUnit.MILLISECONDS)) {
					if (System.currentTimeMillis() > end) {
						throw new AssertionError("the Lua thread is stuck");
					}
					shadowOf(Looper.getMainLooper()).idle();
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits up to 10 s for Lua to be called with function, and takes that call off the list. */
	public static boolean awaitLua(String function) {
		for (int i = 0; i < 1000; i++) {
			if (GhostLib.calls.remove(function)) {
				return true;
			}
			drain();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}
}
