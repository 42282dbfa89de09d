/*
 * Activity listing coupon records fetched page by page over the socket layer, with a sliding
 * filter panel for start date, end date and card type. The date pickers and the card-type dialog
 * store filter values in fields; the panel's confirm button checks the dates and calls
 * requestCAVRecordTask with them, as do the first load in onCreate and pull-to-refresh. That
 * method fills a CAVRecordTemplet, runs a SocketTaskManger and on success replaces or extends the
 * shared list behind RecordAdapter, or shows an empty or network-error view.
 */
package com.solnerio.verification.ui._cav.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnerio.verification.R;
import com.solnerio.verification.adapter.record.RecordAdapter;
import com.solnerio.verification.model.CouponList;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.cav.CAVRecordTemplet;
import com.solnerio.verification.tool.datapicker.CallDatePickerBeforeNow;
import com.solnerio.verification.tool.datapicker.DatePickerInterface;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.views.SlidingMenuBacker;

import java.util.ArrayList;
import java.util.List;

public class CAVRecord extends BaseActivity {
    private PullToRefreshListView record_lv;
    private LinearLayout record_header_item;
    private SlidingMenuBacker mMenu;
    private LinearLayout start_date_ll, end_date_ll, card_type_ll;
    public CallDatePickerBeforeNow callDatePickerStart, callDatePickerEnd;
    private FrameLayout mask;
    private Button ok_btn, reset_btn;
    private TextView start_date_tv, end_date_tv, card_type_tv;
    /**
     * Dates packed as yyyymmdd, e.g. 2023, 5, 9 gives 20230509, so plain int order is date order;
     * 0 means unset.
     */
    int startYmd, endYmd;
    /**
     * startTime and endTime hold the pickers' formatStr values and cardType the dialog's code;
     * these, not the packed ints, are what the request sends.
     */
    String startTime, endTime, cardType;
    private LinearLayout filter_title_bar_ll, title_bar_ll;
    private FrameLayout filter_title_left_iv;
    /**
     * page decides whether a loading dialog is shown and moves with result counts; isLimit records
     * whether the last request carried any filter and picks the empty-state message.
     */
    int page = 0;
    boolean isLimit = false;
    List<CouponList> list = new ArrayList<>();
    RecordAdapter recordAdapter;
    View emptyView;
    private String noData = "暂时没有核销记录。", noDataLimit = "没有符合条件的结果哦。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cav_record_act);
        initWidget();
        // The first load sends empty filters and page "0", so isLimit ends false and an empty
        // reply shows the noData text.
        requestCAVRecordTask("", "", "", "0");
    }

    private void initWidget() {
        initTitleBar();
        setTitle("核销记录");
        // title_right_tv is used right after initTitleBar, which must have assigned it.
        title_right_tv.setVisibility(View.VISIBLE);
        record_header_item = (LinearLayout) findViewById(R.id.record_header_item);
        // A detached copy of the same layout; it is only passed to the two date-picker setup
        // methods.
        View view = LayoutInflater.from(this).inflate(R.layout.cav_record_act, null);
        filter_title_bar_ll = (LinearLayout) findViewById(R.id.filter_title_bar_ll);
        title_bar_ll = (LinearLayout) findViewById(R.id.title_bar_ll);
        ((TextView) filter_title_bar_ll.findViewById(R.id.title_tv)).setText("筛选");
        // The click reads mMenu when it fires, so assigning mMenu a few lines later is enough.
        filter_title_bar_ll.findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.openMenu();
            }
        });
        mMenu = (SlidingMenuBacker) findViewById(R.id.id_menu);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        reset_btn = (Button) findViewById(R.id.reset_btn);
        mask = (FrameLayout) findViewById(R.id.mask);
        start_date_ll = (LinearLayout) findViewById(R.id.start_date_ll);
        end_date_ll = (LinearLayout) findViewById(R.id.end_date_ll);
        card_type_ll = (LinearLayout) findViewById(R.id.card_type_ll);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        card_type_tv = (TextView) findViewById(R.id.card_type_tv);
        ok_btn.setOnClickListener(this);
        reset_btn.setOnClickListener(this);
        start_date_ll.setOnClickListener(this);
        end_date_ll.setOnClickListener(this);
        card_type_ll.setOnClickListener(this);
        mMenu.setMask(mask);
        mMenu.toggle();
        setDatePickerStart(view);
        setDatePickerEnd(view);
        start_date_tv.setText("");
        end_date_tv.setText("");
        recordAdapter = new RecordAdapter(this, list);
        record_lv = (PullToRefreshListView) findViewById(R.id.record_lv);
        record_lv.setAdapter(recordAdapter);
        record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list indexes, so position 1 opens list.get(0);
                // its id goes to CAVRecordDetials as extra "id".
                startActivity(new Intent(CAVRecord.this, CAVRecordDetials.class).putExtra("id", list.get(position - 1).getId()));
            }
        });
        // getLoadingLayoutProxy(true, false) targets only the start loading layout, so these
        // labels apply to the pull-down refresh gesture.
        record_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        record_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        record_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
        record_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull refresh loads the first page again with the filters; startTime, endTime and
                // cardType are still null until a date, a type or reset sets them.
                page = 0;
                requestCAVRecordTask(startTime, endTime, cardType, "0");
            }
        });
        setViewPadding(title_bar_ll);
        setViewPadding(filter_title_bar_ll);
        ChangeStatusBarCompat(false,-1);
    }

    public void requestCAVRecordTask(String... params) {
        final CAVRecordTemplet json = new CAVRecordTemplet();
        json.setStart_date(params[0]);
        json.setEnd_date(params[1]);
        json.setCard_typ(params[2]);
        json.setPagenum(params[3]);
        isLimit = false;
        for (int i = 0; i < 3; i++) {
            // isLimit becomes true at the first of the three filters that is not the empty string,
            // null included; e.g. ("", "20230509", "", "0") stops at index 1 with true, while ("",
            // "", "", "0") leaves it false.
            isLimit = isLimit ? true : !"".equals(params[i]);
            if (isLimit) {
                break;
            }
        }

        // The loading dialog appears only while page is 0.
        if (page == 0) {
            showProcess(R.layout.loading_process);
        }
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                if (json.getCount() > 0) {
                    // More than 10 results moves to the next page; 10 or fewer sets page to 0. The
                    // first page replaces the list rather than appending.
                    if (json.getCount() > 10) {
                        page++;
                    } else {
                        page = 0;
                    }
                    if ("0".equals(params[3])) {
                        list.clear();
                    }
                    list.addAll(json.getList());
                    record_header_item.setVisibility(View.VISIBLE);
                } else {
                    // An empty reply clears the list and hides the column header; with any filter
                    // set showNoData gets no text, otherwise it gets noData.
                    list.clear();
                    record_header_item.setVisibility(View.GONE);
                    if (isLimit) {
                        emptyView = showNoData(emptyView, record_lv.getRefreshableView());
                    } else {
                        emptyView = showNoData(emptyView, record_lv
                                        .getRefreshableView(),
                                noData);
                    }
                }
                // Runs after both branches so the adapter picks up the cleared or extended list.
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                // A failure leaves list as it was and swaps in the network-error view.
                record_header_item.setVisibility(View.GONE);
                emptyView = showNetError(emptyView, record_lv.getRefreshableView());
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // NotifyView closes the loading dialog and stops the pull-to-refresh animation.
                dismissProcess();
                record_lv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                // An unset end date (0) skips the check; otherwise the packed dates compare as
                // ints, e.g. start 20230509 against end 20230501 shows date_error and sends
                // nothing.
                if (endYmd != 0 && startYmd > endYmd) {
                    show(R.string.date_error);
                } else {
                    list.clear();
                    // The list is cleared and the first page asked for again.
                    page = 0;
                    requestCAVRecordTask(startTime, endTime, cardType, "0");
                    // After a valid query openMenu is called on the sliding panel, the same call
                    // the filter title bar's left icon makes.
                    mMenu.openMenu();
                }
                break;
            case R.id.title_right_fl:
                mMenu.closeMenu();
                break;

            case R.id.reset_btn:

                start_date_tv.setText("");
                end_date_tv.setText("");
                card_type_tv.setText("");
                // Reset sets the filter fields to empty strings, not null, so the next request
                // counts as unfiltered; it sends no request itself.
                startYmd = 0;
                endYmd = 0;
                startTime = "";
                endTime = "";
                cardType = "";
                break;
            case R.id.end_date_ll:
                callDatePickerEnd.Show();
                break;
            case R.id.card_type_ll:
                DialogCardType dialogCardType = new DialogCardType(new DialogCardType.OnItemClickListener() {
                    @Override
                    public void getname(int id, String name) {
                        card_type_tv.setText(name);
                        // Dialog id 1 clears the type filter; any other id is sent as id minus
                        // one, e.g. id 3 becomes "2".
                        if (id == 1) {
                            cardType = "";
                        } else {
                            cardType = (id - 1) + "";
                        }
                    }
                });
                dialogCardType.show(getFragmentManager(), null);
                break;
            case R.id.start_date_ll:
                callDatePickerStart.Show();
                break;
        }
    }

    /**
     * 初始化时间选择器
     */
    public void setDatePickerStart(View view) {
        callDatePickerStart = new CallDatePickerBeforeNow(this, new DatePickerInterface() {

            @Override
            public void setDate(int y, int m, int d, String formatStr, long timeMills) {
                // Packed as yyyymmdd so it can be compared with endYmd.
                startYmd = y * 10000 + m * 100 + d;
                startTime = formatStr;
                // The label shows numbers without zero padding, e.g. 2023-5-9, while startTime
                // keeps the picker's formatStr for the request.
                start_date_tv.setText(y + "-" + m + "-" + d);
            }
        });
    }

    public void setDatePickerEnd(View view) {
        callDatePickerEnd = new CallDatePickerBeforeNow(this, new DatePickerInterface() {

            @Override
            public void setDate(int y, int m, int d, String formatStr, long timeMills) {
                endYmd = y * 10000 + m * 100 + d;
                endTime = formatStr;
                end_date_tv.setText(y + "-" + m + "-" + d);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back calls openMenu while mMenu.isOpen is false; only when isOpen is true does the
        // normal back handling run.
        if (!mMenu.isOpen) {
            mMenu.openMenu();
        } else {
            super.onBackPressed();
        }
    }
}
