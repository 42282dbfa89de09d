package com.solnerio.verification.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.MultiMchModel;

import java.util.ArrayList;

/**
 * Single-choice list of merchants. The confirm button is enabled only when the tapped row differs
 * from the user's current merchant.
 */
public class ChangeMchAdapter extends SuperAdapter {


	ArrayList<MultiMchModel> list;
	int select = -1;
	int old = -1;
	/**
	 * Stays -1 until the first tap that changes the selection. It decides which marker rule
	 * getView applies.
	 */
	int times = -1;// 点击次数
	Button ok_btn;
	boolean isFormLogin = false;

	public ChangeMchAdapter(Context context, ArrayList<MultiMchModel> list,
							Button ok_btn, boolean isFormLogin, IOnClickInterface click) {
		super(context);
		this.list = list;
		this.ok_btn = ok_btn;
		this.click = click;
		this.isFormLogin = isFormLogin;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.change_mch_item, null);
			holder = new ViewHolder();
			holder.mch_name = (TextView) convertView
					.findViewById(R.id.mch_name);
			holder.old_mch = (TextView) convertView.findViewById(R.id.old_mch);
			holder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.choose_iv = (ImageView) convertView
					.findViewById(R.id.choose_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mch_name.setText(list.get(position).getLandedName());
		holder.store_name.setText(list.get(position).getStoreName());

		if (!isFormLogin
				&& VApplication.getUserModel() != null
				&& VApplication.getUserModel().getMchUuid() != null
				&& (list.get(position).getLandedUuid() != null
				&& list.get(position).getLandedUuid()
				.equals(VApplication.getUserModel().getMchUuid()))) {
			holder.old_mch.setVisibility(View.VISIBLE);// 是否默认商户
		} else {
			holder.old_mch.setVisibility(View.GONE);
		}

		// Before any tap, and outside the login flow, the row whose landed uuid matches the user's
		// merchant uuid gets the marker. Its position is kept in old. If no row matches, old stays
		// -1.
		if (!isFormLogin
				&& times < 0
				&& VApplication.getUserModel() != null
				&& VApplication.getUserModel().getMchUuid() != null
				&& (list.get(position).getLandedUuid() != null
				&& list.get(position).getLandedUuid()
				.equals(VApplication.getUserModel().getMchUuid()))) {
			holder.choose_iv.setImageResource(R.drawable.icon_select);// 是否默认商户
			old = position;
		} else {
			holder.choose_iv.setImageResource(R.drawable.default_un);
		}

		if (times >= 0) {// 点击过之后
			if (select == position) {
				holder.choose_iv.setImageResource(R.drawable.icon_select);// 选中
			} else {
				holder.choose_iv.setImageResource(R.drawable.default_un);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected does nothing: no callback and no
				// redraw.
				if (select != position) {
					select = position;
					times++;
					click.click(list.get(position).getSysUuid(), "");
					notifyDataSetChanged();
				}

			}
		});

		// Example: old is 2. Tapping row 2 leaves the button gray, and tapping row 0 turns it
		// orange. Before any tap, select is -1 and the button stays gray.
		if (select >= 0) {

			if (old == select) {// 选中和原有的一样
				ok_btn.setClickable(false);
				ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);

			} else {
				ok_btn.setClickable(true);
				ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
			}

		} else {
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		}

		return convertView;
	}

	/**
	 * Enables the button for any non-empty list. Rows bound after this run the select check again.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (getCount() <= 0) {
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		} else {
			ok_btn.setClickable(true);
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
		}
	}

	public class ViewHolder {
		public TextView mch_name, old_mch, store_name;
		ImageView choose_iv;
	}

	private IOnClickInterface click;

	public interface IOnClickInterface {
		public void click(String sysUuid, String selectName);

	}
}
