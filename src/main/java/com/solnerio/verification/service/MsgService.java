/*
 * Receives chat messages from the chat core, stores them in batches and alerts the user.
 * receiveMessage handles a receipt by updating the stored message's receipt and sent status and
 * refreshing listeners; any other message becomes an IMMsgModel, marked read only when the
 * matching Chat screen is on top, and is queued in tempList. Every new message restarts a
 * one-second timer; when it fires, the batch is inserted, a room row is written and a receipt sent
 * per message, a notification or sound is chosen from the top screen and State.screenState, and
 * listeners are refreshed. A notification also wakes and unlocks the screen for ten seconds.
 */
package com.solnerio.verification.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;

import com.rallelin.core.MllChatCore;
import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.vo.MllChatMessage;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.dbmodel.RoomModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.element.State;
import com.solnerio.verification.listener.im.IMListeners;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerInfoJson;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.util.MessagePlayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.packet.MyReceipt;

public class MsgService extends Service implements MllChatMessageListener{
	int temp=0;
	private PowerManager powerManager;
	private KeyguardManager keyguardManager;  //得到键盘锁管理器对象
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Sends the per-message receipts built when a batch is flushed.
	 */
	private MllChatManager chatManager = MllChatManager.getInstance();

	/**
	 * Message what=1 flushes the batch gathered in tempList; what=2 releases the screen's wake lock
	 * and keyguard lock (wakeAndUnlock). It runs on the main looper.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The batch is copied and cleared inside the Vector's own lock, so an add from
                    // receiveMessage cannot fall between the copy and the clear and be lost.
                    List<IMMsgModel> list=new ArrayList<IMMsgModel>();
                    synchronized (tempList) {
                        list.addAll(tempList);
                        tempList.clear();
                    }
                    // The flush before may have taken this batch's messages already.
                    if (list.isEmpty()) {
                        break;
                    }
                    // All messages of the batch are written with one insert before any room,
                    // receipt or alert work.
                    IMMsgTable.getInstance().insertIMMsgs(list);
                        for(IMMsgModel imMsgModel:list){
                            // The customer's conversation on the messages tab (MsgStub lists RoomTable).
                            RoomTable.getInstance().insertRoom(imMsgModel.getMsg_unique_id(), imMsgModel.getRoom_unique_id());
                            // Each stored message gets a receipt from the logged-in user's ID to
                            // "h5_" plus the sender; a send failure is printed and the loop goes
                            // on to the next message.
                            MyReceipt myReceipt=new MyReceipt();
                            myReceipt.setMsgId(imMsgModel.getMessageID());
                            myReceipt.setFrom(VApplication.getUserModel().getUsers_unique_id());
                            myReceipt.setTo("h5_"+imMsgModel.getMsgfrom());
                            try {
                                chatManager.sendPacket(myReceipt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    // An alert is raised when the screen state is non-zero, or when the app is not
                    // showing the Chat screen for the room of the latest message.
                    if(0!=State.screenState ||
                            (!ACTManager.getInstance().isTopActivity()||!"Chat".equals("" + MsgService.getTopActivityName(MsgService.this))||!Chat.topCustomerId.equals(list.get(list.size() - 1).getRoom_unique_id()))
                            //情况需要震动或声响
                            ){
                        // Example: screen state 0, Chat open for room A, and a batch ending with a
                        // room-B message reaches here; Chat is not HomePage111, so the
                        // notification is sent and the screen woken, while on HomePage111 only the
                        // sound or vibration plays.
                        if(!ACTManager.getInstance().isTopActivity()||!"HomePage111".equals("" + MsgService.getTopActivityName(MsgService.this))){
                            //不在首页内
                            sendNotify(list.get(list.size() - 1).getBody(),list.get(list.size() - 1).getMsgfrom());
                            MessagePlayUtils.vibratorOrPlaySystemNotification(MsgService.this,list.get(list.size() - 1).getMessageID(), true);
                        }else{
                            //在首页内
                            MessagePlayUtils.vibratorOrPlaySystemNotification(MsgService.this, list.get(list.size() - 1).getMessageID(), true);
                        }
                    }
                     // Listeners get only the last message of the batch, though every message was
                     // stored above.
                     IMListeners.getInstance().notifyAllIMMessageListenerRefreshUI(list.get(list.size() - 1));
                    
                    break;
                case 2:
                    wakeAndUnlock(false);
                    break;
            }
        }
	};
	
	@Override
	public void receiveMessage(MllChatMessage chatMessage) {
		if(chatMessage.getType() == MllChatMessageType.receipt.getType()){
			// The receipt is recorded first; sent status is updated and listeners refreshed only
			// when the stored message has a non-empty body, a room ID and a message ID.
			IMMsgTable.getInstance().UpdateReceiptMsg(chatMessage.getMessageID());
                IMMsgModel imMsgModel = IMMsgTable.getInstance().searchIMMsg(chatMessage.getMessageID());
                if (imMsgModel != null
                        && imMsgModel.getBody() !=null
                        && imMsgModel.getBody().length() >0
                        && imMsgModel.getRoom_unique_id() != null
                        && imMsgModel.getMessageID() != null) {
                    IMMsgTable.getInstance().UpdateMsgSentStatus(imMsgModel.getRoom_unique_id(), imMsgModel.getMessageID());
                    IMListeners.getInstance().notifyAllIMMessageListenerRefreshState(imMsgModel);
                }
		}else{
			// Both dates get the local receive time; the room ID must be non-null after
			// setIMModel, since its length is read next.
			IMMsgModel imMsgModel = new IMMsgModel();
			imMsgModel.setNetDate(System.currentTimeMillis());
			imMsgModel.setLocalDate(System.currentTimeMillis());
			imMsgModel.setIMModel(chatMessage);
                

			// Only room IDs longer than 30 characters that contain a hyphen trigger the customer
			// info request; the message is queued either way.
			if (imMsgModel.getRoom_unique_id().length()>30&&imMsgModel.getRoom_unique_id().contains("-")) {
				requestCustomterInfoTask(imMsgModel.getRoom_unique_id(),imMsgModel.getMessageID(),imMsgModel.getBody());
			}
                // Read is true only when Chat is on top for this same room; the other two branches
                // both give false. A null top activity name becomes the string "null", so the
                // checks fail instead of throwing.
                if (ACTManager.getInstance().isTopActivity()&&"Chat".equals("" + getTopActivityName(this))&&Chat.topCustomerId.equals(imMsgModel.getRoom_unique_id())
                    //正在聊天
                ) {
                    imMsgModel.setRead(true);
                } else if (ACTManager.getInstance().isTopActivity()&&"HomePage111".equals("" + getTopActivityName(this))) {
                     imMsgModel.setRead(false);
                } else {
                    imMsgModel.setRead(false);
                }


            // Each message removes the pending flush and sets a new one 1000 ms out, so a burst is
            // flushed once. Example: messages at 0, 400 and 900 ms are all flushed together at
            // about 1900 ms.
            tempList.add(imMsgModel);
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
		}
	}


	@Override
	public void sendMessageSuccess(MllChatMessage chatMessage) {

	}

	@Override
	public void sendMessageError(MllChatMessage chatMessage,Exception error) {
        // A failed send builds a fresh model from the outgoing message and marks it failed for the
        // listeners; nothing is written to the table here.
        IMMsgModel imMsgModel = new IMMsgModel();
        imMsgModel.setIMModel(chatMessage);
        imMsgModel.setSentStatus(MllChatMessageSentStatus.failed.getType());
        IMListeners.getInstance().notifyAllIMMessageListenerRefreshState(imMsgModel);
    }
	
	/**
	 * Filled by receiveMessage and drained by the flush for message what=1; it holds messages not
	 * yet stored.
	 */
	Vector<IMMsgModel> tempList=new Vector<IMMsgModel>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Messages arrive only once the service is started, since this is where it registers;
        // START_STICKY makes the system restart it after killing it, with a null intent.
        MllChatCore.getInstance().addMessageListener(this);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

	/**
	 * Calling with false uses the wake lock and keyguard lock from an earlier true call. Without
	 * that earlier call, they are null. A true call makes the false call itself 10 s later
	 * (message what=2), and first releases the locks of an earlier true call still held.
	 */
	private void wakeAndUnlock(boolean wake){
		if(wake){
			if (handler.hasMessages(2)) {
				handler.removeMessages(2);
				wakeAndUnlock(false);
			}
			powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
			// keeping it on.
			wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			//点亮屏幕  
			wakeLock.acquire();
			keyguardManager= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("unLock");
			//解锁   
			keyguardLock.disableKeyguard();
			//10秒后锁屏、关灯
			handler.sendEmptyMessageDelayed(2, 10 * 1000);
		}else{
			//锁屏  
			keyguardLock.reenableKeyguard();
			//释放wakeLock，关灯  
			wakeLock.release();
		}
	}
	
	 private void sendNotify(String content,String fansUuid){
		 NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 Intent intent=new Intent(this, HomePage111.class);
		 intent.putExtra("isChat", true);
		 intent.putExtra("fansUuid", fansUuid);
		 // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		 // notification opens HomePage111 for the latest sender.
		 PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent , PendingIntent.FLAG_UPDATE_CURRENT);
		 String text="您有新消息";
		 Notification notify;
		 // The screen is woken and unlocked before the notification is built; the release follows
		 // after 10 s.
		 wakeAndUnlock(true);
		// Unlike IQService these builds set no DEFAULT_ALL, so the notification adds no default
		// sound or vibration; the caller plays it separately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			notify = new NotificationCompat.Builder(this)
			.setVisibility(Notification.VISIBILITY_PUBLIC)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
			.setCategory(Notification.CATEGORY_MESSAGE)
			.setContentTitle(getString(R.string.notice_msg_content_title))
			.setFullScreenIntent(pendingIntent, false)
			.setContentText(text)
			.setSmallIcon(R.drawable.icon_notify)
			.setAutoCancel(true)
			.setPriority(Notification.PRIORITY_HIGH)//设置该通知优先级  
			.setContentIntent(pendingIntent)
			.build();
		} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			 notify = new Notification.Builder(this)  
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
			.setSmallIcon(R.drawable.icon_notify)
			.setTicker(getString(R.string.notice_msg_ticker))  
			.setContentTitle(getString(R.string.notice_msg_content_title))  
			.setContentText(text)
			.setContentIntent(pendingIntent)
			.getNotification();//jelly bean之前 
		} else {
			notify = new Notification.Builder(this)  
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appface))
			.setSmallIcon(R.drawable.icon_notify)
			.setTicker(getString(R.string.notice_msg_ticker))  
			.setContentTitle(getString(R.string.notice_msg_content_title))  
			.setContentText(text)
			.setContentIntent(pendingIntent)
			.build();
		}
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// A fixed tag with ID 1 means each new message notification replaces the last one.
		manager.notify("系统分配了客户给您，请确认是否接受", 1, notify);
	}

    /**
     * Returns the simple class name of the top activity of the most recent task, for example
     * a.b.Chat gives "Chat". It is null only when getRunningTasks returns null; an empty list
     * makes get(0) throw.
     */
    public static String getTopActivityName(Context context) {
        String topActivityName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            String[] nameParts = topActivity.getClassName().split("\\.");
            topActivityName = nameParts[nameParts.length - 1];
            System.out.println("topActivityName=" + topActivityName);
        }
        return topActivityName;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void requestCustomterInfoTask(String id,String msgid,String body) {
        // json is final because the callback reads the parsed response from it.
        final CustomerInfoJson json = new CustomerInfoJson();
            json.setSysUuid(id);
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void Progress(String command, float percent, long nowSize, long totalSize) {

            }

            @Override
            public void onSucces(String command, int status, String message, String url) {
                // On success the parsed CustomerModel is stored in CustomersTable; on failure
                // nothing is stored.
                json.resolveResponseJson();
                CustomerModel customerModel = json.getModel();
                RoomModel roomModel = new RoomModel();
                roomModel.setElement_unique_id(customerModel.getSysUuid());
                roomModel.setRoomPic(customerModel.getFansHead());
                roomModel.setRoomName(customerModel.getNickName());
                roomModel.setRoom_unique_id(VApplication.getUserModel().getUsers_unique_id());
                CustomersTable.getInstance().insertCustomer(customerModel);

            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
            }

            @Override
            public void NotifyView(String command) {
            }
        });
    }
}
