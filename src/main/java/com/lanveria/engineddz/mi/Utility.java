/*
 * Bridges the game's script layer and Android: scripts call into the shared instance, and many
 * answers come back through LuaCallManager callbacks or Sys.callLua rather than return values.
 * init computes the landscape screen size, the scale and the letterbox offsets that map design
 * coordinates to pixels; it also creates the wake lock, the vibrator and the spinner reference and
 * registers the battery and SMS receivers, so it must run before the methods that use them. Native
 * views such as web views are kept by integer handle in mViews, with an optional release runnable
 * in mViewsReleaseFunc that delView runs. A pending picture-picker request is remembered in
 * mActivityActionCode and mActivityActionValues, survives activity recreation through
 * onSaveInstanceState and onRestoreInstanceState, and is resolved in onActivityResult. onPause and
 * onResume unregister and re-register the battery and SMS receivers; the remaining methods are
 * file, share, notification and device helpers.
 */
package com.lanveria.engineddz.mi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.net.file.UploadFile;
import com.lanveria.net.images.UploadImage;
import com.lanveria.receiver.SmsCodeReceiver;
import com.lanveria.util.SDUtil;
import com.lanveria.util.SimUtil;
import com.lanveria.util.UtilTool;
import com.lanveria.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both static state (screen geometry, battery level, the pending picker request) and
 * per-instance state (view handles, back button, spinner, receivers), so callers should go through
 * the single shared instance.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Utility {

	/**
	 * Created eagerly at class load; because most helpers are instance methods that share mViews
	 * and the receiver fields, a second Utility would hold its own separate handle maps.
	 */
	public static Utility instance=new Utility();
	
	/**
	 * Filled by init and then swapped if needed so that the width is always the longer side; the
	 * padding math in the view methods treats the screen as landscape.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;
	
	/**
	 * Together with mHandleStart this gives the handles from newViewHandle: the first call returns
	 * 4097, the next 4098, and the static count is never reset.
	 */
	private static int mHandleCount = 0;
	private static int mHandleStart = 1024 * 4;
    /**
     * Maps a handle to its native view; every handle-based method (show, hide, delete, web view
     * calls) looks the view up here and does nothing when the handle is missing.
     */
    public SparseArray<View> mViews = new SparseArray<View>();
    /**
     * Optional per-handle cleanup run by delView in place of removing the view from the
     * WindowManager; the web view factories store empty runnables here.
     */
    public SparseArray<Runnable> mViewsReleaseFunc = new SparseArray<Runnable>();

    /**
     * Design resolution of the game view; init compares its aspect ratio with the screen's to
     * choose the scale and which axis gets the letterbox offset.
     */
    public static int mViewWidth = AppGame.OutScreenWidth;
    public static int mViewHeight = AppGame.OutScreenHeight;
    //游戏view适配屏幕时的x y偏移
    public static int mViewLeft = 0;
	public static int mViewTop = 0;
	/**
	 * Multiplies design coordinates into screen pixels; 1.0 until init runs.
	 */
	public static float mViewScale = 1.0f;
	/**
	 * Fraction level/scale from the last battery broadcast, e.g. level 45 with scale 100 gives
	 * 0.45; stays 1.0 until init reads the first value.
	 */
	public static float mBatteryLevel = 1.0f;
	public static boolean mIsExiting = false;

	/**
	 * Request code of the picker launched last (PHOTO_PICKED_WITH_DATA or
	 * PHOTO_PICKED_WITHOUT_DATA); onActivityResult chooses its branch by this value, not only by
	 * the returned request code.
	 */
	public static int mActivityActionCode = 0;
	/**
	 * Upload target for the portrait picker, under the keys "url" and "data"; written by
	 * uploadImage and carried across recreation by the save and restore hooks.
	 */
	public static Map<String, String> mActivityActionValues = new HashMap<String, String>();
	public static int defaultBrightness = -1;
	/**
	 * Cached by isNetworkAvailable only when an active network exists; otherwise the previous
	 * values stay.
	 */
	public static String mNetworkTypeName = "unknow";
	public static int mNetworkType = 0;
	/**
	 * A page URL starting with this prefix is handed to scripts with the prefix stripped in
	 * shouldOverrideUrlLoading.
	 */
	public static String lanveriaSchemes = "lanveria://ddz/";
	public static String alipaySchemes = "alipays://";

	/**
	 * Battery receiver; null while unregistered, which is how onResume knows to build a new one.
	 */
	private static BroadcastReceiver mBroadcastReceiver;
	private static PowerManager powerManager = null;
	/**
	 * Screen-dim wake lock created in init; WakeLock dereferences it, so that method needs init
	 * first.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	public static int flagA = 1;
	public static int flagB = 1;
	
	/**
	 * Request codes for the two picker flows; also stored in mActivityActionCode to route
	 * onActivityResult.
	 */
	public static final int PHOTO_PICKED_WITH_DATA  = 1001;
    public static final int PHOTO_PICKED_WITHOUT_DATA = 1002;
    
    /**
     * Set in init; deviceShake needs init to have run.
     */
    protected Vibrator mVibrator;

	/**
	 * Full-screen layout whose padding places the back button; newBackButton rebuilds it each
	 * call.
	 */
	private RelativeLayout mBackButtonlayout;
	private Button mBackButton;

	/**
	 * Spinner image found in init; mProgressShow guards showLoading and hideLoading so repeated
	 * calls start or stop the animation only once.
	 */
	private ImageView mProgress;
	private boolean mProgressShow;

	private String TAG = "Utility";
	
	/**
	 * Walks every network interface in enumeration order and returns the first IPv4 address that
	 * is not loopback, as text; returns null when none is found or the interface list cannot be
	 * read.
	 */
	public static String GetIPAddress() {
		try {
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface iface : Collections.list(ifaces)) {				
				Enumeration<InetAddress> iaddress = iface.getInetAddresses();
				for (InetAddress address:Collections.list(iaddress)) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; returns null only for a null
	 * bitmap.
	 */
	private static byte[] bitmapToBytes(Bitmap bm)
	{
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * SMS receiver and whether registering it returned non-null; onPause unregisters only when
	 * that flag is set, and onResume recreates the receiver after onPause clears it.
	 */
	private SmsCodeReceiver mSmsCodeReceiver = null;
	private boolean mSmsCodeRegisterSuccess = false;
	/**
	 * Registers for incoming-SMS broadcasts with the highest priority value so that among ordered
	 * receivers this one is placed first.
	 */
	private void createSmsCodeReceiver()
	{
		mSmsCodeReceiver = new SmsCodeReceiver();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");  
          
        // 设置广播的优先级  
        filter.setPriority(Integer.MAX_VALUE);  
        mSmsCodeRegisterSuccess = (null != AppActivity.getInstance().registerReceiver(mSmsCodeReceiver, filter));  
	}
	
	/**
	 * Two-pass decode of a drawable: the first pass reads only the bounds, the second decodes with
	 * a sample size equal to the smaller of the two integer shrink ratios, and the result is
	 * scaled and center-cropped to exactly width x height. Example: a 600x400 image for 141x141
	 * gives ratios 4 and 2, so it decodes at 300x200 and is then cropped; taking the smaller ratio
	 * keeps both sides at least the target size, and a ratio of 0 (image smaller than the target)
	 * is raised to 1.
	 */
	private Bitmap getImageResThumbnail(int resId, int width, int height) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), resId, options); 
        options.inJustDecodeBounds = false;  
        int h = options.outHeight;  
        int w = options.outWidth;  
        int beWidth = w / width;  
        int beHeight = h / height;  
        int be = 1;  
        if (beWidth < beHeight) {  
            be = beWidth;  
        } else {  
            be = beHeight;  
        }  
        if (be <= 0) {  
            be = 1;  
        }  
        options.inSampleSize = be;  
        bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), resId, options); 
        // OPTIONS_RECYCLE_INPUT frees the intermediate decoded bitmap once the thumbnail is made,
        // so only the returned bitmap should be used afterwards.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,  
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
        return bitmap;  
    } 
	
	@SuppressWarnings("deprecation")
	private Bitmap getImageThumbnail(String path, int width, int height) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, options);  
        options.inJustDecodeBounds = false;  
        int h = options.outHeight;  
        int w = options.outWidth;  
        // A width or height of zero or less means keep the original size: both targets become the
        // image's own size, so the sample size is 1 and the crop leaves the image as it is.
        if (width <= 0 || height <= 0) {
        	width = w;
        	height = h;
        }
        int beWidth = w / width;  
        int beHeight = h / height;  
        int be = 1;  
        if (beWidth < beHeight) {  
            be = beWidth;  
        } else {  
            be = beHeight;  
        }  
        if (be <= 0) {  
            be = 1;  
        }  
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
        	return null;
        }
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,  
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
        return bitmap;  
    }  
	
	/**
	 * Delegates to SimUtil; whatever it returns, including null or empty, is passed through
	 * unchanged.
	 */
	public static String getPhoneNum() {
		return SimUtil.getPhoneNumbers();
	}

	/**
	 * Resolves a content URI from the picker to a file path via UploadImage; onActivityResult
	 * passes the result straight to getImageThumbnail.
	 */
	private String getRealPathFromURI(Uri contentUri) {
        return UploadImage.getPath(AppActivity.getInstance(), contentUri);
    }
	
	/**
	 * Renders the view into an ARGB bitmap of its current size and writes it as PNG to the
	 * app-private file "screenshot_.png", replacing the previous screenshot. The view must already
	 * be laid out, because a zero width or height makes createBitmap throw. The returned File is
	 * built from the path whether or not the write succeeded, so callers should check that it
	 * exists.
	 */
	public static File screenshot(Activity ac, View sourceView) {
		Bitmap bitmap = Bitmap.createBitmap(sourceView.getWidth(),
				sourceView.getHeight(), Bitmap.Config.ARGB_8888);
		sourceView.draw(new Canvas(bitmap));
		byte[] byteArray = bitmapToBytes(bitmap);
		if (byteArray != null){
			BufferedOutputStream bw = null;
			try {
				bw = new BufferedOutputStream(ac.openFileOutput("screenshot_.png", Context.MODE_PRIVATE));

				bw.write(byteArray, 0, byteArray.length);
				bw.flush();
				bw.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String childFileName = ac.getFilesDir().getAbsolutePath() + "/" + "screenshot_.png";
		File file = new File(childFileName);

		return file;
	}
	
	/**
	 * Builds an install intent for the APK at path, posts notification id 2 that opens the same
	 * intent when tapped, and then starts the installer at once. Posting again with id 2 replaces
	 * an earlier download notification.
	 */
	public static void updateReplaceVersion(Context con, String path){
    	
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	// The notification text is the URL-decoded last path segment, e.g.
    	// "/sdcard/dl/my%20game.apk" becomes "my game.apk"; if decoding fails the raw segment is
    	// kept.
    	String name = path.substring(path.lastIndexOf("/")+1);
    	try {
			name = URLDecoder.decode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	PendingIntent contentIntent = PendingIntent.getActivity(con, 0, i, 0);
    	long when = System.currentTimeMillis();
    	Notification localNotification = new NotificationCompat.Builder(con)
    		.setAutoCancel(true)
    		.setContentTitle(AppActivity.getInstance().getString(R.string.download_over))
    		.setContentText(name)
         	.setContentIntent(contentIntent)
         	.setSmallIcon(R.drawable.icon)
         	.setWhen(when)
         	.build();
    	NotificationManager localNotificationManager = (NotificationManager) AppActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.notify(2, localNotification);
	    con.startActivity(i);
	}

	/**
	 * Compresses one file into a zip with a single entry named after the file. The argument is
	 * comma separated and only its last field is the path, e.g. "a,b,/data/x/log.txt" zips
	 * "/data/x/log.txt" into "/data/x/log.zip".
	 */
	public static String zipFile(String arg){
		String[] iarg = arg.split(",");
		String filepath = iarg[iarg.length-1];
		//将要压缩的文件
		File zipDir=new File(filepath);
		//压缩文件存放
		int iend = filepath.lastIndexOf(".");
		String newName = "";
		// Only the text before the last dot is kept, so a path with no dot yields just ".zip"; any
		// exception is swallowed and the name is returned whether or not the zip was written.
		if(iend != -1)
			newName = filepath.substring(0,iend);
		newName += ".zip";
		try{
			FileInputStream in=new FileInputStream(zipDir);
			BufferedInputStream bin=new BufferedInputStream(in);
			int n=0;
			//缓冲区
			byte[] tmpBuf=new byte[1024];

			/**
			 *压缩后的文件
			 */
			FileOutputStream fop=new FileOutputStream(newName);
			BufferedOutputStream bfop = new BufferedOutputStream(fop);

			ZipOutputStream zos=new ZipOutputStream(bfop);
			zos.putNextEntry(new ZipEntry(zipDir.getName()));
			//把数据写到压缩文件输出流
			while((n=bin.read(tmpBuf)) != -1)
			{
				zos.write(tmpBuf, 0, n);
				zos.flush();
			}
			//关闭数据流
			bin.close();
			//关闭压缩文件输出流
			zos.close();
		}catch(Exception e)
		{
		}
		return newName;
	}
	
	/**
	 * 1 acquires the lock and 0 releases it; any other value does nothing. The isHeld checks keep
	 * the lock acquired at most once, so a single release frees it even after repeated requests
	 * with 1.
	 */
	public void WakeLock(int arg) {
		if (arg == 1) {
			// wakelock.acquire(long timeout);这里的timeout参数是表示，当经过timeout时长之后，是否需要自动调用release()函数
			// 来释放相应的资源，单位是毫秒
			if (!wakeLock.isHeld())
				wakeLock.acquire();
		}
		if (wakeLock.isHeld() && arg == 0)
			wakeLock.release();
	}
	
	public void addPatch(String args) {
		if (args.isEmpty()) {
			return;
		}
	}
	
	/**
	 * Asks the launcher once for a home-screen shortcut that starts this activity; the
	 * SharedPreferences flag is set right after the broadcast, so later calls send nothing even if
	 * no launcher acted on it.
	 */
	public void addShortcut() {
		SharedPreferences prefset = AppActivity.getInstance().getSharedPreferences("InstallShortcut", Context.MODE_PRIVATE);
		boolean installed = prefset.getBoolean("InstallShortcut", false);
		if (!installed) {
			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 添加快捷名称
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppActivity.getInstance().getString(R.string.by_app_name));
			// 添加快捷图标
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(AppActivity.getInstance(),R.drawable.icon));
			// 设置快捷方式不允许重复
			shortcutIntent.putExtra("duplicate", false);
			// 快捷方式的动作
			Intent luanchIntent = new Intent(Intent.ACTION_MAIN);
			luanchIntent.setClass(AppActivity.getInstance(), AppActivity.getInstance().getClass());
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, luanchIntent);
			AppActivity.getInstance().sendBroadcast(shortcutIntent);
			// 存储标志
			SharedPreferences.Editor editor = prefset.edit();
			editor.putBoolean("InstallShortcut", true);
			editor.commit();
		}
	}
	
	/**
	 * Returns false for an unknown handle; a handle that maps to a view other than a WebView makes
	 * the cast throw.
	 */
	public boolean canGoBackWebView(int handle) {
		WebView nativeView = (WebView) mViews.get(handle);
		if (nativeView != null) {
			return nativeView.canGoBack();
		}
		return false;
	}
	
	/**
	 * Frame image and close button drawn around a web view by webFrameProperty; hideWebviewFrame
	 * removes both from mWebviewFrameLayout.
	 */
	private RelativeLayout mWebviewFrameLayout;
	private ImageView mWebviewFrame;
	private Button mCloseButton;
	
	/**
	 * Inner layout of the newest web view; it is replaced on every newWebView or
	 * newFullScreenWebView call, which is why changeWebViewPosAndSize reaches a view's own layout
	 * through getParent instead.
	 */
	private RelativeLayout mInnerlayout;
	
	/**
	 * Maps a design-space rectangle to pixels with mViewScale and the letterbox offsets, then sets
	 * the padding on the view's parent layout so the view fills the box left over. Example: x=100,
	 * y=50, 400x300, scale 1.5, left offset 40 on a 1920x1080 screen gives left 190, top 75, size
	 * 600x450, right padding 1920-600-190=1130 and bottom padding 1080-450-75=555.
	 */
	public void changeWebViewPosAndSize(int handle, int x, int y, int width, int height) {
		int newx = (int) (x * mViewScale) + mViewLeft;
		int newy = (int) (y * mViewScale) + mViewTop;
		int newwidth = (int) (width * mViewScale);
		int newheight = (int) (height * mViewScale);
		View nativeView = mViews.get(handle);
		if (nativeView != null) {
			// The layout around this handle's web view: its padding places and sizes the view.
			((View) nativeView.getParent()).setPadding(newx, newy, mScreenWidth - newwidth - newx, mScreenHeight - newheight - newy);
		}
	}
	
	/**
	 * Asks the share plugin synchronously on the calling thread, then posts the answer to the
	 * script thread, where it is stored as "1" or "0" under the Dict key
	 * "isWxAvailable"/"Available" before the script event is fired. An exception from the plugin
	 * call is only logged, and then no event is sent.
	 */
	public void checkWxAvailable() {
        try {
					// 微信安装状态
					// No answer (null: no share plugin) counts as not installed.
					final boolean isWxAvailable = Boolean.TRUE.equals(GodSDKShare.getInstance().callSpecialMethod("weixin","isSupportWeixin", new HashMap<String, Object>(2) {{
						put("Activity", AppGame.getInstance());
					}}, null));
					Log.i(TAG, "Utility.checkWxAvailable: isWxAvailable = " + isWxAvailable);
					AppActivity.getInstance().runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							Dict.setString("isWxAvailable", "Available", isWxAvailable?"1":"0");
							Sys.callLua("NativeEvent.isWxAvailable");
							Log.d(TAG,"WXShare  checkWxAvailable Call NativeEvent.isWxAvailable");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the pending action to the feedback flow before launching the chooser, so
	 * onActivityResult takes the PHOTO_PICKED_WITHOUT_DATA branch and answers through
	 * onChoosePictureComplete.
	 */
	public void choosePicture() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("return-data", true);
		mActivityActionCode = PHOTO_PICKED_WITHOUT_DATA;
		String title = UtilTool.getMsg(AppGame.GetString("select_feedback_pic"));
		AppGame.getInstance().startActivityForResult(Intent.createChooser(intent, title), PHOTO_PICKED_WITHOUT_DATA);
	}
	
	/**
	 * Draws a share picture for stage 1 (rank and reward) or 2 (player head behind a template),
	 * saves it as a timestamped PNG in the "sns_share" folder under the image path and reports the
	 * path relative to the image folder through onComposeSharePicComplete. headFullPath must not
	 * be null because its suffix picks a bundled default head; for stage 1, data must carry "rank"
	 * and "reward".
	 */
	public void composeSharePic(final int stage, final String headFullPath, final Bundle data) {
		Bitmap share = null;
		switch (stage) {
		case 1:
			share = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.match_result_share2);
			break;
		case 2:
			share = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.yuanbao_result_share);
			break;
		case 3:
			break;
		}
		// No picture to draw on for other stages.
		if (share == null) {
			return;
		}
		Bitmap headBmp = null;
		Log.d(TAG, "Utility  composeSharePic: headFullPath = " + headFullPath);
		// The two default head names map to bundled drawables; any other path is decoded from disk
		// and may yield null, which only stage 2 draws.
		if (headFullPath.endsWith("defaultPlayer_Boy.png")) {
			headBmp = getImageResThumbnail(R.drawable.defaultplayer_boy, 141, 141);
		} else if (headFullPath.endsWith("defaultPlayer_Girl.png")) {
			headBmp = getImageResThumbnail(R.drawable.defaultplayer_girl, 141, 141);
		} else {
			headBmp = getImageThumbnail(headFullPath, 141, 141);
		}
		Bitmap newBM = Bitmap.createBitmap(share.getWidth(), share.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBM);
		switch (stage) {
		case 1:
			canvas.drawBitmap(share, 0,0, null);
			int rankInt = data.getInt("rank");//名次
			String rewardString = data.getString("reward");//奖励
			Log.d(TAG, "Utility  composeSharePic  rankInt"+ rankInt);
			Log.d(TAG, "Utility  composeSharePic  rewardString"+ rewardString);
			Paint paint=new Paint();
			paint.setTextSize(60);
			paint.setColor(Color.YELLOW);

			Paint paint_award=new Paint();
			paint_award.setTextSize(28);
			paint_award.setColor(Color.YELLOW);
			String awardDisplay =  AppActivity.getInstance().getString(R.string.award) + rewardString;

			canvas.drawText(awardDisplay,191,303,paint_award);

			Bitmap addbmp_one;
			Bitmap addbmp_two;

			// The rank is drawn from digit images scaled down more as it gets longer: 0.7 for one
			// digit, 0.62 for two, 0.55 for three or more, and the same matrix shrinks the two
			// label images.
			Matrix matrix = new Matrix();
			//按名次位数决定缩小比率
			if (rankInt < 10){
				matrix.postScale(0.7f,0.7f);
			} else if (rankInt < 100) {
				matrix.postScale(0.62f,0.62f);
			} else {
				matrix.postScale(0.55f,0.55f);
			}
			Bitmap bmp = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.di);
			int des_w = bmp.getWidth();
			int des_h = bmp.getHeight();
			addbmp_one = Bitmap.createBitmap(bmp, 0, 0, des_w,des_h, matrix, true);
			addbmp_two = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.ming);
			// Both label images are cut with the width and height of the first one, so the second
			// drawable must be at least that large or createBitmap throws; each digit drawable
			// must likewise be at least 102x136.
			addbmp_two = Bitmap.createBitmap(addbmp_two, 0, 0, des_w,des_h, matrix, true);
			if (rankInt < 10){
				float newX = 185;
				canvas.drawBitmap(addbmp_one, newX,155,null);//地
				canvas.drawBitmap(addbmp_two, newX+190,155,null);//名
				Bitmap oneBM = Bitmap.createBitmap(numToBitMap(rankInt),0,0,102,136, matrix,true);
				canvas.drawBitmap(oneBM,newX+102,147,null);//个位

			}else if (rankInt < 100) {
				float newX = 170;
				canvas.drawBitmap(addbmp_one, newX,155,null);//地
				canvas.drawBitmap(addbmp_two, newX+220,155,null);//名
				int tensDigit = rankInt/10;
				int onesDigit = rankInt%10;
				Bitmap oneBM = Bitmap.createBitmap(numToBitMap(tensDigit),0,0,102,136, matrix,true);
				canvas.drawBitmap(oneBM,newX+87,147,null);//十位
				Bitmap twoBM = Bitmap.createBitmap(numToBitMap(onesDigit),0,0,102,136, matrix,true);
				canvas.drawBitmap(twoBM,newX+147,147,null);//个位

			}else {
				float newX = 170;
				canvas.drawBitmap(addbmp_one, newX,155,null);//地
				canvas.drawBitmap(addbmp_two, newX+220,155,null);//名

				// Splits the rank into digits, e.g. 305 gives 3, 0 and 5; for ranks of 1000 or
				// more the hundreds value exceeds 9 (1234 gives 12), and numToBitMap then draws
				// its fallback image in that place.
				int hundredsDigit = (rankInt / 100);
				int tensDigit = rankInt % 100 / 10;
				int onesDigit = rankInt % 10;
				Bitmap oneBM = Bitmap.createBitmap(numToBitMap(hundredsDigit),0,0,102,136, matrix,true);
				canvas.drawBitmap(oneBM,newX+67,147,null);//百位
				Bitmap twoBM = Bitmap.createBitmap(numToBitMap(tensDigit),0,0,102,136, matrix,true);
				canvas.drawBitmap(twoBM,newX+117,147,null);//十位
				Bitmap threeBM = Bitmap.createBitmap(numToBitMap(onesDigit),0,0,102,136, matrix,true);
				canvas.drawBitmap(threeBM,newX+167,147,null);//个位
			}
			break;
		case 2:
			// The head is drawn first and the template over it, so the head shows only where the
			// template is transparent; 386,50 is the head's top-left corner in template pixels.
			canvas.drawBitmap(headBmp, 386,50, null);
			canvas.drawBitmap(share, 0,0, null);
			break;
		case 3:
			break;
		}
		canvas.save();
		canvas.restore();
		/**先删除文件夹中图片**/
		File shareImgDir = new File(AppGame.getInstance().mImagePath + "sns_share");
		if(!shareImgDir.exists())
		{
			shareImgDir.mkdirs();
		}
		else
		{
			File[] listFiles = shareImgDir.listFiles();
			for (File childFile : listFiles) {
				childFile.delete();
			}
		}

		String fileName = System.currentTimeMillis() + ".png";
		try {
			File outPut = new File(AppGame.getInstance().mImagePath + "sns_share/" + fileName);
			FileOutputStream out = new FileOutputStream(outPut);
			newBM.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 给客户端的文件路径是相对路径
		LuaCallManager.onComposeSharePicComplete("sns_share/" + fileName);
	}

	/**
     * @param fileName 拷贝的文件名
     * @param newPath 新的文件名
	 * @return 如果拷贝成功，返回新文件的地址，否则返回空字符串
	 */
	public String copyAssetsFile(String fileName, String newPath) {
		String out = "";
		if (fileName.isEmpty() || newPath.isEmpty()) {
			return out;
		}
		File childDir = new File(newPath);
		if (!childDir.exists()) {
			childDir.mkdirs();
		} else { // 先删掉文件夹中所有的文件。
			File[] listFiles = childDir.listFiles();
			for (File childFile : listFiles) {
				childFile.delete();
			}
		}
		String filePath = newPath + "/" + System.currentTimeMillis() + ".png";
        try{
            InputStream is = AppActivity.getInstance().getResources().getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(new File(filePath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while((byteCount = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            out = filePath;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		return out;
	}
	
	/**
	 * Copies in 1 KB chunks and overwrites newPath; returns false for an empty path or when
	 * opening, reading or writing fails, true once both streams are closed.
	 */
	public boolean copyFile(String oldPath, String newPath){
		if (oldPath.isEmpty() || newPath.isEmpty()) {
			return false;
		}
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		if (oldFile == null || newFile == null) {
			return false;
		}
        try{
            InputStream is = new FileInputStream(oldFile);
            FileOutputStream fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while((byteCount = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		return false;
	}
	
	@SuppressWarnings("resource")
	public boolean copyFolder(String oldPath, String newPath) {
		try {
			new File(newPath).mkdirs();
			String[] file = new File(oldPath).list();
			File temp;
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}

				if (temp.isFile()) {
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
					byte[] b = new byte[1024 * 5];
					int len;
					while ((len = input.read(b)) != -1) {
						output.write(b, 0, len);
					}
					output.flush();
					output.close();
					input.close();
				}
				if (temp.isDirectory()) { // 如果是子文件夹
					copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Utility  copyFolder  复制整个文件夹内容操作出错");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Creates the dictionary folder on a new thread and returns at once, so the folder may not
	 * exist yet when the caller continues; a null path does nothing.
	 */
	public void createDicFile() {
		final String path = AppGame.getInstance().mDicPath;
		Log.d(TAG, "Utility  createDicFile  " + path);
		if (path != null) {
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					File m = new File(path);
					if (!m.exists()) {
						m.mkdirs();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Hides the view, then runs its release runnable if one was registered, otherwise removes the
	 * view from the WindowManager. Both map entries are removed even when the handle is unknown;
	 * for web views the registered runnable is empty, so their layouts stay in the content view,
	 * hidden.
	 */
	public void delView(int handle) {
		View nativeView = mViews.get(handle);
		Runnable runnable = mViewsReleaseFunc.get(handle);
		if (nativeView != null) {
			nativeView.setVisibility(View.GONE);
			if (runnable != null) {
				runnable.run();
			} else {
				AppActivity.getInstance().getWindowManager().removeView(nativeView);
			}
		}
		mViews.remove(handle);
		mViewsReleaseFunc.remove(handle);
	}
	
	/**
	 * Depth-first delete: the children of a folder are deleted before the folder itself, because
	 * File.delete cannot remove a folder that is not empty.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} 
	}
	
	/**
	 * On a background thread, deletes the whole root folder if it exists and then calls
	 * createDicFile, which starts yet another thread to recreate the dictionary folder.
	 */
	public void deleteRootFile() {
		final String path = AppGame.getInstance().mRootPath;
		Log.d(TAG, "Utility  deleteRootFile  " + path);
		if (path != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File m = new File(path);
						if (m.exists()) {
							deleteFile(m);
							createDicFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	public void deviceShake() {
		// Vibrates for 300 ms; mVibrator comes from init.
		mVibrator.vibrate(300);
	}
	 
    /**
     * Draws each "\n"-separated line with y as the first baseline; the step is 1.2 times the
     * height of "Ig", which spans both ascender and descender. Example: a height of 30 px gives a
     * 36 px step, so the baselines are y, y+36, y+72.
     */
    void drawMultilineText(String str, int x, int y, Paint paint, Canvas canvas) {
        String[] lines = str.split("\n");
        
        Rect bounds = new Rect();
        paint.getTextBounds("Ig", 0, 2, bounds);
        int stepY = (int)(bounds.height() * 1.2);
        
        int curY = y;
        for (int i = 0; i < lines.length; ++i)
        {
        	canvas.drawText(lines[i], x, curY, paint);
        	curY += stepY;
        }
    }

	/**
	 * Lets the handler machine react to the exit first and then ends the process, so the handler
	 * must finish its work synchronously.
	 */
	public void exitApp() {
		HandMachine.getHandMachine().handle(HandMachine.HANDLER_EXIT_APP, "");
		AppGame.terminateProcess();
	}
	
	public float getBatteryInfo() {
		return mBatteryLevel;
	}
	
	/**
	 * Reads the system brightness setting (0..255) rather than the window's own value; returns 255
	 * when the setting is missing.
	 */
	public int getBrightness() {
		ContentResolver cr = AppActivity.getInstance().getContentResolver();
		try {
			return android.provider.Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return 255;
	}
	
	/**
	 * Reads the phone contacts first and then the SIM card's contact table, keeping one entry per
	 * exact number string; the first name seen for a number wins. Entries are "name*number",
	 * sorted with the Chinese-locale Collator and joined by "|", e.g. "A*1|B*2"; with no contacts
	 * the result is "". Numbers that differ only in formatting, such as "12 34" and "1234", count
	 * as different.
	 */
	public String getContactList() {
		StringBuffer out = new StringBuffer();
		ContentResolver resolver = AppActivity.getInstance().getContentResolver();
		String[] projection={ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		ArrayList<String> contacts = new ArrayList<String>();
		HashSet<String> phoneSet = new HashSet<String>();
		Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		if (phone != null) {
			while (phone.moveToNext()) {
				// Column indexes follow the projection order: 0 is the display name, 1 the number.
				String num = phone.getString(1);
				if (TextUtils.isEmpty(num) || phoneSet.contains(num)) {
					continue;
				}
				phoneSet.add(num);
				String name = phone.getString(0);
				contacts.add(name + "*" + num);
			}
			phone.close();
		}
		Cursor sim = resolver.query(Uri.parse("content://icc/adn"), projection, null, null, null);
		if (sim != null) {
			while (sim.moveToNext()) {
				String num = sim.getString(1);
				if (TextUtils.isEmpty(num) || phoneSet.contains(num)) {
					continue;
				}
				phoneSet.add(num);
				String name = sim.getString(0);
				contacts.add(name + "*" + num);
			}
			sim.close();
		}
		Collator cmp = Collator.getInstance(Locale.CHINA);
		Object[] out_tmp = contacts.toArray();
		Arrays.sort(out_tmp, cmp);
		for (int i = 0; i < out_tmp.length; i++) {
			if (i == 0) {
				out.append(out_tmp[i]);
			} else {
				out.append("|" + out_tmp[i]);
			}
			
		}
		return out.toString();
	}
	
	/**
	 * If GPS is off it asks AppGame to open it and then returns the current coordinates at once
	 * without waiting, so the first answer may predate GPS being on.
	 */
	public HashMap<String, String> getLoction() {
		if (AppGame.getInstance().isGPSOpen(AppActivity.getInstance())) {
			Log.d(TAG, "--js-- 手机的GPS是开着的 G_G ");			
		}else {
			AppGame.getInstance().openGPS(AppActivity.getInstance());		
		}
		return AppGame.getInstance().getLatitudeAndLongitude();
    }
	
	/**
	 * Starts the named package's launch activity if it is installed; otherwise nothing happens.
	 */
	public void goBackToAlipayApp() {
		Intent intent = AppActivity.getInstance().getPackageManager()
				.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
		if (intent != null) {
			AppActivity.getInstance().startActivity(intent);
		}
	}
	
	public void goBackWebView(int handle) {
		// Unknown handles are ignored; the handle must map to a WebView or the cast throws.
		WebView nativeView = (WebView) mViews.get(handle);
		if (nativeView != null) {
			nativeView.goBack();
		}
	}
	
	/**
	 * Opens the signed string as a URI with ACTION_VIEW; unlike openUrl, a missing handler throws
	 * ActivityNotFoundException to the caller.
	 */
	public void gotoZFBSign(String strSigned) {
		Uri uri = Uri.parse(strSigned);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppActivity.getInstance().startActivity(intent);
	}
	
	/**
	 * Removes only the button; its layout stays in the content view, and the null button makes a
	 * second call do nothing.
	 */
	public void hideBackButton() {
		if(mBackButton != null && mBackButtonlayout != null) {
			mBackButtonlayout.removeView(mBackButton);
			mBackButton = null;
		}
	}

	/**
	 * Posted via runOnLuaThreadPost; if the spinner is not showing nothing changes, otherwise its
	 * animation is cleared and it is hidden.
	 */
	public void hideLoading() {
		AppGame.getInstance().runOnLuaThreadPost(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Utility  hideLoading");
				AppGame.getInstance().getGLView();
				if (mProgressShow)
				{
					mProgressShow = false;
					mProgress.setAnimation(null);
					mProgress.setVisibility(View.GONE);
				}	
			}
		});
	}
	
	public void hideView(int handle) {
		View nativeView = mViews.get(handle);
		if (nativeView != null) {
			nativeView.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Removes the frame image and the close button but leaves their layout attached; checking
	 * mCloseButton makes a repeat call do nothing.
	 */
	public void hideWebviewFrame() {
		if (mCloseButton != null && mWebviewFrameLayout != null) {
			mWebviewFrameLayout.removeView(mWebviewFrame);
			mWebviewFrameLayout.removeView(mCloseButton);
			mCloseButton = null;
		}
	}
	
	public void hitAlert() {
		AppGame.getInstance().dismissDialog();
	}
    
    /**
     * Reads the display size and forces landscape order, then fits the design view into the screen
     * while keeping its aspect ratio. Example: a 2340x1080 screen (ratio 2.17) with a 1280x720
     * design (1.78) is wider, so scale = 1080/720 = 1.5 and left = (2340-1920)/2 = 210; a 1280x960
     * screen is narrower, so scale = 1 and top = (960-720)/2 = 120.
     */
    public void init(AppActivity activity) {
    	Log.i(TAG, "--------Utility：init----start----");
		mVibrator = (Vibrator) activity.getSystemService(AppActivity.VIBRATOR_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		
		Log.d(TAG,"--------Utility  init mScreenWidth:" + mScreenWidth);
		Log.d(TAG,"--------Utility  init mScreenHeight:" + mScreenHeight);
		if(mScreenWidth < mScreenHeight) {
			Log.d(TAG, "Utility  init mScreenWidth < mScreenHeight. now switch them");
			int t = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = t;
		}
		float screenRatio = (float)mScreenWidth / mScreenHeight;
		float viewRatio = (float)mViewWidth / mViewHeight;
		// Exact float equality; when ratios are equal both other branches would give the same
		// scale with zero offsets anyway.
		if(screenRatio == viewRatio) {
			mViewScale = (float)mScreenHeight / mViewHeight;
			mViewLeft = 0;
			mViewTop = 0;
		}else if(screenRatio > viewRatio) {
			mViewScale = (float)mScreenHeight / mViewHeight;
			mViewTop = 0;
			mViewLeft = (int) (mScreenWidth - mViewWidth * mViewScale) / 2;
		}else {
			mViewScale = (float)mScreenWidth / mViewWidth;
			mViewTop = (int) (mScreenHeight - mViewHeight * mViewScale) / 2;
			mViewLeft = 0;
		}
		
		mProgress = (ImageView)AppActivity.getInstance().findViewById(AppGame.GetId("progressBar1"));
        mProgressShow = false;
        
        powerManager = (PowerManager) AppActivity.getInstance().getSystemService(
                Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Tag");
		
		// 注册广播接收者
        mBroadcastReceiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		int level = intent.getIntExtra("level", 0);
        		int scale = intent.getIntExtra("scale", 0);
        		mBatteryLevel = (float)level/(float)scale;
        	}
        };
        
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// For ACTION_BATTERY_CHANGED registerReceiver returns the current sticky intent, which
		// gives a battery level at once instead of waiting for the next broadcast; a missing
		// "scale" extra makes the float division give NaN or Infinity rather than throwing.
		Intent batteryChanged = AppActivity.getInstance().registerReceiver(mBroadcastReceiver, filter);
		
		int level = batteryChanged.getIntExtra("level", 0);
		int scale = batteryChanged.getIntExtra("scale", 0);
		mBatteryLevel = (float)level/(float)scale;
		
		createSmsCodeReceiver();
		Log.i(TAG, "--------Utility：init----end----");
    }
    
    /**
     * Reports through onIsCheckZFBInstalled whether the package is installed and its version is at
     * least the given one. The dot-separated parts are compared until the first that differs as
     * text, and that part must be numerically greater: "10.2.3" against "10.1.9" passes (2 > 1).
     * If all shared parts match, the local version needs at least as many parts: "10.1" against
     * "10.1.0" fails. "10.01" against "10.1" fails because the parts differ as text but are equal
     * as numbers. A null version on either side passes, and a non-numeric part counts as not
     * installed.
     */
    public void isCheckZFBInstalled(String packageName, String version) {        
        boolean isInstalled;
        try {
        	PackageInfo packageInfo = AppActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        	if (packageInfo != null) {
        		String localVer = packageInfo.versionName;
        		Log.i(TAG, "Utility.isCheckZFBInstalled: version = " + localVer);
        		if (localVer != null && version != null) {
        			String[] localArray = localVer.split("\\.");
        			String[] tagArray = version.split("\\.");
        			int index = 0;
        			for (; index < localArray.length && index < tagArray.length; index++) {
        				if (!localArray[index].equals(tagArray[index])) {
        					break;
        				}
        			}
        			if (index < localArray.length && index < tagArray.length) {
        				if (Integer.valueOf(localArray[index]).compareTo(Integer.valueOf(tagArray[index])) > 0) {
        					isInstalled = true;
        				} else {
        					isInstalled = false;
        				}
        			} else {
        				if (localArray.length - tagArray.length >= 0) {
        					isInstalled = true;
        				} else {
        					isInstalled = false;
        				}
        			}
        		} else {
        			isInstalled = true;
        		}
        	} else {
        		isInstalled = false;
        	}
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
            e.printStackTrace();
        } catch (NumberFormatException e) {
        	isInstalled = false;
        	e.printStackTrace();
        }
        Log.i(TAG, "Utility.isCheckZFBInstalled: packageName  = " + packageName + ", is install = "+isInstalled);
        if(isInstalled){
            LuaCallManager.onIsCheckZFBInstalled(true);
        } else {
            LuaCallManager.onIsCheckZFBInstalled(false);
        }
    }
	
	public boolean isLoading() {
		return mProgressShow;
	}
	
	/**
	 * Returns true only when there is an active network that is both available and connected; as a
	 * side effect it refreshes mNetworkTypeName and mNetworkType.
	 */
	public boolean isNetworkAvailable() {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) AppActivity.getInstance().getSystemService(AppActivity.CONNECTIVITY_SERVICE);
        if (cm != null) {
        	NetworkInfo netinfo = cm.getActiveNetworkInfo();
        	if (netinfo != null) {
        		mNetworkTypeName = netinfo.getTypeName();
        		mNetworkType = netinfo.getType();
        		ret = netinfo.isAvailable() && netinfo.isConnected();
        	}
        }		
		return ret;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void isPackageInstalled(String packageName, String version) {
        boolean isInstall = false;
        try {
            PackageInfo packageInfo = AppActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
            	String localVer = packageInfo.versionName;
            	if (localVer != null && version != null && !version.isEmpty()) {
            		String[] localArray = localVer.split("\\.");
            		String[] tagArray = version.split("\\.");
            		int index = 0;
            		for (; index < localArray.length && index < tagArray.length; index++) {
            			if (!localArray[index].equals(tagArray[index])) {
            				break;
            			}
            		}
            		if (index < localArray.length && index < tagArray.length) {
            			if (Integer.valueOf(localArray[index]).compareTo(Integer.valueOf(tagArray[index])) > 0) {
            				isInstall = true;
            			}
            		} else {
            			if (localArray.length - tagArray.length >= 0) {
            				isInstall = true;
            			}
            		}
            	} else {
            		isInstall = true;
            	}
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            isInstall = false;
            e.printStackTrace();
        }
        if(isInstall){
            LuaCallManager.onIsPackageInstalled(true);
        } else {
            LuaCallManager.onIsPackageInstalled(false);
        }
    }

	public void killProcess() {
		AppGame.terminateProcess();
	}
	/**
	 * Maps the design rectangle with mViewScale and the offsets, then places the button by padding
	 * a new full-screen layout that is added to the content view; each call adds another such
	 * layout. Clicks go to onBackButtonClick.
	 */
	public void newBackButton(int x, int y, int width, int height)
	{
		mBackButtonlayout = new RelativeLayout(AppActivity.getInstance());
		int newx = (int) (x * mViewScale) + mViewLeft;
		int newy = (int) (y * mViewScale) + mViewTop;
		int newwidth = (int) (width * mViewScale);
		int newheight = (int) (height * mViewScale);
		mBackButtonlayout.setPadding(newx, newy, mScreenWidth - newwidth - newx, mScreenHeight - newheight - newy);
		
		hideBackButton();
		mBackButton = new Button(AppActivity.getInstance());
		mBackButton.setBackgroundResource(R.drawable.bt_back);
		mBackButton.setWidth(newwidth);
		mBackButton.setHeight(newheight);
		mBackButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				LuaCallManager.onBackButtonClick();
			}
		});
		
		if (mBackButtonlayout != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mBackButtonlayout.addView(mBackButton);
			AppActivity.getInstance().addContentView(mBackButtonlayout, layoutParams);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public int newFullScreenWebView(int id, int x, int y, int width, int height) {
		WebView webView = new WebView(AppActivity.getInstance()) {
			@Override
			public boolean onKeyDown(final int keyCode, final KeyEvent event) {
				// The back key goes to the game's GL view when one exists, so scripts handle back
				// navigation instead of the web view.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (AppGame.getInstance().getGLView() != null) {
						AppGame.getInstance().getGLView().onKeyDown(keyCode, event);
						return true;
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		// Download links are not fetched inside the view; they are handed to whatever activity
		// views the URL.
		webView.setDownloadListener(new DownloadListener() {
		
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				AppActivity.getInstance().startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mInnerlayout = new RelativeLayout(AppActivity.getInstance());
		mInnerlayout.addView(webView, fparams);
		
		int newx = x;
		int newy = y;
		int newwidth = width;
		int newheight = height;
		mInnerlayout.setPadding(newx, newy, mScreenWidth - newwidth - newx, mScreenHeight - newheight - newy);
		RelativeLayout olayout = new RelativeLayout(AppActivity.getInstance());
		olayout.addView(mInnerlayout,fparams);
		AppActivity.getInstance().addContentView(olayout, fparams);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setVisibility(View.INVISIBLE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		mViews.put(id, webView);
		mViewsReleaseFunc.put(id, new Runnable() {
			
			@Override
			public void run() {
			};
		});
		return id;
	}
	
	/**
	 * Returns 4096 plus a running count, e.g. 4097 on the first call; callers then pass the value
	 * as the id to the web view factories.
	 */
	public int newViewHandle() {
		mHandleCount++;
		return mHandleStart + mHandleCount;
	}
	@SuppressLint("SetJavaScriptEnabled")
	public int newWebView(int id, int x, int y, int width, int height) {
		WebView webView = new WebView(AppActivity.getInstance()) {
			@Override
			public boolean onKeyDown(final int keyCode, final KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (AppGame.getInstance().getGLView() != null) {
						AppGame.getInstance().getGLView().onKeyDown(keyCode, event);
						return true;
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		webView.setDownloadListener(new DownloadListener() {
		
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				AppActivity.getInstance().startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams fparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mInnerlayout = new RelativeLayout(AppActivity.getInstance());
		mInnerlayout.addView(webView);
		int insetLeft=Build.VERSION.SDK_INT>=Build.VERSION_CODES.P?Game.getInstance().getInsetLengthLeft():0;
		mInnerlayout.setPadding(x, y, mScreenWidth - width - x+insetLeft, mScreenHeight - height - y);
		RelativeLayout olayout = new RelativeLayout(AppActivity.getInstance());
		olayout.addView(mInnerlayout,fparams);
		AppActivity.getInstance().addContentView(olayout, fparams);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setVisibility(View.INVISIBLE);
		webView.setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics dm=AppActivity.getInstance().getResources().getDisplayMetrics();
		webView.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,(int)(height*dm.density)));

 		try{
			mViews.put(id, webView);
			mViewsReleaseFunc.put(id, new Runnable() {

				@Override
				public void run() {
				};
			});
		}catch(NullPointerException nullex){
 			id = 1;
		}

		return id;
	}

	/**
	 * Decodes a new bitmap for a single digit 0..9 on every call; any other value, including
	 * negatives and numbers of two or more digits, gets the digit-1 image.
	 */
	public Bitmap numToBitMap(int num) {
		Bitmap bitmap;
		switch (num){
			case 0:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num0);
				break;
			case 1:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num1);
				break;
			case 2:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num2);
				break;
			case 3:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num3);
				break;
			case 4:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num4);
				break;
			case 5:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num5);
				break;
			case 6:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num6);
				break;
			case 7:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num7);
				break;
			case 8:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num8);
				break;
			case 9:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num9);
				break;
			default:
				bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.num1);
				break;
		}
		return bitmap;
	}

	/**
	 * Completes the pending picker request. A result that is not OK is always answered with
	 * onImageUploadComplete(0), even for the feedback picker. When the returned request code
	 * differs from the pending one, only a pending portrait request is answered (with failure).
	 */
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		if (resultCode != AppActivity.RESULT_OK) {
			LuaCallManager.onImageUploadComplete(0, null, "");
			return;
		}
		if (requestCode != mActivityActionCode)
		{
			switch (mActivityActionCode) {
            case PHOTO_PICKED_WITH_DATA: {
            	LuaCallManager.onImageUploadComplete(0, null, "");
            }
            break;
			}
			return;			
		}
		switch (mActivityActionCode) {
            // Portrait flow: uploads the picked image with the url and data saved by uploadImage,
            // writing it to "__upload.png" under the image path first; the callbacks report
            // success or failure to scripts and show a toast.
            case PHOTO_PICKED_WITH_DATA: {
            	if(intent == null) {
            		LuaCallManager.onImageUploadComplete(0, null, "");
            		return;
            	}
            	String suburl = mActivityActionValues.get("url");
            	String subdata = mActivityActionValues.get("data");
            	
            	UploadImage upload = new UploadImage();
            	upload.setCallback(new UploadImage.UploadImageCallback() {
            		@Override
            		public void onBeginUpload() {
            			
            		}
            		
            		@Override
            		public void onSuccessed(String url) {
            			LuaCallManager.onImageUploadComplete(1, "upload.png", url);
                		UtilTool.showToast(AppActivity.getInstance().getString(R.string.update_portrait_success));
            		}
            		
            		@Override
            		public void onFailed() {
            			LuaCallManager.onImageUploadComplete(0, null, "");
                		UtilTool.showToast(AppActivity.getInstance().getString(R.string.update_portrait_failed));
            		}
            	});
            	upload.uploadPhoto(AppActivity.getInstance(), intent, subdata, suburl, AppGame.getInstance().getImagePath() + "__upload.png");
            }
			break;
            // Feedback flow: a camera bitmap in the "data" extra is saved as "feedback.png";
            // otherwise the content URI is resolved to a file path. A 50x50 preview is written to
            // "feedback_thumbnail.png", and scripts receive the full image path, not the preview.
            // A null intent, a null URI or a preview that cannot be made ends without any
            // callback.
            case PHOTO_PICKED_WITHOUT_DATA:{
            	String filePath = "";
            	Bitmap compressImage = null;
            	if (intent == null) {
            		return;
            	}
				//先取intent中返回的bitmap，没有再取图片的uri
            	Bitmap photo = intent.getParcelableExtra("data");
            	if (photo != null) {// 从相机中拍的照，先转为缩率图，再传回给js
            		SDUtil.saveBitmap(AppActivity.getInstance(), AppGame.getInstance().mImagePath, "feedback", photo);
					filePath = AppGame.getInstance().mImagePath + "/" + "feedback.png";
					// 将拍照读出来的bitmap压缩成50仅作预览
					compressImage = getImageThumbnail(filePath, 50, 50);
					if (compressImage == null)// 无法从文件得到缩略图时直接用原bitmap
						compressImage = photo;
				} else {
					Uri uri = intent.getData();
					if (uri == null) {
						return;
					}
					filePath = getRealPathFromURI(uri);
					compressImage = getImageThumbnail(filePath, 50, 50);
				}
				if (compressImage != null) {
					try {
						String thumbFilePath = AppGame.getInstance().mImagePath + "/"
								+ "feedback_thumbnail.png";
						File file = new File(thumbFilePath);
						FileOutputStream fos = new FileOutputStream(file);
						compressImage.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把数据写入文件
						compressImage.recycle();
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						LuaCallManager.onChoosePictureComplete(0, "");
						e.printStackTrace();
						return;
					} catch (IOException e) {
						LuaCallManager.onChoosePictureComplete(0, "");
						e.printStackTrace();
						return;
					}
					LuaCallManager.onChoosePictureComplete(1, filePath);
				}
            }
            break;
		}
	}

	/**
	 * Unregisters the battery receiver and, when its registration was recorded as successful, the
	 * SMS receiver; both fields are cleared so onResume builds new receivers.
	 */
	public void onPause() {
		if (mBroadcastReceiver != null) {
			AppActivity.getInstance().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		
		if(mSmsCodeReceiver != null && mSmsCodeRegisterSuccess) {
			AppActivity.getInstance().unregisterReceiver(mSmsCodeReceiver);
		}  
		mSmsCodeReceiver = null;
	}
	
	/**
	 * Reads back the keys written by onSaveInstanceState; with no saved code getInt yields 0,
	 * which matches neither picker code, so a later result takes no branch.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mActivityActionCode = savedInstanceState.getInt("mActivityActionCode");
		String suburl = savedInstanceState.getString("mActivityActionValues.url");
		String subdata = savedInstanceState.getString("mActivityActionValues.data");
		if (suburl != null) {
			mActivityActionValues.put("url", suburl);
		}
		if (subdata != null) {
			mActivityActionValues.put("data", subdata);			
		}
	}

	/**
	 * Reuses the battery receiver if it is still set, registers it and reads the sticky battery
	 * intent for an immediate value, tells the handler machine the app resumed, and recreates the
	 * SMS receiver if onPause cleared it.
	 */
	public void onResume() {	
		// 注册广播接收者
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 0);
					mBatteryLevel = (float) level / (float) scale;
				}
			};
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryChanged = AppActivity.getInstance().registerReceiver(mBroadcastReceiver, filter);

		int level = batteryChanged.getIntExtra("level", 0);
		int scale = batteryChanged.getIntExtra("scale", 0);
		mBatteryLevel = (float) level / (float) scale;
		HandMachine.getHandMachine().handle(HandMachine.HANDLER_ONRESUME_APP, "");
		if (mSmsCodeReceiver == null)
		{
			createSmsCodeReceiver();
		}
	}

	/**
	 * Stores the pending request code and, when present, the upload url and data, so a picker
	 * result that arrives after the activity is recreated can still be routed.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mActivityActionCode", mActivityActionCode);
		String suburl = mActivityActionValues.get("url");
		String subdata = mActivityActionValues.get("data");
		if (suburl != null) {
			outState.putString("mActivityActionValues.url", suburl);
		}
		if (subdata != null) {
			outState.putString("mActivityActionValues.data", subdata);			
		}
	}
	/**
	 * Needs the SMS receiver to exist, which holds after init or onResume and until the next
	 * onPause.
	 */
	public void openSmsCodeReceiver() {
		mSmsCodeReceiver.setIsReceive(true);
	}
	
	/**
	 * A URI with no matching activity is ignored silently.
	 */
	public void openUrl(String str) {
		try
		{
			Uri uri = Uri.parse(str); 
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				AppActivity.getInstance().startActivity(intent);
			}
		}
		catch(ActivityNotFoundException e)
		{
		}
	}
	
	/**
	 * A one-button error dialog whose button schedules a restart through rebootApp.
	 */
	public void popupErrorDialog(String str) {
		String rebootText = AppActivity.getInstance().getString(AppGame.GetString("reboot"));
		String title = AppActivity.getInstance().getString(AppGame.GetString("error_title"));
		AppGame.getInstance().showDialog(title, str, rebootText , new Runnable() {
			@Override
			public void run() {
				rebootApp();
			}
		}, null , null ,null);
	}

	/**
	 * Schedules this app's launch activity one second ahead with a non-waking RTC alarm and then
	 * ends the process, so the restart comes from the alarm, not from this process. The package
	 * must have a launch intent or addFlags throws on null.
	 */
	public void rebootApp() {
		Intent intent = AppActivity.getInstance().getPackageManager().getLaunchIntentForPackage(AppActivity.getInstance().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent restartIntent = PendingIntent.getActivity(
	    		AppActivity.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) AppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
		AppGame.terminateProcess();
	}
	
	/**
	 * Uploads an already chosen feedback picture; success sends 1 with the server URL, failure
	 * sends 0 with "".
	 */
	public void sendFeedbackPicture(String chooseStatus, String url, String postDataParm, String fileName) {
		UploadImage upload = new UploadImage();
		upload.setCallback(new UploadImage.UploadImageCallback() {
			@Override
			public void onBeginUpload() {
 				
			}
			@Override
			public void onSuccessed(String url) {
				LuaCallManager.onSendFeedbackPicComplete(1, url);
			}
			
			@Override
			public void onFailed() {
				LuaCallManager.onSendFeedbackPicComplete(0, "");
			}
		});
		upload.sendFeedbackPicture(AppActivity.getInstance(), chooseStatus, url, postDataParm, fileName);
	}

	/**
	 * brightness is on the 0..255 scale: the window gets brightness/255 (128 gives about 0.502),
	 * and the system setting is switched to manual and set to the same value, which requires the
	 * permission to write system settings. The change is then announced to observers of that
	 * setting.
	 */
	public void setBrightness(int brightness) {
		ContentResolver cr = AppActivity.getInstance().getContentResolver();
		android.provider.Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		WindowManager.LayoutParams lp = AppActivity.getInstance()
				.getWindow().getAttributes();
		lp.screenBrightness = brightness * (1f / 255f);
		AppActivity.getInstance().getWindow().setAttributes(lp);
		Uri mUri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
		cr.notifyChange(mUri, null);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewUrl(final int handle, String url) {
		final WebView nativeView = (WebView) mViews.get(handle);
		if (nativeView != null) {
			nativeView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onLoadResource(WebView view, String url) {
					// Resources whose URL has "jump" after index 1 are reported to scripts, e.g.
					// "a/jump?x" (index 2) is sent but "ajump" (index 1) is not.
					if(url.indexOf("jump") > 1) {
						LuaCallManager.onLoadResource(handle, url);
					}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) 
		        {
		            super.onPageFinished(view, url);  
		            LuaCallManager.onWebViewDidFinishLoad(handle,1);
 		            // The spinner is hidden only when the page is visible, so a page loading in a
 		            // hidden view leaves it on; focus is requested so the view receives key events
 		            // such as back.
 		            if(view.getVisibility() == View.VISIBLE){
                        LuaCallManager.HideLoading();
                    }

					view.requestFocus();
		        }
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
		        {
		            super.onPageStarted(view, url, favicon);  
		        }
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					LuaCallManager.onWebViewDidFinishLoad(handle,0);
                    LuaCallManager.HideLoading();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean bHandled = false;
					if (url.indexOf(Utility.lanveriaSchemes) == 0) {
						LuaCallManager.onWebViewShouldStartLoad(handle, url.substring(Utility.lanveriaSchemes.length()));
					} else if (url.startsWith(Utility.alipaySchemes)){
						bHandled = true;
						Intent intent;
						try {
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException e) {
							e.printStackTrace();
							return true;
						}
						if (intent != null) {
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
						}
						if(intent != null && intent.resolveActivity(AppActivity.getInstance().getPackageManager()) != null){
							AppActivity.getInstance().startActivity(intent);
						}
					} else if(url.indexOf("jump") >= 1 || url.contains("buy=")){
						//在购买的页面中，如果点击链接有jump关键字，则call lua处理，增加 buy key的判断
						Log.d(TAG,"Utility  shouldOverrideUrlLoading  Now  here is Utility shouldOverrideUrlLoading");
						LuaCallManager.shouldOverrideUrlLoading(handle, url);
						bHandled = true;
					} else {
						//无任何特殊前缀，继续加载网页
						view.loadUrl(url);
                    	LuaCallManager.shouldOverrideUrlLoading(handle, url);
                    	bHandled = true;
					}
					return bHandled;
				}
			});
			
			nativeView.setWebChromeClient(new WebChromeClient());
			nativeView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			WebSettings webSettings = nativeView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			nativeView.loadUrl(url);
		}
	}
	
	/**
	 * Style 1 builds a link share (title, summary, image URL, target URL) and style 2 a
	 * local-image share; any other style sends an empty JSON object to the "qq" channel.
	 */
	public void shareToQQ(int style, String title, String description, String url, String imgPath) {
		JSONObject json = new JSONObject();
		if(style == 1) {
			try{
				json.put("shareType", style);

				json.put("title", title);

				json.put("summary", description);

				json.put("imageUrl", imgPath);

				json.put("appName", AppActivity.getInstance().getString(R.string.by_app_name));

				json.put("extarFlag", 0);

				json.put("targetUrl", url);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else if(style == 2){
				try{
					json.put("shareType", style);

					json.put("isOpenAlbum", false);

					json.put("imageLocalUrl", imgPath);

					json.put("appName", AppActivity.getInstance().getString(R.string.by_app_name));

					json.put("extarFlag", 0);

				}catch(JSONException e){
					e.printStackTrace();
				}
		}

		GodSDKShare.getInstance().share(AppActivity.getInstance(), json.toString(), "qq");
	}

	/**
	 * Sends a type-2 share on the "qq" channel, with title used for both the title and the summary
	 * and url as the image, pointing at a fixed target page.
	 */
	public void shareToQzone(String title, String url){
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", 2);
			jo.put("title", title);
			jo.put("targetUrl", "http://share.example/");
			jo.put("summary", title);
			jo.put("imageUrl", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GodSDKShare.getInstance().share(AppActivity.getInstance(), jo.toString(), "qq");
	}
	
	public void shareToWeibo(String description, String imgPath) {
	}

	/**
	 * 微信分享
	 */
	public void shareToWeixin(String gameName, int type, String title,
							  String description, String imgFilePath, String url,
							  boolean isFriendsCircle) {
		// The description fills both "text" and "desc"; a JSON error is logged and then no share
		// is sent.
		try {
			JSONObject shareParam = new JSONObject();
			shareParam.put("type", type);
			shareParam.put("text", description);
			shareParam.put("circleOfFriends", isFriendsCircle);
			shareParam.put("imgUrl", imgFilePath);
			shareParam.put("webUrl", url);
			shareParam.put("title", title);
			shareParam.put("desc", description);
			Log.i(TAG, "Utility.shareToWeixin param = " + shareParam.toString());
			GodSDKShare.getInstance().share(AppActivity.getInstance(), shareParam.toString(), "weixin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The confirm button reports 1 and the cancel button 0 to onAlertButtonClick.
	 */
	public void showAlert(String title, String content, String cancelText, String okText, boolean isCancel) {
		AppGame.getInstance().showDialog(title, content, okText, new Runnable() {
			@Override
			public void run() {
				LuaCallManager.onAlertButtonClick(1);
			}
		}, null , cancelText ,new Runnable() {
			@Override
			public void run() {
				LuaCallManager.onAlertButtonClick(0);
			}
		});
	}
	
	/**
	 * Starts the spinner once (mProgressShow blocks repeats): an endless 800 ms rotation about its
	 * center.
	 */
	public void showLoading(final boolean transparent) {
		AppGame.getInstance().runOnLuaThreadPost(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Utility  showLoading, mProgressShow = " + mProgressShow);
				if (!mProgressShow) {
					if (transparent) {
						AppGame.getInstance().getGLView();
					}
					mProgressShow = true;
					RotateAnimation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(800);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setInterpolator(new Interpolator() {
						@Override
						public float getInterpolation(float input) {
							// Quantizes progress into 12 steps so the spinner jumps in 30-degree
							// ticks instead of turning smoothly, e.g. input 0.5 maps to 6/12.
							return (float)Math.floor(input * 12.0f) / 12.0f;
						}
					});
					mProgress.setAnimation(anim);
					anim.start();
					mProgress.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void showView(int handle) {
		View nativeView = mViews.get(handle);
		if (nativeView != null) {
			nativeView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Stops accepting SMS codes before forwarding the last code, so later messages are ignored
	 * until openSmsCodeReceiver is called again.
	 */
	public void smsCodeReceiveCallBack() {
		mSmsCodeReceiver.setIsReceive(false);
		LuaCallManager.smsCodeReceiveCallBack(mSmsCodeReceiver.getSmsCode());
	}

	/**
	 * With nSecond 0 it posts a notification at once, tagged by notification with id 1, so a later
	 * one with the same tag replaces it. Otherwise it sets a waking alarm nSecond seconds ahead
	 * that sends a broadcast carrying content as "kMatchName". Request code 0 with
	 * FLAG_UPDATE_CURRENT means a new schedule replaces the previous pending alarm.
	 */
	public void startNotification(String notification, String content, int nSecond) {
		Intent intent = new Intent(AppActivity.getInstance(), AppActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (nSecond == 0) {
			int icon = AppGame.GetDrawable("icon");
			CharSequence text = content;
			long when = System.currentTimeMillis() + nSecond * 1000;
			PendingIntent contentIntent = PendingIntent.getActivity(AppActivity.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification localNotification;
			localNotification = new NotificationCompat.Builder(AppActivity.getInstance())
				    .setAutoCancel(true)
				    .setContentTitle(AppActivity.getInstance().getString(AppGame.GetString("by_app_name")))
				    .setContentText(text)
			     	.setContentIntent(contentIntent)
			     	.setSmallIcon(icon)
			     	.setWhen(when)
			     	.build();
	     	NotificationManager localNotificationManager = (NotificationManager) AppActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			localNotificationManager.notify(notification, 1, localNotification);
		}else {
			Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, nSecond);
			// MatchBroadCastReceiver shows the notification when the alarm goes off.
			Intent alarm = new Intent("com.lanveria.engineddz.mi.START");
			alarm.putExtra("kMatchName", content);
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					AppActivity.getInstance(), 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) AppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), contentIntent);
		}	
	}
	
	/**  
	 * @param OldPath  源文件路径  
	 * @param destPath 解压缩路径 
	 * @param key      zip包的key
	 */ 
	public void unzipFile(final String OldPath, final String destPath, final String key) {
		// Unzips on a background thread, creating the destination folder first, and reports 1 or 0
		// with the caller's key, so results can be matched to requests.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				File m = new File(destPath);
				if (!m.exists()) {
					m.mkdirs();
				}
				boolean isSuccess = ZipUtil.Unzip(OldPath, destPath);	
				LuaCallManager.onUnzipFileComplete(OldPath, isSuccess? 1 : 0, key);	
			}
		}).start();
	}

	/**
	 * Argument order differs from the call: the uploader receives context, filepath, url,
	 * filename.
	 */
	public void upDumpFile(String filename, String url, String filepath){
		new UploadFile().onThreadRun(AppActivity.getInstance(), filepath, url, filename);
	}

	/**
	 * Opens the download URL in an external viewer; when must is true the process ends right after
	 * the viewer is started.
	 */
	public void updateApp(String url, boolean must) {
		Uri uri = Uri.parse(url); 
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			AppActivity.getInstance().startActivity(intent);
		}
		if (must) {
			AppGame.terminateProcess();
		}
	}
	
	/**
	 * Launches a picker that asks for a 1:1 crop of 256x256 returned in the intent, and records
	 * the upload target and the request code first so onActivityResult can finish the upload.
	 */
	public void uploadImage(String url, String datastring) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true"); 
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		mActivityActionValues.put("url", url);
		mActivityActionValues.put("data", datastring);
		mActivityActionCode = PHOTO_PICKED_WITH_DATA;
		String title = UtilTool.getMsg(AppGame.GetString("selportrait_title"));
		AppGame.getInstance().startActivityForResult(Intent.createChooser(intent, title), PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * Draws a frame and a close button around a rectangle given in raw pixels (no design scaling),
	 * replacing any earlier frame. The frame is 8 px wider and 3 px taller, shifted 5 px left and
	 * 3 px up. The square close button side is the smaller of width*52/1280 and height*56/800; on
	 * 1920x1080 that is min(78, 75) = 75, placed with its left at x+width-50 and its top at y-18.
	 */
	public void webFrameProperty(int x, int y, int width, int height) {
		hideWebviewFrame();
		
		int newwidth = 0;
		int newheight = 0;
		
		mWebviewFrameLayout = new RelativeLayout(AppActivity.getInstance());
		mWebviewFrame = new ImageView(AppActivity.getInstance());
		mWebviewFrame.setBackgroundResource(R.drawable.activity_frame_bg);
		newwidth = width + 8;
		newheight = height + 3;
		int newx = x - 5;
		int newy = y - 3;
		int rightmargin = mScreenWidth - width - x - 8;
		int bottommargin = mScreenHeight - height - y - 5;
	    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(newwidth, newheight);
	    frameParams.leftMargin = newx;
	    frameParams.topMargin = newy;
	    frameParams.rightMargin = rightmargin;
	    frameParams.bottomMargin = bottommargin;
	    
	    mCloseButton = new Button(AppActivity.getInstance());
	    mCloseButton.setBackgroundResource(R.drawable.dialog_close_btn);
	    newwidth = mScreenWidth * 52 / 1280;
	    newheight = mScreenHeight * 56 / 800;
	    if (newwidth > newheight) {
	    	newwidth = newheight;
	    } else {
	    	newheight = newwidth;
	    }
	    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(newwidth, newheight);
	    newx = x + width - (newwidth / 3) * 2;
	    newy = y - (newheight / 4);
	    closeButtonParams.leftMargin = newx;
	    closeButtonParams.topMargin = newy;
	    closeButtonParams.rightMargin = newx + newwidth;
	    closeButtonParams.bottomMargin = newy + newheight;
	    mCloseButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				LuaCallManager.onCloseButtonClick();
			}
		});
		if (mWebviewFrameLayout != null) {
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mWebviewFrameLayout.addView(mWebviewFrame, frameParams);
			mWebviewFrameLayout.addView(mCloseButton, closeButtonParams);
			AppActivity.getInstance().addContentView(mWebviewFrameLayout, layoutParam);
		}
	}
	/**
	 * JSONObject.quote wraps each value in double quotes with escapes, producing a call such as
	 * payResponseCallback("a", "b", "c"); nothing happens for an unknown handle, and a non-WebView
	 * handle makes the cast throw.
	 */
	public void webviewPayResponseCallback(int viewtag, String notifyId, String partnerOrderNo, String serial) {
		WebView nativeView = (WebView) mViews.get(viewtag);
		// 参数按JS字符串字面量转义后再拼接
		String url="javascript:payResponseCallback("+JSONObject.quote(notifyId)+", "+JSONObject.quote(partnerOrderNo)+", "+JSONObject.quote(serial)+")";
		if (nativeView != null) {
			nativeView.loadUrl(url);
		}
	}
	/**
	 * Single-method callback type for work to run once an OK action happens on the UI side.
	 */
	public interface IOkOnUIDo {
		void okOnUIDo();
	}
}
