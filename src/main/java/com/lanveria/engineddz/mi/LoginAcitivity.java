/*
 * Entry activity that installs a home-screen shortcut on first launch, keeps itself in the static
 * loginActivity field, then starts Game as a new task clearing activities above it and finishes
 * itself at once.
 */
package com.lanveria.engineddz.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import com.lanveria.common.Log;

public class LoginAcitivity extends Activity {

	private String TAG = "lanveria";
	
	public static LoginAcitivity loginActivity;
	public final static int MY_PERMISSIONS_REQUEST = 1001;
	private void addShortcut()
    {
        //安装快捷方式
		SharedPreferences prefs = getSharedPreferences("InstallShortcut",MODE_PRIVATE);
        // The flag is written only after the broadcast has been sent, so the shortcut request goes
        // out on the first launch and is skipped on every later one.
        if (prefs.getBoolean("InstallShortcut", false)) {
			return;
		}
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        //快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.by_app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon );
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);

        // Extra telling the launcher not to add a second copy of an existing shortcut.
        shortcut.putExtra("duplicate", false);

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        sendBroadcast(shortcut);
        // commit writes the flag synchronously before onCreate continues.
        prefs.edit().putBoolean("InstallShortcut", true).commit();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "--------LoginAcitivity：onCreate----start----");
		
		addShortcut();
		
	  	loginActivity = this;
		
		Intent intent = new Intent(this, Game.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing here keeps this activity off the back stack, so back from Game does not return
		// to it.
		finish();
		Log.i(TAG, "--------LoginAcitivity：onCreate----end----");
		

	}
	
}
