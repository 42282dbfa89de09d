/*
 * Plays one alert per new message id, chosen by ringer mode: the default notification sound in
 * normal mode, a 500 ms vibration in vibrate mode, and nothing in silent mode.
 */
package com.solnerio.verification.util;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 新消息、新客户分配的提醒：按手机的情景模式播放系统通知音或震动
 */
public class MessagePlayUtils {
    /**
     * 上一次提醒的消息 id，同一条消息只提醒一次
     */
    private static String lastId;

    /**
     * @param service 调用的服务
     * @param id      消息或 IQ 的 id
     * @param remind  是否提醒
     */
    public static void vibratorOrPlaySystemNotification(Service service, String id, boolean remind) {
        // A null id never matches, so alerts without an id are never skipped; lastId is static, so
        // every caller shares it.
        if (!remind || (id != null && id.equals(lastId))) {
            return;
        }
        // The id is recorded before the mode is read, so a message first seen in silent mode is
        // not alerted again later.
        lastId = id;
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                Ringtone ringtone = RingtoneManager.getRingtone(service,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // getRingtone returns null when the sound cannot be opened; then no sound plays.
                if (ringtone != null) {
                    ringtone.play();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                break;
            default:
                // 静音模式不提醒
                break;
        }
    }
}
