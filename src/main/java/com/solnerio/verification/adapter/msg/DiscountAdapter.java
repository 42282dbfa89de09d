/*
 * Shows a list of coupons, with one row layout for each coupon kind, and lets the user pick one.
 * getItemViewType maps each model's type string to a row kind. getView inflates the matching
 * layout, or reuses one through a ViewHolder kept in the view's tag, then fills it and draws the
 * check mark from the shared selectIndex. Tapping a row's check image stores that position and
 * calls notifyDataSetChanged, so the visible rows redraw. Each getView call also enables the
 * supplied confirm button, or greys it out, depending on whether any index is selected.
 */
package com.solnerio.verification.adapter.msg;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.chat.DiscountInfoModel;
import com.solnerio.verification.model.enumpack.EnumCustomerAdapter;
import com.solnerio.verification.model.enumpack.EnumDiscountAdapter;

import java.util.List;

public class DiscountAdapter extends SuperAdapter {
	ViewHolder holder = null;
	List<DiscountInfoModel> data;
	Button ok_btn;
	boolean isCanSend;
	/**
	 * -1 means nothing is selected, and any value of 0 or more enables ok_btn in getView.
	 * setSelectIndex only stores the value, so callers must call notifyDataSetChanged to see it
	 * drawn.
	 */
	int selectIndex = -1;

	public DiscountAdapter(Context context, List<DiscountInfoModel> data,
			Button ok_btn) {
		super(context);
		this.data = data;
		this.isCanSend = isCanSend;
		this.ok_btn = ok_btn;
		
	}

	public List<DiscountInfoModel> getData() {
		return data;
	}

	public void setData(List<DiscountInfoModel> data) {
		this.data = data;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides both which layout is inflated and which value view is filled below. A
		// reused convertView matches it because ListView only hands back views of the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();

			if (type == EnumDiscountAdapter.TYPE_CASH.getValue()) {
				convertView = mInflater.inflate(R.layout.msg_discount_lv_item,
						null);
				holder.tv_show_value = (TextView) convertView.findViewById(R.id.tv_show_value);
			} else if (type == EnumDiscountAdapter.TYPE_DISCOUNT.getValue()) {
				convertView = mInflater.inflate(
						R.layout.msg_discount_lv_dicount_item, null);
				holder.tv_discount_value = (TextView) convertView.findViewById(R.id.tv_discount_value);
			} else if (type == EnumDiscountAdapter.TYPE_LIFT.getValue()) {
				convertView = mInflater.inflate(
						R.layout.msg_discount_lv_lift_item, null);
			}

			// These four views are looked up in every layout, so each of the three row layouts
			// needs these ids. The TYPE_LIFT row fills neither value view.
			holder.tv_discount_left = (TextView) convertView
					.findViewById(R.id.tv_discount_left);
			holder.tv_discount_time = (TextView) convertView
					.findViewById(R.id.tv_discount_time);
			holder.tv_discount_name = (TextView) convertView
					.findViewById(R.id.tv_discount_name);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.offline_item_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiscountInfoModel coupon = data.get(position);
		if(type == EnumDiscountAdapter.TYPE_CASH.getValue()) {
			holder.tv_show_value.setText(coupon.getCcAmountStr());
		} else if (type == EnumDiscountAdapter.TYPE_DISCOUNT.getValue()) {
			holder.tv_discount_value.setText(coupon.getCcRebateStr());
		} else if (type == EnumDiscountAdapter.TYPE_LIFT.getValue()) {
			
		}
		holder.tv_discount_time.setText(coupon.getRealShowDate());
		String num ;
		// A count of zero is wrapped in a font color tag so that Html.fromHtml draws it
		// highlighted. For example, 3 is shown as plain 3, while 0 is shown as a colored 0.
		if(coupon.getCcInventoryLast() == 0){
			num ="<font color=\"#ff900c\">"+ coupon.getCcInventoryLast()+"</font>";
		}else{
			num =coupon.getCcInventoryLast()+"";
		}
		holder.tv_discount_left.setText(Html.fromHtml("剩余"+num+"张"));
		holder.tv_discount_name.setText(coupon.getCcName());
		// With no stock left, the check image is GONE and cannot be tapped, so only coupons with a
		// count above zero can be selected.
		if(coupon.getCcInventoryLast() > 0){
			holder.iv_check.setVisibility(View.VISIBLE);
		}else{
			holder.iv_check.setVisibility(View.GONE);
		}
		if (position == selectIndex) {
			holder.iv_check.setImageResource(R.drawable.icon_select);
		} else {
			holder.iv_check.setImageResource(R.drawable.icon_select_pre);
		}

		// The listener captures the final position and is replaced on each bind, so a recycled row
		// selects its current position, not an old one.
		holder.iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex = position;
				notifyDataSetChanged();
			}
		});
		// This runs for every bound row, so the button state follows selectIndex each time the
		// list redraws, including after a tap.
		if (selectIndex >= 0) {
			ok_btn.setClickable(true);
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
		} else {
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row, stored as the row's tag so that reused rows skip
	 * findViewById. tv_show_value or tv_discount_value stays null in layouts that lack them.
	 */
	public final class ViewHolder {
		public TextView tv_discount_left;
		public TextView tv_discount_time;
		public TextView tv_show_value;
		public TextView tv_discount_value;
		public TextView tv_discount_name;
		public ImageView iv_check;
	}

	@Override
	public int getViewTypeCount() {
		return EnumCustomerAdapter.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps "1" to TYPE_DISCOUNT, "2" to TYPE_CASH and "3" to TYPE_LIFT, and any other string
		// falls back to TYPE_DISCOUNT. A null ccType throws NullPointerException.
		String ccType = data.get(position).getCcType();
		return ccType.equals("1") ? EnumDiscountAdapter.TYPE_DISCOUNT.getValue() : 
			ccType.equals("2") ? EnumDiscountAdapter.TYPE_CASH.getValue() : 
				ccType.equals("3") ? EnumDiscountAdapter.TYPE_LIFT.getValue() : EnumDiscountAdapter.TYPE_DISCOUNT.getValue();
	}

}
