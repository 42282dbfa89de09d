/*
 * Drives a customer list whose first rows are fixed headers, one for each entry of headerViews
 * (search, label, shop, or an empty-state placeholder), followed by one row per CustomerModel.
 * getView, getCount and getItemViewType all treat positions below the header count as headers and
 * shift the rest down by that count. Customer rows are grouped by their time-line string, and the
 * first row of each group shows a bar with online/total counts. Those counts come from the two
 * maps the caller supplies through setMap and setMap_int. The placeholder's visibility, icon and
 * text depend on the isbefore, isOnline and filter flags, which the caller sets before refreshing.
 */
package com.solnerio.verification.adapter.customer;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.model.enumpack.EnumCustomerAdapter;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.label.Label;
import com.solnerio.verification.ui.search.SearchCustomerHistory;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.solnerio.verification.ui.shop.Shop;
import com.solnerio.verification.views.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {

    List<CustomerModel> data;


    private Context con;
    FragmentManager fragmentManager;
    private XListView listView;
    /**
     * The order of this list defines the header rows at the top. getView and getItemViewType call
     * size() on it directly, so they need it non-null, while getCount and getHeaderViewCount treat
     * null as zero headers.
     */
    private ArrayList<EnumCustomerAdapter> headerViews;

    public CustomerAdapter(Context context, boolean filter, List<CustomerModel> data, FragmentManager fragmentManager, XListView listView, ArrayList<EnumCustomerAdapter> headerViews) {
        this.headerViews = headerViews;
        this.filter = filter;
        this.data = data;
        con = context;
        this.fragmentManager = fragmentManager;
        this.listView = listView;
    }

    /**
     * 是否当前是筛选界面
     */
    boolean filter = false;

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    @Override
    public int getCount() {
        if (data == null) {
            // The total is customers plus headers. For example, 5 customers and 3 headers give 8
            // rows, and a null data list gives just the 3 header rows.
            return 0 + ((null == headerViews) ? 0 : headerViews.size());
        } else {
            return data.size() + ((null == headerViews) ? 0 : headerViews.size());
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw adapter position, header rows included.
        return position;
    }

    View[] views;

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // Indices below the header count map one-to-one onto headerViews in list order.
        if (index < headerViews.size()) {
            switch (headerViews.get(index)) {
                case TYPE_SEARCH:
                    // Header rows are inflated fresh on every call and convertView is ignored, so
                    // no state is carried over from a recycled view.
                    convertView = LayoutInflater.from(con).inflate(R.layout.view_search, null);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != con) {
                                con.startActivity(new Intent(con, SearchCustomerHistory.class)
                                        .putExtra("state", 2));
                            }
                        }
                    });
                    break;
                case TYPE_LABEL:
                    convertView = LayoutInflater.from(con).inflate(R.layout.customer_label_item, null);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != con) {
                                con.startActivity(new Intent(con, Label.class));
                            }
                        }
                    });
                    break;
                case TYPE_SHOPER:
                    convertView = LayoutInflater.from(con).inflate(R.layout.customer_shop_clerk_item, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != con) {
                                con.startActivity(new Intent(con, Shop.class));
                            }
                        }
                    });
                    break;
                case TYPE_EMPTY:
                    convertView = LayoutInflater.from(con).inflate(R.layout.view_no_customer, null);
                    TextView mask_text = (TextView) convertView.findViewById(R.id.mask_text);
                    // The placeholder's height is set to emptyViewTop pixels (0 unless set) using
                    // AbsListView.LayoutParams, the params type a list child takes.
                    AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, emptyViewTop);
                    convertView.setLayoutParams(layoutParams2);

                    // When isbefore is true the placeholder is hidden entirely. Otherwise the text
                    // is picked as follows: online and filtering gives a no-match message with the
                    // nodata icon, online without a filter gives a no-customers message with the
                    // customer icon, and offline gives a server-error message with the neterror
                    // icon.
                    if (isbefore) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }


                    if (isOnline) {
                        if (filter) {
                            mask_text.setText("没有符合条件的结果哦");
                            mask_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nodata,
                                    0, 0);
                        } else {
                            mask_text.setText("暂时还没有客户");
                            mask_text.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.customer, 0, 0);
                        }

                    } else {
                        mask_text.setText("服务器好像在偷懒哦，请稍后再试。");
                        mask_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.neterror, 0, 0);
                    }
                    break;


                default:
                    break;
            }
        } else {
            // Converts the adapter index to a data index. For example, with 2 headers, index 2
            // reads data.get(0).
            final int position = index - headerViews.size();// 新添加头部View的正确下标问题
            final CustomerModel temp = data.get(position);
            if (convertView == null) {
                // The holder is created once per inflated row and kept in the tag. The shared
                // childHolder field then points at it, and showTop reads it from there.
                childHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(con).inflate(R.layout.customer_list_child_item,
                        null);
                childHolder.customer_name = (TextView) convertView
                        .findViewById(R.id.customer_name);
                childHolder.customer_state = (TextView) convertView
                        .findViewById(R.id.customer_state);
                childHolder.countdown_tv = (TextView) convertView.findViewById(R.id.countdown_tv);
                childHolder.countdown_ll = (LinearLayout) convertView.findViewById(R.id.countdown_ll);
                childHolder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
                childHolder.call_fl = convertView.findViewById(R.id.call_fl);
                childHolder.send_sms_fl = convertView.findViewById(R.id.send_sms_fl);
                childHolder.timeline_tv = (TextView) convertView.findViewById(R.id.timeline_tv);

                childHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
                childHolder.top_ll = (LinearLayout) convertView.findViewById(R.id.top_ll);
                childHolder.top_tv = convertView.findViewById(R.id.top_tv);
                childHolder.top_line = convertView.findViewById(R.id.top_line);

                childHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            // The top marker and its line appear only above the first customer row, and are reset
            // to GONE for recycled rows at other positions.
            if (position == 0) {
                childHolder.top_tv.setVisibility(View.VISIBLE);
                childHolder.top_line.setVisibility(View.VISIBLE);
            } else {
                childHolder.top_tv.setVisibility(View.GONE);
                childHolder.top_line.setVisibility(View.GONE);
            }
            int count = temp.getM();
            // A customer counts as online when getM() is above 0 and isAtt is not "0". For
            // example, M=3 with isAtt "1" shows the countdown text and the online label, while M=0
            // hides the countdown but keeps its space (INVISIBLE).
            if (count > 0 && !"0".equals(temp.getIsAtt())) {
                childHolder.countdown_ll.setVisibility(View.VISIBLE);
                childHolder.countdown_tv.setText(temp.getShowTime());
                childHolder.customer_state.setText("（在线）");
            } else {
                childHolder.countdown_ll.setVisibility(View.INVISIBLE);
                childHolder.customer_state.setText("（离线）");
            }
            // The display name falls back from remark, to fans name, to id. An empty string or the
            // literal text "null" counts as absent.
            String nickName;
            if (temp.getGuiRemark() != null && temp.getGuiRemark().length() > 0 && !temp.getGuiRemark().equals("null")) {
                nickName = temp.getGuiRemark();
            } else if (temp.getFansName() != null && temp.getFansName().length() > 0 && !temp.getFansName().equals("null")) {
                nickName = temp.getFansName();
            } else {
                nickName = temp.getId();
            }
            childHolder.customer_name.setText(nickName);
            ImageLoader.getInstance().displayImage(temp.getFansHead(), childHolder.head_pic,
                    GlobalConfigure.customerOptions);
            // The call and SMS buttons are shown only when the customer has a non-empty phone.
            if (temp.getFansPhone() == null || temp.getFansPhone().length() == 0) {
                childHolder.call_fl.setVisibility(View.GONE);
                childHolder.send_sms_fl.setVisibility(View.GONE);
            } else {
                childHolder.call_fl.setVisibility(View.VISIBLE);
                childHolder.send_sms_fl.setVisibility(View.VISIBLE);
            }
            final String id = temp.getFansUuid();
            // A group bar is shown at the first row, or wherever the time-line string differs from
            // the previous row's. For example, rows A, A, B get bars at positions 0 and 2. An
            // exception in this block is caught and ignored, so top_ll keeps whatever visibility
            // the recycled row last had.
            try {
                if (position == 0) {
                    showTop(temp);
                } else if (temp.getTimeLineString().equals(
                        data.get(position - 1).getTimeLineString())) {
                    childHolder.top_ll.setVisibility(View.GONE);
                } else {
                    showTop(temp);
                }
            } catch (Exception e) {
            }
            childHolder.timeline_tv.setText(temp.getTimeLineString());
            // Listeners are rebound on every call, so each one captures this row's temp and id
            // rather than those of an earlier row that used the same view.
            childHolder.call_fl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The caller is the logged-in user's unique id and the callee is the
                    // customer's fans uuid. The model goes to the dialog under the "model" key and
                    // is shown with the fragmentManager passed to the constructor.
                    CallModel model = new CallModel();
                    model.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());
                    model.setWho_to_call(id);
                    DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model);
                    callSomeone.setArguments(bundle);
                    callSomeone.show(fragmentManager, null);

                }
            });


            childHolder.send_sms_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    con.startActivity(new Intent(con, ChooseSMS.class)
                            .putExtra("id", temp.getFansUuid()).putExtra("phone", temp.getFansPhone()));
                }
            });
            childHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row body opens Chat for this customer's fans uuid.
                    con.startActivity(new Intent(con, Chat.class).putExtra("customerId", temp.getFansUuid()));
                }
            });
        }
        return convertView;
    }

    /**
     * Fills the group bar of the row currently being bound, using the shared childHolder field, so
     * it must be called only after getView has assigned that field. With a map, the text is online
     * count / group size, for example "2/5". Without one, it is "0/0".
     */
    private void showTop(CustomerModel temp) {
        childHolder.top_ll.setVisibility(View.VISIBLE);
        if (null != map) {
            ArrayList members = map.get(temp.getTimeLineString());
            // The key must be present in map_int. Unboxing a missing value throws, and getView's
            // catch absorbs that.
            int onlineCount = map_int.get(temp.getTimeLineString());
            childHolder.count_tv.setText(onlineCount + "/" + members.size());
        } else {
            childHolder.count_tv.setText("0/0");
        }
    }


    /**
     * Maps each time-line string to the customers in that group. Its size gives the denominator of
     * the group bar and it should share keys with map_int.
     */
    private HashMap<String, ArrayList> map;

    public HashMap<String, ArrayList> getMap() {
        return map;
    }

    public void setMap(HashMap<String, ArrayList> map) {
        this.map = map;
    }

    /**
     * Maps each time-line string to the number of online customers in that group, giving the
     * numerator of the group bar.
     */
    private HashMap<String, Integer> map_int;

    public HashMap<String, Integer> getMap_int() {
        return map_int;
    }

    public void setMap_int(HashMap<String, Integer> map_int) {
        this.map_int = map_int;
    }

    public final class ChildViewHolder {
        public TextView customer_name;
        public TextView customer_state;
        public TextView countdown_tv;
        public LinearLayout countdown_ll;
        public ImageView head_pic;
        public View call_fl, send_sms_fl;
        TextView count_tv;
        LinearLayout ll_item, top_ll;
        TextView timeline_tv;
        public View top_line, top_tv;
    }

    ChildViewHolder childHolder;

    @Override
    public int getViewTypeCount() {
        // One view type per EnumCustomerAdapter constant. Android requires getItemViewType to
        // return values from 0 to this count minus 1, so each constant's getValue must fall in
        // that range.
        return EnumCustomerAdapter.values().length;
    }

    int height;

    /**
     * 如果返回的是一个固定值则所有的item会被认为是同一种类型，
     * getViewTypeCount会被忽略(只是第一个item的类型)
     */
    @Override
    public int getItemViewType(int position) {
        // Each header gets its own enum value as its type, and all customer rows share TYPE_ITEM.
        // A recycled customer row is therefore offered back only to customer positions, where the
        // tag cast to ChildViewHolder holds.
        int type = 0;
        if (position < headerViews.size()) {
            type = headerViews.get(position).getValue();
        } else {
            type = EnumCustomerAdapter.TYPE_ITEM.getValue();
        }
        return type;
    }

    /**
     * 获取adapter的数据list
     *
     * @return
     */
    public List<CustomerModel> getData() {
        return data;
    }

    /**
     * 重新设置adapter的数据list
     *
     * @param data
     */
    public void setData(List<CustomerModel> data) {
        this.data = data;
    }

    /**
     * 获取所有headerViews的count
     *
     * @return
     */
    public int getHeaderViewCount() {
        // Gives callers the header offset, with null treated as zero, so they can turn adapter
        // positions into data indices.
        return (null == headerViews) ? 0 : headerViews.size();
    }

    /**
     * 是否有网络
     */
    private boolean isOnline = false;

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * 空白占位的View的高度
     */
    private int emptyViewTop = 0;

    public int getEmptyViewTop() {
        return emptyViewTop;
    }

    /**
     * 设置空白占位View的高度
     *
     * @param emptyViewTop
     */
    public void setEmptyViewTop(int emptyViewTop) {
        this.emptyViewTop = emptyViewTop;
    }

    /**
     * While true, the placeholder row is hidden (GONE) whatever the online and filter state.
     */
    boolean isbefore = false;

    public boolean isbefore() {
        return isbefore;
    }

    public void setIsbefore(boolean isbefore) {
        this.isbefore = isbefore;
    }
}
