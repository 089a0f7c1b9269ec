/*
 * Drives splash and rewarded video ads through the GodSDKAds and VideoAd singletons. initAds
 * installs one listener that receives every ad callback. For video ads the listener reads the ad
 * id from the request parameters and requests the video once preloading succeeds. It also records
 * the play outcome in Dict under VideoAdParam/VideoADCode. When the user closes the video, that
 * stored code and the tag remembered by showADS go to Lua as an adResult event. The splash opens
 * only for the native tag, and notifyLuaDone limits it to once unless asked again.
 */
package com.lanveria.godsdk.channel;

import com.lanveria.adsdk.VideoAd;
import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAds;
import com.lanveria.lordland.sina.AppGame;
import com.lanveria.lordland.sina.Utility;
import com.lanveria.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 广告相关业务
 * 1、初始化代码，添加广告监听器
 * showADS 预加载视频广告
 */
public class GodSDKAdsHelper {

    private final String TAG = GodSDKAdsHelper.class.getSimpleName();

    private static GodSDKAdsHelper instance;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Holds the tag of the latest showADS request. The listener logs it, and the adResult payload
     * copies it, so a newer request replaces the tag reported for an earlier one.
     */
    private String curVedioTag = "";
    private Map<String, Map<String, Object>> paramMap = new HashMap<>();
    private Map<String, String> preloadedList = new HashMap<>();
    private boolean isVideoAdPlayEnd = false;
    private Map<Integer, Map<String, Boolean>> viewList = new HashMap<>();
    /**
     * Set after the first splash request and checked by notifyLuaDone.
     */
    private boolean hasShowAds = false;

    public static GodSDKAdsHelper getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new GodSDKAdsHelper();
        }
    }

    /**
     * Looks up an id resource by name in the activity's package. It returns 0 when there is no
     * activity, the same value getIdentifier gives for an unknown name.
     */
    private int getViewId(String name) {
        if (AppActivity.getInstance() != null) {
            return AppActivity.getInstance().getResources()
                    .getIdentifier(name, "id", AppActivity.getInstance().getPackageName());
        }
        return 0;
    }

    /**
     * Builds prefix1 to prefix20, all marked free. For example, the prefix "ad" gives keys ad1
     * through ad20.
     */
    private HashMap<String, Boolean> getViewMap(String prefix) {
        HashMap map = new HashMap();
        for (int i = 1; i <= 20; i++) {
            map.put(prefix + i, false);
        }
        return map;
    }

    // 取出一个未使用的 view 名称并标记为已使用
    private String getViewName(int type) {
        // Returns the first free name in HashMap iteration order, which is not numeric order. An
        // unknown type or a fully used map gives an empty string. Updating an existing key during
        // iteration changes no structure, so the loop does not fail.
        Map map = viewList.get(type);
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (!(Boolean) entry.getValue()) {
                    map.put(entry.getKey(), true);
                    return (String) entry.getKey();
                }
            }
        }
        return "";
    }

    public void onPause() {

    }

    public void onResume() {

    }


    /**
     * Ad callbacks reach mAdsListener only after this method has set it on GodSDKAds.
     */
    public void initAds(boolean isDebugMode) {
        Log.d(TAG, "initAds");
        //-----GodSDK 广告注册 广告回调-------
        GodSDKAds.getInstance().setAdsListener(mAdsListener);

        GodSDKAds.getInstance().setDebugMode(isDebugMode);


    }


    private AdsListener mAdsListener = new AdsListener() {
        @Override
        public void onCallBack(CallbackStatus status, String tag) {
            Log.d(TAG, " main status : "
                    + status.getMainStatus() + "--" +
                    "getMsg === " + (status.getMsg() == null ? "null" : status.getMsg()) + "--" +
                    "getExtras === " + (status.getExtras() == null ? "null" : status.getExtras() + "---" + "errMsg=" + (tag == null ? "" : tag))
                    + "--" + "curVedioTag === " + (curVedioTag == null ? "null" : curVedioTag));
            GodSDK.getInstance().getDebugger().i("status:" + status);
            Log.d(TAG, "----------status.getMainStatus() = " + status.getMainStatus());
            // 回调
            Map resultMap = status.getExtras();
            if (resultMap != null) {
                // The extras must carry an integer ad_type. If request_params is not JSON text,
                // ad_id stays empty after the stack trace.
                int adType = (int) resultMap.get("ad_type");
                String requestParams = (String) resultMap.get("request_params");
                String ad_id = "";
                try {
                    JSONObject jsonObjectInfo = new JSONObject(requestParams);
                    ad_id = jsonObjectInfo.optString("ad_id", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GodSDK.getInstance().getDebugger().i("ad_id： " + ad_id + " ;ad_type: " + adType + " ;MainStatus: " + status.getMainStatus());
                // 只处理视频广告
                if (adType == 2) {

                } else if (adType == 8) {
                    switch (status.getMainStatus()) {
                        // 预加载成功
                        case 50000: {

                            GodSDK.getInstance().getDebugger().i("广告 预加载成功");
                            // The video request reuses the preloaded ad id, so the preload started
                            // in showADS leads to playback only through this callback.
                            VideoAd.getInstance().requestVideoAD(ad_id);
                        }

                        break;

                        // 开始播放
                        case 50502: {
                            GodSDK.getInstance().getDebugger().i("广告 开始播放");
                            // The outcome code is 0 on start, -1 on failure and 1 on completion.
                            // For example, a full play followed by a close sends state 1, and a
                            // close right after start sends state 0.
                            Dict.setInt("VideoAdParam","VideoADCode",0);
                            onVideoStatusChange(2);
                        }
                        break;

                        // 播放失败
                        case 50501: {
                            GodSDK.getInstance().getDebugger().i("广告 播放失败");
                            Dict.setInt("VideoAdParam","VideoADCode",-1);
                        }
                        break;
                        case 50506: {
                            // 用户关闭
                            GodSDK.getInstance().getDebugger().i("广告 用户关闭");
                            // Closing is the only event that reports to Lua, and the state it
                            // sends is the code stored by the earlier events.
                            onVideoPlayFinish(0);

                        }
                        break;

                        case 50507: {

                            // 播放完毕 游戏发福利
                            GodSDK.getInstance().getDebugger().i("广告 播放完毕，发奖励");
                            Dict.setInt("VideoAdParam","VideoADCode",1);
                        }
                        break;

                        // 退出游戏
                        case 50900: {

                            // The exit runs on the Lua thread through the game's Utility.
                            AppGame.getInstance().runOnLuaThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.instance.exitApp();
                                }
                            });

                        }
                        break;
                        default:
                            break;
                    }
                }
            }

        }
    };


    /**
     * Any tag other than "native" does nothing, and invalid JSON only prints a stack trace.
     */
    public void showSplashADS(String jsonParams) {
        try {
            Log.d(TAG, "showSplashADS--------------" + jsonParams);

            JSONObject jsonObject = new JSONObject(jsonParams);
            String tag = jsonObject.optString("tag", "");
            if (tag.equals("native")) {
                Log.d(TAG, "showSplashADS----------2-------------");

                Map<String, Object> params = new HashMap<String, Object>();
                // 广告ID
                params.put("ad_id", "SPLASH_AD_ID_PLACEHOLDER");

                // 当前的Activity
                params.put("activity", AppActivity.getInstance());
                // 请求超时
                params.put("request_out_time", 8000L);
                // 窗口刘海模式
                params.put("display_cutout_mode", 1);
                // 底部广告位的 图片资源
                params.put("ad_splash_content_image", "ad_splash_content_image");
                // 顶部广告展示之前的图片资源
                params.put("ad_splash_app_info_desk_image", "ad_splash_app_info_desk_image");
                // 顶部广告展示之后的覆盖图
                params.put("ad_splash_content_top_cover_image", "ad_splash_content_top_cover_image");
                // 当前应用的ICON
                params.put("ad_splash_app_info_image", "ad_spalsh_app_info_image");
                // 当前加载的等待动画
                params.put("ad_splash_loading_circle_image", "ad_splash_loading_circle_image");
                // 当前的加载图片
                params.put("ad_splash_loading_image", "ad_splash_loading_image");
                // 背景图资源
                params.put("ad_splash_content_bg_image", "ad_splash_content_bg_image");

                // 定义当前页面进入动画
                params.put("ad_splash_activity_enter_anim", "splash_activity_zoom_in");

                // 是否需要回调数据
                params.put("need_callback_data", false);
                // The image and animation entries are given as name strings, not as resource ids.
                GodSDKAds.getInstance().callSpecialMethod("xiaomi", "startSplashADActivity", params, null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The first call always requests the splash, and later calls repeat it only when isAgin is
     * true. The flag is set even when showSplashADS showed nothing because the tag was not native.
     */
    public void notifyLuaDone(String jsonParams, boolean isAgin) {
        if (hasShowAds == true && isAgin == false) {
            return;
        }
        showSplashADS(jsonParams);
        hasShowAds = true;
    }

    /**
     * 通知Lua 视频广告播放结束
     */
    private void onVideoPlayFinish(final int status) {
        // The stored code is read on the Lua thread. A second Lua-thread task then writes method
        // and param into onCallChannelMethod before calling NativeEvent.onCallChannelMethod, so
        // Lua sees values such as {method:onVideoPlayFinish,state:1,tag:...}.
        AppActivity.getInstance().runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                int code = Dict.getInt("VideoAdParam", "VideoADCode", 0);
                Map hs = new HashMap();
                hs.put("method", "onVideoPlayFinish");
                hs.put("state", code);
                hs.put("tag", curVedioTag);
                AppGame.getInstance().runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        Dict.setString("onCallChannelMethod", "method", "adResult");
                        Dict.setString("onCallChannelMethod", "param", new JSONUtil(hs).toString());
                        Sys.callLua("NativeEvent.onCallChannelMethod");
                    }
                });
            }
        });
    }

    private void onVideoStatusChange(int status) {
    }


    /**
     * Playback follows only when the listener later sees the preload-success status. On invalid
     * JSON the constructor throws before the tag is assigned, so the previous tag is kept.
     */
    public void showADS(String jsonParams) {
        Log.d(TAG, "showADS str : " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            int type = jsonObject.optInt("ad_type", -1);
            String ad_id = jsonObject.optString("ad_id", "");
            curVedioTag = jsonObject.optString("tag", "");
            VideoAd.getInstance().preloadVideoAD(ad_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
