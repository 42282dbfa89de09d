/*
 * Maps each screen broadcast onto the shared static State.screenState value and leaves that value
 * unchanged for any other action.
 */
package com.solnerio.verification.broadcastreceiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnerio.verification.element.State;

/**
 * 屏幕状态广播（BaseActivity 注册 SCREEN_ON、SCREEN_OFF、USER_PRESENT）
 * State.screenState：0 亮屏且已解锁，1 亮屏但锁屏，-1 灭屏
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            State.screenState = -1;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            State.screenState = 0;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen on is not the same as unlocked, so the keyguard decides between 1 and 0; a
            // later USER_PRESENT sets 0 once the user unlocks.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            State.screenState = keyguardManager.isKeyguardLocked() ? 1 : 0;
        }
    }
}
