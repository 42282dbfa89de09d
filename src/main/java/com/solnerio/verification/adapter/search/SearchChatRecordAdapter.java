/*
 * Shows chat search results grouped by customer, with the search key highlighted. A row whose
 * count is above one sums up its matches and opens SearchChatHistoryDetail for that customer. Any
 * other row shows the single matching message and opens Chat with that message's row number from
 * IMMsgTable. setSearchKey must be called with a non-null key before rows are bound. The
 * overridden notifyDataSetChanged switches the empty-result mask on every refresh.
 */
package com.solnerio.verification.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.model.search.SearchChatREcordModel;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui._msg.chat.emoji.SmileyParser;
import com.solnerio.verification.ui.search.SearchChatHistoryDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchChatRecordAdapter extends SuperAdapter {
    SpannableStringBuilder builder;
    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF900C);
    List<SearchChatREcordModel> list;
    SmileyParser parser;
    String key;
    View mask_no_content;

    /**
     * The mask's visibility is not set here; it is first updated on the first notifyDataSetChanged
     * call.
     */
    public SearchChatRecordAdapter(Context context, List<SearchChatREcordModel> chatlist, View mask_no_content) {
        super(context);
        list = chatlist;
        parser = new SmileyParser(context);
        this.mask_no_content = mask_no_content;
    }


    public void setSearchKey(String key) {
        this.key = key;
    }

    @Override
    public int getCount() {
        return list.size();
    }



    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Empty results show the mask; non-empty results hide it with GONE so it takes no space.
        if (list.size() <= 0) {
            mask_no_content.setVisibility(View.VISIBLE);
        } else {
            mask_no_content.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_chat_record_item, null);
            holder = new ViewHolder();

            holder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
            holder.customer_record = (TextView) convertView.findViewById(R.id.customer_record);
            holder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
            holder.customer_time = (TextView) convertView.findViewById(R.id.customer_time);
            holder.customer_arraw = (ImageView) convertView.findViewById(R.id.customer_arraw);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getHeadpic(), holder.head_pic, GlobalConfigure.customerOptions);
        holder.customer_name.setText(list.get(position).getNickname());


        // With several matches the text shows the count, and an arrow replaces the time. A tap
        // passes the key, the chat id and the nickname on to the detail screen.
        if (list.get(position).getCount() > 1) {
            builder = new SpannableStringBuilder(key);
            builder.setSpan(yellowSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.customer_record.setText(list.get(position).getCount() + "条相关聊天记录");
            holder.customer_time.setVisibility(View.GONE);
            holder.customer_arraw.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind, because a recycled view would otherwise keep
            // the handler of an earlier position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SearchChatHistoryDetail.class).putExtra("searchkey",key).putExtra("customer", list.get(position).getChatId()).putExtra("nickname", list.get(position).getNickname()));
                }
            });
        } else {

            // The offset from replace3find is applied to the text that replace2 produces, so both
            // must agree on positions. setSpan throws if start is negative or if start plus the
            // key length passes the end of that text.
            int start = parser.replace3find(key, list.get(position).getBody());

            builder = new SpannableStringBuilder(parser.replace2(list.get(position).getBody()));
            builder.setSpan(yellowSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.customer_record.setText(builder);

            holder.customer_time.setText(Format.getSimpleTime2(list.get(position).getShowDate()));
            holder.customer_time.setVisibility(View.VISIBLE);
            holder.customer_arraw.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row number is looked up only when the row is tapped, using the message's
                    // room id and message id. It is then handed to Chat together with the
                    // customer's chat id.
                    int row = IMMsgTable.getInstance().getIMMsgRow(list.get(position).getRoomID(), list.get(position).getMsgId());


                    context.startActivity(new Intent(context, Chat.class).putExtra("row",row).putExtra("customerId", list.get(position).getChatId()));
                }
            });
        }

        return convertView;

    }

    ViewHolder holder;

    public class ViewHolder {
        public TextView customer_name;
        public TextView customer_record;
        ImageView head_pic;
        public TextView customer_time;
        ImageView customer_arraw;
    }


}
