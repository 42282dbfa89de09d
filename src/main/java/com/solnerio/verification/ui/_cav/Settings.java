/*
 * Settings activity that shows the signed-in store and staff names and offers logout and password
 * change. Logout blanks the saved password of the current user in UsersTable, stops the service,
 * clears the static user and chat-service fields in VApplication, closes the other activities,
 * then opens Login and finishes this one.
 */
package com.solnerio.verification.ui._cav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._mine.personalinfo.Repassword;
import com.solnerio.verification.ui.start.Login;

public class Settings extends BaseActivity {
    private ImageView head_iv;
    private TextView shop_info_tv, acc_info_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("设置");
        head_iv = (ImageView) findViewById(R.id.head_iv);
        shop_info_tv = (TextView) findViewById(R.id.shop_info_tv);
        acc_info_tv = (TextView) findViewById(R.id.acc_info_tv);
        ChangeStatusBarCompat(false,0);
        // Without a user model the two text views keep whatever the layout gives them.
        if(VApplication.getUserModel()!=null){
            shop_info_tv.setText(VApplication.getUserModel().getStoreName());
            acc_info_tv.setText(VApplication.getUserModel().getStaffName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                // Any exception in the cleanup is swallowed, so Login still opens and this
                // activity finishes; e.g. a null user model makes setPsw throw and skips the rest
                // of the cleanup.
                try {
                    UserModel model = VApplication.getUserModel();
                    model.setPsw("");
                    UsersTable.getInstance().updateUser(model);
                    stopService();
                    VApplication.chatService = null;
                    VApplication.userModel = null;
                    ACTManager.getInstance().popOthersActivity(this);
                } catch (Exception e) {
                }
                startActivity(new Intent(this, Login.class));
                finish();
                break;
            case R.id.psw_revised_ll:
                startActivity(new Intent(this, Repassword.class));
                break;
        }
    }
}
