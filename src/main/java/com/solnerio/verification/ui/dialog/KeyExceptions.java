/*
 * Tells the user about a key error and offers to log in again. Confirm stops the service, clears
 * VApplication's chat service and user model, closes the other activities through ACTManager, then
 * opens Login and finishes. Cancel only finishes, and the back key does nothing.
 */
package com.solnerio.verification.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.start.Login;

/**
 * key发生异常
 */
public class KeyExceptions extends BaseActivity {
    TextView content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_key_exceptions);
        content_tv = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                try {
                    stopService();
                    VApplication.chatService = null;
                    VApplication.userModel = null;
                    // Any exception from this teardown is ignored, so the Login screen still opens
                    // and this activity still finishes.
                    ACTManager.getInstance().popOthersActivity(this);
                } catch (Exception e) {
                }
                // 重新登录
                startActivity(new Intent(KeyExceptions.this, Login.class));
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }

    }

    /**
     * Left empty so the back key cannot close the prompt; only the two buttons can.
     */
    @Override
    public void onBackPressed() {
    }
}
