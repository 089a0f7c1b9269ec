/*
 * An Application that installs MultiDex and, in the main process only, deletes SDK files from the
 * app's files directory whenever the app's versionCode differs from the one stored in the
 * "CmccLib" preferences. isUniPayMainProcess gates that cleanup by comparing the current process
 * name with the package name. getAndoirdVersion parses the major Android version and returns true
 * below 6.
 */
package com.lanveria.engineddz.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.lanveria.common.Log;
import com.lanveria.godsdk.core.GodSDKMiApplication;

import java.io.File;
import java.util.List;

public class GameApplication extends GodSDKMiApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    /**
     * Only the part before the first dot is parsed: "5.1.1" gives 5 and true, while "10" gives 10
     * and false. A string that cannot be parsed returns false.
     */
    public boolean getAndoirdVersion(){
        String version = android.os.Build.VERSION.RELEASE; //android 系统版本号
        Log.d("lanveria", "GameApplication getAndoirdVersion version == " + version);
        float androidVersion = 0;
        boolean reg = version.contains("."); //2.1 or 2.2 or 1.1.x

        try{
            if(reg){
                int i = version.indexOf(".");
                if(i > 0){
                    androidVersion = Float.parseFloat(version.substring(0, i));
                }else{
                    androidVersion = Float.parseFloat(version);
                }
            }else{
                androidVersion = Float.parseFloat( version);
            }
            if(androidVersion < 6.0f){
                return true;
            }else{
                return false;
            }


        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前是否是主进程，一般判断进程名即可
     */
    public boolean isUniPayMainProcess() {
        String packageName = this.getPackageName();
        int currentPid = android.os.Process.myPid();
        String curProcessName = "";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo process : appList){
            if (process.pid == currentPid){
                curProcessName = process.processName;
                break;
            }
        }
        Log.d("lanveria", "-----GameApplication isUniPayMainProcess currentPid=" + currentPid + "  curProcessName=" + curProcessName);
        return packageName.equals(curProcessName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(!isUniPayMainProcess()){
            return;
        }
        Log.i("lanveria", "--------GameApplication：onCreate----start----");
        SharedPreferences sp = getSharedPreferences("CmccLib", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so the first run cleans up unless versionCode is
        // 0.
        int lastVer = sp.getInt("LAST_VERSION", 0);
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("lanveria", "--------GameApplication：onDeleteCmccLib1 = " + lastVer);
        Log.d("lanveria", "--------GameApplication：onDeleteCmccLib1 = " + pi.versionCode);
        //版本变化时删除旧的SDK文件
        if(lastVer != pi.versionCode){
            // Only regular files at the top level whose names start with one of the three prefixes
            // are deleted; directories are skipped.
            File[] files = getFilesDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if(file.isFile()){
                        if(file.getName().startsWith("AndGame.Sdk")){
                            file.delete();
                        }else if(file.getName().startsWith("libegmpp")){
                            file.delete();
                        }else if(file.getName().startsWith("Android.Sdk.Res")){
                            file.delete();
                        }
                    }
                }
            }
            // commit writes synchronously, so the new version is saved before onCreate returns.
            sp.edit().putInt("LAST_VERSION", pi.versionCode).commit();//保存当前版本号
        }
    }
}
