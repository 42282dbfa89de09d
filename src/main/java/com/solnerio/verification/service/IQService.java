/*
 * Background service that alerts the user about guide packets from the chat core and opens the
 * IQOrder screen for each one. onCreate registers the service as an IQ listener; askGuideAccept
 * then vibrates or plays a sound keyed by the packet ID, posts a notification leading to
 * HomePage111, and starts IQOrder with the packet and its ID as extras. The notification is built
 * one of three ways depending on the platform version.
 */
package com.solnerio.verification.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.rallelin.core.MllChatCore;
import com.rallelin.core.listeners.MllChatIQListener;
import com.solnerio.verification.R;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui.dialog.IQOrder;
import com.solnerio.verification.util.MessagePlayUtils;

import org.jivesoftware.smack.packet.GuidePacket;

public class IQService extends Service implements MllChatIQListener{
	public static GuidePacket guidePacketGobel=null;
	public static long guidePacketCount=-1;
	@Override
	public IBinder onBind(Intent intent) {return null;}

	@Override
	public void onCreate() {
		// Packets reach askGuideAccept only after the service has been created, since this is the
		// one place it registers.
		MllChatCore.getInstance().addIQListener(this);
	}



	@Override
	public void askGuideAccept(GuidePacket guidePacket) {
		System.out.println("/////////////IQService 接受到 "+guidePacket.toXML());
		MessagePlayUtils.vibratorOrPlaySystemNotification(this, guidePacket.getPacketID(), true);
		sendNotify();

		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
		Intent intent=new Intent(this, IQOrder.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("iqid", guidePacket.getPacketID());
		intent.putExtra("iq", guidePacket);
		startActivity(intent);

	}

	
	
	private void sendNotify(){
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with flags 0 reuses an existing matching PendingIntent unchanged.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomePage111.class), 0);
		Notification notify;
		// Lollipop and later use the compat builder with public visibility, high priority and a
		// full-screen intent; below Jelly Bean getNotification() is used because build() exists
		// only from API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			notify = new NotificationCompat.Builder(this)
    		.setVisibility(Notification.VISIBILITY_PUBLIC)
    		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
    		.setCategory(Notification.CATEGORY_MESSAGE)
    		.setContentTitle(getString(R.string.notice_IQ_content_title))
    		.setFullScreenIntent(pendingIntent, false)
    		.setContentText(getString(R.string.notice_IQ_content_text))
    		.setSmallIcon(R.drawable.icon_notify)
    		.setDefaults(Notification.DEFAULT_ALL)
    		.setAutoCancel(true)
    		.setPriority(Notification.PRIORITY_HIGH)//设置该通知优先级  
    		.setContentIntent(pendingIntent)
    		.build();
		} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			 notify = new Notification.Builder(this)  
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
    		.setSmallIcon(R.drawable.icon_notify)
    		.setTicker(getString(R.string.notice_IQ_ticker))  
    		.setContentTitle(getString(R.string.notice_IQ_content_title))  
    		.setContentText(getString(R.string.notice_IQ_content_text))  
    		.setContentIntent(pendingIntent)
    		.setDefaults(Notification.DEFAULT_ALL)
    		.getNotification();//jelly bean之前 
		} else {
			notify = new Notification.Builder(this)  
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
    		.setSmallIcon(R.drawable.icon_notify)
    		.setTicker(getString(R.string.notice_IQ_ticker))  
    		.setContentTitle(getString(R.string.notice_IQ_content_title))  
    		.setContentText(getString(R.string.notice_IQ_content_text))  
    		.setContentIntent(pendingIntent)
    		.setDefaults(Notification.DEFAULT_ALL)
    		.build();
		}
		// FLAG_AUTO_CANCEL is set on the result of every branch so a tap removes the notification,
		// including the builds that did not call setAutoCancel.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// The same tag and ID 1 are used each time, so a new guide notification replaces the
		// previous one instead of adding another.
		manager.notify(getString(R.string.notice_IQ_content_title), 1, notify);
	}


	
	
	 /**
	  * True only when the top activity of the most recent task belongs to this app's package; an
	  * empty task list would make get(0) throw.
	  */
	 private boolean isRunningForeground (Context context)
	 {
	    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
	    String currentPackageName = topActivity.getPackageName();
	    if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())){
	        return true;
	    }
	    return false;
	 }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

}
