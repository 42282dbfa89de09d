/*
 * Shows the details of one card, chosen by the "ccid" intent extra, and the stores where it can be
 * used, then hands the card back to the calling screen as a result. onCreate binds the widgets,
 * reads the extras and starts the details request. When that request succeeds it builds a header
 * view with the card's fields, turns the send button on or off, and either shows a single fixed
 * row or starts paged store loading. Pull-to-refresh and load-more both re-run the store request,
 * and the page it asks for is worked out from how many rows are already held. A button click puts
 * the loaded card into the result intent and closes the screen.
 */
package com.solnerio.verification.ui._msg.chat.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.DiscountStoreAdapter;
import com.solnerio.verification.model.chat.DiscountInfoModel;
import com.solnerio.verification.model.chat.DiscountStoreModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.DiscountInfoTemplet;
import com.solnerio.verification.templetset.msg.DiscountStoreTemplet;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券详情页面
 * 
 */
public class DiscountInfoActivity extends BaseActivity implements XListView.IXListViewListener
{
    /**
     * Store rows shown in the list; its size also sets the next page number in getPageNum. It is
     * replaced outright on refresh and when the first page arrives.
     */
    private List<String> data = new ArrayList<String>();
    private XListView discount_info_lv;
    private TextView tv_discount_name;
    private TextView tv_discount_type, tv_discount_info_des, tv_discount_left, tv_discount_time;
    private TextView tv_cashKey, tv_cashValue, tv_discountKey, tv_discountValue;
    private ImageView iv_lift;
    /**
     * Null until the details request succeeds; it is then put in the result intent under "data".
     */
    DiscountInfoModel coupon;

    private EditText edit_share;
    private boolean isSend;
    private String ccid;
    /**
     * Stays null until the first non-empty page or the fixed-row case; onRefresh clears it so the
     * next page builds a new adapter.
     */
    private DiscountStoreAdapter adapter;
    View title_all;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discountinfo_ac);
        initWidget();
        // Read before getNetData so that both the details and the store requests carry the card
        // id.
        ccid = getIntent().getStringExtra("ccid");
        // With no such extra the default is true, so the button is shown.
        boolean showSend = getIntent().getBooleanExtra("showSend", true);
        if (showSend)
        {
            ok_btn.setVisibility(View.VISIBLE);
        }
        else
        {
            ok_btn.setVisibility(View.GONE);
        }
        getNetData();
    }

    private void getNetData()
    {
        getDiscountInfo();
    }

    private void getStoreList()
    {
        showProcess();
        DiscountStoreTemplet json = new DiscountStoreTemplet();
        json.setCcId(ccid);
        // Example: with 0 rows held it asks for page 0, with 20 rows page 1, and with 25 rows page
        // 2. The size of 20 must match the end-of-list check below.
        json.setCurrentPage(getPageNum(20));
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack()
        {

            @Override
            public void onSucces(String command, int status, String message, String url)
            {
                // The parsed reply is taken from the request object after the task reports
                // success.
                DiscountStoreModel page = (DiscountStoreModel) json.getRealData();
                if (page != null && page.getContent() != null && page.getContent().size() > 0)
                {
                    // A page with fewer than 20 rows is taken as the last one, so loading more is
                    // turned off. Example: a reply of 13 rows.
                    if (page.getContent().size() < 20)
                    {
                        discount_info_lv.setPullLoadEnable(false);
                    }
                    // When no rows are held, the page's own list becomes data and the new adapter
                    // is given it. Later pages are added into that same list before
                    // notifyDataSetChanged is called.
                    if (data != null && data.size() > 0)
                    {
                        data.addAll(page.getContent());
                    }
                    else
                    {
                        data = page.getContent();
                    }
                    if (adapter == null)
                    {
                        adapter = new DiscountStoreAdapter(DiscountInfoActivity.this, data);
                        discount_info_lv.setAdapter(adapter);
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }

                }
                else
                {
                    // A null or empty page also ends paging.
                    discount_info_lv.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg)
            {

            }

            @Override
            public void NotifyView(String command)
            {
                // Hides the progress indicator and ends any pull-refresh or load-more state
                // through onLoad.
                dismissProcess();
                onLoad();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize)
            {

            }

        });
    }

    private void getDiscountInfo()
    {
        showProcess();
        DiscountInfoTemplet json = new DiscountInfoTemplet();
        json.setCcId(ccid);
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack()
        {

            @Override
            public void onSucces(String command, int status, String message, String url)
            {
                // Stored in a field because the result sent back by goSendDiscount reads it; the
                // send button takes clicks only after this request has succeeded.
                coupon = (DiscountInfoModel) json.getRealData();
                if (coupon != null)
                {

                    // Inflated with no parent. initHead must run before any header field is used,
                    // because those fields stay null until it binds them.
                    View contentView = LayoutInflater.from(context).inflate(R.layout.discount_info_head,
                            null);
                    initHead(contentView);
                    card_info_rl.setVisibility(View.VISIBLE);
                    String ccType = coupon.getCcType();
                    tv_discount_name.setText(coupon.getCcName());
                    tv_discount_info_des.setText(coupon.getCcDescription());
                    // Example: 0 cards left gives a gray, unclickable button, and 3 left gives an
                    // orange, clickable one.
                    if (coupon.getCcInventoryLast() > 0)
                    {
                        ok_btn.setClickable(true);
                        ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
                    }
                    else
                    {
                        ok_btn.setClickable(false);
                        ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                    }
                    // A store-select value of "0" shows a single all-stores row with paging and
                    // refresh off; any other value loads the store list from the server page by page.
                    if ("0".equals(coupon.getCcStoreSelect()))
                    {
                        discount_info_lv.setVisibility(View.VISIBLE);
                        // data is still the empty list from the field initializer here, so the
                        // list holds just this one row.
                        data.add("全部门店");
                        adapter = new DiscountStoreAdapter(DiscountInfoActivity.this, data);
                        discount_info_lv.setAdapter(adapter);
                        discount_info_lv.setPullLoadEnable(false);
                        discount_info_lv.setPullRefreshEnable(false);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // The request runs asynchronously, and its rows fill the list after it has
                        // been made visible.
                        getStoreList();
                        discount_info_lv.setVisibility(View.VISIBLE);
                    }
                    // Example: 5 cards left shows 剩余5张.
                    tv_discount_left.setText("剩余" + coupon.getCcInventoryLast() + "张");
                    tv_discount_time.setText(coupon.getRealShowDate());
                    // Type "1" shows the rebate value, "2" shows the cash amount, and "3" shows
                    // only the gift image. Any other value leaves these views as the layout set
                    // them.
                    if (ccType.equals("1"))
                    {
                        tv_cashKey.setVisibility(View.GONE);
                        tv_cashValue.setVisibility(View.GONE);
                        // 显示
                        tv_discountValue.setVisibility(View.VISIBLE);
                        tv_discountKey.setVisibility(View.VISIBLE);
                        iv_lift.setVisibility(View.GONE);
                        tv_discount_type.setText("折扣券");
                        tv_discountValue.setText(coupon.getCcRebateStr());
                    }
                    else if (ccType.equals("2"))
                    {
                        tv_cashKey.setVisibility(View.VISIBLE);
                        tv_cashValue.setVisibility(View.VISIBLE);
                        tv_discountValue.setVisibility(View.GONE);
                        tv_discountKey.setVisibility(View.GONE);
                        iv_lift.setVisibility(View.GONE);
                        tv_discount_type.setText("代金券");
                        tv_cashValue.setText(coupon.getCcAmountStr());
                    }
                    else if (ccType.equals("3"))
                    {
                        tv_cashKey.setVisibility(View.GONE);
                        tv_cashValue.setVisibility(View.GONE);
                        tv_discountValue.setVisibility(View.GONE);
                        tv_discountKey.setVisibility(View.GONE);
                        iv_lift.setVisibility(View.VISIBLE);
                        tv_discount_type.setText("礼品券");
                    }
                    // Added as a list header so the card details scroll together with the store
                    // rows.
                    discount_info_lv.addHeaderView(contentView);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg)
            {
                // The server's error text is shown; no header is built, so the button stays off.
                show(errorMsg);
            }

            @Override
            public void NotifyView(String command)
            {
                dismissProcess();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize)
            {

            }

        });
    }

    /**
     * Part of the header view, so it is null until initHead runs.
     */
    private RelativeLayout card_info_rl;

    /**
     * Looks up every header widget in the inflated header view rather than in the activity layout.
     */
    private void initHead(View view)
    {
        card_info_rl = (RelativeLayout) view.findViewById(R.id.card_info_rl);
        tv_cashKey = (TextView) view.findViewById(R.id.tv_discountinfo_cash_key);
        tv_cashValue = (TextView) view.findViewById(R.id.tv_discountinfo_cash_value);
        tv_discountKey = (TextView) view.findViewById(R.id.tv_discountinfo_discount_key);
        tv_discountValue = (TextView) view.findViewById(R.id.tv_discountinfo_discount_value);
        iv_lift = (ImageView) view.findViewById(R.id.discount_lift);
        tv_discount_name = (TextView) view.findViewById(R.id.tv_discount_name);
        tv_discount_type = (TextView) view.findViewById(R.id.tv_discount_type);
        tv_discount_info_des = (TextView) view.findViewById(R.id.tv_discount_info_des);
        tv_discount_left = (TextView) view.findViewById(R.id.tv_discount_left);
        tv_discount_time = (TextView) view.findViewById(R.id.tv_discount_time);
    }

    private TextView tv_title;
    private Button ok_btn;

    /**
     * Read from the intent in initWidget; it sets the button label and the result code.
     */
    boolean isShare;

    private void initWidget()
    {
        title_all = findViewById(R.id.title_all);
        setViewPadding(title_all);
        tv_title = (TextView) findViewById(R.id.tv_title);
        isShare = getIntent().getBooleanExtra("isShare", false);
        ok_btn = (Button) findViewById(R.id.btn_right_fl1);
        if (isShare)
        {
            // In share mode the button reads 选择 instead of its layout text.
            ok_btn.setText("选择");
        }
        ChangeStatusBarCompat(false, 0);
        discount_info_lv = (XListView) findViewById(R.id.discount_info_lv);
        // Both pull modes start on; the success paths turn them off once no more pages are
        // expected.
        discount_info_lv.setPullLoadEnable(true);
        discount_info_lv.setPullRefreshEnable(true);
        discount_info_lv.setXListViewListener(this);
        // Clicks on the button go to this activity's onClick.
        ok_btn.setOnClickListener(this);
        // The button stays off until the card's details have loaded.
        ok_btn.setClickable(false);
        ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Returns the ceiling of the row count divided by pageSize, and 0 when there are no rows.
     */
    private int getPageNum(int pageSize)
    {
        int pages = 0;
        if (data != null && data.size() > 0)
        {
            // Example with pageSize 20: 40 rows gives 2, and 41 rows gives 3.
            if (data.size() % pageSize == 0)
            {
                pages = data.size() / pageSize;
            }
            else
            {
                pages = data.size() / pageSize + 1;
            }
        }
        return pages;
    }

    @Override
    public void onRefresh()
    {
        // Refresh reloads from the first page: the rows held are dropped, and the first page
        // builds a new list and adapter.
        data = new ArrayList<String>();
        adapter = null;
        // Turned back on because a short last page may have turned it off.
        discount_info_lv.setPullLoadEnable(true);
        getStoreList();
    }

    @Override
    public void onLoadMore()
    {
        // The next page index comes from the number of rows already held.
        getStoreList();
    }

    private void onLoad()
    {
        discount_info_lv.stopRefresh();
        discount_info_lv.stopLoadMore();
        // Label shown as the last refresh time: 刚刚.
        discount_info_lv.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.title_left_fl:
            finish();
            break;
        case R.id.btn_right_fl1:
            // Passes the share flag read from the intent.
            if (isShare)
            {
                goSendDiscount(true);
            }
            else
            {
                goSendDiscount(false);
            }
            break;
        }
    }

    private void selectDiscount()
    {

    }

    /**
     * The parameter hides the field of the same name. Both branches put the card under "data" and
     * close the screen; only the result code differs, 37 when sharing and 33 otherwise.
     */
    private void goSendDiscount(boolean isShare)
    {
        if (isShare)
        {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", coupon);
            it.putExtras(bundle);
            setResult(37, it);
            finish();
        }
        else
        {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", coupon);
            it.putExtras(bundle);
            setResult(33, it);
            finish();
        }
    }

}
