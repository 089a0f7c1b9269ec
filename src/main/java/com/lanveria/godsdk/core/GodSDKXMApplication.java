/*
 * Adds multidex setup and start-up of the Xiaomi ad mediation SDK on top of the game-center
 * application. attachBaseContext runs first and installs MultiDex unless the MULTIDEX_ENABLED
 * meta-data flag is true. onCreate lets the parent start the game-center platform, then
 * initializes MiMoNewSdk, again only in the process named after the package. The ad app id, app
 * name and debug flag come from manifest meta-data, and every failure is only logged, so start-up
 * goes on without the ad SDK.
 */
package com.lanveria.godsdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class GodSDKXMApplication extends GodSDKMiApplication {

    private static final String TAG = "GodSDK";

    /**
     * Package info with meta-data; loaded in attachBaseContext and loaded again in onCreate.
     */
    ApplicationInfo appInfo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);

            // A missing meta-data bundle or a missing key counts as false, so in that case
            // MultiDex.install does run.
            boolean multidexEnabled = appInfo.metaData != null
                    && appInfo.metaData.getBoolean("MULTIDEX_ENABLED", false);
            Log.d(TAG, "GodSDKXMApplication multidexEnabled = " + multidexEnabled);
            // Only a true flag returns early, skipping MultiDex.install.
            if (multidexEnabled) {
                return;
            }
            MultiDex.install(this);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "GodSDKXMApplication attachBaseContext = " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        // The parent's onCreate must come first: it starts the game-center platform before the ad
        // SDK is started here.
        super.onCreate();

        boolean isGodSDKMainProcess =
                getApplicationContext().getPackageName().equals(getCurrentProcessName(getApplicationContext()));
        if (isGodSDKMainProcess) {
            try {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null == appInfo) {
                    return;
                }
                String xiaomiAppId = appInfo.metaData.getString("XIAOMI_AD_APP_ID");
                String appName = appInfo.metaData.getString("APP_NAME");

                // A missing or empty ad id stops ad set-up with only a log entry; APP_NAME may
                // still be null and is passed on as is.
                if (TextUtils.isEmpty(xiaomiAppId)) {
                    Log.e(TAG, "GodSDKXMApplication xiaomiAppId is empty !!!");
                    return;
                }
                boolean isDebug = appInfo.metaData.getBoolean("DEBUG_MODE", false);
                // Only the second underscore-separated segment of the id is passed; for example
                // "ab_123_x" gives "123". An id with no underscore throws
                // ArrayIndexOutOfBoundsException, which the catch below logs. Staging is fixed off
                // and debug follows DEBUG_MODE.
                MiMoNewSdk.init(getApplicationContext(), xiaomiAppId.split("_")[1], appName,
                        new MIMOAdSdkConfig.Builder().setDebug(isDebug).setStaging(false).build(),
                        new IMediationConfigInitListener() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "GodSDKXMApplication mediation config init success .");
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                Log.e(TAG,
                                      "GodSDKXMApplication mediation config init failed errorCode :" + errorCode);
                            }
                        });
            } catch (Exception e) {
                // The broad catch also takes runtime errors, such as absent meta-data or an id
                // with no underscore, so a bad configuration ends in a log line rather than a
                // crash.
                Log.e(TAG, "GodSDKXMApplication onCreate Exception = " + e.getMessage());
            }
        }
    }

    /**
     * 获取当前运行的进程名
     */
    private String getCurrentProcessName(Context context) {
        int currentPid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same pid scan as the parent's private helper, but it uses the passed context; with no
        // match the result is the empty string.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == currentPid) {
                processName = process.processName;
            }
        }
        return processName;
    }

}
