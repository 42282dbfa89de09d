/*
 * Shows a customer chat history handed over by the starting Intent: onCreate reads a serializable
 * ChatHistoryModel under "model" plus the customer name, phone, record id, id and nickname
 * strings, and initWidget binds the model's message list to a ListView through ChatRecordAdapter.
 * Three panels are greyed out and made unclickable according to the phone and id extras, and only
 * the title bar's left button is handled, closing the screen.
 */
package com.solnerio.verification.ui._msg.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.ChatRecordAdapter;
import com.solnerio.verification.model.chat.history.ChatHistoryDetailModel;
import com.solnerio.verification.model.chat.history.ChatHistoryModel;
import com.solnerio.verification.ui.BaseActivity;

import java.util.List;

public class ChatRecord extends BaseActivity{
    List<ChatHistoryDetailModel> list;
    /**
     * getStringExtra returns null for an absent extra, so these "" defaults can become null, which
     * is why the checks in initWidget test for null first.
     */
    String customerPhone="",customerId="",customername="",customerRecordId="",nickname="";

    View pan_1,pan_2,pan_3;
    ListView chat_window_lv;
    ChatRecordAdapter chatRecordAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_record_act);

        ChatHistoryModel model= (ChatHistoryModel) getIntent().getSerializableExtra("model");
        list=model.getList();
        customername=getIntent().getStringExtra("customername");
        customerPhone=getIntent().getStringExtra("customerPhone");
        customerRecordId=getIntent().getStringExtra("customerRecordId");
        customerId=getIntent().getStringExtra("customerId");
        nickname=getIntent().getStringExtra("nickname");
        // A missing or empty message list shows the pass-data error and finishes the screen.
        if(list==null||list.size()<=0){
            show(R.string.pass_data_error);
            finish();
        }
        initWidget();
    }

    private void initWidget(){
        initTitleBar();
        setTitle("客服聊天记录");
        ChangeStatusBarCompat(false,0);
        chat_window_lv = (ListView) findViewById(R.id.chat_window_lv);

        pan_1=findViewById(R.id.pan_1);
        pan_2=findViewById(R.id.pan_2);
        pan_3=findViewById(R.id.pan_3);

        // The first two panels need a phone value of exactly 11 characters; null, empty or a
        // 10-character value greys both and stops their clicks.
        if(customerPhone==null||customerPhone.length()!=11){
            pan_1.setBackgroundResource(R.drawable.fillet_gray_btn_d);
            pan_2.setBackgroundResource(R.drawable.fillet_gray_btn_d);

            pan_1.setClickable(false);
            pan_2.setClickable(false);
        }

        // The third panel is gated the same way, but on customerId.
        if(customerId==null||customerId.length()!=11){
            pan_3.setBackgroundResource(R.drawable.fillet_gray_btn_d);
            pan_3.setClickable(false);
        }
        chatRecordAdapter=new ChatRecordAdapter(this,list,customername,customerRecordId,nickname);
        chat_window_lv.setAdapter(chatRecordAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:
                finish();
                break;
        }
    }
}
