/*
 * Handles pushed messages in two ways. A custom message is posted to a Handler, turns off the
 * Wi-Fi-only and auto-popup update options, forces an update check whose listener opens the
 * Upgrade screen itself, and records the message as clicked. A notification message with
 * builder_id 1 is drawn with the app's notification_view layout; any other builder_id falls back
 * to the base handler's default notification.
 */
package com.solnerio.verification.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.solnerio.verification.R;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.ui.dialog.Upgrade;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class PushMessageHandler extends UmengMessageHandler {
	
	@Override
	public void dealWithCustomMessage(Context context, final UMessage msg) {
        // new Handler() binds to the looper of the calling thread, which must have one; the update
        // work runs later on that thread.
        new Handler().post(new Runnable(){
            @Override
            public void run() {
                System.out.println("===============消息 "+msg.getRaw());
                // With auto popup off, the update result is seen only through the listener below,
                // which is why that listener starts Upgrade itself.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.forceUpdate(ContextManager.globalContext);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        System.out.println("==========="+updateStatus);
                        // 有更新
                        if (updateStatus == 0) {
                            // Status 0 is the only case acted on; FLAG_ACTIVITY_NEW_TASK is needed
                            // because the start comes from the global context, not an activity,
                            // and updateInfo goes along under the key "info".
                            ContextManager.globalContext.startActivity(new Intent(ContextManager.globalContext, Upgrade.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("info", updateInfo));
                        }
                    }
                });
                // 消息统计：始终按点击上报
                boolean isClickOrDismissed = true;
                if (isClickOrDismissed) {
                    UTrack.getInstance(ContextManager.globalContext).trackMsgClick(msg);
                } else {
                    UTrack.getInstance(ContextManager.globalContext).trackMsgDismissed(msg);
                }
            }
        });
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        System.out.println("===============通知 "+msg.getRaw());
        switch (msg.builder_id) {
            case 1:
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                // The small icon id is set both on the custom view and on the builder, since the
                // platform needs a small icon on the notification itself.
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                builder.setContent(myNotificationView)
                        .setContentTitle(msg.title)
                        .setSmallIcon(getSmallIconId(context, msg))
                        .setContentText(msg.text)
                        .setTicker(msg.ticker)
                        .setAutoCancel(true);

                Notification notification = builder.build();
                // The built notification gets the custom view again as contentView, so the layout
                // filled above is what is shown.
                notification.contentView = myNotificationView;
                return notification;
            default:
                //其他builder_id使用默认通知
                return super.getNotification(context, msg);
        }
    }
}
