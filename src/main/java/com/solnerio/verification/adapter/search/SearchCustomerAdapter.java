/*
 * Shows customer search results. Each row has a display name with the keyword highlighted, an
 * avatar, an online label with a countdown, and shortcuts to the profile, a call, SMS and the
 * chat. Each bind reads one CustomerModel from list. It then sets every click handler again with
 * the captured position, since a recycled view would otherwise act on an earlier customer. The
 * keyword comes from setKeyword, and the overridden notifyDataSetChanged shows mask_no_content
 * whenever the list is empty.
 */
package com.solnerio.verification.adapter.search;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.ui._customer.CustomerInfo;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchCustomerAdapter extends SuperAdapter {
    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF900C);
    List<CustomerModel> list;
    String keyword;
    View mask_no_content;
    SpannableStringBuilder builder;
    FragmentManager fragmentManager;

    public SearchCustomerAdapter(Context context, List<CustomerModel> customerlist, FragmentManager fragmentManager, View mask_no_content, String key) {
        super(context);
        list = customerlist;
        this.mask_no_content = mask_no_content;
        this.fragmentManager = fragmentManager;
    }


    /**
     * Must be called with a non-null keyword before rows are bound, because getView passes it to
     * contains and indexOf.
     */
    public void setKeyword(String key) {
        this.keyword = key;

    }

    @Override
    public int getCount() {
        return list.size();
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_customer_item, null);
            holder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
            holder.customer_state = (TextView) convertView.findViewById(R.id.customer_state);
            holder.countdown_tv = (TextView) convertView.findViewById(R.id.countdown_tv);
            holder.countdown_ll = (LinearLayout) convertView.findViewById(R.id.countdown_ll);
            holder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
            holder.call_fl = convertView.findViewById(R.id.call_fl);
            holder.send_sms_fl = convertView.findViewById(R.id.send_sms_fl);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        String nickname;
        // The name falls back from the remark to the fan name and then to the id, skipping any
        // value that is null, empty or the literal text null. For example, remark "null" and fan
        // name "abc" give abc.
        if (list.get(position).getGuiRemark() != null && list.get(position).getGuiRemark().length() > 0 && !list.get(position).getGuiRemark().equals("null")) {
            nickname = list.get(position).getGuiRemark();
        } else if (list.get(position).getFansName() != null && list.get(position).getFansName().length() > 0 && !list.get(position).getFansName().equals("null")) {
            nickname = list.get(position).getFansName();
        } else {
            nickname = list.get(position).getId();
        }

        // Only the first occurrence is highlighted. For example, nickname abcabc with keyword bc
        // colors the characters at index 1 and 2.
        if (nickname.contains(keyword)) {


            int start = nickname.indexOf(keyword);
            builder = new SpannableStringBuilder(nickname);
            builder.setSpan(yellowSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.customer_name.setText(builder);
        } else {
            holder.customer_name.setText(nickname);
        }

        ImageLoader.getInstance().displayImage(list.get(position).getFansHead(), holder.head_pic, GlobalConfigure.customerOptions);


        // A count of zero or less shows the offline label and hides the countdown with INVISIBLE,
        // so the layout keeps its space. A positive count shows the countdown from getShowTime
        // with the online label.
        int count = list.get(position).getM();
        if (count <= 0) {
            holder.countdown_ll.setVisibility(View.INVISIBLE);
            holder.customer_state.setText("（离线）");
        } else {
            holder.countdown_ll.setVisibility(View.VISIBLE);
            holder.countdown_tv.setText(list.get(position).getShowTime());
            holder.customer_state.setText("（在线）");
        }

        // The profile screen receives the fans uuid as id and getMchUuid as mchid.
        final String id = list.get(position).getFansUuid();
        holder.head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CustomerInfo.class).putExtra("id", id).putExtra("mchid", list.get(position).getMchUuid()));
            }
        });

        // The call and SMS shortcuts are hidden with GONE when the phone is null or empty; their
        // listeners below are attached either way.
        if(list.get(position).getFansPhone()==null||list.get(position).getFansPhone().length()==0){
            holder.call_fl.setVisibility(View.GONE);
            holder.send_sms_fl.setVisibility(View.GONE);
        }else{
            holder.call_fl.setVisibility(View.VISIBLE);
            holder.send_sms_fl.setVisibility(View.VISIBLE);
        }

        holder.call_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The call model pairs the logged-in user's unique id from VApplication with the
                // customer's fans uuid. It reaches the dialog as a serializable argument under the
                // key model. The dialog is shown with the fragment manager given to the
                // constructor and no tag.
                CallModel model = new CallModel();
                model.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());
                model.setWho_to_call(list.get(position).getFansUuid());
                DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                callSomeone.setArguments(bundle);
                callSomeone.show(fragmentManager, null);
            }
        });
        holder.send_sms_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS screen receives the customer's fans uuid as id and the phone number, and
                // is reachable only while the phone is non-empty.
                context.startActivity(new Intent(context, ChooseSMS.class).putExtra("id",list.get(position).getFansUuid()).putExtra("phone",list.get(position).getFansPhone()));
            }
        });
        // Tapping the row opens the chat with the customer's chat id (FansUuid), as the call and SMS
        // shortcuts use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, Chat.class).putExtra("customerId", list.get(position).getFansUuid()));
            }
        });

        return convertView;

    }

    ViewHolder holder;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after every data refresh so that the mask matches the current list size; GONE
        // removes the mask from the layout.
        if (list.size() <= 0) {
            mask_no_content.setVisibility(View.VISIBLE);
        } else {
            mask_no_content.setVisibility(View.GONE);
        }
    }

    public class ViewHolder {
        TextView customer_name;

        public TextView customer_state;
        public TextView countdown_tv;
        public LinearLayout countdown_ll;
        public ImageView head_pic;
        public View call_fl,send_sms_fl;
    }


}
