/*
 * Lists one contact's chat messages that matched a search and highlights the search key in each
 * message body. Tapping a row opens the chat screen at that message. The caller supplies the
 * result list and an empty-state view, and must call setSearchKey before rows are drawn, because
 * getView reads key.length(). Rows reuse inflated views through a ViewHolder kept in each view's
 * tag, and notifyDataSetChanged also shows or hides the empty-state view.
 */
package com.solnerio.verification.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索 内容界面 针对某个人的搜索结果
 *
 */

public class SearchSomeOneChatRecordAdapter extends SuperAdapter {
	View mask_no_content;
	List<SearchChatREcordModel> list;
	/**
	 * Opaque orange-yellow colour (ARGB 0xffff900c) used for the matched text; one span object is
	 * reused for every row.
	 */
	ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff900c);
	SmileyParser parser;
	String key;
	SpannableStringBuilder builder;
	/**
	 * Shared field that getView overwrites on every call, either with a new holder or with the one
	 * taken from the recycled view's tag.
	 */
	ViewHolder holder = null;

	public SearchSomeOneChatRecordAdapter(Context context,
										  List<SearchChatREcordModel> list, View mask_no_content) {
		super(context);
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.search_chat_record_item, null);
			holder = new ViewHolder();
			holder.customer_name = (TextView) convertView
					.findViewById(R.id.customer_name);
			holder.customer_record = (TextView) convertView
					.findViewById(R.id.customer_record);
			holder.head_pic = (ImageView) convertView
					.findViewById(R.id.head_pic);
			holder.customer_time = (TextView) convertView
					.findViewById(R.id.customer_time);
			holder.customer_arraw = (ImageView) convertView
					.findViewById(R.id.customer_arraw);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getHeadpic(), holder.head_pic,
				GlobalConfigure.customerOptions);
		holder.customer_name.setText(list.get(position).getNickname());
		// The highlight starts at the index returned by replace3find and covers key.length()
		// characters. The key must be non-null, and start plus length must fall inside the body,
		// or setSpan throws.
		int start = parser.replace3find(key, list.get(position).getBody());
		builder = new SpannableStringBuilder(list.get(position).getBody());
		builder.setSpan(yellowSpan, start, start + key.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span is set before replace2 runs, so the smiley parsing receives the body with the
		// highlight already attached.
		holder.customer_record.setText(parser.replace2(builder));
		holder.customer_time.setText(Format.getSimpleTime((list.get(position)
				.getShowDate())));
		holder.customer_time.setVisibility(View.VISIBLE);
		holder.customer_arraw.setVisibility(View.GONE);
		// The listener is set again on every bind so it captures this row's position; otherwise a
		// recycled view would open the result it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns the room id and message id into the local IMMsg row, which is passed as
				// "row" together with the chat id under "customerId".
				int localId = IMMsgTable.getInstance().getIMMsgRow(
						list.get(position).getRoomID(),
						list.get(position).getMsgId());
				context.startActivity(new Intent(context, Chat.class)
						.putExtra("row", localId).putExtra("customerId",
								list.get(position).getChatId()));
			}
		});
		return convertView;
	}


	/**
	 * After the refresh, the empty-state view follows the list size: 0 results make it VISIBLE, 1
	 * or more make it GONE.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (list.size() > 0) {
			mask_no_content.setVisibility(View.GONE);
		} else {
			mask_no_content.setVisibility(View.VISIBLE);
		}
	}

	public class ViewHolder {
		public TextView customer_name;
		public TextView customer_record;
		public TextView customer_time;
		ImageView head_pic;
		ImageView customer_arraw;
	}
}
