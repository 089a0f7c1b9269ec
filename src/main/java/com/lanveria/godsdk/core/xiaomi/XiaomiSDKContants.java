/*
 * Holds the shared string keys of the Xiaomi ad plugin: names in the init parameter map, Intent
 * extra names for the splash activity, JSON field names in the callback payload, and the action of
 * the local broadcast that carries splash results. Sender and reader must use the same constant,
 * so changing a value here changes what both sides expect.
 */
package com.lanveria.godsdk.core.xiaomi;

public class XiaomiSDKContants {

    public static final String CHANNEL = "xiaomi";

    /**
     * Keys into the init parameter map; XiaomiADSDK.initSDK reads XIAOMI_AD_APP_ID and DEBUG_MODE,
     * the latter parsed as a boolean.
     */
    public static final String XIAOMI_AD_APP_ID = "XIAOMI_AD_APP_ID";
    public static final String DEBUG_MODE = "DEBUG_MODE";
    public static final String MULTIDEX_ENABLED = "MULTIDEX_ENABLED";
    public static final String APP_NAME = "APP_NAME";
    public static final String CHANNEL_NAME = "channel_name";

    /**
     * Intent extra names for the splash activity; AD_ID, JUMP_TO_ACTIVITY, NEED_CALLBACK_DATA and
     * FETCH_DELAY also name the fields of the callback JSON, so one constant serves both uses.
     */
    public static final String USER_ID = "user_id";
    public static final String JUMP_TO_ACTIVITY = "jump_to_activity";
    public static final String NEED_CALLBACK_DATA = "need_callback_data";
    public static final String FETCH_DELAY = "fetch_delay";
    public static final String CALLBACK_EXTRA = "callback_extra";
    public static final String CALLBACK_JSON = "callback_json";
    public static final String REQUEST_OUT_TIME = "request_out_time";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_ID = "ad_id";
    /**
     * AD_EXTRA and EXTRA share the value "extra", so both resolve to the same key in any map or
     * Intent.
     */
    public static final String AD_EXTRA = "extra";

    public static final String AD_CALLBACK_INFO = "ad_callback_info";
    /**
     * In the splash callback broadcast, this extra holds the integer status code, while
     * CALLBACK_JSON and CALLBACK_EXTRA hold the payload and a message.
     */
    public static final String SHOW_AD_STATUS = "show_ad_status";

    public static final String ISO = "iso";
    public static final String AD_IS_FIRST_ACTIVITY = "AD_IS_FIRST_ACTIVITY";
    public static final String AD_SOURCE_CHANNEL_ID = "ad_source_channel_id";
    /**
     * An Intent action string rather than a key: the splash activity sends its callbacks with this
     * action through LocalBroadcastManager.
     */
    public static final String CALLBACK_ACTION = "xiaomi.splash.ad.callback.action";

    // 这是Activity*******************************
    public static final String AD_SPLASH_ACTIVITY_THEME = "ad_splash_activity_theme";
    public static final String AD_SPLASH_ACTIVITY_ENTER_ANIM = "ad_splash_activity_enter_anim";
    public static final String AD_SPLASH_ACTIVITY_EXIT_ANIM = "ad_splash_activity_exit_anim";
    public static final String REQUEST_PARAMS = "request_params";
    public static final String AD_CONTAINER_NAME = "ad_container_name";
    public static final String AD_MARK_IMAGE = "ad_mark_image";
    /**
     * This and the following image extras carry drawable resource names, which the splash activity
     * resolves through ADUtils.getDrawableId.
     */
    public static final String AD_SPLASH_LOADING_IMAGE = "ad_splash_loading_image";
    public static final String AD_SPLASH_LOADING_CIRCLE_IMAGE = "ad_splash_loading_circle_image";
    public static final String AD_SPLASH_CONTENT_IMAGE = "ad_splash_content_image";
    public static final String AD_SPLASH_APP_INFO_IMAGE = "ad_splash_app_info_image";
    public static final String AD_SPLASH_APP_INFO_DESK_IMAGE = "ad_splash_app_info_desk_image";
    public static final String AD_SPLASH_CONTENT_TOP_COVER_IMAGE = "ad_splash_content_top_cover_image";
    public static final String AD_SPLASH_CONTENT_BG_IMAGE = "ad_splash_content_bg_image";

    /**
     * Both are read as int extras: slogan color defaults to white and cutout mode to 1, and the
     * cutout mode is applied only on Android P and later.
     */
    public static final String SLOGAN_COLOR = "slogan_color";
    public static final String DISPLAY_CUTOUT_MODE = "display_cutout_mode";
    // 这是Activity*******************************


    // 这是Interstitial和RewardVideo********************************************************
    public static final String TRADPLUS_INTERSTITIAL = "tradplus_interstitial";
    public static final String SHOW_VIDEO_AD_DIRECT = "show_video_ad_direct";
    public static final String REWARD_COUNT = "reward_count";
    public static final String REWARD_NAME = "reward_name";
    public static final String STICK_BROADCAST_ACTION = "tradplus.native.ad.load.action";
    public static final String EXTRA = "extra";
    public static final String ATTACH_TO_AD_GAP = "attach_to_ad_gap";
    // 这是Interstitial和RewardVideo********************************************************
}
