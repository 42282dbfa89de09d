package com.solnerio.verification.adapter.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.RoomModel;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.ui._msg.chat.emoji.SmileyParser;
import com.solnerio.verification.views.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. Regular rooms and three fixed notice rows share one layout. The notice rows
 * take their avatar, title and unread key from constants instead of from the room.
 */
public class CustomerMsg extends SuperAdapter {


	private List<RoomModel> rooms = new ArrayList<RoomModel>();
	private final IOnClickInterface click;
	/**
	 * Scratch value, rewritten on every bind.
	 */
	int unread;


	ListView listView;
	View emptyHeader;
	SmileyParser parser;


	public CustomerMsg(Context context, ListView listView, View emptyHeader,
					   IOnClickInterface click) {
		super(context);
		this.click = click;
		this.listView = listView;
		this.emptyHeader = emptyHeader;
		parser = new SmileyParser(context);
	}

	/**
	 * A null argument keeps the current rows. Otherwise the rows are replaced by the given ones.
	 * Later changes to the caller's list are not shown until the next call.
	 */
	public void Update(List<RoomModel> lists) {
		if (lists != null) {
			rooms.clear();
			rooms.addAll(lists);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	/**
	 * Must cover every value getItemViewType returns, 0 to 3. Each type must stay below this
	 * count.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// orderItem 1, 2 and 3 map to their own type. Any other value, such as 0 or 5, is a
		// regular room (type 0).
		return rooms.get(position).getOrderItem() == 1 ? 1
				: rooms.get(position).getOrderItem() == 2 ? 2 : (rooms.get(
				position).getOrderItem() == 3 ? 3 : 0);
	}

	@Override
	public RoomModel getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// Every case inflates the same layout and looks up the same views. The type only keeps
		// recycled views among rows of the same kind.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {

				case 0:
					convertView = mInflater.inflate(R.layout.customer_msg_item,
							null);
					holder.above_view = convertView.findViewById(R.id.above_view);
					holder.below_view = convertView.findViewById(R.id.below_view);
					holder.head_pic = (CircleImageView) convertView
							.findViewById(R.id.head_pic);// 头像
					holder.send_state = (ImageView) convertView
							.findViewById(R.id.send_state);
					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);// 名字
					holder.last_words_tv = (TextView) convertView
							.findViewById(R.id.last_words_tv);// 最后一条消息
					holder.last_time_tv = (TextView) convertView
							.findViewById(R.id.last_time_tv);// 最后消息时间
					holder.unread_tv = (TextView) convertView
							.findViewById(R.id.unread_tv);// 未读数
					holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.customer_msg_item,
							null);
					holder.above_view = convertView.findViewById(R.id.above_view);
					holder.below_view = convertView.findViewById(R.id.below_view);
					holder.head_pic = (CircleImageView) convertView
							.findViewById(R.id.head_pic);// 头像
					holder.send_state = (ImageView) convertView
							.findViewById(R.id.send_state);
					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);// 名字
					holder.last_words_tv = (TextView) convertView
							.findViewById(R.id.last_words_tv);// 最后一条消息
					holder.last_time_tv = (TextView) convertView
							.findViewById(R.id.last_time_tv);// 最后消息时间
					holder.unread_tv = (TextView) convertView
							.findViewById(R.id.unread_tv);// 未读数
					holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.customer_msg_item,
							null);
					holder.above_view = convertView.findViewById(R.id.above_view);
					holder.below_view = convertView.findViewById(R.id.below_view);
					holder.head_pic = (CircleImageView) convertView
							.findViewById(R.id.head_pic);// 头像
					holder.send_state = (ImageView) convertView
							.findViewById(R.id.send_state);
					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);// 名字
					holder.last_words_tv = (TextView) convertView
							.findViewById(R.id.last_words_tv);// 最后一条消息
					holder.last_time_tv = (TextView) convertView
							.findViewById(R.id.last_time_tv);// 最后消息时间
					holder.unread_tv = (TextView) convertView
							.findViewById(R.id.unread_tv);// 未读数
					holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);
					break;
				case 3:
					convertView = mInflater.inflate(R.layout.customer_msg_item,
							null);
					holder.above_view = convertView.findViewById(R.id.above_view);
					holder.below_view = convertView.findViewById(R.id.below_view);
					holder.head_pic = (CircleImageView) convertView
							.findViewById(R.id.head_pic);// 头像
					holder.send_state = (ImageView) convertView
							.findViewById(R.id.send_state);
					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);// 名字
					holder.last_words_tv = (TextView) convertView
							.findViewById(R.id.last_words_tv);// 最后一条消息
					holder.last_time_tv = (TextView) convertView
							.findViewById(R.id.last_time_tv);// 最后消息时间
					holder.unread_tv = (TextView) convertView
							.findViewById(R.id.unread_tv);// 未读数
					holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);
					break;
				default:
					convertView = mInflater.inflate(R.layout.customer_msg_item,
							null);
					holder.above_view = convertView.findViewById(R.id.above_view);
					holder.below_view = convertView.findViewById(R.id.below_view);
					holder.head_pic = (CircleImageView) convertView
							.findViewById(R.id.head_pic);// 头像
					holder.send_state = (ImageView) convertView
							.findViewById(R.id.send_state);
					holder.name_tv = (TextView) convertView
							.findViewById(R.id.name_tv);// 名字
					holder.last_words_tv = (TextView) convertView
							.findViewById(R.id.last_words_tv);// 最后一条消息
					holder.last_time_tv = (TextView) convertView
							.findViewById(R.id.last_time_tv);// 最后消息时间
					holder.unread_tv = (TextView) convertView
							.findViewById(R.id.unread_tv);// 未读数
					holder.slid = (SlidingMenu) convertView.findViewById(R.id.slid);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
			case 0:
				holder.slid.openMenu();
				ImageLoader.getInstance().displayImage(
						getItem(position).getRoomPic(), holder.head_pic, GlobalConfigure.customerOptions);
				holder.name_tv.setText(getItem(position).getRoomName());
				holder.last_time_tv.setText(getItem(position)
						.getContentAddTimeStr());
				// Badge rule: 0 hides it, above 99 shows "99+", and anything else shows the number
				// itself. For example, 150 shows "99+" and 7 shows "7".
				unread = IMMsgTable.getInstance().getRoomUnreads(
						getItem(position).getElement_unique_id());
				if (unread == 0) {
					holder.unread_tv.setVisibility(View.GONE);
				} else if (unread > 99) {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText("99+");
				} else {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText(unread + "");
				}
				// Content types not listed here leave the preview text as an earlier bind of this
				// recycled view set it.
				switch (getItem(position).getContentType()) {
					case 0:// 文字
						holder.last_words_tv.setText(parser.replace2(getItem(position)
								.getRoomContent()));
						break;
					case 1:// 图片
						holder.last_words_tv.setText(context
								.getString(R.string.chat_msg_type_image));
						break;
					// Type 6 uses the same label as an image.
					case 6:
						holder.last_words_tv.setText(context
								.getString(R.string.chat_msg_type_image));
						break;
					case 10:
						holder.last_words_tv.setText(context
								.getString(R.string.chat_msg_type_ask));
						break;
					case 11:
						holder.last_words_tv.setText(context
								.getString(R.string.chat_msg_type_suit_pic));
						break;
					case 12:
						holder.last_words_tv.setText(context
								.getString(R.string.chat_msg_type_discount));
						break;
				}
				break;
			case 1:
				holder.slid.openMenu();
				// This row's avatar and title are fixed. Only the time, content and unread count
				// come from the data.
				ImageLoader.getInstance().displayImage(
						"drawable://2130837755",
						holder.head_pic);// 头像
				holder.name_tv.setText("新客户通知");// 名字
				holder.last_time_tv.setText(getItem(position).getContentAddTimeStr());
				holder.last_words_tv.setText(getItem(position).getRoomContent());
				// Notice rows count unreads under a fixed key, not under the room's element id.
				unread = IMMsgTable.getInstance().getRoomUnreads(
						"NEW_CUSTOMER_NOTICE");
				if (unread == 0) {
					holder.unread_tv.setVisibility(View.GONE);
				} else if (unread > 99) {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText("99+");
				} else {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText(unread + "");
				}
				break;
			case 2:
				holder.slid.openMenu();
				ImageLoader.getInstance().displayImage(
						"drawable://2130837740",
						holder.head_pic);// 头像
				holder.name_tv.setText("门店公告");// 名字
				holder.last_time_tv.setText(getItem(position).getContentAddTimeStr());
				holder.last_words_tv.setText(getItem(position).getRoomContent());
				unread = IMMsgTable.getInstance().getRoomUnreads(
						"STORE_NOTICE");
				if (unread == 0) {
					holder.unread_tv.setVisibility(View.GONE);
				} else if (unread > 99) {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText("99+");
				} else {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText(unread + "");
				}
				break;
			case 3:
				holder.slid.openMenu();
				ImageLoader.getInstance().displayImage(
						"drawable://2130837872",
						holder.head_pic);// 头像
				holder.name_tv.setText("系统通知");// 名字
				holder.last_time_tv.setText(getItem(position).getContentAddTimeStr());
				holder.last_words_tv.setText(getItem(position).getRoomContent());
				unread = IMMsgTable.getInstance().getRoomUnreads(
						"SYSTEM_NOTICE");
				if (unread == 0) {
					holder.unread_tv.setVisibility(View.GONE);
				} else if (unread > 99) {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText("99+");
				} else {
					holder.unread_tv.setVisibility(View.VISIBLE);
					holder.unread_tv.setText(unread + "");
				}
				break;
		}


		holder.above_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.click(rooms.get(position));
			}
		});
		holder.below_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order: update unread counts for the room's element id, delete the room, and tell
				// the listener while the row is still in the list. Then drop it by index and
				// refresh.
				IMMsgTable.getInstance().updateUnreads(rooms.get(position).getElement_unique_id());
				RoomTable.getInstance().delRoom(rooms.get(position).getRoom_unique_id(),
						rooms.get(position).getElement_unique_id());
				click.remove(rooms.get(position));
				rooms.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public View above_view, below_view;
		public CircleImageView head_pic;
		public TextView name_tv, last_words_tv, last_time_tv, unread_tv;
		public ImageView send_state;
		public SlidingMenu slid;
	}

	public interface IOnClickInterface {
		public void click(RoomModel entity);

		public void remove(RoomModel entity);
	}

	@Override
	public void notifyDataSetChanged() {
		// With no rooms left, the no-argument updateUnreads runs on the message table.
		if (getCount() <= 0) {
			IMMsgTable.getInstance().updateUnreads();
		}
		// The empty header is removed before it is added, so it never appears twice. It is shown
		// only while there are no rooms.
		if (rooms.size() <= 0) {
			listView.removeHeaderView(emptyHeader);
			listView.addHeaderView(emptyHeader);
		} else {
			listView.removeHeaderView(emptyHeader);
		}
		// The base refresh runs last, after the header change.
		super.notifyDataSetChanged();
	}
}
