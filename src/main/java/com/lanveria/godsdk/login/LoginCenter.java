/*
 * Keeps a map of login handlers keyed by login-method name, filled through regist and unregist,
 * and routes login, logout and account-change requests to the matching handler by posting them to
 * AppGame's UI-thread runner. An unknown method name is logged and gets an empty handler, so
 * requests for it do nothing. The exit and flow-window calls go to every registered handler, but
 * only those that implement the extended interfaces act on them. Results travel the other way: the
 * sendLogin methods hide the loading indicator and post a Lua-thread event named after the login
 * method, carrying the result JSON on success and null otherwise.
 */
package com.lanveria.godsdk.login;

import com.lanveria.common.Log;
import com.lanveria.engineddz.mi.AppGame;
import com.lanveria.engineddz.mi.HandMachine;
import com.lanveria.engineddz.mi.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginCenter
{
	// log标签
	public static final String TAG = "lanveria";
	/** 单例实例 */
	private static LoginCenter instance;
	/** 注册的登录方式集合 */
	private Map<String, LoginInterface> logins = new HashMap<String, LoginInterface>();

	/** 获得单例 */
	public static LoginCenter getInstance()
	{
		// Created lazily on the first call; every later call returns that same object.
		if ( instance == null )
			instance = new LoginCenter();
		return instance;
	}

	private LoginInterface getLoginMethod( String loginMethod )
	{
		LoginInterface li = logins.get(loginMethod);
		// Fallback path: callers always get a handler, never null, and the request is dropped
		// after the log line.
		if ( li == null )
		{
			Log.e(TAG, "没找到登录方式：" + loginMethod);
			li = new LoginInterface()
			{
				@Override
				public void logout()
				{
					
				}
				@Override
				public void login( String args )
				{
					
				}
				@Override
				public void changeAccount( String args )
				{
				
				}
			};
		}
		return li;
	}

	public void changeAccount( final String loginMethod, final String jsonData )
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// The lookup runs inside the runnable, so it uses whatever handler is registered
				// when the runnable executes, not when changeAccount was called.
				LoginInterface login = getLoginMethod(loginMethod);
				login.changeAccount(jsonData);
			}
		});
	}

	public void exitApp()
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// Every registered handler that implements ExitAppInterface gets exitApp, in
				// HashMap iteration order, which is unspecified.
				Set<String> keySets = logins.keySet();  
				for (String key : keySets)   { 
					LoginInterface li = logins.get(key);
					if ( li instanceof ExitAppInterface )
						((ExitAppInterface)li).exitApp();
		        }   
			}
		});
	}
	
	public boolean hasExitAppDelegate()
	{   
		// Runs on the caller's thread, unlike exitApp. It returns true as soon as one handler
		// implements ExitAppInterface, and false when none does or the map is empty.
		boolean result = false ;
		Set<String> keySets = logins.keySet();  
		for (String key : keySets)   { 
			LoginInterface li = logins.get(key);
			if ( li instanceof ExitAppInterface ){
				result = true;
				break;
			}
		}   
		return result ;
	}
	
	public void hideFlowWindow()
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				Set<String> keySets = logins.keySet();  
				for (String key : keySets)   { 
					LoginInterface li = logins.get(key);
					// Handlers that do not implement LoginInterfaceEx are skipped without any
					// message.
					if ( li instanceof LoginInterfaceEx )
						((LoginInterfaceEx)li).hideFlowWindow();
		        }  
			}
		});
	}
	
	public void login( final String loginMethod, final String jsonData )
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				LoginInterface login = getLoginMethod(loginMethod);
				login.login(jsonData);
			}
		});
	}

	public void logout( final String loginMethod )
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				LoginInterface login = getLoginMethod(loginMethod);
				login.logout();
			}
		});
	}

	public void regist( final String loginMethod, LoginInterface li )
	{
		// Registering under an existing name replaces the earlier handler. No thread hop happens
		// here, unlike the request methods.
		logins.put(loginMethod, li);
	}

	public void sendLoginCancel( final String loginMethod )
	{
		// The loading indicator is hidden on the calling thread, before the Lua event is posted.
		Utility.instance.hideLoading();
		AppGame.getInstance().runOnLuaThread(new Runnable(){
			@Override
			public void run()
			{
				// Cancel sends the same null payload as a failure.
				HandMachine.getHandMachine().luaCallEvent(loginMethod, null);
			}
		});
	}

	public void sendLoginFail( final String loginMethod )
	{
		Utility.instance.hideLoading();
		AppGame.getInstance().runOnLuaThread(new Runnable(){
			@Override
			public void run()
			{
				// Failure carries no payload, so the Lua side sees only a missing result.
				HandMachine.getHandMachine().luaCallEvent(loginMethod, null);
			}
		});
	}

	public void sendLoginSuccess( final String loginMethod, final String resultJson )
	{
		Utility.instance.hideLoading();
		AppGame.getInstance().runOnLuaThread(new Runnable(){
			@Override
			public void run()
			{
				// The Lua event name is the login-method string itself, and resultJson is its
				// payload.
				HandMachine.getHandMachine().luaCallEvent(loginMethod, resultJson);
			}
		});
	}

	public void showFlowWindow()
	{
		AppGame.getInstance().runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				Set<String> keySets = logins.keySet();  
				for (String key : keySets)   { 
					LoginInterface li = logins.get(key);
					if ( li instanceof LoginInterfaceEx )
						((LoginInterfaceEx)li).showFlowWindow();
		        }  
			}
		});
	}
	
	public void unregist( String loginMethod )
	{
		// Removing an unknown name has no effect. Later requests for a removed name reach the
		// no-op fallback.
		logins.remove(loginMethod);
	}
}
