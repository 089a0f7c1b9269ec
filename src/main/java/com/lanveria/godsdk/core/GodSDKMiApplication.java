/*
 * Initializes the Xiaomi game-center platform at application start, but only in the process whose
 * name equals the package name, so other processes of the app skip it. The app id and key are read
 * from manifest meta-data, each with its first character dropped, and passed to
 * MiCommplatform.Init. The platform's init-finished and splash-end callbacks are forwarded as
 * named events to the listener that GodSDK holds when onCreate runs.
 */
package com.lanveria.godsdk.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.lanveria.godsdk.callback.BeforeInitEventListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class GodSDKMiApplication extends Application {
    /**
     * Id and key handed to the platform; it stays null in processes other than the main one, or
     * when the package lookup throws before it is built.
     */
    private MiAppInfo miAppInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // False in any process whose name differs from the package name, and also when
        // getCurrentProcessName finds no entry for this pid and returns its empty default.
        boolean isGodSDKMainProcess = getApplicationContext().getPackageName().equals(getCurrentProcessName());
        if (isGodSDKMainProcess) {
            // Read once and captured by both callbacks, so a listener registered after onCreate is
            // not seen; it may be null, which each callback checks.
            final BeforeInitEventListener beforeInitEventListener = GodSDK.getInstance().getBeforeInitEventListener();
            try {
                ApplicationInfo info =
                        getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String xiaoMiAppId = info.metaData.getString("XIAOMI_APP_ID");

                // Keeps everything after the first character of the stored value; for example, a
                // ten-character meta-data string becomes nine characters. The key below is trimmed
                // the same way.
                xiaoMiAppId = xiaoMiAppId.substring(1);

                String xiaoMiAppKey = info.metaData.getString("XIAOMI_APP_KEY");
                xiaoMiAppKey = xiaoMiAppKey.substring(1);
                Log.i("GodSDK", "GodSDKMiApplication onCreate, XIAOMI_APP_ID : " + xiaoMiAppId +
                        " ;XIAOMI_APP_KEY: " + xiaoMiAppKey);
                miAppInfo = new MiAppInfo();
                miAppInfo.setAppId(xiaoMiAppId);
                miAppInfo.setAppKey(xiaoMiAppKey);
                MiCommplatform.setNeedCheckPayment(false);
                MiCommplatform.Init(this, miAppInfo, new OnInitProcessListener() {
                    @Override
                    public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                        Log.i("GodSDK", "GodSDKMiApplication Init success ...");
                        if (beforeInitEventListener != null) {
                            // Events carry only a name; the second argument is null for both
                            // events.
                            beforeInitEventListener.onBeforeInitEvent("finishInitProcess", null);
                        }
                    }

                    @Override
                    public void onMiSplashEnd() {
                        Log.i("GodSDK", "GodSDKMiApplication onMiSplashEnd ...");
                        if (beforeInitEventListener != null) {
                            beforeInitEventListener.onBeforeInitEvent("onMiSplashEnd", null);
                        }
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("GodSDK", "GodSDKMiApplication NameNotFoundException === " + e.toString());
            }
        }
    }

    /**
     * 获取当前运行的进程名
     */
    private String getCurrentProcessName() {
        int currentPid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Walks every running process of the app; when none has this pid the empty string is
        // returned, and if several matched the last one would win.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == currentPid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
