/*
 * Shows a grid of photos and lets the user pick several to send back to the caller. The grid
 * starts with recent photos; the title's left button opens AlbumList (request 1) to switch albums,
 * and tapping a cell opens PicturesView (request 2) as a preview. list and select are shared with
 * PhotoListAdapter and are only cleared and refilled in place, never reassigned, so the adapter
 * keeps seeing them. The picked paths leave in the "pics" extra, either from the send button here
 * or from the preview.
 */
package com.solnerio.verification.ui._msg.chat.pictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.picture.PhotoListAdapter;
import com.solnerio.verification.tool.picturetool.PictureTool;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.views.picturesview.PicturesView;

import java.util.ArrayList;

public class PhotoList extends BaseActivity {

	GridView photolist_gv;
	PhotoListAdapter photoListAdapter;
	Button ok_btn;
	PictureTool tool = new PictureTool();
	ArrayList<String> list = new ArrayList<>();
	ArrayList<String> select = new ArrayList<>();
	ArrayList<String> select2 = new ArrayList<>();
	/**
	 * Album key taken from AlbumList's "pics" extra; null until an album is chosen.
	 */
	String album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_photo_list_act);
		initWidget();
	}


	/**
	 * 功能说明：初始化控件
	 * */
	private void initWidget() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("最新照片");
		photolist_gv = (GridView) findViewById(R.id.photolist_gv); // 获取图片网格
		photolist_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the tapped position together with the whole current list and the
				// selection. The preview's answer returns in onActivityResult under request code
				// 2.
				imageBrowser( position, list, select);
			}
			
		});

		//根據選中的張數決定ok按鈕是否可点击、背景圖色、文字
		ok_btn = (Button) findViewById(R.id.ok_btn);
		// select is still empty when onCreate builds the widgets, so the button starts gray and
		// unclickable. The adapter also receives ok_btn below.
		if (select.size() == 0) { // 未選中圖片時按鈕不可点击
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_b);
			ok_btn.setText("发送");
		} else {
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
			ok_btn.setClickable(true);
			ok_btn.setText("发送(" + select.size() + ")");
		}
		setViewPadding(findViewById(R.id.title_ll)); // 設置填充
		ChangeStatusBarCompat(false, 0);

		 //初始化绑定GridView BaseAdapter數據 
		list.clear();
		// A null album argument is passed on the first load; album stays null until an album is
		// chosen, and the refresh in the preview branch passes it as well.
		list.addAll(tool.getPicInAlbum(this, null));
		photoListAdapter = new PhotoListAdapter(this,
				list, select, ok_btn);
		photolist_gv.setAdapter(photoListAdapter);
	}
	
	protected void imageBrowser( int position,
			ArrayList<String> urls,ArrayList<String> select) {
		Intent intent = new Intent(context, PicturesView.class);
		intent.putExtra(PicturesView.EXTRA_IMAGE_INDEX, position);
		intent.putExtra(PicturesView.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(PicturesView.EXTRA_IMAGE_SELECT, select);
		((PhotoList) context).startActivityForResult(intent, 2);
	}


	/**
	 * 功能说明：监听并且onClick重写
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_fl:
			/**跳转到相册选择页面 Startactivity for result **/
			startActivityForResult(new Intent(this, AlbumList.class), 1); 
			break;
		case R.id.ok_btn:
			// Disables and grays the button before finishing so a second tap cannot send the
			// selection again.
			ok_btn.setClickable(false);
			ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_b);
				/// 將回傳信息，回傳給上一層
				Intent it = new Intent();
				it.putStringArrayListExtra("pics", select);
				setResult(RESULT_OK, it);
				finish();
				dismissProcess();
			break;
		case R.id.title_right_fl:
			// Leaves without a result, so the caller sees RESULT_CANCELED.
			finish();
			break;
		}
	}
	
	/**
	 * 功能说明：1.打开相册页面的回调：1、数据刷新，文本框数据，2、返回预览页（数据返回）
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				list.clear();
				// The album key is kept so that later reloads from the preview branch stay on this
				// album.
				album = data.getStringExtra("pics");
				String name = data.getStringExtra("name");
				title_tv.setText(name);
				list.addAll(tool.getPicInAlbum(this, album));
				photoListAdapter.notifyDataSetChanged();
				break;
			case 2:
				// When the preview asks to send, its own Intent becomes this screen's result, so
				// the caller gets the preview's "pics" list. Otherwise the preview's selection
				// replaces the local one and the grid reloads to show it.
				if (data.getBooleanExtra("send", false)) {
					select.clear();
					select.addAll(data.getStringArrayListExtra("pics"));
					Intent it2 = new Intent();
					it2.putStringArrayListExtra("pics", select);
					setResult(RESULT_OK, data);
					finish();
				}else {
					select.clear();
					select.addAll(data.getStringArrayListExtra("pics"));
					list.clear();
					list.addAll(tool.getPicInAlbum(this, album));
					photoListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the adapter's timer before the activity is torn down.
		photoListAdapter.cancelTimer();
		super.onDestroy();
	}

}
