/*
 * Connects the game to the customer-service chat library through a lazily created singleton. init
 * runs first. It registers a callback that forwards unread-message counts to LuaCallManager and
 * only logs the other events. It then builds an environment JSON from the game's parameters and
 * hands it to setEnvParams. onEnterKefuSys later parses the user's profile JSON on the UI thread,
 * renames its fields to the keys the chat library expects, and opens the chat with enterChat.
 */
package com.lanveria.godsdk;

import android.net.Uri;
import android.os.Build;

import com.lanveria.common.Log;
import com.lanveria.customer.service.main.LanveriaCustomerServiceCallBack;
import com.lanveria.customer.service.main.LanveriaCustomerServiceManager;
import com.lanveria.engineddz.mi.R;
import com.lanveria.lordland.sina.AppGame;
import com.lanveria.lordland.sina.Game;
import com.lanveria.lordland.sina.LuaCallManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuFeedbackSys{

    private boolean hasInit = false;
    private int callbackId;
    private static KefuFeedbackSys instance;

    /**
     * The instance is created on the first call without any locking, and each later call returns
     * that same object.
     */
    public static KefuFeedbackSys getInstance() {
        if (instance == null) {
            instance = new KefuFeedbackSys();
        }
        return instance;
    }


    /**
     * Each call replaces the callback registered on the chat manager and sends the environment
     * parameters again.
     */
    public void init(String jsonParams){
        hasInit = true;
        LanveriaCustomerServiceManager.getInstance().setLanveriaCustomerServiceCallBack(new LanveriaCustomerServiceCallBack() {
            @Override
            public void onGetUnreadMsgNum(int num) {
                // Only the unread count leaves this class; the dynamic-info and error callbacks
                // just write to the log.
                LuaCallManager.getInstance().getUnreadMsg(num);
                Log.d("KefuFeedbackSys","onGetUnreadMsgNum num="+num);
            }

            @Override
            public void onGetDynamicInfo(String msg) {
                Log.d("KefuFeedbackSys","onGetDynamicInfo=msg="+msg);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Log.d("KefuFeedbackSys","onError code="+errCode+";msg="+errMsg);

            }
        });

        // If jsonParams is not valid JSON, the exception is only printed. An empty object is then
        // still passed to setEnvParams.
        JSONObject value = new JSONObject();
        try{
            JSONObject js = new JSONObject(jsonParams);
            // Missing keys fall back to the defaults shown. For example, {"uid":"123"} yields
            // gameId "4", siteId "107" and stationId "123". The uid is stored under stationId, not
            // under a uid key.
            String game_id = js.optString("game_id", "4");
            String site_id = js.optString("site_id", "107");
            String uid = js.optString("uid", "0");

            value.put("gameId", game_id );// 游戏id
            value.put("siteId", site_id);// 分站id
            value.put("stationId", uid);// 用户id
            value.put("model", "official");// 正式环境
            value.put("ssl", true);// https
            value.put("abroad", false);//true：海外模式     false：其他(国内)模式
        }catch(JSONException e){
            e.printStackTrace();
        }
        Log.d("onEnterKefuSys----------init----",value.toString());

        // Game.getInstance() supplies the context, and the environment is passed as JSON text
        // rather than as an object.
        LanveriaCustomerServiceManager.getInstance().setEnvParams(Game.getInstance(), value.toString());

    }

    /**
     * 进入 客服反馈系统
     */

    public void onEnterKefuSys(final String data){
        // Parsing and enterChat both run later on the UI thread, so this method returns before the
        // chat opens and can be called from any thread.
        Game.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jo = new JSONObject(data);
                    String uid = jo.optString("uid", ""); // 用户id
                    String user_name = jo.optString("user_name", ""); // 用户名称
                    String icon_url = jo.optString("icon_url", ""); // 用户头像
                    String is_vip = jo.optString ("is_vip", ""); //是否vip
                    String vip_level = jo.optString ("vip_level", ""); //vip等级
                    String account_type = jo.optString ("account_type", ""); //渠道标识
                    String fid= jo.optString ("client", ""); //平台id
                    int pix_w= jo.optInt("pix_w", 720); //屏幕宽
                    int pix_h= jo.optInt ("pix_h", 1280); //屏幕高

                    JSONObject value = new JSONObject();
                    value.put("role", is_vip);// 用户角色
                    // A missing icon_url becomes an empty string, and Uri.parse still returns a
                    // Uri for it, so this line does not throw on an absent avatar.
                    value.put("avatarUri", Uri.parse(icon_url));// 用户的头像
                    value.put("nickname", user_name);// 用户的昵称
                    value.put("vipLevel", vip_level);// 用户的VIP等级
                    value.put("gameName", Game.getInstance().getResources().getString(R.string.by_app_name));// 游戏名称
                    value.put("accountType", account_type);// 用户的渠道标示
                    value.put("client", fid);// 用户的平台ID
                    value.put("userID", uid);// 用户id
                    // With no pix_w or pix_h in the input, the screen value is "720*1280".
                    value.put("screen", String.format("%d*%d", pix_w, pix_h));//屏幕分辨率
                    value.put("gameVersion", AppGame.versionName);//游戏版本号
                    value.put("OSVersion", Build.VERSION.RELEASE);//系统版本
                    Log.d("onEnterKefuSys---",value.toString());
                    // Any exception thrown before this call is only printed by the catch blocks
                    // below, and in that case the chat is not opened.
                    LanveriaCustomerServiceManager.getInstance().enterChat(Game.getInstance(), value.toString());

                }catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
}
