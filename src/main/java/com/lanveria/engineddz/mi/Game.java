/*
 * An Android activity that sets the game's product and platform fields, obtains phone and storage
 * permissions, and only then starts SDK and receiver setup. onCreate sets the defaults, calls
 * super and adjusts the display cutout. On API 23 and above it asks for whichever permissions are
 * missing, and below that, or once everything is granted, it calls afterRequestPermission.
 * afterRequestPermission sets mGotPermission, which gates the pause and resume hooks; it also
 * registers the media receiver, restores saved state, initialises GodSDKHelper and replaces the
 * defaults using the channel symbol. Static helpers measure text and store the possibly shortened
 * string in Dict under "getTextBounds".
 */
package com.lanveria.engineddz.mi;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.engine.made.Dict;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.net.gz.GZUtil;
import com.lanveria.thirdpart.Guset;
import com.lanveria.thirdpart.PhoneNum;
import com.lanveria.thirdpart.umen.Umen;
import com.lanveria.util.SDUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Game extends AppGame {
    /**
     * Kept because afterRequestPermission may run later, from the permission callback, and needs
     * the Bundle to restore state.
     */
    private Bundle mSavedInstanceState;
    /**
     * Request codes that let onRequestPermissionsResult tell the phone/storage request from the
     * contacts request.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    private static final int MY_PERMISSIONS_REQUEST_CONTACT = 1002;
    /**
     * False until afterRequestPermission runs; onPause and onResume call the AfterGotPermissions
     * hooks only when it is true.
     */
    private boolean mGotPermission = false;

    /**
     * Set and registered in afterRequestPermission and unregistered in onDestroy; it stays null if
     * permissions were never granted.
     */
    public BroadcastReceiver mReceiver;


    @TargetApi(Build.VERSION_CODES.P)
    private void fixedNotch(){
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(params);
    }

    /**
     * If the measured text is at least width wide, breakText gives the number of leading
     * characters that fit, the rest is cut off and "..." is appended. For example, with 20
     * characters of which 12 fit, the result is the first 12 plus "...", which is measured again
     * and may be wider than width. The final string is stored in Dict on both paths, and the
     * returned Rect is its measured bounds.
     */
    public static Rect getTextBounds(String text, String fontName, int fontSize, int width){
        Paint p = resetPaint(fontName,fontSize);
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);

        if (rect.width() >= width){
            int textWidth = p.breakText(text, true, width, null);
            text = text.substring(0, textWidth) + "...";
            p.getTextBounds(text, 0, text.length(), rect);
            Dict.setString("getTextBounds", "string", text);
        } else {
            Dict.setString("getTextBounds", "string", text);
        }
        return rect;
    }

    /**
     * An empty array, as a cancelled or interrupted request gives, counts as not granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a channel symbol such as "xx-123-ABC" as platform "xx", app id "123" and app key
     * "abc", then sets productName to "ddz3_android_xx". A symbol without "-" becomes the platform
     * as a whole. A symbol with "-" but not exactly three parts leaves the platform unchanged,
     * though productName is still rebuilt from it. An empty symbol keeps the defaults from
     * onCreate.
     */
    private void initAppinfo(){
        String channelName = GodSDKHelper.getInstance().getChannelSymbol(this);
        if(!TextUtils.isEmpty(channelName)){
            String str = channelName.trim();
            if(str.contains("-")){
                String[] strings = str.split("-");
                if(strings.length == 3){
                    targetPlatform = strings[0].trim();
                    String appId   = strings[1].trim();
                    String appKey  = strings[2].trim();
                    appKey = appKey.toLowerCase(Locale.ROOT);
                    AppGame.getInstance().setAppID(appId);
                    AppGame.getInstance().setAppKEY(appKey);
                }
            }else{
                targetPlatform = str;
            }
            productName = "ddz3_android_" + targetPlatform;
            projectName = "ddz3";
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        // Only permissions not yet granted are collected, so the dialog lists only what is
        // missing.
        List<String> lstPermissions = new ArrayList<>();
        //判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lstPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lstPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lstPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        //如果所有权限都已经赋予则直接开始初始化SDK
        if (lstPermissions.size() == 0) {
            afterRequestPermission();
        }
        //如果没有赋予，则请求权限
        else {
            // The result arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
            String[] requestPermissions = new String[lstPermissions.size()];
            lstPermissions.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, MY_PERMISSIONS_REQUEST);
        }
    }


    /**
     * Builds a white, left-aligned, antialiased Paint at fontSize. A typeface is loaded from
     * "fonts/" in the assets only when the name ends in ".ttf"; otherwise the default typeface
     * stays.
     */
    public static Paint resetPaint(String font, int fontSize){
        Paint paint = new Paint();
        paint.reset();
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(fontSize);

        paint.setAntiAlias(true);

        Typeface tf;
        if ((font == null) || (font.length() <= 0) || (!font.endsWith(".ttf"))){
        } else {
            tf = Typeface.createFromAsset(Game.getInstance().getAssets(), "fonts/" + font);
            if (tf != null) {
                paint.setTypeface(tf);
            } else {
                paint.setTypeface(null);
            }
        }
        return paint;
    }

    /**
     * Shows the tip and opens this app's system settings page so the user can grant the permission
     * there; the request is not repeated.
     */
    private void showNeedPermissionsTips(String tips) {
        Toast.makeText(Game.this, tips, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 请求权限成功回调
     */
    @Override
    protected void afterRequestPermission() {

        // From here on onResume and onPause run the post-permission hooks.
        mGotPermission = true;
        super.afterRequestPermission();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                        || action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    SDUtil.isSDCardExist();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: data URI, and a filter without the "file" scheme
        // would not match them.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);

        // Non-null only when the activity is recreated with saved state.
        if (mSavedInstanceState != null) {
            Utility.instance.onRestoreInstanceState(mSavedInstanceState);
        }

        //第三方sdk初始化
        GodSDKHelper.getInstance().init();

        GodSDKHelper.getInstance().onCreate();
        //初始化appid & appkey的信息
        initAppinfo();
        System.out.println("getChannelId");
        LuaCallManager.getChannelId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so a later afterRequestPermission call can use it.
        mSavedInstanceState = savedInstanceState;
        SetRes(R.class);
        Log.i("lanveria", "--------Game：onCreate----start----");
        // Defaults that initAppinfo may overwrite once permissions are granted.
        productName       = "ddz_android_sina_zh";   //sina
        projectName       = "ddz3";
        targetPlatform    = "sina";
        TencentAppId      = "YOUR_TENCENT_APP_ID";
        OutScreenWidth    = -1;
        OutScreenHeight   = -1;
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            fixedNotch();
        }

        // Below API 23, permissions are granted at install time, so setup continues straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mGotPermission = false;
            requestPermission();
        }else{
            afterRequestPermission();
        }
        Log.i("lanveria", "--------Game：onCreate----end----");
    }

    @Override
    protected void onDestroy() {
        Log.i("lanveria", "--------Game：onDestroy----start----");
        super.onDestroy();
        // Null if afterRequestPermission never ran, in which case there is nothing to unregister.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        Log.i("lanveria", "--------Game：onDestroy----end----");
    }
    
    @Override
    protected void onInit() {
        Log.d("lanveria", "--------Game：onInit----start----");
        Guset.instance().init();
        PhoneNum.instance().init();
        GZUtil.instance().initGZ();
        super.onInit();
        Log.d("lanveria", "--------Game：onInit----end----");
    }
    
    @Override
    protected void onPause() {
        Log.d("lanveria", "--------Game：onPause----start----");
        super.onPause();
        if (mGotPermission) {
            pauseAfterGotPermissions();
        }
        Log.d("lanveria", "--------Game：onPause----end----");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is passed to ActivityAgent first, whatever the request code.
        ActivityAgent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If any permission is denied, or the result array is empty, SDK setup does not
                // run and the user is sent to settings instead.
                if (hasAllPermissionsGranted(grantResults)) {
                    afterRequestPermission();
                } else {
                    showNeedPermissionsTips("需要电话和存储权限，请在设置中打开相应的权限。");
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_CONTACT:
                if (hasAllPermissionsGranted(grantResults)) {
                    // The contact list is stored in Dict for the Lua side to read.
                    Dict.setString("ContractList", "ContractList", Utility.instance.getContactList());
                } else {
                    showNeedPermissionsTips("需要通讯录权限，请在设置中打开相应的权限。");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        Log.i("lanveria", "--------Game：onResume----start----");
        super.onResume();
        if (mGotPermission) {
            resumeAfterGotPermissions();
        }
        Log.i("lanveria", "--------Game：onResume----end----");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utility.instance.onSaveInstanceState(outState);
        LuaCallManager.onSaveInstanceState();
    }

    @Override
    protected void pauseAfterGotPermissions() {
        super.pauseAfterGotPermissions();
    }

    /**
     * If READ_CONTACTS is already granted, the list is stored at once; otherwise it is stored from
     * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CONTACT.
     */
    public void requestPermissionContact() {
        if (ContextCompat.checkSelfPermission(Game.getInstance(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Game.getInstance(), new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACT);
        } else {
            Dict.setString("ContractList", "ContractList", Utility.instance.getContactList());
        }
    }

    @Override
    protected void resumeAfterGotPermissions() {
    	
    	// An intent with this action counts as a notification click and is recorded as a Umen
    	// event before the normal resume.
    	String action = getIntent().getAction();
    	if(action != null && action.equals("com.lanveria.engineddz.mi.START")){
    		Log.i("bymade", "com.lanveria.engineddz.mi.START");
    		Umen.event("match_push_on_notify_click");
    	}
    	
        super.resumeAfterGotPermissions();
    }

}
