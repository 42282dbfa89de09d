/*
 * Shows a list of image paths, each with a check mark, and keeps the chosen paths in the caller's
 * select list, up to nine. getView draws each row's check state from select, asks
 * ImageCacheManager to load the thumbnail with this adapter as the callback, and toggles the path
 * in select when the check is tapped. The overridden notifyDataSetChanged redraws and then updates
 * the send button's clickability, background and count label; the cache callback NotifyView also
 * goes through it. A CountDownTimer started in the constructor runs until cancelTimer is called.
 */
package com.solnerio.verification.adapter.msg.picture;

import android.content.Context;
import android.media.ExifInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.tool.imc.DownCallBack;
import com.solnerio.verification.tool.imc.ImageCacheManager;

import java.io.IOException;
import java.util.ArrayList;

public class PhotoListAdapter extends SuperAdapter implements DownCallBack{
	ViewHolder holder = null;

	protected ImageCacheManager mCacheManager;
	/**
	 * list holds every displayed path. select is the caller's list of chosen paths, changed in
	 * place, so the caller reads the selection directly from it.
	 */
	ArrayList<String> list, select;
	boolean ticked = false;
	Button ok_btn;
	private AdaTimeCount timeCount;

	public PhotoListAdapter(Context context, ArrayList<String> list,
			ArrayList<String> select, Button ok_btn) {
		super(context);
		this.list = list;
		this.select = select;
		this.ok_btn = ok_btn;
		// The ready callback is empty, so rows bind without waiting for the cache.
		mCacheManager = new ImageCacheManager(context,
				new ImageCacheManager.OnImgCacheReady() {
					@Override
					public void cacheIsReady() {
					}
				});
		
		// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days, with a tick every 500 ms.
		// Each tick sets ticked to true. The screen stops it with cancelTimer when it closes.
		timeCount = new AdaTimeCount(3 * 24 * 60 * 60 * 1000, 500);
		timeCount.start();
	}

	/** Stops the timer started here; the screen calls it when it is destroyed. */
	public void cancelTimer() {
		timeCount.cancel();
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
					R.layout.picture_photo_list_item, null);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.select_iv = (ImageView) convertView
					.findViewById(R.id.select_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Selection is matched by path string, so duplicate paths in list share one check state
		// and toggle together.
		if (select.contains(list.get(position))) {
			holder.select_iv.setImageResource(R.drawable.icon_select);
		} else {
			holder.select_iv.setImageResource(R.drawable.icon_select_pre);
		}
		// Passes this adapter as the DownCallBack, so the cache can call NotifyView, which redraws
		// the whole list.
		mCacheManager.getImageCache(holder.pic_iv, list.get(position), true, false, R.drawable.background_1, 1, 50 * 1024, this);
		holder.select_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.e("////////////path " + list.get(position));

				// A tap on a selected path removes it; otherwise the path is added unless nine are
				// already chosen. For example, with 9 selected, a tenth tap shows a toast and
				// returns without redrawing.
				if (select.contains(list.get(position))) {
					select.remove(list.get(position));
				} else {
					if (select.size() >= 9) {// 最大选择数
						T.showShort(context
								.getString(R.string.send_image_over_max));
						return;
					}
					select.add(list.get(position));
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public void NotifyView(View v, String url, String filePath) {
		notifyDataSetChanged();
	}

	@Override
	public void Progress(View v, String url, long progress) {
		
	}

	public final class ViewHolder {
		public ImageView pic_iv;
		public ImageView select_iv;
	}
	/**
	 * Reads the EXIF orientation tag and returns 90, 180 or 270 for the matching rotation. Any
	 * other orientation, or an IOException while reading, gives 0.
	 */
	private int getBitmapDegree(String path) {
        int degree = 0;
        try {
                // 从指定路径下读取图片，并获取其EXIF信息
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        L.e("///////////// " + degree);
        return degree;
}

	/**
	 * Overridden so that every redraw, whether from a tap or from NotifyView, also refreshes the
	 * send button. An empty selection disables it and shows the plain label. Otherwise it is
	 * enabled and the count is added in parentheses, so 3 chosen shows the label followed by (3).
	 */
	@Override
	public void notifyDataSetChanged() {
		L.e("擦擦擦擦擦");
		super.notifyDataSetChanged();
		if (select.size() == 0) {
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_b);
			ok_btn.setText("发送");
		} else {
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
			ok_btn.setClickable(true);
			ok_btn.setText("发送(" + select.size() + ")");
		}
	}

	/**
	 * Only onTick does any work, setting ticked on each tick; onFinish is empty.
	 */
	class AdaTimeCount extends CountDownTimer {
		public AdaTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ticked = true;
		}
	}
}
