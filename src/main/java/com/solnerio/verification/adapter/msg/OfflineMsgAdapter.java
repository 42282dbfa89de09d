/*
 * Lists greeting templates, each with a title and an HTML-rendered body, and lets the user pick
 * one. getView reuses rows through a ViewHolder kept in the view's tag. When isCanSend is true, it
 * draws each row's check mark from selectIndex and wires the check image, so a tap stores that
 * position and redraws the list. After binding each row, it enables the supplied confirm button
 * and turns it orange if an index is selected, or disables it and greys it out otherwise.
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
import com.solnerio.verification.model.chat.OffLineMOdel;

import java.util.List;

public class OfflineMsgAdapter extends SuperAdapter {
	ViewHolder holder = null;
	List<OffLineMOdel.GreetingsEntity> data;
	Button ok_btn;
	boolean isCanSend;
	/**
	 * -1 means no greeting is chosen. setSelectIndex only stores the value, so callers redraw with
	 * notifyDataSetChanged.
	 */
	int selectIndex = -1;

	public OfflineMsgAdapter(Context context,
			List<OffLineMOdel.GreetingsEntity> data, boolean isCanSend,
			Button ok_btn) {
		super(context);
		this.data = data;
		this.isCanSend = isCanSend;
		this.ok_btn = ok_btn;
	}

	public List<OffLineMOdel.GreetingsEntity> getData() {
		return data;
	}

	public void setData(List<OffLineMOdel.GreetingsEntity> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msg_offline_lv_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_offline_itme_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_webcontent);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.offline_item_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OffLineMOdel.GreetingsEntity greeting = data.get(position);

		// The template body is HTML, so it is parsed with Html.fromHtml instead of being set as
		// raw text.
		holder.content.setText(Html.fromHtml(greeting.getAppTemplateContent()));
		holder.title.setText(greeting.getTitle());
		// isCanSend is fixed per adapter, so when it is false no row ever gets a tap handler and
		// the check image keeps its layout drawable.
		if (isCanSend) {
			if (position == selectIndex) {
				holder.iv_check.setImageResource(R.drawable.icon_select);
			} else {
				holder.iv_check.setImageResource(R.drawable.icon_select_pre);
			}
			holder.iv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectIndex = position;
					notifyDataSetChanged();
				}
			});
		}

		// This is evaluated on every bind, so the button follows selectIndex each time the list
		// redraws.
		if (selectIndex >= 0) {
			ok_btn.setClickable(true);
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
		} else {
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView content;
		public ImageView iv_check;
	}
}
