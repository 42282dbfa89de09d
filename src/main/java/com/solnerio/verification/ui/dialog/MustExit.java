/*
 * Tells the user they must leave the verifier role and sends them back to login. Confirm stops the
 * service, clears VApplication's chat service and user model, closes the other activities through
 * ACTManager, then starts Login and finishes. Cancel only finishes, and back is ignored.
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
 * 退出验证者提示
 */
public class MustExit extends BaseActivity {
    TextView content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_order_exit);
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
                    // An exception at any step is swallowed, so the remaining teardown steps may
                    // be skipped while Login still starts.
                    ACTManager.getInstance().popOthersActivity(this);
                } catch (Exception e) {
                }
                // 重新登录
                startActivity(new Intent(MustExit.this, Login.class));
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }

    }

    /**
     * An empty override disables the back key, so the buttons are the only way out.
     */
    @Override
    public void onBackPressed() {
    }


}
