/*
 * Shows a Xiaomi mediation splash ad full screen, with a spinning loading image until the ad
 * appears. onCreate applies the theme or fullscreen flags, adds a countdown label, reads settings
 * and image names from the launching Intent, and then starts the ad load; the load must follow
 * setUpView because it uses the fields that setUpView fills. Ad events are optionally forwarded as
 * local broadcasts carrying a status code and a JSON summary. A main-thread Handler drives the
 * countdown, and every finish ends in onDestroy, which opens the follow-up activity named in the
 * Intent if one is given.
 */
package com.lanveria.godsdk.core.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanveria.godsdk.core.GodSDK;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiSplashADActivity extends Activity {
    private LinearLayout mAnimationView;
    private ImageView mAdSplashLoadingView;
    private ImageView mLoadingCircleView;
    private ImageView mAdSplashAppInfoView;

    /**
     * Countdown length in milliseconds from FETCH_DELAY (default 5000); the Handler lowers it by
     * 1000 per tick.
     */
    private long mFetchDelay;
    /**
     * Load timeout in milliseconds from REQUEST_OUT_TIME (default 8000), narrowed to int for
     * MMAdConfig.
     */
    private long mRequestOutTime;
    private String mAdId;
    private String mAdAppInfoImageName;
    private String mAdLoadingCircleImageName;
    private String mAdLoadingImageName;
    private String mJumpToActivity;
    private TextView mTimeDownView;
    private MMAdSplash mAdSplash;

    private FrameLayout mAdContainerView;
    private FrameLayout mAdContainerViewBg;
    private ImageView mAdSplashContent;
    private ImageView mAppInfoDesk;
    private ImageView mContentTopCover;
    private boolean mNeedCallbackData;
    private JSONObject mCallbackJsonObject;
    private String mSplashContentImageName;

    /**
     * Handler message ids: the first reveals the countdown label, and the second is one countdown
     * tick.
     */
    private static final int MAKE_TIMEDOWN_VIEW_VISIBLE = 0;
    private static final int START_COUNT_DOWN = 1;

    private int mSloganColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String splashActivityTheme = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_ACTIVITY_THEME);
        String adId = intent.getStringExtra(XiaomiSDKContants.AD_ID);
        // A named theme is applied through a resource lookup; otherwise the title bar is dropped
        // and fullscreen flags are set. Both must come before setContentView, since window
        // features cannot be requested after content is added.
        if (splashActivityTheme != null) {
            setTheme(ADUtils.getStyleId(this, splashActivityTheme));
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (ADUtils.hasNavBar(this)) {
            ADUtils.hideBottomUIMenu(this);
        }
        setContentView(ADUtils.getLayoutId(this, "activity_xiaomi_splash"));
        // Measures the skip label width so the countdown label can sit to its left; the view must
        // exist before onAdShow makes it visible.
        addTimeDownView(getTextWidth(" 跳过 "));
        setUpView(intent);
        // adId is read here straight from the Intent; setUpView stores the same extra into mAdId
        // for the callback JSON.
        showSplashAd(adId);
    }

    private void showSplashAd(String adId) {
        mAdSplash = new MMAdSplash(this, adId);
        mAdSplash.onCreate();
        // startAnimatiom and prepareCallbackData run only after setUpView has filled the image
        // names and callback flags they read.
        startAnimatiom();
        prepareCallbackData();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        MMAdConfig splashAd = new MMAdConfig();
        splashAd.supportDeeplink = true;
        splashAd.splashAdTimeOut = (int) mRequestOutTime;
        // Image size is a fixed fraction of the screen, computed in integer pixels before px2dip:
        // on a 1080 x 2340 screen, height is 2340 * 950 / 1080 = 2058 px and width is 1080 * 1914
        // / 2340 = 883 px.
        splashAd.imageHeight = ADUtils.px2dip(this, height * 950 / 1080);
        splashAd.imageWidth = ADUtils.px2dip(this, width * 1914 / 2340);
        splashAd.setSplashActivity(this);
        splashAd.setSplashContainer(mAdContainerView);
        splashAd.sloganColor = mSloganColor;
        // Each callback below broadcasts only when NEED_CALLBACK_DATA was true; the status codes
        // are 50100 shown, 50200 dismissed, 50505 clicked and 50800 error, while skip finishes
        // without a broadcast.
        mAdSplash.load(splashAd, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                GodSDK.getInstance().getDebugger().d("XiaomiSplashADActivity : onAdClicked .");
                if (mNeedCallbackData) {
                    sendCallbakBroadcast(50505, "onAdClicked .");
                }
            }

            @Override
            public void onAdDismissed() {
                GodSDK.getInstance().getDebugger().d("XiaomiSplashADActivity: onAdDismissed .");
                if (mNeedCallbackData) {
                    sendCallbakBroadcast(50200, "onAdDismissed adInfo .");
                }
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                // The spinner is hidden on error too, before the activity finishes; a null error
                // yields an empty message.
                makeAnimationViewInvisiable();
                String msg;
                if (error == null) {
                    msg = "";
                } else {
                    msg = "error : " + error.toString();
                }
                GodSDK.getInstance().getDebugger().e("XiaomiSplashADActivity: onError : " + msg);
                if (mNeedCallbackData) {
                    sendCallbakBroadcast(50800, "onError : " + msg);
                }
                finish();
            }

            @Override
            public void onAdShow() {
                GodSDK.getInstance().getDebugger().d("XiaomiSplashADActivity onAdShow.");
                // Revealing the label also starts the countdown, so it only runs once an ad is
                // actually on screen.
                mHandler.sendEmptyMessage(MAKE_TIMEDOWN_VIEW_VISIBLE);
                makeAnimationViewInvisiable();
                if (mNeedCallbackData) {
                    sendCallbakBroadcast(50100, "onAdShow.");
                }
            }

            @Override
            public void onAdSkip() {
                GodSDK.getInstance().getDebugger().d("XiaomiSplashADActivity : onAdSkip .");
                finish();
            }
        });
    }

    private void setUpView(Intent intent) {
        // Every extra falls back to a default when missing: cutout mode 1, fetch delay 5000 ms,
        // timeout 8000 ms, no callbacks and a white slogan.
        int displayCutoutMode = intent.getIntExtra(XiaomiSDKContants.DISPLAY_CUTOUT_MODE, 1);
        setDisplayCutoutMode(displayCutoutMode);
        mAdId = intent.getStringExtra(XiaomiSDKContants.AD_ID);
        mFetchDelay = intent.getLongExtra(XiaomiSDKContants.FETCH_DELAY, 5000);
        mRequestOutTime = intent.getLongExtra(XiaomiSDKContants.REQUEST_OUT_TIME, 8000);
        mJumpToActivity = intent.getStringExtra(XiaomiSDKContants.JUMP_TO_ACTIVITY);
        mNeedCallbackData = intent.getBooleanExtra(XiaomiSDKContants.NEED_CALLBACK_DATA, false);
        mSloganColor = intent.getIntExtra(XiaomiSDKContants.SLOGAN_COLOR, Color.parseColor("#FFFFFF"));

        // Views are found by name through ADUtils, so the activity_xiaomi_splash layout must
        // define each of these ids.
        mAdContainerView = (FrameLayout) findViewById(ADUtils.getViewId(this, "ad_container_view"));
        mAdContainerViewBg = (FrameLayout) findViewById(ADUtils.getViewId(this, "ad_container_view_bg"));
        mAdSplashContent = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_content"));
        mLoadingCircleView = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_loading_circle"));
        mAdSplashLoadingView = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_loading"));
        mAdSplashAppInfoView = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_app_info"));
        mAnimationView = (LinearLayout) findViewById(ADUtils.getViewId(this, "ad_splash_animation_view"));
        mAppInfoDesk = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_app_info_desk"));
        mContentTopCover = (ImageView) findViewById(ADUtils.getViewId(this, "ad_splash_content_top_cover"));

        mAdLoadingCircleImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_LOADING_CIRCLE_IMAGE);
        mAdLoadingImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_LOADING_IMAGE);
        mSplashContentImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_CONTENT_IMAGE);
        mAdAppInfoImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_APP_INFO_IMAGE);

        String appInfoDeskImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_APP_INFO_DESK_IMAGE);
        mAppInfoDesk.setScaleType(ImageView.ScaleType.FIT_XY);
        // The desk, top cover, background, content and app-info images are set now; the two
        // loading images are set later in startAnimatiom.
        mAppInfoDesk.setImageResource(ADUtils.getDrawableId(this, appInfoDeskImageName));

        String contentTopCover = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_CONTENT_TOP_COVER_IMAGE);
        mContentTopCover.setImageResource(ADUtils.getDrawableId(this, contentTopCover));

        String splashContentBgImageName = intent.getStringExtra(XiaomiSDKContants.AD_SPLASH_CONTENT_BG_IMAGE);
        mAdContainerView.setBackgroundResource(ADUtils.getDrawableId(this, splashContentBgImageName));

        mAdSplashContent.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdSplashContent.setImageResource(ADUtils.getDrawableId(this, mSplashContentImageName));

        mAdSplashAppInfoView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdSplashAppInfoView.setImageResource(ADUtils.getDrawableId(this, mAdAppInfoImageName));
    }

    private void setDisplayCutoutMode(int displayCutoutMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = displayCutoutMode;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * Bound to the main looper so countdown ticks update views on the UI thread; onDestroy clears
     * its queue so no tick fires after the activity is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MAKE_TIMEDOWN_VIEW_VISIBLE:
                    mTimeDownView.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(START_COUNT_DOWN);
                    break;
                case START_COUNT_DOWN:
                    // Show the remaining seconds and tick once per second until the delay runs out
                    mTimeDownView.setText(" " + mFetchDelay / 1000 + "s");
                    // Trace with the default 5000 ms: the label reads 5s, 4s, 3s, 2s and 1s at
                    // one-second steps, then 0s, and that tick finishes the activity about five
                    // seconds after the label appeared; a zero or negative start finishes on the
                    // first tick.
                    if (mFetchDelay <= 0) {
                        finish();
                        return;
                    }
                    mFetchDelay -= 1000;
                    mHandler.sendEmptyMessageDelayed(START_COUNT_DOWN, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    private void startAnimatiom() {
        mAdSplashLoadingView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdSplashLoadingView.setImageResource(ADUtils.getDrawableId(this, mAdLoadingImageName));

        mLoadingCircleView.setScaleType(ImageView.ScaleType.FIT_XY);
        mLoadingCircleView.setImageResource(ADUtils.getDrawableId(this, mAdLoadingCircleImageName));

        // One full turn per second about the view's centre, repeated indefinitely at a linear rate
        // until makeAnimationViewInvisiable clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mLoadingCircleView.startAnimation(rotateAnimation);
    }

    /**
     * Only called when mNeedCallbackData is true, which is also the only case where
     * prepareCallbackData creates mCallbackJsonObject.
     */
    private void sendCallbakBroadcast(int recultCode, String extra) {
        Intent intent = new Intent(XiaomiSDKContants.CALLBACK_ACTION);
        intent.putExtra(XiaomiSDKContants.SHOW_AD_STATUS, recultCode);
        intent.putExtra(XiaomiSDKContants.CALLBACK_JSON, mCallbackJsonObject.toString());
        intent.putExtra(XiaomiSDKContants.CALLBACK_EXTRA, extra);
        // The broadcast is local, so only receivers registered with LocalBroadcastManager in this
        // app see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void prepareCallbackData() {
        if (mNeedCallbackData) {
            mCallbackJsonObject = new JSONObject();
            try {
                mCallbackJsonObject.put(XiaomiSDKContants.AD_ID, mAdId);
                mCallbackJsonObject.put(XiaomiSDKContants.JUMP_TO_ACTIVITY, mJumpToActivity);
                mCallbackJsonObject.put(XiaomiSDKContants.NEED_CALLBACK_DATA, mNeedCallbackData);
                // fetch_delay is captured before the countdown starts, so it holds the configured
                // value, not the remaining one.
                mCallbackJsonObject.put(XiaomiSDKContants.FETCH_DELAY, mFetchDelay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void makeAnimationViewInvisiable() {
        // Posted through runOnUiThread because the ad callbacks that call this are not known to
        // run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingCircleView.clearAnimation();
                mAnimationView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns the measured pixel width of the text at the text_size dimension.
     */
    private int getTextWidth(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is measured at the text_size dimension in pixels, the same size addTimeDownView
        // gives the countdown label.
        float textSize = getResources().getDimensionPixelSize(ADUtils.getDimens(this, "text_size"));
        paint.setTextSize(textSize);
        return (int) paint.measureText(text);
    }

    private void addTimeDownView(int textSizeWidth) {
        float textSize = getResources().getDimensionPixelSize(ADUtils.getDimens(this, "text_size"));
        RelativeLayout adSplashCoverView = (RelativeLayout) findViewById(ADUtils.getViewId(this, "ad_container_cover_view"));

        mTimeDownView = new TextView(this);
        mTimeDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTimeDownView.setTextColor(Color.WHITE);
        // Starts invisible and is shown by the Handler once onAdShow fires.
        mTimeDownView.setVisibility(View.INVISIBLE);
        mTimeDownView.setBackgroundResource(ADUtils.getDrawableId(this, "time_down_text_view_bg"));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Leave room on the right for the skip label
        rl.rightMargin = ADUtils.dip2px(this, 13.3f) + textSizeWidth;
        rl.topMargin = ADUtils.dip2px(this, 13.3f);
        adSplashCoverView.addView(mTimeDownView, rl);
    }

    @Override
    protected void onDestroy() {
        GodSDK.getInstance().getDebugger().d("XiaomiSplashADActivity: onDestroy ...");
        super.onDestroy();
        // Removing all pending messages stops the countdown from calling finish again on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Every exit path, including error and skip, reaches here, so the follow-up activity opens
        // whether or not an ad was shown.
        if (!TextUtils.isEmpty(mJumpToActivity)) {
            ADUtils.start2Activity(this, mJumpToActivity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow back and home keys while the splash is shown
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
