/*
 * Boots the app through AppBoot, runs update, patch, copy, delete, unzip, storage and preference
 * jobs through their Lua-facing entry points, and checks what they leave in Dict, on disk, in
 * notifications or in started activity intents. Each test starts from a fresh boot and empties the
 * queue of started activities, so nextView only sees intents the test itself caused. Jobs that run
 * on worker threads are awaited in one of two ways: through AppBoot.awaitLua on the Lua callback
 * they fire, or by polling the file system.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lanveria.engine.made.Dict;
import com.lanveria.util.MD5Util;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Update (F1, F2) and file/storage (G1, G2) jobs driven by Lua calls on the booted app. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
	private Game game;
	private Application app;
	private File dir;

	@Before
	public void setUp() {
		game = AppBoot.boot();
		app = RuntimeEnvironment.getApplication();
		// Every path the tests build sits under the game's files directory, so the jobs only touch
		// app storage.
		dir = game.getFilesDir();
		// Pops every activity started during boot. Without this, nextView would return a boot-time
		// intent instead of the one a job opens.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private static File write(File file, String text) throws Exception {
		// Creates missing parent directories first, so nested paths such as src/sub/a.txt can be
		// written in one call. Any existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static int num(String dict, String key) {
		// A missing key reads as -9. A job that never wrote its result therefore fails an
		// assertEquals against 0 or 1 instead of matching by default.
		return Dict.getInt(dict, key, -9);
	}

	/** Waits up to 10 s for a worker thread to make file exist (or not). */
	private static void awaitFile(File file, boolean exists) throws Exception {
		// 1000 tries of 10 ms give the 10 s ceiling. The loop leaves as soon as the state matches,
		// and the assert below names the path if it never did.
		for (int i = 0; i < 1000 && file.exists() != exists; i++) {
			Thread.sleep(10);
		}
		assertEquals(file.getPath(), exists, file.exists());
	}

	private Intent nextView() {
		// Takes the oldest started activity not yet popped. If none was started, the getAction
		// call throws; if it is not a VIEW intent, the assert fails.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void versionAndFullApkUpdate() throws Exception {
		AppBoot.call("Version_sync");
		assertEquals(1, num("Version_sync", "versionCode"));
		assertEquals("1.0.0", Dict.getString("Version_sync", "versionName"));

		// updateVersion posts its message twice: the browser opens twice.
		AppBoot.call("updateVersion", "updateUrl", "http://127.0.0.1/v2.apk");
		assertEquals("http://127.0.0.1/v2.apk", nextView().getDataString());
		assertEquals("http://127.0.0.1/v2.apk", nextView().getDataString());

		// With force 0 the job only opens the download link. With force 1 it opens the link and
		// also finishes the activity, which isFinishing reports.
		AppBoot.call("UpdateApp", "url", "http://127.0.0.1/a.apk", "force", "0");
		assertEquals("http://127.0.0.1/a.apk", nextView().getDataString());
		assertFalse(game.isFinishing());
		AppBoot.call("UpdateApp", "url", "http://127.0.0.1/a.apk", "force", "1");
		assertEquals("http://127.0.0.1/a.apk", nextView().getDataString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void replaceVersionNotifiesAndInstalls() {
		// The %20 is kept on purpose: the notification text must show the decoded name "new
		// game.apk", while the install URI keeps the raw encoded path.
		String apk = dir + "/new%20game.apk";
		AppBoot.call("updateReplaceVersion", "replaceVersion/replaceUri", apk);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("new game.apk", shadowOf(nm).getNotification(2).extras.getString("android.text"));
		Intent install = nextView();
		assertEquals(Uri.parse("file://" + apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void patchUpdateMergesVerifiesAndInstalls() throws Exception {
		AppBoot.call("PatchUpdateDir");
		File patchDir = new File(Dict.getString("patchUpdate", "patchDir"));
		assertTrue(patchDir.isDirectory());

		// The patch leads from the installed APK (what the code reads) to newApk.
		byte[] oldApk = Files.readAllBytes(new File(game.getApplicationInfo().sourceDir).toPath());
		byte[] newApk = "the new version".getBytes("UTF-8");
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		// jbsdiff writes a bsdiff patch from the old bytes to the new ones. MergeNewApk must apply
		// it to the installed APK to get newApk back byte for byte.
		Diff.diff(oldApk, newApk, patch);
		File patchFile = new File(dir, "update.patch");
		Files.write(patchFile.toPath(), patch.toByteArray());
		AppBoot.call("MergeNewApk", "patchUpdate/patchPath", patchFile.getPath());
		// The merge runs off the test thread, so its Lua callback is awaited before the Dict
		// result is read.
		assertTrue(AppBoot.awaitLua("NativeEvent.onMergeNewApk"));
		assertEquals(1, num("patchUpdate", "result"));
		File merged = new File(Dict.getString("patchUpdate", "newApkPath"));
		assertEquals(new File(patchDir, "new.apk"), merged);
		assertArrayEquals(newApk, Files.readAllBytes(merged.toPath()));

		// The hash is passed upper-case, so a result of 1 shows the match holds regardless of hex
		// letter case.
		AppBoot.call("VerifyMD5", "patchUpdate/newApkMD5", MD5Util.getStringMD5String("the new version").toUpperCase());
		assertTrue(AppBoot.awaitLua("NativeEvent.onVerifyMD5"));
		assertEquals(1, num("patchUpdate", "md5Result"));

		AppBoot.call("PatchApkInstall");
		Intent install = nextView();
		// This install uses a content URI with a read grant, unlike updateReplaceVersion's file
		// URI.
		assertEquals("content", install.getData().getScheme());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void patchUpdateFailsOnMissingFiles() {
		// With no patch file the merge reports 0.
		AppBoot.call("MergeNewApk", "patchUpdate/patchPath", dir + "/none.patch");
		assertTrue(AppBoot.awaitLua("NativeEvent.onMergeNewApk"));
		assertEquals(0, num("patchUpdate", "result"));
		// VerifyMD5 is given its own newApkPath because no merge in this test wrote one; the
		// missing file makes it report 0.
		AppBoot.call("VerifyMD5", "patchUpdate/newApkPath", dir + "/none.apk", "patchUpdate/newApkMD5",
				MD5Util.getStringMD5String(""));
		assertTrue(AppBoot.awaitLua("NativeEvent.onVerifyMD5"));
		assertEquals(0, num("patchUpdate", "md5Result"));
	}

	@Test
	public void copyDeleteAndCheckFiles() throws Exception {
		File src = write(new File(dir, "src/sub/a.txt"), "A");
		// The source is nested two levels deep, while the copy lands flat at b.txt.
		AppBoot.call("CopyFile", "copyFile/srcPath", src.getPath(), "copyFile/destPath", dir + "/b.txt");
		assertEquals(1, num("copyFile", "copyResult"));
		assertEquals("A", read(new File(dir, "b.txt")));
		// A missing source alone makes the copy report 0.
		AppBoot.call("CopyFile", "copyFile/srcPath", dir + "/none.txt");
		assertEquals(0, num("copyFile", "copyResult"));

		// The folder copy is recursive: the nested sub/a.txt reappears under dst.
		AppBoot.call("CopyFileFolder", "copyFolder/srcPath", dir + "/src", "copyFolder/destPath", dir + "/dst");
		assertEquals(1, num("copyFolder", "copyResult"));
		assertEquals("A", read(new File(dir, "dst/sub/a.txt")));
		AppBoot.call("CopyFileFolder", "copyFolder/srcPath", dir + "/none");
		assertEquals(0, num("copyFolder", "copyResult"));

		AppBoot.call("isFileOrDirectoryExist", "path", dir + "/dst/sub");
		assertEquals(1, num("isFileOrDirectoryExist", "ret"));
		// The deleted folder is not empty: it still holds sub/a.txt, and the existence check
		// afterwards reports 0.
		AppBoot.call("deleteFolder", "folderPath", dir + "/dst");
		assertEquals(1, num("deleteFolder", "deleteResult"));
		AppBoot.call("isFileOrDirectoryExist", "path", dir + "/dst");
		assertEquals(0, num("isFileOrDirectoryExist", "ret"));
		// An empty folder is removed too.
		new File(dir, "empty").mkdir();
		AppBoot.call("deleteFolder", "folderPath", dir + "/empty");
		assertEquals(1, num("deleteFolder", "deleteResult"));
		assertFalse(new File(dir, "empty").exists());
	}

	@Test
	public void deleteRootFileKeepsTheDicFolder() throws Exception {
		File image = write(new File(game.mImagePath, "head.png"), "x");
		File dic = new File(game.mDicPath);
		// Deletion runs on a worker thread, so the image is polled until it disappears.
		AppBoot.call("deleteRootFile");
		awaitFile(image, false);
		// dic already exists, so this returns at once. It only checks that dic is still there
		// after the image has gone.
		awaitFile(dic, true);
	}

	@Test
	public void unzipFileReportsToLua() throws Exception {
		File zip = new File(dir, "res.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry has a directory part, so unzip must create lua/ under the destination.
		out.putNextEntry(new ZipEntry("lua/main.lua"));
		out.write("print(1)".getBytes("UTF-8"));
		out.close();
		// The key is echoed back in the callback, so Lua can tell which unzip finished.
		AppBoot.call("unzipFile", "srcPath", zip.getPath(), "destPath", dir + "/unz", "key", "k1");
		assertTrue(AppBoot.awaitLua("NativeEvent.onUnzipFileComplete"));
		assertEquals(1, num("onUnzipFileComplete", "result"));
		assertEquals("k1", Dict.getString("onUnzipFileComplete", "key"));
		assertEquals("print(1)", read(new File(dir, "unz/lua/main.lua")));

		// The zip file does not exist. The failure callback carries result 0 and the srcPath it
		// was given.
		AppBoot.call("unzipFile", "srcPath", dir + "/none.zip", "key", "k2");
		assertTrue(AppBoot.awaitLua("NativeEvent.onUnzipFileComplete"));
		assertEquals(0, num("onUnzipFileComplete", "result"));
		assertEquals(dir + "/none.zip", Dict.getString("onUnzipFileComplete", "srcPath"));
	}

	@Test
	public void sdcardState() {
		// ShadowEnvironment sets what Environment reports as the external storage state. Mounted
		// gives noSdcard 0; removed gives 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppBoot.call("isSdcardCanWrite");
		assertEquals(0, num("sdcard", "noSdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppBoot.call("isSdcardCanWrite");
		assertEquals(1, num("sdcard", "noSdcard"));
	}

	@Test
	public void moduleVersionStoreKeepsOnePair() {
		// Two saves under different keys; only the last pair is expected to survive.
		AppBoot.call("saveModuleVerDataOnRom", "MODULE_VERSION/key", "hall", "MODULE_VERSION/value", "3");
		AppBoot.call("saveModuleVerDataOnRom", "MODULE_VERSION/key", "match", "MODULE_VERSION/value", "7");
		AppBoot.call("getModuleVerDataOnRom", "MODULE_VERSION/key", "match");
		assertEquals("7", Dict.getString("MODULE_VERSION", "value"));
		// Saving cleared the older pair.
		AppBoot.call("getModuleVerDataOnRom", "MODULE_VERSION/key", "hall");
		// A key that is not stored reads back as an empty value.
		assertEquals("", Dict.getString("MODULE_VERSION", "value"));
		AppBoot.call("deleteModuleVerDataOnRom");
		// After the delete, the MODULE_VERSION preferences hold no entries at all.
		assertTrue(game.getSharedPreferences("MODULE_VERSION", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
