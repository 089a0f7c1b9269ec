/*
 * A singleton that dispatches string commands from the game to the ad helper and adds ad setup to
 * SDK init. callChannelMethod reads a method name and a JSON param string. For the two ad commands
 * it posts the matching GodSDKAdsHelper call to the game handler, so the ad work runs on the
 * handler's thread rather than the caller's. initSDK runs the base init, registers a before-init
 * listener that only logs, and then initialises ads.
 */
package com.lanveria.godsdk.channel;

import com.lanveria.common.Log;
import com.lanveria.godsdk.callback.BeforeInitEventListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.lordland.sina.AppGame;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHelper extends MainBase {

    private static final String TAG = MainHelper.class.getSimpleName();
    public static MainHelper instance;

    private boolean hasInit = false;
    private long start_time = System.currentTimeMillis();

    public static MainHelper getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new MainHelper();
        }
    }

    @Override
    public void callChannelMethod(String jsonParams) {
        try {
            Log.d("MainBase", "callChannelMethod=" + jsonParams);
            JSONObject jsonObject = new JSONObject(jsonParams);
            String methodStr = jsonObject.optString("method", "");
            // Method names other than showADS and showSplashADS are ignored. A missing param
            // becomes "{}", so {"method":"showADS"} preloads with an empty ad id.
            String paramStr = jsonObject.optString("param", "{}");

            if (methodStr.equals("showADS")) {
                showADS(paramStr);
            } else if (methodStr.equals("showSplashADS")) {
                showSplashADS(paramStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeAds(String jsonParams) {

    }

    @Override
    public void initSDK(boolean isDebugMode) {
        Log.d(TAG, "initSDK");
        super.initSDK(isDebugMode);
        GodSDK.getInstance().setBeforeInitEventListener(new BeforeInitEventListener() {
            @Override
            public void onBeforeInitEvent(String event, Map<String, Object> extras) {
                if ("finishInitProcess".equals(event)) {
                    Log.d(TAG, "onBeforeInitEvent----------finishInitProcess-------");
                } else if ("onMiSplashEnd".equals(event)) {
                    Log.d(TAG, "onBeforeInitEvent----------onMiSplashEnd-------");
                }
            }
        });


        GodSDKAdsHelper.getInstance().initAds(isDebugMode);
    }


    public void showADS(final String jsonParams) {

        // Posting hands the work to the handler's looper, so showADS returns before the preload
        // starts.
        AppGame.getAppGameHandler().post(new Runnable() {
            @Override
            public void run() {
                GodSDKAdsHelper.getInstance().showADS(jsonParams);

            }
        });

    }

    public void showSplashADS(final String jsonParams) {
        Log.d(TAG, "showSplashADS");

        AppGame.getAppGameHandler().post(new Runnable() {
            @Override
            public void run() {
                GodSDKAdsHelper.getInstance().showSplashADS(jsonParams);

            }
        });
    }


}
