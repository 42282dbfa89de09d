/*
 * Lists suit items for a chosen category and returns the one the user picks to the caller as a
 * JSON message. onCreate fetches the categories; on success an "全部" entry with an empty id is put
 * first and getSuitPicList("", false) loads the first page. Picking a category in the popup
 * restarts the list, while pull-to-refresh and load-more reuse selectTypeID. A pick comes either
 * from the adapter's selected index (ok_btn) or from the detail screen's result (request 40,
 * result 41); both go through getSendSuitPic, which finishes with result code 31 and a "json"
 * extra.
 */
package com.solnerio.verification.ui._msg.chat.suitpic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.suitpic.SuitPicListAdapter;
import com.solnerio.verification.adapter.msg.suitpic.SuitPicTypeAdapter;
import com.solnerio.verification.model.chat.msg.SuitPicListModel;
import com.solnerio.verification.model.chat.msg.SuitPicTypeModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.SaleWordsFilterTemplet;
import com.solnerio.verification.templetset.msg.SaleWordsTemplet;
import com.solnerio.verification.templetset.msg.SuitPicListTemplet;
import com.solnerio.verification.templetset.msg.SuitPicTypeTemplet;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.util.AppUtil;
import com.solnerio.verification.util.ToolUtil;
import com.solnerio.verification.views.xlistview.MllXListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材库
 */

public class SuitPicActivity extends BaseActivity implements MllXListView.IXListViewListener{
    View title_all;
    private LayoutInflater inflater;
    /**
     * Replaced by the server result; after a successful request, index 0 is the "全部" entry, so
     * popup row positions index this list directly.
     */
    List<SuitPicTypeModel> namelist = new ArrayList<SuitPicTypeModel>();
    Spinner spinner;
    private View emptyView;
    private MllXListView sale_words_lv;
    private SuitPicListAdapter adapter;
    SuitPicTypeAdapter typeAdapter;
    private Button ok_btn;
    /**
     * Rows for the current category; fresh loads clear it, and the page to request is derived from
     * how many rows it holds.
     */
    List<SuitPicListModel.ContentBean> suitPicData = new ArrayList<>();
    PopupWindow popupWindow;
    SaleWordsFilterTemplet saleWordsFilterJson;
    SaleWordsTemplet saleWordsJson;

    private FrameLayout sale_words_filter;
    TextView sale_words_filter_tv;
    /**
     * Category id of the list on screen, "" meaning all; only fresh loads set it, so refresh and
     * load-more stay in the same category.
     */
    private String selectTypeID;//展示数据的id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_suitpic_activity);
        initWidget();
        getNetData();
    }

    /**
     * Stores the theme id, which onSaveInstanceState writes under "theme", and recreates the
     * activity.
     */
    private void onTheme(int iThemeId) {
        themeId = iThemeId;
        recreate();
    }
    private int themeId = -1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme", themeId);
    }
    /**
     * 获取首条数据
     */
    private void getNetData() {
        // 获取分类方式
        getSuitPicType();
    }

    //获取分类方式的网络请求
    private void getSuitPicType() {
        showProcess();
        final SuitPicTypeTemplet json = new SuitPicTypeTemplet();
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {

            @Override
            public void onSucces(String command, int status, String message, String url) {
                namelist = (List<SuitPicTypeModel>) json.getRealData();
                if(namelist!=null&&namelist.size()>0){
                    // The empty id matches the unfiltered first load, getSuitPicList("", false),
                    // so "全部" and the initial list request the same data.
                    SuitPicTypeModel all = new SuitPicTypeModel();
                    all.setPmCgSysuuid("");
                    all.setPmName("全部");
                    namelist.add(0, all);
                    // Position 0 is passed as the starting selection and the click callback does
                    // nothing; picks are handled by the popup ListView's item listener.
                    typeAdapter = new SuitPicTypeAdapter(SuitPicActivity.this, namelist,0, new SuitPicTypeAdapter.IOnClickInterface() {
                        @Override
                        public void click(SuitPicTypeModel model) {
                        }
                    });
                    // The progress indicator is left showing; the list request's NotifyView
                    // dismisses it.
                    getSuitPicList("",false);
                }else{
                    dismissProcess();
                    sale_words_filter.setVisibility(View.GONE);
                    sale_words_filter_tv.setVisibility(View.GONE);
                    emptyView = showNoData(emptyView, sale_words_lv,"该分类暂时没有可以发送的套图哦。");
                    // A null-list adapter still gives the list view an adapter while the no-data
                    // view is shown.
                    adapter = new SuitPicListAdapter(SuitPicActivity.this, null, ok_btn);
                    sale_words_lv.setAdapter(adapter);

                }
            }

            @Override
            public void NotifyView(String command) {
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                sale_words_filter.setVisibility(View.GONE);
                sale_words_filter_tv.setVisibility(View.GONE);
                // namelist is only assigned on success, so here it is usually still the empty
                // initial list and the list gets an empty adapter before the error view.
                if(namelist == null || namelist.size() <= 0){
                    adapter = new SuitPicListAdapter(SuitPicActivity.this, null, ok_btn);
                    sale_words_lv.setAdapter(adapter);
                }
                emptyView = showNetError(emptyView,sale_words_lv);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }
        });
    }


    /**
     * Ends both the pull-to-refresh and load-more states and stamps the refresh time as "刚刚".
     */
    private void loaded() {
        sale_words_lv.stopRefresh();
        sale_words_lv.stopLoadMore();
        sale_words_lv.setRefreshTime("刚刚");
    }
    private void initWidget() {
        initToolBar();
        title_all=findViewById(R.id.title_all);
        sale_words_filter_tv = (TextView) findViewById(R.id.sale_words_filter_tv);
        sale_words_filter_tv.setText("全部");
        sale_words_filter = (FrameLayout) findViewById(R.id.sale_words_filter);
        setViewPadding(title_all);
        inflater = getLayoutInflater();
        sale_words_lv = (MllXListView) findViewById(R.id.sale_words_lv);
        sale_words_filter_tv.setOnClickListener(this);
        sale_words_lv.setPullLoadEnable(true);
        sale_words_lv.setPullRefreshEnable(true);
        sale_words_lv.setXListViewListener(this);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        sale_words_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one to index the adapter data, e.g. tapped
                // position 3 reads item 2, and that shifted index is sent as "select" and returned
                // unchanged.
                SuitPicListModel.ContentBean item = (SuitPicListModel.ContentBean) adapter.getItem(position - 1);
                Intent it = new Intent(SuitPicActivity.this, SuitInfoWebViewActivity.class);
                it.putExtra("url", item.getAppClickUrl());
                it.putExtra("select", position - 1);
                // Request code 40 is what onActivityResult matches before sending the returned
                // index.
                startActivityForResult(it, 40);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void requestSaleWordsFilter() {
        showProcess();
    }

    /**
     * 数据请求
     */
    private void requestSaleWords(int key) {
        showProcess();
        saleWordsJson = new SaleWordsTemplet();
        if (key == -1) {
            saleWordsJson.setCateId("");
        } else {
            saleWordsJson.setCateId("" + key);
        }
        SocketTaskManger task = new SocketTaskManger(this, saleWordsJson);
        task.run(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:
                finish();
                break;
            case R.id.ok_btn:
                goSendSuitPic();
                break;
            case R.id.sale_words_filter_tv:
                // Before categories load namelist is empty, so the popup only opens after a
                // successful category request.
                if(namelist.size()>0){
                    showPopupWindow();
                }
                break;
        }
    }
    private void getSendSuitPic(int position) {
        JSONObject jo = new JSONObject();
        // A negative index, such as -1 when nothing is selected, sends nothing and leaves the
        // activity open.
        if (position >= 0) {
            SuitPicListModel.ContentBean item = suitPicData.get(position);
            try {
                // Builds a type-3 message whose content carries title, small image URL,
                // description and click URL, with the app click URL under "url" at top level.
                jo.put("mType", 3);
                JSONObject jo_content = new JSONObject();
                jo_content.put("title", item.getPmTitle());
                jo_content.put("imgUrl", item.getPmPicSmallUrl());
                jo_content.put("desc", item.getPmDesc());
                jo_content.put("clickUrl", item.getClickUrl());
                jo.put("content", jo_content);
                jo.put("url", item.getAppClickUrl());
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("json", jo.toString());
                it.putExtras(bundle);
                // The caller receives the message as a string under "json" with result code 31; a
                // JSONException skips both the result and finish.
                setResult(31, it);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void goSendSuitPic() {
        // The adapter's selected index is reset to -1 on every fresh list load, so a pick from an
        // older list is not carried over.
        getSendSuitPic(adapter.getSelectIndex());
    }

    private void goSendSuitPic(int pos) {
        getSendSuitPic(pos);
    }
    void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = inflater.inflate(R.layout.sale_words_filter, null);
        // Focusable and full-size, shown below title_all; taps on sale_words_title or popwindow
        // close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }

        });
        // ColorDrawable(0) is a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(title_all);
        // On dismiss the window alpha is set back to fully opaque.
        popupWindow.setOnDismissListener(new poponDismissListener());
        contentView.findViewById(R.id.sale_words_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.popwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // This local ListView is the popup's category list and shadows the sale_words_lv field
        // that shows the suit items.
        ListView sale_words_lv = (ListView) contentView.findViewById(R.id.sale_words_lv);
        ViewGroup.LayoutParams params = sale_words_lv.getLayoutParams();
        // 480 dp converted to pixels for this device.
        params.height = ToolUtil.dip2px(this, 480);
        sale_words_lv.setAdapter(typeAdapter);
        sale_words_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into namelist, e.g. 0 is "全部" with id "", which reloads
                // the unfiltered list.
                SuitPicTypeModel type = namelist.get(position);
                sale_words_filter_tv.setText(type.getPmName());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                getSuitPicList(type.getPmCgSysuuid(), false);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page of the current category; load-more appends the next
        // page.
        getSuitPicList(selectTypeID,false);
    }

    @Override
    public void onLoadMore() {
        getSuitPicList(selectTypeID,true);
    }
    private void getSuitPicList(String id,boolean isLoadMore){
        showProcess();
        if(!isLoadMore){
            // Clearing before the page is computed makes the request start from the first page for
            // the new category.
            suitPicData.clear();
            selectTypeID = id;
            // No categories (none loaded, or the request failed) leave typeAdapter unset.
            if(typeAdapter!=null){
                typeAdapter.setSelectID(id);
            }
            // Read-over mode is switched off again so load-more works for the new list, and the
            // old selection is dropped because its index pointed into the old rows.
            sale_words_lv.setReadOverModle(false);
            if(adapter!=null){
                adapter.setSelectIndex(-1);
            }
        }
        // The page number is computed from how many rows suitPicData holds, with a page size of
        // 20.
        final int currentPage = AppUtil.getCurrentPage(suitPicData,20);
        final SuitPicListTemplet jsonSuit = new SuitPicListTemplet();
        jsonSuit.setCurrentPage(currentPage);
        jsonSuit.setPmCgSysUuid(id);
        SocketTaskManger task=new SocketTaskManger(this,jsonSuit);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                SuitPicListModel page = (SuitPicListModel) jsonSuit.getRealData();
                if(page!=null&&page.getContent()!=null){
                    // The first successful response becomes suitPicData and backs the new adapter;
                    // later responses are appended to suitPicData.
                    if(adapter==null){
                        suitPicData = page.getContent();
                        adapter = new SuitPicListAdapter(SuitPicActivity.this, suitPicData, ok_btn);
                        sale_words_lv.setAdapter(adapter);
                    }else{
                        suitPicData.addAll(page.getContent());
                    }
                    // A page shorter than 20 rows is taken as the last one, e.g. 13 rows switches
                    // load-more off.
                    if(page.getContent().size()<20){
                        sale_words_lv.setReadOverModle(true);//已经读完了
                    }

                    //数据变化
                    adapter.notifyDataSetChanged();
                }else{
                    sale_words_lv.setReadOverModle(true);//已经读完了
                }
                // The no-data view is refreshed after every successful response, including an
                // empty one.
                emptyView = showNoData(emptyView, sale_words_lv,"该分类暂时没有可以发送的套图哦。");
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                emptyView = showNetError(emptyView, sale_words_lv);
                // The toast only appears when no rows are on screen; with rows already shown only
                // the error view is refreshed.
                if(suitPicData==null||suitPicData.size()<=0){
                    Toast.makeText(SuitPicActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void NotifyView(String command) {
                // Progress and the pull states are ended here rather than in onSucces or onFail.
                dismissProcess();
                loaded();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's confirm sets result 41 with an Intent, so data holds the
        // "select" extra here; other returns are ignored.
        if (requestCode == 40 && resultCode == 41) {
            int pos = data.getIntExtra("select", -1);
            if (pos >= 0) {
                goSendSuitPic(pos);
            }
        }
    }
    protected void initToolBar() {
        // The translucent status bar flag is added only on API 19 and 20, the range from KITKAT up
        // to LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
