/*
 * Shows a flat list of customers, one row each with a display name, an online or offline tag, a
 * countdown, an avatar, and call and SMS buttons. The list is the caller's own list object.
 * notifyDataSetChanged sorts it in place, newest activity first. Tapping the lower area of a row
 * passes that row's CustomerModel to the IOnClickInterface given at construction. The call button
 * opens DialogCallSomeone with a CallModel, and the SMS button starts ChooseSMS.
 */
package com.solnerio.verification.adapter.customer;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.solnerio.verification.views.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomerLabelAdapter extends SuperAdapter {
    /**
     * One shared holder that getView reassigns on every call, so it always points at the row bound
     * most recently.
     */
    ViewHolder holder = null;
    ArrayList<CustomerModel> list;
    private IOnClickInterface click;
    ListView listView;
    FragmentManager fragmentManager;

    /**
     * Keeps references to the caller's list, list view, fragment manager and callback. Later
     * changes to the list show up here, and sorting here changes the caller's list.
     */
    public CustomerLabelAdapter(Context context, ListView listView, ArrayList<CustomerModel> list, FragmentManager fragmentManager, IOnClickInterface click) {
        super(context);
        this.list = list;
        this.click = click;
        this.listView = listView;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        // The list must be non-null by the time the view asks for the count, or size() throws.
        return list.size();

    }

    @Override
    public void notifyDataSetChanged() {
        // The base notification goes out first, and then the list is sorted. A null or empty list
        // is left untouched.
        super.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            sortByActDate(list);
        }
    }

    /**
     * @Title: sortByActDate
     * @Description: 根据时间排序
     */
    private void sortByActDate(ArrayList<CustomerModel> customers) {
        Collections.sort(customers, new Comparator<CustomerModel>() {

            @Override
            public int compare(CustomerModel o1, CustomerModel o2) {
                long o1Time = o1.getActDate();
                long o2Time = o2.getActDate();

                // Sorts in descending order and compares without subtracting, so two long values
                // cannot overflow an int. Example: o1 at 200 and o2 at 100 gives -1, so o1, the
                // later one, comes first.
                return o1Time == o2Time ? 0 : (o2Time > o1Time ? 1 : -1);

            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its child views looked up only when no recycled view is offered.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.customer_list_label_item, null);
            holder.customer_name = (TextView) convertView
                    .findViewById(R.id.customer_name);
            holder.customer_state = (TextView) convertView
                    .findViewById(R.id.customer_state);
            holder.countdown_tv = (TextView) convertView
                    .findViewById(R.id.countdown_tv);
            holder.countdown_ll = (LinearLayout) convertView
                    .findViewById(R.id.countdown_ll);
            holder.head_pic = (ImageView) convertView
                    .findViewById(R.id.head_pic);
            holder.call_fl = convertView.findViewById(R.id.call_fl);
            holder.below_view = convertView.findViewById(R.id.below_view);
            holder.send_sms_fl = convertView.findViewById(R.id.send_sms_fl);
            holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 声明右滑setting放入效果
        holder.slid.openMenu();
        // A row counts as online only when getMm() is above zero and isAtt is not "0". A null
        // isAtt passes this test. Example: getMm() of 5 with isAtt "1" shows the countdown and
        // "（在线）"; getMm() of 0 shows "（离线）".
        int count = list.get(position).getMm();
        if (count > 0 && !"0".equals(list.get(position).getIsAtt())) {
            holder.countdown_ll.setVisibility(View.VISIBLE);

            holder.countdown_tv.setText(list.get(position).getShowTime());
            holder.customer_state.setText("（在线）");
        } else {
            // INVISIBLE instead of GONE keeps the countdown's space, so the row layout does not
            // shift between states.
            holder.countdown_ll.setVisibility(View.INVISIBLE);
            holder.customer_state.setText("（离线）");
        }

        ImageLoader.getInstance().displayImage(list.get(position).getFansHead(),
                holder.head_pic, GlobalConfigure.customerOptions);
        // A null or empty phone hides both the call and SMS buttons, because both need a number.
        // Otherwise both are shown again, which matters for recycled rows.
        if (list.get(position).getFansPhone() == null || list.get(position).getFansPhone().length() == 0) {
            holder.call_fl.setVisibility(View.GONE);
            holder.send_sms_fl.setVisibility(View.GONE);
        } else {
            holder.call_fl.setVisibility(View.VISIBLE);
            holder.send_sms_fl.setVisibility(View.VISIBLE);
        }
        String nickName;
        // Picks the name in order: the remark, then the fan name, then the id. An empty string or
        // the literal text "null" counts as missing.
        if (list.get(position).getGuiRemark() != null
                && list.get(position).getGuiRemark().length() > 0
                && !list.get(position).getGuiRemark().equals("null")) {
            nickName = list.get(position).getGuiRemark();
        } else if (list.get(position).getFansName() != null
                && list.get(position).getFansName().length() > 0
                && !list.get(position).getFansName().equals("null")) {
            nickName = list.get(position).getFansName();
        } else {
            nickName = list.get(position).getId();
        }
        holder.customer_name.setText(nickName);
        ImageLoader.getInstance().displayImage(list.get(position).getFansHead(),
                holder.head_pic, GlobalConfigure.customerOptions);
        holder.call_fl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 给用户发送打电话的请求
                CallModel model = new CallModel();
                // The caller is the logged-in user from VApplication, and the callee is the row's
                // fansUuid. The model reaches the dialog as a Serializable argument under "model".
                model.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());// 谁在打电话
                model.setWho_to_call(list.get(position).getFansUuid());// 打给谁
                DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                callSomeone.setArguments(bundle);
                // Shown with a null tag through the fragment manager given at construction.
                callSomeone.show(fragmentManager, null);
            }
        });
        holder.send_sms_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChooseSMS receives the row's fansUuid as "id" and its number as "phone".
                context.startActivity(new Intent(context, ChooseSMS.class).putExtra("id", list.get(position).getFansUuid()).putExtra("phone", list.get(position).getFansPhone()));
            }
        });

        holder.below_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener captures this bind's position and is replaced on every bind, so a
                // recycled row never reports an older position.
                click.click(list.get(position));
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row. It is stored in the row's tag.
     */
    public final class ViewHolder {
        public TextView customer_name;
        public TextView customer_state;
        public TextView countdown_tv;
        public LinearLayout countdown_ll;
        public ImageView head_pic;
        public View below_view;
        public View call_fl, send_sms_fl;
        SlidingMenu slid;
    }

    /**
     * Lets the owner handle a row tap without this adapter knowing what happens next.
     */
    public interface IOnClickInterface {
        public void click(CustomerModel model);
    }
}
