/*
 * Shows a paged list of sales phrases fetched over a socket, filtered by a category chosen in a
 * popup, and returns the chosen text to the caller. initWidget wires both adapters and fires two
 * requests: one for category names and one for the first page of phrases in all categories.
 * Choosing a category, pulling to refresh and loading more all go through requestSaleWords, which
 * shares page, lastKey and filterlist with its callbacks. The send button returns the adapter's
 * content under "content" with result code 38.
 */
package com.solnerio.verification.ui._msg.chat.salewords;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.salewords.SaleWordsAdapter;
import com.solnerio.verification.adapter.msg.salewords.SaleWordsFilterAdapter;
import com.solnerio.verification.model.chat.SaleWordsFilterModel;
import com.solnerio.verification.model.chat.SaleWordsModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.SaleWordsFilterTemplet;
import com.solnerio.verification.templetset.msg.SaleWordsTemplet;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.util.ToolUtil;
import com.solnerio.verification.views.xlistview.MllXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：销售话术列表
 * */
public class SaleWords extends BaseActivity implements MllXListView.IXListViewListener {

	View sale_words_filter;
	SaleWordsTemplet saleWordsJson;
	SaleWordsFilterTemplet saleWordsFilterJson;
	SaleWordsAdapter saleWordsAdapter;
	SaleWordsFilterAdapter saleWordsFilterAdapter;
	TextView sale_words_filter_tv;
	View emptyView;
	private MllXListView sale_words_lv;
	Button ok_btn;

	/**
	 * namelist and filterlist are cleared and refilled in place because the adapters were given
	 * these same objects. selectlist is passed to SaleWordsAdapter and checked on send.
	 */
	List<SaleWordsFilterModel> namelist = new ArrayList<>();
	List<SaleWordsModel> filterlist = new ArrayList<>();
	List<Integer> selectlist = new ArrayList<>();
	/**
	 * -1 stands for all categories and is sent as an empty cateId.
	 */
	int lastKey = -1; //選择分类的ID
	/**
	 * Zero-based page to request next. It is reset to 0 for a new category or a refresh and
	 * advanced only after a non-empty reply.
	 */
	int page = 0;
	PopupWindow popupWindow;
	private LayoutInflater inflater;
	View title_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_sale_words);
		initWidget();
	}

	/**
	 * 功能说明：初始化控件
	 * */
	private void initWidget() {
		// 建立沉浸栏
		initToolBar();
		title_all = findViewById(R.id.title_all);
		sale_words_filter = findViewById(R.id.sale_words_filter); // 选择分类筛选
		ok_btn = (Button) findViewById(R.id.ok_btn); // 確認
		ok_btn.setOnClickListener(this);
		ok_btn.setClickable(false); // 不能点选
		ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		sale_words_filter_tv = (TextView) findViewById(R.id.sale_words_filter_tv); // 选择内容
		sale_words_filter_tv.setText("全部");
		setViewPadding(title_all);

		inflater = this.getLayoutInflater();
		//初始化分类名稱青單
		saleWordsFilterAdapter = new SaleWordsFilterAdapter(this, namelist, new SaleWordsFilterAdapter.IOnClickInterface() {
			@Override
			public void click(SaleWordsFilterModel model) {// 選中某個分类项目
				// Clears the old rows and resets paging and the end-of-list mark, so the new
				// category starts from page 0 instead of appending to the previous category's
				// rows.
				popupWindow.dismiss();
				saleWordsFilterAdapter.setSelect(model.getId());// 選定某个分类项目
				sale_words_filter_tv.setText(model.getName());//更新標題上分类
				page = 0;
				sale_words_lv.setReadOverModle(false);
				filterlist.clear(); // 每次更換分類，之前的分類列爲清空
				saleWordsAdapter.notifyDataSetChanged(); // 刷新列表
				requestSaleWords(model.getId(), false);
			}
		});
		saleWordsAdapter = new SaleWordsAdapter(this, filterlist, selectlist, ok_btn); // 銷售話術列表
		sale_words_lv = (MllXListView) findViewById(R.id.sale_words_lv); // 找到定位Listview
		sale_words_lv.setPullLoadEnable(true); // 開启涮新加載更多
		sale_words_lv.setPullRefreshEnable(true);
		sale_words_lv.setAdapter(saleWordsAdapter);
		sale_words_lv.setXListViewListener(this);

		requestSaleWordsFilter();  //網路請求分類列表
		requestSaleWords(-1, false);//网路请求话术列表
	}


	/**
	 * 功能描述：Socket請求分类筛选
	 * */
	private void requestSaleWordsFilter() {
		showProcess();
		saleWordsFilterJson = new SaleWordsFilterTemplet();
		SocketTaskManger task = new SocketTaskManger(this, saleWordsFilterJson);
		task.run(new TaskCallBack() {

			@Override
			public void onSucces(String command, int status, String message,
					String url) {//网路请求返回成功
				saleWordsFilterJson.resolveResponseJson();// 進行數據的解析
				namelist.clear();
				// A synthetic "全部" entry with id -1 goes first. requestSaleWords turns that id
				// into an empty cateId, so picking it returns to the unfiltered list.
				SaleWordsFilterModel saleWordsFilterBean = new SaleWordsFilterModel();
				saleWordsFilterBean.setName("全部");
				saleWordsFilterBean.setId(-1);
				namelist.add(saleWordsFilterBean);
				namelist.addAll(saleWordsFilterJson.getList());
				saleWordsFilterAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {//網路請求返回失败
				// Without categories, the filter bar is hidden and pulling is turned off, leaving
				// only the network error view.
				emptyView = showNetError(emptyView, sale_words_lv);
				sale_words_filter.setVisibility(View.GONE);
				sale_words_lv.setPullRefreshEnable(false);
				sale_words_lv.setPullLoadEnable(false);
			}

			@Override
			public void NotifyView(String command) {//網路請求結束
				dismissProcess();
			}

			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}
		});

	}

	/**
	 * 功能描述：销售话术
	 * */
	private void requestSaleWords(int key, boolean isLoadMore) {
		// Stored before the request so the callbacks and later refresh or load-more calls use the
		// same category.
		this.lastKey = key;
		showProcess();
		if (!isLoadMore) {
			page = 0;
		}
		saleWordsJson = new SaleWordsTemplet(); // 銷售話術Socket任务
		if (key == -1) {
			saleWordsJson.setCateId("");
		} else {
			saleWordsJson.setCateId(key + "");
		}
		saleWordsJson.setPage(page + "");
		SocketTaskManger task = new SocketTaskManger(this, saleWordsJson);
		task.run( new TaskCallBack() {//Socket请求结束回调==>判断該更換分类的時候有沒有數據，Add并刷新Adapter
					@Override
					public void onSucces(String command, int status,
							String message, String url) {
						sale_words_lv.stopRefresh();
						sale_words_lv.stopLoadMore();
						sale_words_filter.setVisibility(View.VISIBLE);
						saleWordsJson.resolveResponseJson();
						// page is 0 for a first load or refresh, so the old rows are replaced; on
						// load-more the new page is appended.
						if (page == 0) {
							filterlist.clear();
						}

						filterlist.addAll(saleWordsJson.getList());
						setTitleName(filterlist);//整理列表标题名称

						// Fewer than 20 rows means no further page. For example, a first reply of
						// 20 rows leaves loading open and page becomes 1; a second reply of 7 rows
						// is appended, marks the list read over, and page becomes 2.
						if (saleWordsJson.getList().size() < 20) {
							sale_words_lv.setReadOverModle(true);
						}
						// An empty result hides the filter bar only while all categories are
						// shown. Under a chosen category the bar stays so the user can pick
						// another.
						if (filterlist.size() <= 0) {
							if (lastKey == -1) {
								sale_words_filter.setVisibility(View.GONE);
							}
							emptyView = showNoData(emptyView, sale_words_lv,
									"该分类暂时没有可以发送的销售话术哦。");
						} else {
							if (saleWordsJson.getList().size() <= 0) {
								sale_words_lv.setReadOverModle(true);
							} else {
								page++;
							}
						}
						saleWordsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String command, int errorCode,
							String errorMsg) {
						sale_words_lv.stopLoadMore();
						sale_words_lv.stopRefresh();
						if (lastKey == -1) {
							sale_words_filter.setVisibility(View.GONE);
						}
						emptyView = showNetError(emptyView, sale_words_lv);
					}

					@Override
					public void NotifyView(String command) {
						dismissProcess();
					}

					@Override
					public void Progress(String command, float progress,
							long nowSize, long totalSize) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_fl:  //关闭本页面
			finish();  
			break;
		case R.id.ok_btn:  //發送话术
			L.e("//////////////////////////////////");
			// Sends only when at least one entry is selected and the adapter's text is not empty;
			// otherwise the tap does nothing.
			if (selectlist.size() > 0&& saleWordsAdapter.getContent().length() > 0) {
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("content", saleWordsAdapter.getContent());
				it.putExtras(bundle);
				// 38 is a custom result code, not RESULT_OK, so the caller has to check for that
				// value.
				setResult(38, it);
				finish();
			}
			break;
		case R.id.sale_words_filter:  // 打开分类筛选的PopupWindow
			// namelist stays empty until the category request succeeds, so the popup cannot open
			// before then.
			if (namelist.size() > 0) {
				showPopupWindow();
			}
			break;
		}
	}

	/**
	 * 功能说明：顯示弹出視窗==>分類列表顯示
	 * */
	void showPopupWindow() {
		View contentView = inflater.inflate(R.layout.sale_words_filter, null); // 引用PopupWindow的布局
		// A new focusable full-screen popup is built on every open, but it reuses
		// saleWordsFilterAdapter and its data.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup's own views as usual.
				return false;
			}
		});

		// Taps on the popup's root, its title and the popwindow view all dismiss it.
		contentView.setOnClickListener(new View.OnClickListener() {// 点击关闭视窗
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 视窗取消==>点选空白处取消顯示
																// 但不穿透进行后台点击下层控件
		popupWindow.showAsDropDown(title_all);// 设定顯示位置
		popupWindow.setOnDismissListener(new poponDismissListener());
		contentView.findViewById(R.id.sale_words_title).setOnClickListener(
				new View.OnClickListener() {// 点击关闭视窗

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.popwindow).setOnClickListener(
				new View.OnClickListener() {// 点击关闭视窗

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});

		/** 分类项目列表 **/
		ListView sale_words_lv = (ListView) contentView
				.findViewById(R.id.sale_words_lv);
		ViewGroup.LayoutParams params = sale_words_lv.getLayoutParams();
		// Fixed height of 480dp, converted to pixels for the device's density.
		params.height = ToolUtil.dip2px(this, 480);// 设置高度
		sale_words_lv.setLayoutParams(params);
		sale_words_lv.setAdapter(saleWordsFilterAdapter);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Puts the window back to fully opaque whenever the popup closes, however it was
			// dismissed.
			backgroundAlpha(1f);
		}
	}

	
	/**
	 * 功能说明：XListView刷新的回调方法，请求网路跟新最新的话术列表
	 * */
	@Override
	public void onRefresh() {
		if (sale_words_lv != null) {
			// Clears the end-of-list mark so loading more works again, then reloads page 0 of the
			// current category.
			sale_words_lv.setReadOverModle(false);
		}
		requestSaleWords(lastKey, false);
	}

	@Override
	public void onLoadMore() {// XListView加载更多的回调，请求网络更多的话术列表
		requestSaleWords(lastKey, true);
	}

	/**
	 * 功能描述：XListview结束刷新或者加載
	 * */
	private void onLoad() {
		sale_words_lv.stopRefresh();
		sale_words_lv.stopLoadMore();
		sale_words_lv.setRefreshTime("刚刚");
	}

	/**
	 * 功能描述：獲取列表頁數的大小
	 * */
	@SuppressWarnings("unused")
	private int getPageNum() {
		int pages = 0;
		// Rounds the row count up to whole pages of 20. For example, 40 rows give 2, 45 rows give
		// 45 / 20 + 1 = 3, and an empty list gives 0.
		if (filterlist == null || filterlist.size() <= 0) {
			return pages;
		}

		if (filterlist.size() % 20 == 0) {
			pages = filterlist.size() / 20;
		} else {
			pages = filterlist.size() / 20 + 1;
		}
		return pages;
	}

	protected void initToolBar() {
		// Sets a translucent status bar only on API 19 and 20; later versions are left unchanged
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Numbers each entry within its category in list order, so categories A, B, A become "A 1", "B
	 * 1", "A 2". It runs over the whole filterlist after each page is appended, so the numbering
	 * continues across pages.
	 */
	public void setTitleName(List<SaleWordsModel> list){
		if(list != null){
			Map<String, Integer> map = new HashMap<String, Integer>();
			for(SaleWordsModel model : list){
				if(map.containsKey(model.getCateName())){
					map.put(model.getCateName(),map.get(model.getCateName()) + 1);
				}else{
					map.put(model.getCateName(),1);
				}
				model.setShowName(model.getCateName() + " " + map.get(model.getCateName()));
			}
		}
	}
}
