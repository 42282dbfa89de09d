package com.solnerio.verification.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.model.chat.history.ChatHistoryDetailModel;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui._msg.chat.ChatRecord;
import com.solnerio.verification.ui._msg.chat.emoji.SmileyParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A customer's web chat with customer service, oldest first. Messages sent by the customer (sender
 * equal to the customer's chat name or record id) are on the left, customer service's on the
 * right.
 */
public class ChatRecordAdapter extends SuperAdapter {
    /**
     * A message sent more than 5 minutes after the one before it gets a time line.
     */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000;
    List<ChatHistoryDetailModel> list;
    String customername, customerRecordId;
    SmileyParser parser;

    public ChatRecordAdapter(ChatRecord context, List<ChatHistoryDetailModel> list, String customername,
                             String customerRecordId, String nickname) {
        super(context);
        this.list = list;
        this.customername = customername;
        this.customerRecordId = customerRecordId;
        parser = new SmileyParser(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatHistoryDetailModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String sender = list.get(position).getSender();
        return sender != null && (sender.equals(customername) || sender.equals(customerRecordId)) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isCustomer = getItemViewType(position) == 0;
        if (convertView == null) {
            convertView = mInflater.inflate(isCustomer ? R.layout.chat_item_left : R.layout.chat_item_right, null);
            convertView.findViewById(R.id.pic_iv).setVisibility(View.GONE);
            convertView.findViewById(R.id.card_ll).setVisibility(View.GONE);
            if (!isCustomer) {
                convertView.findViewById(R.id.state_pb).setVisibility(View.GONE);
                convertView.findViewById(R.id.fail_iv).setVisibility(View.GONE);
            }
        }
        ChatHistoryDetailModel model = list.get(position);
        TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        if (position == 0 || model.getSentDate() - list.get(position - 1).getSentDate() > TIME_LINE_GAP) {
            time_tv.setVisibility(View.VISIBLE);
            time_tv.setText(Format.getSimpleTime(model.getSentDate()));
        } else {
            time_tv.setVisibility(View.GONE);
        }
        ImageView head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
        if (isCustomer) {
            // The web visitor has no picture here: the default avatar.
            ImageLoader.getInstance().displayImage(null, head_iv, GlobalConfigure.customerOptions);
        } else {
            head_iv.setImageResource(R.drawable.appface);
        }
        TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        content_tv.setVisibility(View.VISIBLE);
        content_tv.setText(parser.replace2(model.getBody()));
        return convertView;
    }
}
