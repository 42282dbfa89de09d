/*
 * Lists labels, each with its name and an "online/total" count taken from labelModel2. After every
 * refresh, maskView[0] is shown when the list is empty and maskView[1] when it is not. Tapping a
 * label starts NewLabel with that label model and the caller's nameList. onlineMinutesLeft turns a
 * last-activity time in milliseconds into the minutes left in a 48-hour online window, or 0 when
 * that window has passed.
 */
package com.solnerio.verification.adapter.customer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.customer.label.labelModel2;
import com.solnerio.verification.ui.label.NewLabel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: LabelList
 * @Description: 标签
 */
public class LabelList extends SuperAdapter {
    ViewHolder holder = null;
    List<labelModel2> list;
    ArrayList<String> nameList;
    /**
     * The code uses two entries: index 0 is shown for an empty list and index 1 for a non-empty
     * one.
     */
    View[] maskView;

    public LabelList(Context context, List<labelModel2> list, View[] maskView, ArrayList<String> nameList) {
        super(context);
        this.list = list;
        this.nameList = nameList;
        this.maskView = maskView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Visibility is toggled after every refresh, so the two views always match the current
        // list size.
        super.notifyDataSetChanged();
        if (list.size() > 0) {
            maskView[0].setVisibility(View.GONE);
            maskView[1].setVisibility(View.VISIBLE);
        } else {
            maskView[0].setVisibility(View.VISIBLE);
            maskView[1].setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.label_item, null);
            holder.label_name_tv = (TextView) convertView
                    .findViewById(R.id.label_name_tv);
            holder.label_count_tv = (TextView) convertView
                    .findViewById(R.id.label_count_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label_name_tv.setText(list.get(position).getCliLabel());
        // The text is built as online count, a slash, then total, for example "3/10".
        holder.label_count_tv.setText(
                list.get(position).getOnline() + "/" + list.get(position).getTotal());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NewLabel gets the tapped label as "model" and the name list as "list". The
                // position is captured at bind time and the listener is replaced on every bind.
                context.startActivity(new Intent(context, NewLabel.class).putExtra("model", list.get(position)).putStringArrayListExtra("list", nameList));
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public TextView label_name_tv;
        public TextView label_count_tv;
    }

    /**
     * @param actDate 最后一次活动时间
     * @return int
     * @Title: onlineMinutesLeft
     * @Description: 判断是否离线, 离线返回0, 不是返回倒计时
     */
    public int onlineMinutesLeft(long actDate) {
        // Both calendars use the default time zone, so the day and hour comparisons are in local
        // time.
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        c.setTimeInMillis(actDate);
        // A zero activity time counts as offline and returns 0.
        if (actDate == 0) {
            return 0;
        }
        int nowYear = now.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMi = now.get(Calendar.MINUTE);

        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_YEAR);
        int cHour = c.get(Calendar.HOUR_OF_DAY);
        int cMi = c.get(Calendar.MINUTE);
        // Within one year, a gap of three or more days is offline. A gap of exactly two days is
        // offline once the clock time of day has caught up with the last activity, which means 48
        // hours have passed.
        if (nowYear == cYear) {
            // 同一年
            if (nowDay - cDay >= 3) {
                return 0;
            } else if (nowDay - cDay == 2) {
                if (nowHour * 60 + nowMi >= cHour * 60 + cMi) {
                    return 0;
                }
            }
        } else {
            // Across a year boundary both dates are shifted back 48 hours and compared by day of
            // year again, cc from actDate and nnow from now as in the same-year branch; shifted
            // dates still in two years are more than two days apart.
            Calendar cc = Calendar.getInstance();
            Calendar nnow = Calendar.getInstance();
            // Shifting by exactly 48 hours leaves the minute field as it was, so only day and hour
            // are read again and nowMi and cMi are reused.
            cc.setTimeInMillis(actDate - 48 * 60 * 60 * 1000);
            nnow.setTimeInMillis(nnow.getTimeInMillis() - 48 * 60 * 60 * 1000);
            nowDay = nnow.get(Calendar.DAY_OF_YEAR);
            nowHour = nnow.get(Calendar.HOUR_OF_DAY);
            cDay = cc.get(Calendar.DAY_OF_YEAR);
            cHour = cc.get(Calendar.HOUR_OF_DAY);
            if (nnow.get(Calendar.YEAR) != cc.get(Calendar.YEAR) || nowDay - cDay >= 3) {
                return 0;
            } else if (nowDay - cDay == 2) {
                if (nowHour * 60 + nowMi >= cHour * 60 + cMi) {
                    return 0;
                }
            }
        }

        // Elapsed minutes come from the day, hour and minute differences. Example: activity on day
        // 100 at 10:00 and now day 101 at 09:30 gives 1440 - 60 + 30 = 1410.
        int elapsed = (nowDay - cDay) * 24 * 60 + (nowHour - cHour) * 60 + (nowMi - cMi);
        // Minutes left of the 2880-minute window. In the example above that is 2880 - 1410 = 1470.
        return 48 * 60 - elapsed;

    }

}
