/*
 * Main game activity. On create it sets the resource class and default sina product identifiers,
 * goes full screen, then either asks for runtime permissions on API 23+ or proceeds directly.
 * afterRequestPermission is the single gate: it marks permissions as obtained, registers a media
 * mount receiver, restores saved Utility state, initialises GodSDKHelper and overwrites the
 * product identifiers from the channel symbol. Pause and resume forward to the after-permission
 * hooks only once that gate has run. The permission callback routes its own request code back into
 * the gate or to a settings prompt, and forwards code 241 to ChannelManager.
 */
package com.lanveria.lordland.sina;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanveria.engine.made.Dict;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.godsdk.channel.ChannelManager;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.net.gz.GZUtil;
import com.lanveria.notch.NotchUtils;
import com.lanveria.thirdpart.Guset;
import com.lanveria.thirdpart.PhoneNum;
import com.lanveria.thirdpart.umen.Umen;
import com.lanveria.util.SDUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Game extends AppGame {
    public BroadcastReceiver mReceiver;
    // 权限请求码
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    // 是否已获取到权限
    private boolean mGotPermission = false;
    /**
     * Kept because restoring Utility state is deferred until afterRequestPermission, which may run
     * only after the permission dialog returns.
     */
    private Bundle mSavedInstanceState;

    /**
     * If the text's width reaches the limit, keeps as many characters as breakText says fit and
     * appends an ellipsis, so the result can be wider than width by the ellipsis. Example: 12 of
     * 20 characters fit in 100 → those 12 plus "...", bounds remeasured on that string. Either way
     * the final string is stored in Dict under getTextBounds/string.
     */
    public static Rect getTextBounds(String text, String fontName,
                                     int fontSize, int width) {
        Paint paint = resetPaint(fontName, fontSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() >= width) {

            int count = paint.breakText(text, true, width, null);
            text = text.substring(0, count) + "...";
            paint.getTextBounds(text, 0, text.length(), bounds);
            Dict.setString("getTextBounds", "string", text);
        } else {
            Dict.setString("getTextBounds", "string", text);
        }
        return bounds;
    }

    // 复位画笔
    public static Paint resetPaint(String fontName, int fontSize) {
        Paint paint = new Paint();
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        // A font is loaded only for non-empty names ending in .ttf, from the assets fonts folder;
        // any other name keeps the default typeface.
        if (!(fontName == null || fontName.length() <= 0) && fontName.endsWith(".ttf")) {
            Typeface fontType = Typeface.createFromAsset(Game.getInstance()
                    .getAssets(), "fonts/" + fontName);
            if (fontType != null) {
                paint.setTypeface(fontType);
            } else {
                paint.setTypeface(null);
            }
        }
        return paint;
    }

    /**
     * 动态权限申请时，判断权限是否全部授予
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Any single denial fails the check; an empty results array (an interrupted request)
        // counts as denied.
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
     * 合作商信息，需在onCreate初始化GodSDKHelper后获取
     */
    private void initAppinfo() {
        // The symbol is either a bare platform name or platform-appId-appKey. Example: "sina - 123
        // - ABC" gives platform "sina", id "123" and key "abc", lowercased whatever the device
        // locale.
        String code = GodSDKHelper.getInstance().getChannelSymbol(this);
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
            if (code.contains("-")) {
                String[] ss = code.split("-");
                // A dashed symbol without exactly three parts changes nothing here, so
                // targetPlatform keeps its previous value, yet productName below is still rebuilt
                // from it.
                if (ss.length == 3) {
                    targetPlatform = ss[0].trim();
                    String appId = ss[1].trim();
                    String appKey = ss[2].trim().toLowerCase(Locale.ROOT);
                    AppGame.getInstance().setAppID(appId);
                    AppGame.getInstance().setAppKEY(appKey);
                }
            } else {
                targetPlatform = code;
            }
            // Runs only for a non-empty symbol and replaces the onCreate defaults. For example,
            // platform sina gives ddz3_android_sina.
            productName = "ddz3_android_" + targetPlatform;
            projectName = "ddz3";
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Collects only permissions the channel says it needs and that are not yet granted.
        // Storage permissions are asked for only when the channel does not allow entering the game
        // without permissions.
        List<String> list = new ArrayList<>();
        String permission = Manifest.permission.READ_PHONE_STATE;
        if(ChannelManager.getInstance().checkNeedPermission(permission)
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
            list.add(permission);
        }
        if (!ChannelManager.getInstance().checkEnterGameWithoutPermission()) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if(ChannelManager.getInstance().checkNeedPermission(permission)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                list.add(permission);
            }
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if(ChannelManager.getInstance().checkNeedPermission(permission)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                list.add(permission);
            }
        }
        // With nothing missing there is no dialog and the flow continues at once; otherwise it
        // resumes in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
        if (list.size() == 0) {
            afterRequestPermission();
        } else {
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * 没有获取到必要的权限时提示，并打开应用详情页面
     */
    private void showNeedPermissionsTips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // 如果不允许获取权限,则跳转到应用详情页面手动打开权限
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system details page for this package so the user can grant permissions by
        // hand; the game flow does not continue from here.
        Uri uri = Uri.parse("package:" + getPackageName());
        localIntent.setData(uri);
        startActivity(localIntent);
    }

    @Override
    protected void afterRequestPermission() {
        // Marks the gate as passed; onPause and onResume check this flag before calling the
        // after-permission hooks.
        mGotPermission = true;
        super.afterRequestPermission();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                        action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    SDUtil.isSDCardExist();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file: URIs, so without this data scheme the filter would
        // not match them.
        filter.addDataScheme("file");
        // Registration happens only here, which is why onDestroy checks mReceiver for null before
        // unregistering.
        registerReceiver(mReceiver, filter);
        // State saved in onSaveInstanceState is replayed here, after permissions, rather than
        // directly in onCreate.
        if (mSavedInstanceState != null) {
            Utility.instance.onRestoreInstanceState(mSavedInstanceState);
        }
        // initAppinfo reads the channel symbol from GodSDKHelper, so it must run after the SDK's
        // init and onCreate.
        GodSDKHelper.getInstance().init();
        GodSDKHelper.getInstance().onCreate();
        initAppinfo();
        System.out.println("getChannelId");
        LuaCallManager.getChannelId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // 资源id设置
        SetRes(R.class);

        Log.i("lanveria", "--------Game：onCreate----start----");
        // Defaults that initAppinfo overwrites once a non-empty channel symbol is available.
        productName = "ddz_android_sina_zh";
        projectName = "ddz3";
        targetPlatform = "sina";
        TencentAppId = "100261834";
        // 设置屏幕场景
        OutScreenHeight = -1;
        OutScreenWidth = -1;

        // Requested before super.onCreate, since window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 生命周期onCreate
        super.onCreate(savedInstanceState);
        // 全面屏处理，允许延伸到刘海区显示
        NotchUtils.getInstance().setNotchEnable(getWindow(), true);

        // Runtime permissions exist only from API 23 (M); older devices have them at install time
        // and go straight to the gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mGotPermission = false;
            requestPermission();
        } else {
            afterRequestPermission();
        }

        Log.i("lanveria", "--------Game：onCreate----end----");
    }


    @Override
    protected void onDestroy() {
        Log.i("lanveria", "--------Game：onDestroy----start----");
        super.onDestroy();
        // 未获取到权限时接收器尚未注册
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
        // Until the permission gate has run, the after-permission hooks are skipped, so nothing
        // set up there is paused before it exists.
        if (mGotPermission) {
            pauseAfterGotPermissions();
        }
        Log.d("lanveria", "--------Game：onPause----end----");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("lanveria", "onRequestPermissionsResult");
        // Every result goes to the SDK agent first, whatever the request code.
        ActivityAgent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // If the channel allows play without permissions, the game proceeds even when the
                // user denied them.
                if (ChannelManager.getInstance().checkEnterGameWithoutPermission()) {
                    afterRequestPermission();
                } else {
                    if (hasAllPermissionsGranted(grantResults)) {
                        afterRequestPermission();
                    } else {
                        // 没有获取到足够的权限,则提示用户并请用户手动点击
                        String tips = "需要电话和存储权限，请在设置中打开相应的权限。";
                        // On denial the flow stops here and the user is sent to settings.
                        // afterRequestPermission is not called, so mGotPermission stays false and
                        // mReceiver stays null.
                        showNeedPermissionsTips(tips);
                    }
                }
                break;
            // Request code 241 belongs to ChannelManager and is passed on unchanged.
            case 241:
                ChannelManager.getInstance().onRequestPermissionsResult(241);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        Log.i("lanveria", "--------Game：onResume----start----");
        super.onResume();

        // Same gate as onPause, so the resume hook runs only after afterRequestPermission has set
        // the flag.
        if (mGotPermission) {
            resumeAfterGotPermissions();
        }
        Log.i("lanveria", "--------Game：onResume----end----");
        // 全面屏处理，隐藏虚拟按键、状态栏
        NotchUtils.getInstance().hideSystemUi(getWindow());
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in {@link #onCreate(Bundle)} or
     * {@link #onRestoreInstanceState(Bundle)} (the {@link Bundle} populated by
     * this method will be passed to both).
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in afterRequestPermission, which reads this bundle back through
        // mSavedInstanceState.
        Utility.instance.onSaveInstanceState(outState);
        // 数据保存
        LuaCallManager.onSaveInstanceState();
    }

    @Override
    protected void pauseAfterGotPermissions() {
        super.pauseAfterGotPermissions();
    }

    @Override
    protected void resumeAfterGotPermissions() {
        // A null action is skipped; only the START action logs the notification-click event before
        // the usual resume.
        String action = getIntent().getAction();
        if (action != null) {
            if (action.equals("com.lanveria.lordland.sina.START")) {
                Log.i("bymade", "com.lanveria.lordland.sina.START");
                Umen.event("match_push_on_notify_click");
            }
        }
        // The parent's resume runs after the event is logged, whatever the action.
        super.resumeAfterGotPermissions();
    }
}
