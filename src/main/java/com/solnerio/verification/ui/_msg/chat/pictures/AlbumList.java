/*
 * Lists the device's photo albums and returns the one the user taps to the activity that started
 * it. The album list from PictureTool is built in initWidget, handed to the adapter, and reloaded
 * in place on every resume. A tap puts the album's name and label into the result and closes the
 * screen; the title's right button closes it with no result.
 */
package com.solnerio.verification.ui._msg.chat.pictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.picture.AlbumListAdapter;
import com.solnerio.verification.tool.picturetool.AlbumElement;
import com.solnerio.verification.tool.picturetool.PictureTool;
import com.solnerio.verification.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类说明：相冊列表
 * 流程：启动相册列表，用户选择相片冊之後并回调本页面，将数据发畀上一层页面
 * */
public class AlbumList extends BaseActivity {

	ListView album_lv;
	AlbumListAdapter albumListAdapter;
	PictureTool tool = new PictureTool();
	List<AlbumElement> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_album_list_act);
		initWidget();
	}

	/**
	 * 功能说明：初始化控件
	 * */
	private void initWidget() {
		initTitleBar(); // 初始化标题栏
		setTitle("选择相册"); // 设置标题

		title_left_fl.setClickable(false); // 标题栏左键不可見
		title_left_fl.setVisibility(View.INVISIBLE);
		title_right_tv.setText("取消");
		title_right_tv.setVisibility(View.VISIBLE);
		ChangeStatusBarCompat(false, 0); // 设置沉浸状态
		album_lv = (ListView) findViewById(R.id.album_lv); // 定位ListView

		list = tool.refreshPictureDB(this); // 获取相册列表并设置BaseAdapter并绑定ListView
		albumListAdapter = new AlbumListAdapter(this,
				list);
		album_lv.setAdapter(albumListAdapter);
		album_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 選择相冊後==>回收数据============>上一页面
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				// "pics" carries getAlbumName and "name" carries getCalled; PhotoList reads them
				// as the album to load and the title to show.
				bundle.putString("pics", list.get(position).getAlbumName());
				bundle.putString("name", list.get(position).getCalled());
				it.putExtras(bundle);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	/**
	 * 功能说明：页面重新显示时刷新页面
	 * */
	protected void onResume(){
		super.onResume();
		// 重新刷新列表
		list.clear();
		list.addAll(tool.refreshPictureDB(this));
		albumListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_fl: // 标题右键==>关闭相冊显示页面
			// No setResult is called on this path, so the caller receives RESULT_CANCELED.
			finish();
			break;
		}
	}


	/**
	 * 功能说明：结束页面的回调重写==>清理图片缓存
	 * */
	public void finish(){
		super.finish();
		//清理缓存
		ImageLoader.getInstance().clearMemoryCache();
	}

}
