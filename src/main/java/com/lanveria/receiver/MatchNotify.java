/*
 * Schedules, cancels and shows match-start notifications: setAlarmMgr arms a wake-up alarm that
 * broadcasts the START action with the match name, the receiver then calls showNotify to post text
 * built around that name, and deleteNotify cancels an alarm by rebuilding its PendingIntent from
 * notifyId.
 */
package com.lanveria.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanveria.common.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engineddz.mi.Game;
import com.lanveria.engineddz.mi.R;

public class MatchNotify {

	/**
	 * The content is the signup text, then the match name, then the gamestart text; a missing
	 * kMatchName extra is concatenated as "null".
	 */
	private String getContent(Context context, Intent intent){
		return context.getResources().getString(R.string.signup)+getMatchName(intent)+
				context.getResources().getString(R.string.gamestart);
	}

	private static MatchNotify mMatchNotify = null;

	public static MatchNotify getInstance(){
		if(null == mMatchNotify){
			mMatchNotify = new MatchNotify();
		}
		return mMatchNotify;
	}

	private String getMatchName(Intent intent){
		return intent.getStringExtra("kMatchName");
	}
	
	private void logNotify(String info){
		Log.d("lanveria", "MatchNotify  logNotify:log "+info);
	}

	public void deleteNotify(int notifyId){
		logNotify(notifyId+" deleteNotify");
		Intent intentAlarm = new Intent("com.lanveria.engineddz.mi.START");
		// PendingIntent matching ignores extras, so this intent with the same action and notifyId
		// finds the alarm set by setAlarmMgr even without the kMatchName extra.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.getInstance(), notifyId, intentAlarm, 0);
        AlarmManager am = (AlarmManager) AppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        pendingIntent.cancel();
	}

	public void setAlarmMgr(int timeOut,int notifyId,String matchName){
		logNotify("MatchNotify setAlarmMgr "+notifyId+" "+matchName+" "+timeOut);
		AlarmManager alarmManager = (AlarmManager) AppActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intentAlarm = new Intent("com.lanveria.engineddz.mi.START");
		intentAlarm.putExtra("kMatchName",matchName);
        // With the same notifyId, FLAG_UPDATE_CURRENT and set() replace an earlier alarm and its
        // match name rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.getInstance(), notifyId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        // timeOut is in seconds and multiplied as an int, e.g. 300 fires five minutes from now;
        // values above about 2,147,483 would overflow.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeOut*1000,pendingIntent);
	}

	// 状态栏显示的内容，显示多久，显示的是手机的什么应用，这些信息要写在这里
	public void showNotify(Context context, Intent i) {
		logNotify("showNotify");
        String title = context.getResources().getString( R.string.by_app_name);
        String content = getContent(context, i);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context); //开启通知构造器
        builder.setContentTitle(title); //设置通知显示标题
        builder.setContentText(content); // 通知的详细内容
        builder.setSmallIcon(com.dtr.zxing.R.drawable.ic_launcher); // 状态栏显示的图标
        // A tap opens Game with the START action, which Game counts as a click on this notification.
        Intent open = new Intent(context, Game.class).setAction("com.lanveria.engineddz.mi.START");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, open, 0));
        Notification notification=builder.getNotification(); //得到通知消息
        notification.flags |= Notification.FLAG_AUTO_CANCEL; 
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is a fixed resource value, so each new match notification replaces
        // the one already shown rather than stacking.
        nm.notify(R.drawable.push, notification); //发出通知
    }
}
