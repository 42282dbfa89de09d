/*
 * Sets a new password. Both fields must match and the first must be at least six characters before
 * requestRepasswordTask sends it over the socket. On a success code the stored password in the
 * shared user model is cleared and saved, and the screen closes; otherwise a failure message is
 * shown.
 */
package com.solnerio.verification.ui._mine.personalinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.mine.UpgradeUserTemplet;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.ui.BaseActivity;

public class Repassword extends BaseActivity {
    private EditText new_psw_et, new_psw_again_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repassword_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("修改密码");

        new_psw_et = (EditText) findViewById(R.id.new_psw_et);
        new_psw_again_et = (EditText) findViewById(R.id.new_psw_again_et);

        ChangeStatusBarCompat(false, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard request is posted with a 500 ms delay rather than made directly during
        // onResume.
        if (new_psw_et != null) {//强制弹出软键盘
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inManager = (InputMethodManager) new_psw_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(new_psw_et, 0);
                }
            }, 500);
        }
    }

    /**
     * Only pws[0] is sent; onClick has already checked its length and that both fields match.
     */
    public void requestRepasswordTask(final String... pws) {
        final UpgradeUserTemplet json = new UpgradeUserTemplet();

        json.setPassWord(pws[0]);

        // The progress indicator is closed in NotifyView, not in the success or failure branch.
        showProcess();
        SocketTaskManger task = new SocketTaskManger(Repassword.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                if (json.getCode().equals("1")) {
                    Repassword.this.show(R.string.psw_edit_success);
                    UserModel model = VApplication.getUserModel();
                    // The saved password is blanked rather than replaced with the new one, and the
                    // change is persisted through UsersTable before the screen finishes.
                    model.setPsw("");
                    UsersTable.getInstance().updateUser(model);
                    finish();
                } else {
                    Repassword.this.show(R.string.psw_edit_fail);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Repassword.this.show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                Repassword.this.dismissProcess();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                // Length counts characters in the field, so "abcde" is rejected here and "abcdef"
                // goes on to the match check.
                if (new_psw_et.length() < 6) {
                    T.showShort(R.string.psw_error_lenght);
                } else if (!new_psw_et.getText().toString().equals(new_psw_again_et.getText().toString())) {
                    T.showShort(R.string.psw_not_equal);
                } else {
                    // The success path writes to the user model, so without one the request is not
                    // sent and an error is shown instead.
                    if (VApplication.getUserModel() != null) {
                        requestRepasswordTask(new_psw_et.getText().toString());
                    } else {
                        show(R.string.user_data_error);
                    }
                }
                break;
        }
    }

}
