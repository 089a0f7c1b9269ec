/*
 * On the app's first launch, copies six XML assets from the assets "xml" folder into private
 * SharedPreferences as JSON strings, each under the key "xml" in a preferences file named after
 * the asset. FirstRun keeps a "firstrun" flag in the "Startup" preferences, and initGZ starts one
 * background task per asset when the flag is set. initGZ reaches its helpers through mInstance, so
 * instance() must have been called before it.
 */
package com.lanveria.net.gz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanveria.common.thread.OnThreadTask;
import com.lanveria.common.thread.ThreadTask;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.util.Xml2Json;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONException;

public class GZUtil {
	private static GZUtil mInstance = null;
	
	/**
	 * Reads "firstrun" with true as the default and stores false before returning true, so only
	 * the first call on an install returns true, even if the later asset copy fails.
	 */
	private boolean FirstRun() { // 是否首次安装运行  
		   SharedPreferences settings = AppActivity.getInstance().getSharedPreferences("Startup", Context.MODE_PRIVATE);  
		   // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值  
		   boolean isFirstRun = settings.getBoolean("firstrun", true);  
		   if (isFirstRun)  
		   {  
		    // 存入数据  
		    Editor editor = settings.edit();  
		    editor.putBoolean("firstrun", false);  
		    editor.commit();  
		   }  
		   return isFirstRun;  
	}
	
	/**
	 * Creates the single instance on the first call; initGZ depends on this having happened.
	 */
	public static GZUtil instance(){
		if(mInstance==null)
			mInstance=new GZUtil();
		return mInstance;
	}
	
	private void saveGZInfo(String picName){
		final String fileName=picName;
		ThreadTask.start(AppActivity.getInstance(), "", false,  
                new OnThreadTask() {
		 
                InputStream in = null;
               
                @Override
                public void onThreadRun() {
                     try { 
                    	 SharedPreferences setting = AppActivity.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	                     Editor editor = setting.edit();
	                    
	                   
	                     in = AppActivity.getInstance().getResources().getAssets().
	                    		 open("xml/"+fileName);
	         			 // The whole asset is read in one read call into a buffer sized by
	         			 // available().
	         			 byte[] bb = new byte[in.available()];
	         			 in.read(bb);
	         			String s = new String(bb, "utf-8");
	                	 // The XML text is URL-encoded before conversion, so Xml2Json.convert
	                	 // receives the encoded form.
	                	 s = URLEncoder.encode(s, "utf-8");
	                	 String json = Xml2Json.convert(s).toString();
	                	 // For example, asset xml/TASKGZ ends up as the "xml" string in
	                	 // preferences named "TASKGZ".
	                	 editor.putString("xml", json);
	                	 editor.commit();
                     }catch (IOException e) {
         				e.printStackTrace();
         			} catch (JSONException e) {
         				e.printStackTrace();
         			}

                }

                @Override
                public void onAfterUIRun() {
                    // in stays null when opening the asset failed, so there is nothing to close.
                    if (in == null) {
                        return;
                    }
                    try {
    					in.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
                }

                @Override
                public void onUIBackPressed() {
                }
            });
	}
	
	public void initGZ(){
		// The six tasks are started without waiting for one another; each writes only its own
		// preferences file.
		if (mInstance.FirstRun()) {
			mInstance.saveGZInfo("LEVELGZ");
			mInstance.saveGZInfo("MATCHGZ");
			mInstance.saveGZInfo("PRIVATEROOMGZ");
			mInstance.saveGZInfo("ROOMLISTGZ");
			mInstance.saveGZInfo("TABLEGZ");
			mInstance.saveGZInfo("TASKGZ");
		}
	}
}
