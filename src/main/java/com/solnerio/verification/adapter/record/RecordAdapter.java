/*
 * Lists CouponList records. Each row shows the formatted writeoff time, the card name and an
 * amount chosen by card type. Rows are recycled through ViewHolder and refilled from list on every
 * bind.
 */
package com.solnerio.verification.adapter.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.CouponList;
import com.solnerio.verification.tool.Format;

import java.text.DecimalFormat;
import java.util.List;

public class RecordAdapter extends SuperAdapter {
    List<CouponList> list;
    protected LayoutInflater mInflater;
    /**
     * Formats amounts with one decimal place; for example, 12.34 becomes 12.3 and 3 becomes 3.0.
     */
    DecimalFormat df2 = new DecimalFormat("#.0");
    public RecordAdapter(Context context, List<CouponList> orders) {
        super(context);
        list = orders;
        // The inflater is fetched from the system service into this class's own mInflater field,
        // which getView uses.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.record_item, null);
            holder = new ViewHolder();

            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.date_tv.setText(Format.dateToString(list.get(position).getWriteoff_time()));
        holder.name_tv.setText(list.get(position).getCardnm());
        // getCardtype must be non-null, since equals is called on it. Type 3 shows no amount, type
        // 1 shows the writeoff amount, and any other type shows the smaller of the voucher and
        // payable amounts; for example, voucher 50 and payable 30 give 30.0元.
        if(list.get(position).getCardtype().equals("3")){
            holder.amount_tv.setText("");
        }else if(list.get(position).getCardtype().equals("1")){
            holder.amount_tv.setText(df2.format(list.get(position).getWriteoff_amount()) + "元");
        }else{
            holder.amount_tv.setText(df2.format(Math.min(list.get(position).getVoucher_amount(),list.get(position).getPayable_amount())) + "元");
        }
        return convertView;

    }

    ViewHolder holder;

    public class ViewHolder {

        public TextView date_tv;
        public TextView name_tv;
        public TextView amount_tv;
    }


}
