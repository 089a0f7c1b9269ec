/*
 * Adapts the Xiaomi mediation rewarded-video SDK to the GodSDK ad plugin protocol, and can also
 * launch a splash-ad activity on request. preloadAds parses the JSON params and starts a
 * rewarded-video load. A successful load stores the ad, which showAds later displays. Load and
 * interaction events from the SDK become numeric statuses. callbackResult posts them to the main
 * thread and delivers them to the latest AdsListener, together with a shared map that describes
 * the last preload request. The activity, listener, loader, loaded ad and that map are instance
 * state shared by all calls, so a preload must succeed before show has anything to display.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.xiaomi.ADUtils;
import com.lanveria.godsdk.core.xiaomi.XiaomiSplashADActivity;
import com.lanveria.godsdk.protocol.AdsPluginProtocol;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米广告插件类
 */
public class GodSDKXiaomiADSDK implements AdsPluginProtocol {
    //AdsListener
    private AdsListener mAdsListener;

    // Activity
    private Activity mActivity;

    //map
    private Map<String, Object> mRvCallbackMap;

    // mmAdRewardVideo
    private MMAdRewardVideo mAdRewardVideo;
    /**
     * Ad from the most recent successful load; it is set only in onRewardVideoAdLoaded and never
     * cleared here, so each show reuses it until a new load replaces it.
     */
    private MMRewardVideoAd mmRewardVideoAd;

    /**
     * Receives state changes of the loaded rewarded video ad.
     */
    private MMRewardVideoAd.RewardVideoAdInteractionListener mRewardVideoAdInteractionListener =
            new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError errorResult) {
                    // A null error produces no callback; otherwise the failure is reported with
                    // the same code showRewardVideoAd sends when no ad is loaded.
                    if (errorResult != null) {
                        GodSDK.getInstance().getDebugger().e("onAdError : " + errorResult.toString());
                        callbackResult(50501, mRvCallbackMap,
                                      "广告展示失败,error : " + errorResult.toString());
                    }
                }

                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    //通知接入方展示广告成功
                    GodSDK.getInstance().getDebugger().i("onAdShown , 广告正在展示.");
                    // Every reported interaction event sends mRvCallbackMap as extras, so the
                    // listener gets back the params of the last preload along with the status.
                    callbackResult(50100, mRvCallbackMap, "onAdShown");

                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    GodSDK.getInstance().getDebugger().i("onAdClicked ...");
                    callbackResult(50505, mRvCallbackMap, "onAdClicked");
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    GodSDK.getInstance().getDebugger().i("onAdClosed ...");
                    callbackResult(50506, mRvCallbackMap, "onAdClosed");
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    // Skips are only logged; no status reaches the listener.
                    GodSDK.getInstance().getDebugger().i("onAdVideoSkipped ...");
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
                    GodSDK.getInstance().getDebugger().i("onAdReward ...");
                    callbackResult(50507, mRvCallbackMap, "onAdReward");
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    GodSDK.getInstance().getDebugger().i("onAdVideoComplete ...");
                    callbackResult(50504, mRvCallbackMap, "onAdVideoComplete");
                }
            };

    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            // On success the ad is stored and its interaction listener attached before reporting,
            // so a later show can find it; a null ad and a load error both report the same
            // load-failure code.
            if (mmRewardVideoAd != null) {
                //成功
                GodSDKXiaomiADSDK.this.mmRewardVideoAd = mmRewardVideoAd;
                // Attaching here, before any showAd, is what makes show, click, close, reward and
                // completion events reach callbackResult.
                GodSDKXiaomiADSDK.this.mmRewardVideoAd.setInteractionListener(mRewardVideoAdInteractionListener);
                callbackResult(50000, mRvCallbackMap, "onRewardVideoAdLoaded");
            } else {
                //失败
                String exception = new MMAdError(-100).toString();
                GodSDK.getInstance().getDebugger().e("onRewardVideoAdLoaded,没有广告 : " + exception);
                callbackResult(50800, mRvCallbackMap,
                        "onRewardVideoAdLoadFailed : " + exception);
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            if (error != null) {
                GodSDK.getInstance().getDebugger().e("onRewardVideoAdLoadError : " + error.toString());
                callbackResult(50800, mRvCallbackMap, "广告加载失败," + error.toString());
            }
        }
    };

    @Override
    public String getAdsChannel() {
        // The same channel name is passed as the tag of every onCallBack.
        return "xiaomi";
    }

    @Override
    public void preloadAds(Activity activity, AdsType
            adsType, String parmas, AdsMode adsMode, AdsListener callback) {

        // The activity and listener come from the latest call to preload, show or hide that
        // passes them.
        if (activity != null) {
            mActivity = activity;
        }

        if (callback != null) {
            mAdsListener = callback;
        }

        try {
            // Unparseable params land in the catch and report the load-failure code with null
            // extras, not with mRvCallbackMap.
            JSONObject jsonParmas = new JSONObject(parmas);
            // optString gives an empty string and optInt gives 0 for a missing key, so absent
            // fields are passed on as those defaults.
            String adId = jsonParmas.optString("ad_id");
            String extra = jsonParmas.optString("extra");
            GodSDK.getInstance().getDebugger().i("preloadAds mAdId = " + adId);
            // Only rewarded video is handled; any other type is ignored without a callback.
            switch (adsType) {
                case AD_TYPE_REWARD_VIDEO:
                    //视频广告参数获取相关
                    //奖励数量
                    int rewardCount = jsonParmas.optInt("reward_count");
                    //奖励名字
                    String rewardName = jsonParmas.optString("reward_name");
                    //设置用户ID
                    String userId = jsonParmas.optString("user_id");

                    preloadRewardVideoAd(parmas, adId, rewardCount, rewardName, userId, extra);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            callbackResult(50800, null, "JSONException ：" + e.getMessage());
        }
    }

    /**
     * 预加载视频广告
     */
    private void preloadRewardVideoAd(String params, String adId, int rewardCount, String rewardName, String userId,
            String extra) {
        GodSDK.getInstance().getDebugger().d("preloadRewardVideoAd ...");
        // The map is created once and then overwritten key by key on each preload, so every later
        // callback carries the newest request params.
        if (mRvCallbackMap == null) {
            mRvCallbackMap = new HashMap<>();
        }

        mRvCallbackMap.put("request_params", params);
        mRvCallbackMap.put("ad_type", AdsType.AD_TYPE_REWARD_VIDEO.getType());
        //广告回调信息
        mRvCallbackMap.put("ad_callback_info", "");

        // The loader is built once, from the first ad id and the application; later preloads with
        // a different ad_id reuse this loader.
        if (mAdRewardVideo == null) {
            // Needs an activity from this call or an earlier one, since mActivity is dereferenced
            // here.
            mAdRewardVideo = new MMAdRewardVideo(mActivity.getApplication(), adId);
            mAdRewardVideo.onCreate();
        }

        // 广告请求参数设置
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = ADUtils.px2dip(mActivity, screenWidth);
        adConfig.viewHeight = ADUtils.px2dip(mActivity, screenHeight);
        adConfig.imageWidth = ADUtils.px2dip(mActivity, screenWidth);
        adConfig.imageHeight = ADUtils.px2dip(mActivity, screenHeight);
        adConfig.rewardCount = rewardCount;
        adConfig.rewardName = rewardName;
        adConfig.userId = userId;
        adConfig.setRewardVideoActivity(mActivity);
        // The outcome arrives through mRewardVideoAdListener rather than as a return value.
        mAdRewardVideo.load(adConfig, mRewardVideoAdListener);

    }

    @Override
    public void showAds(Activity activity, AdsType adsType, String parmas, AdsMode
            adsMode, AdsListener callback) {

        if (activity != null) {
            mActivity = activity;
        }

        if (callback != null) {
            mAdsListener = callback;
        }

        try {
            // A parse failure reports the load-failure code with null extras, the same way
            // preloadAds does.
            JSONObject jsonParmas = new JSONObject(parmas);
            String adId = jsonParmas.optString("ad_id");
            String extra = jsonParmas.optString("extra");
            GodSDK.getInstance().getDebugger().i("showAds mAdId = " + adId);

            switch (adsType) {
                case AD_TYPE_REWARD_VIDEO:
                    showRewardVideoAd(adId);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            callbackResult(50800, null, "JSONException ：" + e.getMessage());
        }
    }

    /**
     * 展示视频广告
     */
    private void showRewardVideoAd(String adId) {
        // Shows whatever ad the last successful load stored, whatever ad id was requested; with no
        // stored ad, the show-failure code is sent instead.
        if (mmRewardVideoAd != null) {
            mmRewardVideoAd.showAd(mActivity);
        } else {
            callbackResult(50501, mRvCallbackMap, "视频广告加载对象未创建 !!!");
        }
    }

    @Override
    public void hideAds(Activity activity, AdsType adsType, String parmas, AdsMode
            adsMode, AdsListener callback) {

        if (activity != null) {
            mActivity = activity;
        }

        if (callback != null) {
            mAdsListener = callback;
        }

        try {
            // Besides recording the activity and listener, hiding only parses and logs the ad id
            // for every type; a parse error is logged with no callback.
            JSONObject jsonParmas = new JSONObject(parmas);
            String adId = jsonParmas.optString("ad_id");
            GodSDK.getInstance().getDebugger().i("mAdId = " + adId);
            //广告不做处理
            switch (adsType) {
                default:
                    break;
            }
        } catch (JSONException e) {
            GodSDK.getInstance().getDebugger().i("hideAds JSONException : " + e.getMessage());
        }
    }

    @Override
    public float queryPoints() {
        // Always reports zero points.
        return 0;
    }

    @Override
    public void spendPoints(int i) {

    }

    public Map<String, Object> startSplashADActivity(Map<String, Object> map,
                                                     SpecialMethodListener specialMethodListener) {
        // A null or empty map returns null without launching anything; otherwise the map is handed
        // to jump2SplashADActivity and returned unchanged.
        if (null == map || map.isEmpty()) {
            GodSDK.getInstance().getDebugger().d(
                    "GodSDKXiaomiADSDK SpecialMethod startADSplashActivity: map is null or map contains no key-value mappings !");
            return null;
        }
        GodSDK.getInstance().getDebugger().d("GodSDKXiaomiADSDK SpecialMethod startADSplashActivity ...");
        jump2SplashADActivity(map);
        return map;
    }

    /**
     * 跳转开屏Activity
     */
    private void jump2SplashADActivity(Map<String, Object> map) {
        GodSDK.getInstance().getDebugger().d("GodSDKXiaomiADSDK jump2SplashADActivity map = " + Arrays.asList(map));
        // The launching activity must be under the key "activity"; without it nothing starts.
        Activity activity = (Activity) map.get("activity");
        if (null == activity) {
            GodSDK.getInstance().getDebugger()
                    .e("GodSDKXiaomiADSDK SpecialMethod jump2SplashADActivity ,activity should not be null !!!");
            return;
        }
        Intent splashADIntent = new Intent(activity, XiaomiSplashADActivity.class);
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        String key;
        // Copies each entry into the intent using a type chosen by its key: need_callback_data as
        // boolean, the three timing keys as long, display_cutout_mode as int, and any other key as
        // String. A value of another type throws ClassCastException; for example, an Integer under
        // fetch_delay fails the long cast.
        for (Map.Entry<String, Object> entry : entries) {
            key = entry.getKey();
            if (key.equals("need_callback_data")) {
                splashADIntent.putExtra(key, ((Boolean) entry.getValue()).booleanValue());
            } else if (key.equals("fetch_delay") || key.equals("request_out_time") || key.equals(
                    "attach_to_ad_gap")) {
                splashADIntent.putExtra(key, (long) entry.getValue());
            } else if (key.equals("activity") || key.equals("ad_splash_activity_enter_anim")
                    || key.equals("ad_splash_activity_exit_anim")) {
                // The activity itself and the two animation names are not copied; the names are
                // applied to the transition below.
                continue;
            } else if (key.equals("display_cutout_mode")) {
                splashADIntent.putExtra(key, (int) entry.getValue());
            } else {
                splashADIntent.putExtra(key, (String) entry.getValue());
            }
        }
        String enterAnimName = (String) map.get("ad_splash_activity_enter_anim");
        String exitAnimName = (String) map.get("ad_splash_activity_exit_anim");
        startActivityWithAnim(activity, splashADIntent, enterAnimName, exitAnimName);
    }

    /**
     * 开启Activity并设置动画
     */
    private void startActivityWithAnim(Activity startActivity, Intent intent, String enterAnimName,
                                       String exitAnimName) {
        GodSDK.getInstance().getDebugger().d("GodSDKXiaomiADSDK startActivityWithAnim ...");
        // A missing name stays 0, which overridePendingTransition treats as no animation for that
        // side.
        int enterAnimId = 0;
        int exitAnimId = 0;
        if (enterAnimName != null) {
            enterAnimId = ADUtils.getAnimId(startActivity, enterAnimName);
        }
        if (exitAnimName != null) {
            exitAnimId = ADUtils.getAnimId(startActivity, exitAnimName);
        }
        startActivity.startActivity(intent);
        // Called right after startActivity so that it applies to this transition.
        startActivity.overridePendingTransition(enterAnimId, exitAnimId);
    }

    /**
     * 回调到主线程
     */
    private void callbackResult(final int mainCode, final Map<String, Object> callbackMap, final String msg) {

        // Posting to the main thread runs listener code on the UI thread whatever thread the event
        // came from. mAdsListener is read when the runnable runs, so a listener set in the
        // meantime receives the event.
        GodSDK.runOnMainThread(new Runnable() {
            public void run() {
                if (mAdsListener != null) {
                    CallbackStatus cs = CallbackStatus.obtain();
                    cs.setMainStatus(mainCode);
                    // The same code fills both the main and the sub status.
                    cs.setSubStatus(mainCode);
                    cs.setExtras(callbackMap);
                    cs.setMsg(msg);
                    mAdsListener.onCallBack(cs, "xiaomi");
                }
            }
        });
    }
}
