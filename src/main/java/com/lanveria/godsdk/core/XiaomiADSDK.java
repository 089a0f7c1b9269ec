/*
 * Registers the Xiaomi advertising plugin with GodSDK: it returns itself for the SDK type and a
 * GodSDKXiaomiADSDK for the ADVERTISEMENT type. Its init sets the debug mode and checks that an ad
 * app id is present, and it has no lifecycle hooks and needs no quit step.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.xiaomi.XiaomiSDKContants;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

public class XiaomiADSDK implements SDKPluginProtocol {

    private GodSDKXiaomiADSDK mGodSDKXiaomiADSDK;

    public XiaomiADSDK() {
        mGodSDKXiaomiADSDK = new GodSDKXiaomiADSDK();
    }

    @Override
    public boolean initSDK(Activity ctx, Map<String, String> params, SDKListener listener) {
        // Boolean.parseBoolean yields false unless the value is "true" in any letter case, so a
        // missing DEBUG_MODE turns debug logging off; it is set first so the log lines below
        // follow it.
        boolean debug = Boolean.parseBoolean(params.get(XiaomiSDKContants.DEBUG_MODE));
        GodSDK.getInstance().setDebugMode(debug);

        GodSDK.getInstance().getDebugger().d("XiaomiADSDK: initSDK ...");

        String appId = params.get(XiaomiSDKContants.XIAOMI_AD_APP_ID);
        // A null or empty app id makes init return false; neither outcome calls the listener, and
        // the id is only logged, not stored.
        if (TextUtils.isEmpty(appId)) {
            GodSDK.getInstance().getDebugger().d("initSDK error : appId is null");
            return false;
        }
        GodSDK.getInstance().getDebugger().d("initSDK appId: " + appId);
        return true;
    }

    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        return null;
    }

    @Override
    public Object getPluginByType(PluginType type) throws Exception {
        switch (type) {
            case SDK:
                return this;
            case ADVERTISEMENT:
                return mGodSDKXiaomiADSDK;
            default:
                return null;
        }
    }

    @Override
    public boolean isQuitRequired() {
        return false;
    }

    @Override
    public void quit(Activity ctx, SDKListener listener) {
    }

    @Override
    public void release(Activity ctx) {
    }
}
