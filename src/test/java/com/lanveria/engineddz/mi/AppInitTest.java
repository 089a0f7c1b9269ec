package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A2: the application's start in the main process, the Xiaomi platform init from the manifest's
 * meta-data and the removal of stale SDK files when the version code changes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

	@Test
	public void initsXiaomiAndDropsStaleSdkFilesOnNewVersionCode() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("CmccLib", 0);
		// The start has already recorded this version, so the same version keeps the files.
		assertEquals(1, prefs.getInt("LAST_VERSION", 0));
		File dir = app.getFilesDir();
		new File(dir, "sub").mkdir();
		for (String name : new String[] { "AndGame.Sdk.jar", "libegmpp.so", "Android.Sdk.Res.zip", "keep.txt",
				"sub/AndGame.Sdk.jar" }) {
			new File(dir, name).createNewFile();
		}
		MiCommplatform.appInfo = null;
		app.onCreate();
		assertEquals(5, dir.list().length);

		// Only plain files at the top of files/ go.
		prefs.edit().putInt("LAST_VERSION", 0).commit();
		app.onCreate();
		String[] left = dir.list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "keep.txt", "sub" }, left);
		assertEquals(1, new File(dir, "sub").list().length);
		assertEquals(1, prefs.getInt("LAST_VERSION", 0));
		// XIAOMI_APP_ID/KEY lose their first character on the way to the platform.
		assertEquals("YOUR_XIAOMI_APP_ID", MiCommplatform.appInfo.appId);
		assertEquals("YOUR_XIAOMI_APP_KEY", MiCommplatform.appInfo.appKey);
	}
}
