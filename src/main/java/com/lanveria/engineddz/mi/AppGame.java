/*
 * Boots the game on top of the engine's activity. It copies resource ids from R-style nested
 * classes into static maps by reflection, and publishes app, device and storage details into the
 * engine's Sys and Dict stores for Lua. It also turns platform events such as keys, activity
 * results, rotation, pause and resume into Lua calls or HandMachine dispatches. Static state
 * (mAppGameThis, mAppGameHandler, mGLView) links the static helpers to the live instance.
 * SetTimeout, sendMessage and showMessageBox all need the Handler that afterRequestPermission
 * creates. Timeout ids are tracked under mSyncMsgIds, so arming, clearing and firing agree on
 * which timers are still pending.
 */
package com.lanveria.engineddz.mi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import com.lanveria.common.LanveriaProgressDialog;
import com.lanveria.common.Log;
import com.lanveria.engine.common.ExternalStorage;
import com.lanveria.engine.common.UploadDumpFile;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.AppGLSurfaceView;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.Sys;
import com.lanveria.godsdk.GodSDKHelper;
import com.lanveria.net.images.SaveImage;
import com.lanveria.util.SimUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 游戏启动类
 */
public class AppGame extends com.lanveria.engine.made.AppActivity{
	/** log 打印的TAG **/
	public static final String TAG = "lanveria";

	/** app的版本号 **/
	public static int versionCode = 0;
	/** app的版本名称 **/
	public static String versionName = "";
	/** 产品名 **/
	public static String productName = "";
	/** 工程名 */
	public static String projectName = "";
	/** 目标平台 */
	public static String targetPlatform = "";
	
	/**
	 * Message codes for onHandleMessage's switch. HANDLER_SHOW_DIALOG is sent by showMessageBox,
	 * and HANDLER_INIT by afterRequestPermission.
	 */
	private static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_CLOSE_START_DIALOG = 3;
	public static final int HANDLER_OPENGL_NOT_SUPPORT = 4;				    // not support  opengl es 2.0
	public static final int HANDLER_ONRESUME = 6;
	public static final int HANDLER_CLOSE_LOADING_DIALOG = 7;
	public static final int HANDLER_INIT = 8;
	public static final int HANDLER_SHOW_ADFLASH_DIALOG = 9;
	private static final int HANDLER_ALI_PAY = 0; //支付宝支付
	
	public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	
	/** 广告应用key */
	public static String adAppKey = "";
	
	/** 广告应用token */
	public static String adAppToken = "";
	
	/**
	 * SetTimeout accepts ids from 1000 inclusive to 2000 exclusive. 1999 is armed, while 2000 or
	 * 999 is dropped without posting anything.
	 */
	public static final int TIMEOUT_MSG_ID_BEGIN = 1000;	// BEIGN  1000 ____2000  END
	public static final int TIMEOUT_MSG_ID_END = 2000;
	
	/** HashMap:Time Out MsgID + time out func **/
	public static  HashMap<Integer, Integer> mTimeoutMsgIds = new HashMap<Integer, Integer>();
	/** Object:sync msgids **/
	public static  Object mSyncMsgIds = new Object();

    /**
     * 用于代替R.java里面的资源id
     * */
	public static Map<String, Integer> mDrawableMap = new HashMap<String, Integer>();
	
	/**
	 * Filled by SetRes from the nested class of the same simple name. Keys are field names, so a
	 * later SetRes call overwrites earlier entries.
	 */
	public static  Map<String, Integer> mStyleMap = new HashMap<String, Integer>();
	
	public static  Map<String, Integer> mLayoutMap = new HashMap<String, Integer>();
	
	public static  Map<String, Integer> mIdMap = new HashMap<String, Integer>();
	
	public static  Map<String, Integer> mStringMap = new HashMap<String, Integer>();
	
	/**
	 * String-valued counterpart filled by SetResItem2, where each value is the field's value
	 * rendered with String.valueOf.
	 */
	public static  Map<String, String> mStringMsgMap = new HashMap<String, String>();

	/**腾讯应用ID*/
	public static String TencentAppId = "";
	
	/**屏幕宽高*/
    public static int OutScreenWidth  = 800;
    /**
     * onCreate only measures the display when either value is -1, so these defaults stay in place
     * as long as neither is -1.
     */
    public static int OutScreenHeight = 480;
    
    public static boolean  mActivityCreated = false;
    
    /**
	 *	判断当前Activity是否已完成onInit。
	 */
    public static boolean mActivityInited = false;
    
	/**
	 * Set in onStart before super.onStart runs.
	 */
	public static boolean  mIsActivityCreate = false; // 判断当前Activity是否onStart过.
	
	/**
	 * Tri-state cache for isDebug: 0 means not probed yet, 1 means the debug script is absent and
	 * 2 means it is present.
	 */
	public static int      mIsDebug          = 0;     // 0代表无效值，1代表关闭， 2固定代表开启
	

	/** GLView **/
	public static AppGLSurfaceView mGLView = null;
	/**
	 * Generated anew for every instance and published as "uuid" in OnSetEnv, so it differs each
	 * time the activity is created.
	 */
	public String mUUID = UUID.randomUUID().toString();	// 随机得到生成的UUID
	public String mImagePath = null;
	public String mAudioPath = null;
	public String mDicPath = null;
	public String mRootPath = null;
    private SaveImage saveImage = null;
    /**
     * Kept from onCreate. OnBeforeLuaLoad uses it to publish the launch intent only on a fresh
     * start, and afterRequestPermission restores mImagePath from it.
     */
    private Bundle mSavedInstanceState = null;
    
    
    private final String DEFAULTAPPID = "";
	private final String DEFAULTAPPKEY = "";
	
	private String appID = "";
	private String appKEY = "";
	
    /**
     * Filled from the display metrics in onInit. dim holds the screen density there.
     */
    public int mWidth;
    public int mHeight;
    public static float dim;		// 屏幕密度
    public void setAppID(String appID)
    {
    	this.appID = appID;
    }
    
    public void setAppKEY(String appKEY)
    {
    	this.appKEY = appKEY;
    }
    
    public String getAppID(){
    	return this.appID;
    }
    
    public String getAppKEY() {
		return appKEY;
	}
    
    // 当前对话框，不存在为空
    public Dialog mDialog;
    /**
     * Shown in onCreate. Released by dismissStartDialog on HANDLER_CLOSE_START_DIALOG or in
     * onDestroy.
     */
    private AppStartDialog mStartDialog;
    protected Timer mTimer = null;
    /**
     * Only assigned in isGPSOpen, so that method must run before getLatitudeAndLongitude reads it.
     */
    public LocationManager mLocationManager;
    private OrientationEventListener mOrientationListener;
    
    

    
    /**
     * Returns the instance whose onCreate ran last, or null before any has run.
     */
    public static AppGame getInstance(){
    	return mAppGameThis;
    }
    
    /**
     * Null until afterRequestPermission creates it. The static senders below dereference it.
     */
    public static Handler getAppGameHandler() {
    	return mAppGameHandler;
    }
    
    
	/**
	 * Each getter unboxes the map's Integer, so a key that was never loaded by SetRes throws
	 * NullPointerException instead of returning 0.
	 */
	public static int GetDrawable(String key){
    	return mDrawableMap.get(key);
    }
    
	
	public static int GetId(String key){
    	return mIdMap.get(key);
    }
	
	
	public static int GetLayout(String key){
    	return mLayoutMap.get(key);
    }
	
	
	public static int GetString(String key){
    	return mStringMap.get(key);
    }
	
	public static String GetStringMsg(String key) {
		
		return mStringMsgMap.get(key);
	}
	
	/**
	 * An absent key falls back to the "boyaaddz_Transparent" style, so that entry must be present
	 * in mStyleMap.
	 */
	public static int GetStyle(String key){
		Integer integer = mStyleMap.get(key);
		if (integer == null) {
			integer = GetStyle("boyaaddz_Transparent");
		}
    	return integer;
    }
	
    	
	
	/**
	 * Walks the public nested classes of cl and dispatches on simple name. Only drawable, style,
	 * layout, id and string are copied, and every other nested class is ignored.
	 */
	public static void SetRes(Class<?> cl){
		
		 Class<?>[] array = cl.getClasses();

	     try {
	            for (int i = 0; i < array.length; i++) {
	           	    String simpleName = array[i].getSimpleName();
	           	    
	           	    if (simpleName.equals("drawable")) {	           	    	
						SetResItem(array[i], mDrawableMap);
					} else if (simpleName.equals("style")) {
						SetResItem(array[i], mStyleMap);
					} else if (simpleName.equals("layout")) {
						SetResItem(array[i], mLayoutMap);
					} else if (simpleName.equals("id")) {
						SetResItem(array[i], mIdMap);
					} else if (simpleName.equals("string")) {
						SetResItem(array[i], mStringMap);
					}
				}
		 } catch (IllegalArgumentException e1) {
		         e1.printStackTrace();
		}

	}

	/**
	 * getInt(null) reads a static int field. The catch sits outside the loop, so the first field
	 * that fails to read stops the copy for all remaining fields.
	 */
	public static void SetResItem(Class<?> cl, Map<String, Integer> map){
		Field[] fields = cl.getFields();
		try {
            for (int i = 0; i < fields.length; i++) {
            	String key = fields[i].getName();
            	
            	int value = fields[i].getInt(null);
       
            	map.put(key, value);
           
            }

        } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
        }catch(IllegalAccessException e){
                e.printStackTrace();
        }

	}
	
	
	public static void SetResItem2(Class<?> cl, Map<String, String> map){
		Field[] fields = cl.getFields();
		try {
            for (int i = 0; i < fields.length; i++) {
            	String key = fields[i].getName();
            	
            	// get(null) reads a static field's value.
            	String value = String.valueOf(fields[i].get(null));
            	
            	// String.valueOf turns a null static value into the text "null" rather than
            	// storing null.
            	map.put(key, value);
            }
        } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
        }catch(IllegalAccessException e){
                e.printStackTrace();
        }
	}
	
	/**
	 * 检测是否为GL线程
	 * @return
	 */
	public static boolean checkThread(){
		// Returns false when no GL view is set yet or when the check itself throws.
		boolean isGL = false;
		try {
			if (mGLView != null) {
				isGL = mGLView.isGLThread();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGL;
	}
    
    /**
     * 结束Activity并退出游戏进程
     */
    public static void terminateProcess() {
    	// Finishes the activity, stops sound and resets the push rule id before killing the
    	// process. clearPushRuleid uses commit, which writes synchronously, so the reset is stored
    	// before the kill.
    	if (AppActivity.getInstance() != null){
    		AppActivity.getInstance().finish();
    	}
    	com.lanveria.engine.made.AppSound.end();
    	clearPushRuleid();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	public static void SetTimeout(int id, long delayMillis){
		// Ids outside the range are ignored without any error.
		if (id >= TIMEOUT_MSG_ID_BEGIN && id < TIMEOUT_MSG_ID_END) {
			synchronized (mSyncMsgIds) {
				// The id is recorded before posting, so onHandleMessage can recognise it as a
				// timeout when it arrives.
				mTimeoutMsgIds.put(id, id);
			}
			
			getAppGameHandler().sendEmptyMessageDelayed(id, delayMillis);
		}
		
	}
	
	public static void ClearTimeout(int id)
	{
		Handler handler = getAppGameHandler();
		synchronized (mSyncMsgIds) {
			// Only ids still pending are cleared. Once a timeout has fired, onHandleMessage has
			// already removed it, so a later ClearTimeout does nothing.
			if (mTimeoutMsgIds.containsKey(id)) {
				mTimeoutMsgIds.remove(id);
				handler.removeMessages(id);
			}
		}
	}
    
    /**
     * 删除更新文件：
     * 		记录上一次删除的版本号，然后与真实版本号对比，如果不一致，则调用删除更新文件逻辑
     */
    private void deleteUpdateFiles() {
		// Runs the cleanup at most once per versionName, using the name stored in the
		// "updateFilesVersion" preferences as the marker.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 获取记录的上个版本的删除更新文件的版本号
		SharedPreferences sharedPreferences = getSharedPreferences("updateFilesVersion", MODE_PRIVATE);
		// The default "" never matches a real version name, so the first launch after install
		// always runs the cleanup.
		String version = sharedPreferences.getString("version", "");
		// 如果一致，说明此版本已经删除过更新文件了
		if (version.equalsIgnoreCase(info.versionName)) {
			Log.i("tiancai", "equal version:" + version);
		} else { // 如果不同，说明此版本还没有删除过更新文件。则把此版本写到SharedPreferences中，并且执行删除更新文件逻辑
			// 获得编辑对象
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Log.i("tiancai", "add new version:" + info.versionName);
			// The new version is committed before anything is deleted, so a failure while deleting
			// is not retried for this version.
			editor.putString("version", info.versionName);
			// 提交生效
			editor.commit();
			// 删除更新文件
			String updatePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "." + getPackageName() + File.separator + "update";
			File updateFile = new File(updatePath);
			if (updateFile != null && updateFile.exists() && updateFile.isDirectory()) {
				Log.i("tiancai", "删除的文件夹目录：" + updatePath + ", realVersion:" + info.versionName + ", isDir:" + updateFile.isDirectory());
				ExternalStorage.clearStorageUpdateWhenAppInstall(true);
			}
			// 删除files下的文件
			String filePath = "data/data/" + info.packageName + "/files";
			Log.i("tiancai", "文件:" + filePath);
			File fileDir = new File(filePath);
			if (fileDir.exists()) {
				if (!deleteFile(fileDir))
					Log.i("tiancai", "删除" + filePath + "失败");
				else
					Log.i("tiancai", "删除" + filePath + "成功");
			}
		}
    }
    
    /**
     * 递归删除文件或目录
     * @param file：要删除的文件
     * @return 删除成功与否
     */
    private boolean deleteFile(File file) {
    	// Deletes depth first, sparing any file named egame_temp.jar. The return value only
    	// reflects this level: false when a directory had no entries or an exception was thrown.
    	// Results from deleting children are ignored.
    	boolean ret = true;
    	try {
			if (file.isFile()) {
				if (!file.getName().equals("egame_temp.jar")) { // 勿删除游戏base
					file.delete();
				}
			}
			if (file.isDirectory()) {
				File[] fileArray = file.listFiles();
				if (fileArray == null || fileArray.length == 0) {
					file.delete();
					ret = false;
				}
				for (int i = 0; i < fileArray.length; i++) {
					deleteFile(fileArray[i]);
				}
				// A directory can only be removed once its children are gone, so this runs after
				// the recursion. A directory that still holds the kept jar stays in place.
				file.delete();
			}
		} catch (Exception e) {
			ret = false;
		}
    	
		return ret;
	}

    /**
     * 清空模块版本信息
     */
    static void deleteModuleVerDataOnRom() {
   	 // Removes every key in the MODULE_VERSION preferences and writes the change synchronously.
   	 SharedPreferences sp = AppActivity.getInstance().getSharedPreferences("MODULE_VERSION",Context.MODE_PRIVATE);
   	 SharedPreferences.Editor edit = sp.edit();
   	 edit.clear().commit();
    }
    
    /**
     * 从apk中查找BYPROMOTE_开头的条目，取得渠道名
     * @return
     */
    public static String getChannel() {
    	// Returns the text after the first underscore of the first APK entry whose name contains
    	// "BYPROMOTE_". For example, "META-INF/BYPROMOTE_abc_x" splits to "META-INF/BYPROMOTE",
    	// "abc" and "x", so the result is "abc_x". When no entry matches, or the entry ends right
    	// after "BYPROMOTE_", split yields one element and the method returns "".
    	String sourceDir = getInstance().getApplicationInfo().sourceDir;
    	String entryName = "";
    	ZipFile zipFile = null;
    	try {
    		zipFile = new ZipFile(sourceDir);
    		Enumeration<? extends ZipEntry> entries = zipFile.entries();
    		while (entries.hasMoreElements()) {
    			String name = entries.nextElement().getName();
    			if (name.contains("BYPROMOTE_")) {
    				entryName = name;
    				break;
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (zipFile != null) {
    			try {
    				zipFile.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	String[] split = entryName.split("_");
    	if (split != null && split.length >= 2) {
    		return entryName.substring(split[0].length() + 1);
    	}
    	return "";
    }
	
    /**
     * 初始化app的版本
     * @param context
     */
    public void initVersion(android.content.Context context){
    	// Writes the static versionName and versionCode, using the package name of AppActivity's
    	// instance. If the lookup fails, the previous static values ("" and 0 at start) remain.
    	PackageManager manager = context.getPackageManager();  
        PackageInfo info;
        
		try {
			info = manager.getPackageInfo( AppActivity.getInstance().getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
    }
    
	private static AppGame mAppGameThis = null;					// 自身对象
	private static Handler mAppGameHandler = null;		// 游戏消息处理器
	/**
	 * Created in afterRequestPermission. registerSmsObserver and unRegisterSmsObserver do nothing
	 * while it is null.
	 */
	private SmsContentObserver smsObserver;
	/** 前台退出 */
	private long mResignTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "--------AppGame：onCreate----start----");
		// Prefers the sizes saved by onSaveInstanceState on recreation, and measures the display
		// only on a fresh start.
		if (OutScreenWidth == -1 || OutScreenHeight == -1) {
			if (savedInstanceState != null) {
				OutScreenWidth = savedInstanceState.getInt("OutScreenWidth");
				OutScreenHeight = savedInstanceState.getInt("OutScreenHeight");
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				OutScreenWidth = dm.widthPixels;
				OutScreenHeight = dm.heightPixels;
			}
		}
		// Assigned before super.onCreate, so getInstance already returns this activity during the
		// base class's setup.
		mAppGameThis = this;
		mSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		mStartDialog = new AppStartDialog(this);
		mStartDialog.show();
		Log.i(TAG, "--------AppGame：onCreate----end----");
	}
	
	@Override
	public void OnBeforeLuaLoad() {
		Log.d(TAG, "--------AppGame：OnBeforeLuaLoad----start----");
		// mRootPath is the parent directory of the images path given by the engine.
		mImagePath = Sys.getString("storage_user_images");
		mAudioPath = Sys.getString("storage_user_audio");
		mDicPath = Sys.getString("storage_dic");
		File file = new File(mImagePath);
		file = file.getParentFile();
		mRootPath = file.getAbsolutePath();
		Intent intent = getIntent();
		// Published only when there is no saved state, so a recreated activity does not hand the
		// same launch data to Lua again.
		if (intent != null && mSavedInstanceState == null){
			Dict.setString("launch_intent", "data", intent.getDataString());
		}
        deleteUpdateFiles();
		super.OnBeforeLuaLoad();
        
        UploadDumpFile.getInstance().execute(this, "12");
		Log.d(TAG, "--------AppGame：OnBeforeLuaLoad----end----");
	}

	@Override
	public void OnLuaCall(){
		LuaCallManager.getInstance().execute();
	}
	/**
	 * ================================= App Info ===================================
	 */
	/**
	 * 设置App信息环境变量，仅在OnSetEnv()中调用次函数.
	 */
	@Override
	public void OnSetEnv() {
		// The "log" and "android_log" flags follow isDebug: they are 1 only when the debug script
		// asset exists.
		super.OnSetEnv();
		Log.d(TAG, "--------AppGame：OnSetEnv----Start----");

		/**
		 * ========================= dict area ====================================
		 */
		if (isDebug()) {
			Sys.setInt("log", 1);
			Sys.setInt("android_log", 1);
		}else {
			Sys.setInt("log", 0);
			Sys.setInt("android_log", 0);
		}
		// Socket logging is turned off whether or not debug is on.
		Dict.setInt("log", "socket", 0);
		
		// Fills the static version fields and lets LuaCallManager read the app info before the
		// values below are published.
		onBeforeInitGL();
		
		PackageInfo packageInfo = null;
		ApplicationInfo applicationInfo = null;
		String packages = getPackageName();
		PackageManager packageManager = getApplication().getPackageManager();
		try {
			applicationInfo = packageManager.getApplicationInfo(packages, 0);
			packageInfo = packageManager.getPackageInfo(packages, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// app的版本号
		int versionCode = packageInfo.versionCode;
		// app的版本名称
		String versionName = packageInfo.versionName;
		// apk的文件路径
		String apkPath = applicationInfo.sourceDir;
		// lib包的路径
		String libPath = getApplicationInfo().dataDir + "/lib";
		// 程序包files目录,文件系统目录:包/files
		String filesPath = getApplication().getFilesDir().toString();
		// 外部存储卡根目录绝对路径
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 支持的语言
		String lang = Locale.getDefault().getLanguage();
		// 支持的国家
		String country = Locale.getDefault().getCountry();
		// uuid
		String uuid = mUUID;
		// device id
		String device_id = SimUtil.getDeviceId();
		// Apatch目录，不存在则创建
		String Apatch_path = getApplication().getFilesDir().getParent()+"/Apatch";
		File apatchDir = new File(Apatch_path);
		if (!apatchDir.exists()) {
			apatchDir.mkdirs();

		}
		// UA信息
		Dict.setInt("android_app_info", "version_code", versionCode);
		Dict.setString("android_app_info", "version_name", versionName);
		Dict.setString("android_app_info", "packages", packages);
		Dict.setString("android_app_info", "apk_path", apkPath);
		Dict.setString("android_app_info", "lib_path", libPath);
		Dict.setString("android_app_info", "files_path", filesPath);
		Dict.setString("android_app_info", "sd_path", sdPath);
		Dict.setString("android_app_info", "lang", lang);
		Dict.setString("android_app_info", "country", country);
		Dict.setString("android_app_info", "uuid", uuid);
		Dict.setString("android_app_info", "device_id", device_id);
		Dict.setString("android_app_info", "apatch_path", Apatch_path);

		// The default 0 makes the first run count as an upgrade. The new code is stored before the
		// update directory is touched.
		int last_version_code = Dict.getInt("android_app_info",
				"last_version_code", 0);
		// 版本比上次大的话就清除更新数据
		if (last_version_code < versionCode) {
			Dict.setInt("android_app_info", "last_version_code", versionCode);
			String update_path = AppActivity.getInstance().getFilesDir()
					.toString()
					+ "/update/";
			File parent = new File(update_path);
			parent.delete();
		}
		Log.d(TAG, "--------AppGame：OnSetEnv----End----");		
	}
	
	protected void onBeforeInitGL() {
		Log.d(TAG, "--------AppGame：onBeforeInitGL----start----");
		initVersion( this);
		LuaCallManager.InitAppInfo();
		
	}
	
	@Override
	public void onBeforeKillProcess() {
		super.onBeforeKillProcess();
	}
	
	/**
	 * 获取经纬度
	 * @return
	 */
	public HashMap<String, String> getLatitudeAndLongitude(){
		// Prefers the network provider and falls back to GPS. Only the last known fix is read, and
		// no new one is requested. Without a fix, both values come back as "0.0", which is what
		// String.valueOf gives for 0d.
		Location location;
		String locationProvider;
		double latitude = 0;
		double longitude = 0;
		// 获取经纬度 注册事件  
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
			location = mLocationManager.getLastKnownLocation(locationProvider);
		}else {
			locationProvider = LocationManager.GPS_PROVIDER;  
			location = mLocationManager.getLastKnownLocation(locationProvider);
		}
		if(location != null){
			longitude = location.getLongitude();  
			latitude = location.getLatitude();
			Log.d(TAG, "--js-- 获取的经度为: " + longitude + "获取的纬度为: " + latitude);
		} else{
			Log.d(TAG, "--js-- 未获取到经纬度数据");
		}
		HashMap<String, String> retVal = new HashMap<String, String>();
		retVal.put("longitude", String.valueOf(longitude));
		retVal.put("latitude", String.valueOf(latitude));
		return retVal;
	}
	
	
	/**
	 * 检测GPS是否已经打开
	 * @param context
	 * @return
	 */
	public boolean isGPSOpen(Context context){
		// Also caches the LocationManager for getLatitudeAndLongitude. Returns true when either
		// the GPS or the network provider is enabled.
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean enabledGPS = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean enabledNetWork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return enabledGPS || enabledNetWork;
	}
	
	/**
	 * 尝试打开GPS
	 * @param context
	 */
	public void openGPS(Context context){
		// Sends a broadcast PendingIntent addressed to the settings app's widget provider. A
		// CanceledException is only logged.
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvide");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent,0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	// 处理返回键和菜单键,交给Lua处理
	public boolean onHandleKeyDown(final int keyCode, KeyEvent event) {
		// Back and menu are always consumed and forwarded to HandMachine on the Lua thread with
		// empty data. Any other key returns false and is left to the caller.
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			consume = true;
			runOnLuaThread(new Runnable() {
				
				@Override
				public void run() {
					
					HandMachine.getHandMachine().handle(keyCode,"");
				}
			})	;
			
		}
		return consume;
	}

	/**
	 * 处理接收到的消息(从Handler发送)
	 *
	 * @param message
	 */
	protected void onHandleMessage(Message message) {
		Log.d(TAG, "AppGame onHandleMessage:" + message.what);
		
		// The timeout check runs first under the same lock SetTimeout and ClearTimeout use. The
		// message still continues into the switch below afterwards.
		synchronized (mSyncMsgIds) {
			if (mTimeoutMsgIds.containsKey(message.what)) {
				final int id = message.what;
				// Removed before the callback, so ClearTimeout after firing is a no-op and the
				// same id can be armed again.
				mTimeoutMsgIds.remove(id);
				AppActivity.getInstance().runOnLuaThread(new Runnable(){

					@Override
					public void run() {
						// The fired id is stored in Dict before the Lua callback runs, so
						// OSTimeoutCallback can read which timer expired.
						Dict.setInt("OSTimeout", "id", id);
						Sys.callLua("OSTimeoutCallback");
					}});
			}
		}
		
		// Message.getData creates an empty Bundle when none was set, so the bundle reads below
		// have a Bundle to work on.
		Bundle bundle = message.getData();
		
		switch (message.what) {
		case HANDLER_SHOW_DIALOG:
			if (message != null)
			{
				Object dlgMsg = message.obj;
			}
			break;
		
		case HANDLER_CLOSE_START_DIALOG:
			Log.d(TAG, "close start_dialog");
			dismissStartDialog(true);
			LanveriaProgressDialog.dismissDlg();
			break;
			
		// The dialog's only button ends the whole process.
		case HANDLER_OPENGL_NOT_SUPPORT:
			new AlertDialog.Builder(AppActivity.getInstance())
			.setTitle("message")
			.setMessage("device not support!")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppGame.terminateProcess();
				}
			}).create().show();
			break;
			
		case HANDLER_ONRESUME:
			if (mGLView != null) {
				mGLView.onResume();
				mGLView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
			break;
			
		// The progress dialog is dismissed from the GL thread's queue rather than directly on this
		// thread.
		case HANDLER_CLOSE_LOADING_DIALOG:
			if (mGLView != null) {
				mGLView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						LanveriaProgressDialog.dismissDlg();
					}
				});
			}
			break;
			
		case HANDLER_INIT:
			onInit();
			break;
			
		// These codes carry a String under "data", the way sendMessage builds it.
		case 34:
		case 142:
		case 143:
		case 144:
		case 145:
		case 179:
		case 180:
		case 185:
		case 187:
		case 194:
		case 195:
		case 196:
		case 213:
		case 214:
		case 216:
		case 217:
			HandMachine.getHandMachine().handle(message.what, bundle.getString("data"));
			break;
		
		// Here "data" may hold any type and is passed on unconverted.
		case HandMachine.HANDMACHINE:
		case HandMachine.HANDLER_QQ_LOGIN:
			HandMachine.getHandMachine().handle(message.what, bundle.get("data"));
			break;
			
		// Dispatched by the event name stored under "event" rather than by the numeric code.
		case HandMachine.HANDMACHINE_STRING:
			HandMachine.getHandMachine().handle(bundle.getString("event"), bundle.get("data"));
			break;
			
		case HandMachine.HANDLER_QQ_LOGOUT:
		case HandMachine.HANDLER_EXIT:
		case HandMachine.UPDATEVERSION:
		case HandMachine.HANDLER_EXIT_APP:
			HandMachine.getHandMachine().handle(message.what, "");
			break;
			
		case HandMachine.HANDLER_SAVE_IMAGE:
			saveImage = new SaveImage(this, "UploadImage");
			saveImage.doPickPhotoFromGallery((String)bundle.get("data"));
			break;
			
		case HandMachine.HANDLER_DOWNLOAD_IMAGE:
			HandMachine.getHandMachine().handle(message.what, bundle.get("data"));
			break;
			
		case HandMachine.HANDLER_GETGZ:
			HandMachine.getHandMachine().handle(message.what, message.obj);
			break;
		
		case HandMachine.HANDLER_DOWNLOAD_IMAGE2:
			HandMachine.getHandMachine().handle(message.what, bundle.get("data"));
			break;
			
		// Unlisted codes, including fired timeout ids, pass the whole Bundle to HandMachine.
		default:
			HandMachine.getHandMachine().handle(message.what, bundle);
			break;
		}
	}

	// 处理按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// A visible loading indicator is hidden on any key before the base class handles the key.
		if (Utility.instance.isLoading()){
			Utility.instance.hideLoading();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 取得显示需要镂空的部分凹进的大小
	 * @return int
	 */
	@TargetApi(Build.VERSION_CODES.P)
	public int getInsetLengthLeft() {

		// Needs API 28 or later. Returns the left safe inset in pixels, or 0 when the display has
		// no cutout.
		DisplayCutout displayCutout = getWindow().getDecorView()
				.getRootWindowInsets().getDisplayCutout();
		if (displayCutout == null)
			return 0;

		return displayCutout.getSafeInsetLeft();
	}
	
	
	/**
	 * 初始化处理(由HANDLER_INIT消息触发)
	 */
	protected void onInit() {
		Log.d(TAG, "--------AppGame：onInit----start----");
		// Volume keys control the music stream. On a locked screen the activity finishes before
		// mActivityInited is set, so the pause handling in pauseAfterGotPermissions stays skipped.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//是否处于锁屏状态
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			finish();
			return;			
		}

		//屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		dim= dm.density;
		Log.d(TAG, "AppGame dim = " + dim);
		//对话框
		Utility.instance.init(this);
		
		// Gates the background bookkeeping in pauseAfterGotPermissions.
		mActivityInited = true;
		
		Log.d(TAG, "--------AppGame：onInit----end----");
	}

	
	/**
	 * 提示没有sd卡
	 */
	protected void showdialog() {
		// The confirm button only closes the dialog.
		AlertDialog md = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("你的手机没有sd卡,游戏不支持")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();// 创建
		md.show();
	}
	
	@Override 
	protected Dialog onCreateDialog(int id) { 
		// Returning null means id-based dialogs requested through the Activity dialog API show
		// nothing.
		return null; 
	} 
 
	@Override 
	protected void onPrepareDialog(int id, Dialog dialog) { 
		super.onPrepareDialog(id, dialog);
	} 
	
	/**
     * 注销短信监听
     */
    public void unRegisterSmsObserver(){
    	if(smsObserver!=null){
    		getContentResolver().unregisterContentObserver(smsObserver);
    	}
    }

    /**
     * 注册短信监听
     */
    public void registerSmsObserver(){
    	if(smsObserver!=null){
    		Uri uri = Uri.parse("content://sms/");
    		getContentResolver().registerContentObserver(uri, true, smsObserver);
    	}
    }

	/**
	 * 显示带图标的消息对话框
	 * @param title
	 * @param message
	 * @param icon
	 */
	public static void showDialog(String title, String message, int icon) {
		// The button label comes from GetString("okBut"), so the string map must already hold that
		// key.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getInstance());
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(GetString("okBut"), null);
		builder.show();
	}

	/**
	 * 显示消息
	 * @param title
	 * @param message
	 */
	protected void showDialog(String title,String message){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create().show();
		
		// Besides the dialog, posts notification id 0 with an empty intent. Cancelling id 0 first
		// replaces any earlier notice with this one.
		PendingIntent pi = PendingIntent.getActivity(
	    getApplicationContext(),
	    0,
	    new Intent(), 0);
	    
		NotificationManager okNm= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification okNotification = new NotificationCompat.Builder(this)
	    .setAutoCancel(true)
	    .setContentTitle(title)
	    .setContentText(message)
	    .setContentIntent(pi)
	    .build();
 
        okNm.cancel(0);//根据当前Notification的id取消
        okNm.notify(0, okNotification);

	}
	

	
	@Override
	protected void onStart() {
		Log.d(TAG, "--------AppGame：onStart----start----");
		mIsActivityCreate = true;
		super.onStart();
		GodSDKHelper.getInstance().onStart();
		Log.d(TAG, "--------AppGame：onStart----end----");
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		GodSDKHelper.getInstance().onRestart();
	}
	
	/** 
	 * 是否是Debug环境.
	 * @return
	 */
	public static boolean isDebug() {
		// Probes the asset scripts/debug.lua only once. The cache is set to 1 before the probe, so
		// a failed open is remembered as not debug for the rest of the process.
		if (mIsDebug == 0) {
			AssetManager am = AppActivity.getInstance().getAssets();
			mIsDebug = 1;
			
			InputStream inputStream = null;
			try {
				inputStream = am.open("scripts/debug.lua");
			} catch (IOException e) {
				inputStream = null;
			}			
			
			if (inputStream != null) {
				mIsDebug = 2;
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return mIsDebug == 2;
		
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "--------AppGame：onResume----start----");
		super.onResume();
		Log.i(TAG, "--------AppGame：onResume----end----");	
	}
	
    /**
     * 先在GL线程排队，再投递到游戏Handler中执行
     * @param runner
     */
	public void runOnLuaThreadPost(final Runnable runner){
		// Does nothing until mGLView is set. The runner is posted to the game Handler from the GL
		// thread.
		if (mGLView != null) {
			mGLView.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					mAppGameHandler.post(runner);
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "--------AppGame：onPause----start----");
		super.onPause();
		Log.d(TAG, "--------AppGame：onPause----end----");
	}

	@Override
	protected void pauseAfterGotPermissions() {
		super.pauseAfterGotPermissions();

		// 切到后台时记录时间并通知Lua
		if (mActivityInited) {
			GodSDKHelper.getInstance().onPause();
			mResignTime = System.currentTimeMillis();
			LuaCallManager.resignActive();
			Utility.instance.onPause();
		}
	}
		@Override
	protected void resumeAfterGotPermissions() {
		super.resumeAfterGotPermissions();
		GodSDKHelper.getInstance().onResume();
		
			// 从后台切换到前台
			long interval = System.currentTimeMillis() - mResignTime;
			Log.i(TAG, "interval:" + interval);
			Utility.instance.onResume();
			LuaCallManager.becomeActive((int)interval);

	}
	

	/**
	 * Wraps data under "data" so the String cases in onHandleMessage can read it. Requires
	 * afterRequestPermission to have created the Handler.
	 */
	public static void sendMessage(int what, String data){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.what = what;
        msg.setData(bundle);
        mAppGameHandler.sendMessage(msg);

    }
		
	@Override
	protected void onStop() {
		Log.d(TAG, "--------AppGame：onStop----start----");
		super.onStop();
		GodSDKHelper.getInstance().onStop();
		Log.d(TAG, "--------AppGame：onStop----end----");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing Intent is replaced so the request and result codes can always be attached as
		// extras for HandMachine.
		if (data == null) {
			data = new Intent();
		}
		data.putExtra("onRequestCode", requestCode);
		data.putExtra("onResultCode",resultCode);
		HandMachine.getHandMachine().handle(HandMachine.HANDLER_APP_ACTIVITYRESULT, data);
		
		if(Utility.instance != null){
			Utility.instance.onActivityResult(requestCode, resultCode, data);	
		}
		// A successful capture result goes only to Lua, with the decoded text placed in Dict
		// first. Every other result goes to sendMessage, the SDK and the base class.
		if(resultCode == Activity.RESULT_OK && requestCode == LuaCallManager.INTENT_START_CAPTURE) {
			final String resStr = data.getStringExtra("result");
			AppActivity.getInstance().runOnLuaThread(new Runnable(){

				@Override
				public void run() {
					Dict.setString("onZxingDecodeSuccess", "result", resStr);
					Sys.callLua("NativeEvent.onZxingDecodeSuccess");					
				}});

		} else {		    
			if(requestCode != 0) {
				// The result code travels as text. For example, RESULT_OK (-1) becomes "-1" under
				// "data", and the request code selects the case in onHandleMessage.
				sendMessage(requestCode,resultCode+"");						
			}
			GodSDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// Replacing the stored intent makes later getIntent calls return the newest one.
			setIntent(intent);
			HandMachine.getHandMachine().handle("onNewIntent", intent);
		}
		super.onNewIntent(intent);
		GodSDKHelper.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by onCreate for the sizes and by afterRequestPermission for mImagePath.
		outState.putString("mImagePath", mImagePath);
		outState.putInt("OutScreenWidth", OutScreenWidth);
		outState.putInt("OutScreenHeight", OutScreenHeight);
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "--------AppGame：onDestroy----start----");

		// Closes the dialogs, shuts down Utility and stops rotation callbacks before the base
		// teardown, then notifies the SDK.
		dismissStartDialog(true);
		LanveriaProgressDialog.dismissDlg();
		Utility.instance.exitApp();		
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
		GodSDKHelper.getInstance().onDestroy();

		Log.i(TAG, "--------AppGame：onDestroy----end----");
	}	
	
	/**
	 * 清除推送的rule id
	 */
	private static void clearPushRuleid(){
		SharedPreferences settings = AppActivity.getInstance().getSharedPreferences("GetuiPush", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ruleid", 0);
		editor.commit();
	}
	
	private static RandomAccessFile reader = null;
	/**
	 * 获取cpu信息字符串
	 * @return
	 */
	public static String getCpuString() {
		String cpu = "";
		// The x86 ABI short-circuits to "Intel", which getCpuType maps to "x86".
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			cpu = "Intel";
		}else {
			try {
				// Reads at most the first 1024 bytes of /proc/cpuinfo. The new array starts
				// zeroed, so the first NUL marks the end of the data read. For example, 600 bytes
				// read leaves index 600 as the cut point.
				byte[] bb = new byte[1024];
				reader = new RandomAccessFile("/proc/cpuinfo", "r");
				reader.read(bb);
				reader.close();
				String string = new String(bb);
				int indexOf = string.indexOf('\0');
				
				cpu =  (indexOf != -1) ? string.substring(0, indexOf) : string;
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return cpu;
	}

	public static String getCpuType() {
		final String cpu = getCpuString();

		String cputype = "";
		// Checks run in order and the first match wins, so text containing both "ARMv6" and
		// "ARMv7" yields "armv6".
		if (cpu.contains("ARMv5")) {
			cputype = "armv5";
		} else if (cpu.contains("ARMv6")) {
			cputype = "armv6";
		} else if (cpu.contains("ARMv7")) {
			cputype = "armv7";
		} else if (cpu.contains("Intel")) {
			cputype = "x86";
		} else {
			cputype = "unknown";
		}
		Log.d(TAG, "--------AppGame getCpuType=" + cputype);
		return cputype;

	}

	
	@Override
	protected void afterRequestPermission() {
		super.afterRequestPermission();
		getGLView().queueEvent(new Runnable() {
			
			@Override
			public void run() {
				GhostLib.setOrientation(2);					
			}
		});
		// 设置日志
		Log.init(this, isDebug() ? 1 : 0);
		// 取得 CPU 信息
		getCpuType();
		// 设置屏幕方向 
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		// 短信监听
		if (smsObserver == null) {
			// Created once with the base class's Handler. Later calls keep the existing observer.
			smsObserver = new SmsContentObserver(this, getHandler());
		}
		// 恢复之前保存的图片路径
		if (mSavedInstanceState != null) {
			String savedImagePath = mSavedInstanceState.getString("mImagePath");
			// The saved path is only used when OnBeforeLuaLoad has not already set one.
			if (mImagePath == null && savedImagePath != null) {
				mImagePath = savedImagePath;
			}
		}
		try {
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		

		// Both statics are assigned here. The Handler binds to the looper of the calling thread,
		// and HANDLER_INIT makes onInit run after this method returns.
		mGLView = AppActivity.getInstance().getGLView();

		mAppGameHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				onHandleMessage(message);
			}
		};
		
		// 处理初始化消息
		mAppGameHandler.sendEmptyMessage(HANDLER_INIT);

		// 全局监听旋转
		startOrientationChangeListener();
	}
	/** 当前朝向*/
	private int m_currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
	/**
	 * 监听横屏正反方向的旋转并通知Lua
	 */
	private final void startOrientationChangeListener() {
		mOrientationListener = new OrientationEventListener(this) {
			
			@Override
			public void onOrientationChanged(int rotation) {
				// Degrees 60 to 120 switch to reverse landscape, and 240 to 300 switch to
				// landscape. For example, 90 flips to reverse, 270 flips back, and 180 or the
				// unknown value -1 changes nothing. Lua is told only when the requested
				// orientation actually changes.
				if (((rotation >= 60) && (rotation <= 120)))
				// 当前手机方向，横向反方向
				{
					if (m_currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						m_currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						setRequestedOrientation(m_currentOrientation);
						
						AppActivity.getInstance().runOnLuaThread(new Runnable() {

							@Override
							public void run() {
								Sys.callLua("NativeEvent.onOrientationChangedToReverseLandScape");
							}
						});			
					}
				} else if (((rotation >= 240) && (rotation <= 300)))
				// 当前手机方向，横向正方向
				{
					if (m_currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						m_currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						setRequestedOrientation(m_currentOrientation);
						
						AppActivity.getInstance().runOnLuaThread(new Runnable() {

							@Override
							public void run() {
								Sys.callLua("NativeEvent.onOrientationChangedToLandScape");
							}
						});
					}
				}
			}
		};
		mOrientationListener.enable();
		
	}
	
	public String getImagePath() {
		return mImagePath;

	}
	
	public void dismissDialog() {
		// Clears the reference even when the dialog was already hidden, so later calls are
		// harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
	
	/**
	 * Both paths end with dismiss and drop the reference, so repeated calls do nothing. With ifNow
	 * false, the dialog is hidden before it is dismissed.
	 */
	public void dismissStartDialog(boolean ifNow) {
		if (mStartDialog != null) {
			if (mStartDialog.isShowing()) {
				if (ifNow) {
					mStartDialog.dismiss();
				}else {
					mStartDialog.hide();
					mStartDialog.dismiss();
				}
			}
			mStartDialog = null;
		}
	}
	
	public void showDialog(final String title,final String message,final String OKString,final Runnable okRun,final Utility.IOkOnUIDo iOkOnUIDo,final String cancelString,final Runnable cancelRun){
		// Keeps at most one such dialog open by dismissing the previous one. The dialog cannot be
		// cancelled, and the OK path runs iOkOnUIDo before okRun.
		this.dismissDialog();
		
		mDialog = new AlertDialog.Builder(
				AppActivity.getInstance()).setTitle(title)
				.setMessage(message).setCancelable(false)
				.setPositiveButton(OKString,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (iOkOnUIDo != null) {
									iOkOnUIDo.okOnUIDo();
								}
								if (okRun != null) {
									okRun.run();
								}
							}

						})
				.setNegativeButton(cancelString,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (cancelRun != null) {
									cancelRun.run();
								}
							}
						}).create();
		mDialog.show();
	}

	/*************************************************************
	 * 发送显示对话框的消息.
	 */
	public static void showMessageBox(String title, String message) {
		// Carries the title and text as a DialogMessage in obj. The matching case in
		// onHandleMessage reads obj.
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title, message);
		mAppGameHandler.sendMessage(msg);
	}	

}
