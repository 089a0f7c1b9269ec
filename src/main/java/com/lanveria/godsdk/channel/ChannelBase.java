/*
 * Gives every distribution channel its default behaviour. Lifecycle, init and permission hooks
 * either forward to the MainHelper singleton or do nothing. The login path is implemented here,
 * and subclasses decide which login tags belong to them through checkLoginTag. On login success
 * the tag is checked first. The account SDK is then asked for extra login data, which is flattened
 * into JSON and reported through LoginCenter. A failure at either step reports a login failure
 * instead, and a switch-account success takes this same path.
 */
package com.lanveria.godsdk.channel;

import android.app.Application;

import com.lanveria.common.Log;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.login.LoginCenter;
import com.lanveria.lordland.sina.AppGame;
import com.lanveria.util.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ChannelBase {

    private static final String TAG = ChannelBase.class.getSimpleName();

    public void realNameRegister() {}

    public void onDestroy() {
        MainHelper.getInstance().onExit();

    }

    public void init(Application application) {
        MainHelper.getInstance().init(application);
    }

    public void initSDK(boolean isDebugMode) {
        MainHelper.getInstance().initSDK(isDebugMode);
    }

    /**
     * The call reaches MainHelper only when both the status and its message are non-null; a status
     * with a null message is logged and then dropped.
     */
    public void onInitSuccess(CallbackStatus status) {
        if (status != null) {
            Log.d(TAG, "onInitSuccess---------------------");
            String msg = status.getMsg();
            if (msg != null) {
                Log.d(TAG, "onInitSuccess---------------------" + msg);
                MainHelper.getInstance().onInitSuccess(status);
            }
        }
    }

    public void onInitFailed(CallbackStatus status) {
        Log.d(TAG, "onInitFailed---------------------");
        MainHelper.getInstance().onInitFailed(status);
    }


    // 验证登录方式是否为本渠道
    public abstract boolean checkLoginTag(String tag);


    /**
     * Returns false when this login type does not support getLoginExtraInfos or it answers null,
     * and the caller then sends a login failure. Returns true only after the login success has
     * already been sent.
     */
    public boolean getLoginInfo(CallbackStatus status, String type){
        // 1.获取登录方式 渠道标示 type。
        // 2.判断登录方式 是否支持 获取登录额外信息。
        // 3.调用渠道登录信息获取接口。
        // 4.组装好所有参数 发送登录成功。

        Map paramMap = new HashMap();
        // This map is the only argument given to getLoginExtraInfos, and it carries the game
        // activity under the capitalised key "Activity".
        paramMap.put("Activity", AppGame.getInstance());
        // 调用需要保存的登录信息
        boolean isSupportLoginExtraInfos = GodSDKAccount.getInstance().isSupportMethod(type, "getLoginExtraInfos");
        Log.d("", "----------getLoginExtraInfos   isSupportLoginExtraInfos =" + isSupportLoginExtraInfos);
        if (isSupportLoginExtraInfos) {
            // The result is cast to a Map. A null result returns false here, and onLoginSuccess
            // then sends the login failure.
            Map extraInfos = (Map) GodSDKAccount.getInstance().callSpecialMethod(type, "getLoginExtraInfos", paramMap, null);
            if (extraInfos == null) {
                return false;
            }
            Log.i("getLoginExtraInfos extraInfos = " + extraInfos.toString());

            Set set = extraInfos.keySet();
            Iterator iterator = set.iterator();

            JSONUtil jsonUtil = new JSONUtil();

            // Every entry is copied into the JSON with its key cast to String. For example,
            // {uid=42, token=abc} becomes a JSON object with those two keys.
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                jsonUtil.put(key, extraInfos.get(key));
            }

            Log.i("getLoginExtraInfos reuslt = " + jsonUtil.toString());
            // The login success is sent inside this getter, so onLoginSuccess does nothing further
            // when true comes back.
            LoginCenter.getInstance().sendLoginSuccess(type, jsonUtil.toString());
            return true;
        } else {
            // 不支持获取登录信息
            return false;
        }
    }


    /**
     * A switched account goes through the same tag check and extra-info lookup as a fresh login.
     */
    public void onSDKSwitchAccountSuccess(CallbackStatus status, String type) {
        onLoginSuccess(status, type);
    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }


    public void requestGodSDKQuit() {
    }

    /**
     * 是否忽略 GOD 退出
     *
     * @return
     */
    public boolean ignoreGodExit() {

        return false;
    }

    /**
     * The default answers true for every type.
     */
    public boolean checkNeedPermission(String type) {
        return true;
    }

    public void onRequestPermissionsResult(int type) {
        MainHelper.getInstance().onRequestPermissionsResult(type);
    }

    /**
     * 是否使用GOD 客服
     *
     * @return
     */
    public boolean isGODKeFu() {
        return true;
    }

    /**
     * 检查 无需用户同意隐私政策 即可进入游戏
     */
    public boolean checkEnterGameWithoutPermission() {
        return false;
    }

    public boolean checkSDKInfo() {
        return true;
    }


    public void callChannelMethod(String jsonParams) {
        MainHelper.getInstance().callChannelMethod(jsonParams);
    }

    public boolean onGetPurchaseData(CallbackStatus status, String type) {
        return false;
    }


    public void onLoginSuccess(CallbackStatus status, String type){
        Log.d(TAG,"onLoginSuccess---------------------");

        // A tag the subclass does not claim fails at once with null extra data, and the account
        // SDK is never asked.
        if (!checkLoginTag(type)) {
            LoginCenter.getInstance().sendLoginFail(type, null);
        } else {
            if (getLoginInfo(status, type) == false) {
                // 获取登录信息失败
                LoginCenter.getInstance().sendLoginFail(type, null);
            } else {
                Log.d(TAG,"onLoginSuccess----------2-----------");


            }
        }



        }

        /**
         * The failure payload carries the sub status as errorCode, plus mainStatus and msg. With a
         * null status the map stays empty before serialisation.
         */
        public void onLoginFail(CallbackStatus status, String type){
        Log.d(TAG,"onLoginFail---------------------");
        HashMap hsResult = new HashMap();
        if(status != null){
            Log.d(TAG,"onLoginFail---------------------"+status.toString());
            hsResult.put("errorCode",status.getSubStatus());
            hsResult.put("mainStatus", status.getMainStatus());
            hsResult.put("msg",status.getMsg());
        }
        LoginCenter.getInstance().sendLoginFail(type, new JSONUtil(hsResult).toString());
    }
}
