package com.lanveria.engine.patchupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;

import com.lanveria.engine.made.AppActivity;

import java.io.File;

/**
 * Lua PatchApkInstall: hands the merged APK to the system installer.
 */
public class ApkInstall {

	/**
	 * Through the app's FileProvider (authority <package>.fileProvider) when the manifest declares
	 * one, else as a file Uri.
	 */
	public void startInstall(String apkPath) {
		Activity act = AppActivity.getInstance();
		File apk = new File(apkPath);
		String authority = act.getPackageName() + ".fileProvider";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (act.getPackageManager().resolveContentProvider(authority, 0) != null) {
			uri = FileProvider.getUriForFile(act, authority, apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
}
