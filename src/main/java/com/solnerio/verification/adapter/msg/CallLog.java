package com.solnerio.verification.adapter.msg;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.ui._msg.CallRecord;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Call history rows. Tapping the upper part opens the call record, the lower part deletes the
 * entry, and the call icon opens a call dialog.
 */
public class CallLog extends SuperAdapter {


	ArrayList<CallModel> list;
	ViewHolder holder = null;
	View mask;
	ListView listView;
	FragmentManager fragmentManager;

	public CallLog(Context context, ArrayList<CallModel> list, ListView listView, FragmentManager fragmentManager, View mask) {
		super(context);
		this.list = list;
		this.mask = mask;
		this.listView = listView;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * The mask covers the list whenever it is empty, including after the last row is deleted.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (list.size() <= 0) {
			mask.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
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
			convertView = mInflater.inflate(R.layout.call_log_item, null);
			holder.above_view = convertView.findViewById(R.id.above_view);
			holder.below_view = convertView.findViewById(R.id.below_view);
			holder.call_time_tv = (TextView) convertView.findViewById(R.id.call_time_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.call_iv = (ImageView) convertView.findViewById(R.id.call_iv);
			holder.head_pic = (CircleImageView) convertView.findViewById(R.id.head_pic_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.call_time_tv.setText(list.get(position).getTime());
		holder.name_tv.setText(list.get(position).getHis_nickname());
		ImageLoader.getInstance().displayImage(list.get(position).getHis_head_pic(), holder.head_pic, GlobalConfigure.customerOptions);
		// The call icon shows only when a non-empty phone number is stored.
		if (list.get(position).getHis_tel() != null && list.get(position).getHis_tel().length() != 0) {
			holder.call_iv.setVisibility(View.VISIBLE);
		} else {
			holder.call_iv.setVisibility(View.GONE);
		}
		holder.call_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog gets a new model holding only the unique id and the callee, not the
				// whole row.
				CallModel model = new CallModel();
				model.setCall_unique_id(list.get(position).getCall_unique_id());
				model.setWho_to_call(list.get(position).getWho_to_call());
				DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				callSomeone.setArguments(bundle);
				callSomeone.show(fragmentManager, null);
			}
		});
		holder.above_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The callee is passed under the key "id".
				context.startActivity(new Intent(context, CallRecord.class).putExtra("id", list.get(position).getWho_to_call()));
			}
		});
		holder.below_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The stored record is deleted first, keyed by the current user's sysUuid, so the
				// user model must be non-null here. Then the row leaves the list by equality, and
				// the refresh updates the mask.
				CallTable.getInstance().delCallHistory(VApplication.getUserModel().getSysUuid(), list.get(position).getCall_unique_id());
				list.remove(list.get(position));
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public View above_view, below_view;

		public TextView call_time_tv, name_tv;
		public ImageView call_iv;
		public CircleImageView head_pic;
	}
}
