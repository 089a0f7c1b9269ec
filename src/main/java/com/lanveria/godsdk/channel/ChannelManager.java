/*
 * A concrete channel singleton. It claims logins for one fixed tag only, answers false to
 * checkSDKInfo, and routes real-name registration to that channel's realNameVerify method through
 * GodSDKAccount.
 */
package com.lanveria.godsdk.channel;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.godsdk.core.GodSDKAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道管理类
 */
public class ChannelManager extends ChannelBase {

    private static final String TAG = ChannelManager.class.getSimpleName();
    private HashMap<String, String> classMap = new HashMap<>();
    private static ChannelManager instance = null;

    /**
     * The unlocked null check is repeated inside the synchronized initInstance, so several threads
     * making the first call at once still create only one instance.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
    }


    @Override
    public void realNameRegister() {
        super.realNameRegister();
        Map map = new HashMap();
        map.put("activity", AppActivity.getInstance());
        GodSDKAccount.getInstance().callSpecialMethod("xiaomi", "realNameVerify", map, null);
    }

    @Override
    public boolean checkLoginTag(String tag){

        // The match is exact and case-sensitive, and a null tag throws here.
        if (tag.equals("xiaomi")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean checkSDKInfo() {
        return false;
    }




}
