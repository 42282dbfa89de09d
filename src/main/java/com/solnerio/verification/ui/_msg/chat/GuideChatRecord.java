/*
 * Shows the current user's store and staff names from VApplication's user model on a chat-record
 * guide screen, and opens the Repassword screen when the password row is tapped.
 */
package com.solnerio.verification.ui._msg.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._mine.personalinfo.Repassword;

public class GuideChatRecord extends BaseActivity{
    private TextView shop_info_tv;
    private TextView acc_info_tv;
    private ImageView head_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_chat_record_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("客服聊天记录");
        head_iv = (ImageView) findViewById(R.id.head_iv);
        shop_info_tv = (TextView) findViewById(R.id.shop_info_tv);
        acc_info_tv = (TextView) findViewById(R.id.acc_info_tv);
        ChangeStatusBarCompat(false,0);
        // With no user model available both texts keep whatever the layout gives them.
        if (VApplication.getUserModel()!=null){
            shop_info_tv.setText(VApplication.getUserModel().getStoreName());
            acc_info_tv.setText(VApplication.getUserModel().getStaffName());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then only the psw_revised_ll row acts here,
        // starting Repassword, and every other view falls through to default.
        super.onClick(v);
        switch (v.getId()){
            case R.id.psw_revised_ll:
                    startActivity(new Intent(this,Repassword.class));
                break;
            default:
                break;
        }
    }
}
