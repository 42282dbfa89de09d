/*
 * Lists coupons in a pull-to-refresh, load-more list and hands the chosen one back to the caller
 * through setResult. getNetData sends a SendDiscoMsgTemplet through SocketTaskManger, and its
 * callback fills the shared data list, sets the list's read-over mode and creates or refreshes a
 * DiscountAdapter that also receives btn_ok. The "isShare" extra picks the mode: in share mode a
 * tap selects a coupon with stock left, pages hold 10 and the button returns the coupon object
 * with result 35; otherwise a tap opens DiscountInfoActivity, pages hold 20 and the button returns
 * a JSON message string with result 33.
 */
package com.solnerio.verification.ui._msg.chat.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.DiscountAdapter;
import com.solnerio.verification.model.chat.DiscountInfoModel;
import com.solnerio.verification.model.chat.DiscountMOdel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.SendDiscoMsgTemplet;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.util.AppUtil;
import com.solnerio.verification.views.xlistview.MllXListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity implements MllXListView.IXListViewListener {

    private Button btn_ok;
    private View emptyView;
    private MllXListView discount_lv;
    /**
     * Coupons loaded so far; stays null until the first refresh that returns coupons, then is
     * cleared and refilled rather than reassigned.
     */
    List<DiscountInfoModel> data;
    DiscountAdapter adapter;
    private int page;
    /**
     * Read once in initWidget from the "isShare" extra; it decides the button label, page size,
     * item-click behaviour and which result the button returns.
     */
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_ac);
        initWidget();
        getNetData(false);
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads from page 0, while pull-up asks for the next page worked out from the
        // coupons already loaded.
        getNetData(false);
    }

    @Override
    public void onLoadMore() {
        getNetData(true);
    }
    View title_all;
    private TextView tv_title;
    private void initWidget(){
        title_all=findViewById(R.id.title_all);
        setViewPadding(title_all);

        isShare = getIntent().getBooleanExtra("isShare",false);

        tv_title = (TextView) findViewById(R.id.title_tv);
        btn_ok = (Button) findViewById(R.id.btn_right_fl1);
        if (isShare){
            btn_ok.setText("确定");
        }else {
            btn_ok.setText("发送");
        }
        btn_ok.setOnClickListener(this);
        ChangeStatusBarCompat(false,0);
        discount_lv = (MllXListView) findViewById(R.id.discount_lv);

        // Both pull directions are enabled and routed to this activity's onRefresh and onLoadMore.
        discount_lv.setPullLoadEnable(true);
        discount_lv.setPullRefreshEnable(true);
        discount_lv.setXListViewListener(this);
        discount_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent it=new Intent(DiscountActivity.this,DiscountInfoActivity.class);
                    // position - 1 is used as the data index, so the first coupon is expected at
                    // list position 1; a bad index or null data is caught below and only printed.
                    DiscountInfoModel coupon = data.get(position - 1);
                    // Coupons whose ccId fails AppUtil.checkString are ignored on tap.
                    if(coupon != null && AppUtil.checkString(coupon.getCcId())){
                        if (isShare) {
                            if (coupon.getCcInventoryLast() > 0) { //当需要时分享，并且优惠卷库存已经分享完的情况下默认不做任何操作
                                // The selection lives in the adapter; onClick later reads it back
                                // through getSelectIndex to pick the coupon to share or send.
                                adapter.setSelectIndex(position - 1);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            it.putExtra("ccid",coupon.getCcId());
                            // Request code 39 routes the detail screen's answer to the
                            // onActivityResult branch that sends the returned coupon as a message.
                            startActivityForResult(it,39);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求网络
     * @param isLoadMore 是否加载更多
     */
    private void getNetData(boolean isLoadMore) {
        showProcess();
        SendDiscoMsgTemplet json=new SendDiscoMsgTemplet();
        if(isLoadMore) {
            // The page number comes from AppUtil, computed from the loaded list and the mode's
            // page size.
            json.setCurrentPage(getPageNum());
        }else {
            // A refresh clears read-over mode first so loading more works again after the list was
            // marked fully read.
            discount_lv.setReadOverModle(false);
            json.setCurrentPage(0);
        }
        SocketTaskManger task=new SocketTaskManger(this,json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The parsed reply is taken from the request template itself, not from the
                // callback arguments.
                DiscountMOdel reply= (DiscountMOdel) json.getRealData();
                if(reply!=null&&reply.getContent().size()>0){
                    if(isLoadMore){
                        data.addAll(reply.getContent());
                    }else {
                        // The list is created only here, on the first refresh that brings coupons.
                        if(data==null){
                            data=new ArrayList<DiscountInfoModel>();
                        }
                        data.clear();
                        data.addAll(reply.getContent());
                    }
                    // A short page ends paging: in share mode a reply of 7 coupons is under the
                    // page size of 10, so read-over mode is set.
                    if(reply.getContent().size()< getPageSize()){
                        discount_lv.setReadOverModle(true);
                    }
                }else {
                    // An empty or missing reply marks the list as read over whatever page was
                    // asked for.
                    if(getPageNum()!=0){
                        discount_lv.setReadOverModle(true);
                    }
                    discount_lv.setReadOverModle(true);
                }

                // The button is enabled once any coupon is loaded; otherwise the no-data view is
                // shown over the list.
                if(data!=null&&data.size()>0){
                    btn_ok.setEnabled(true);
                }else {
                    emptyView=showNoData(emptyView,discount_lv,"暂时没有可以发送的优惠卷哦。",R.drawable.xiaonvhaiku);
                }

                // The adapter is built once, on the first success, with the data reference and the
                // button; later replies change that same list object and only call
                // notifyDataSetChanged.
                if(adapter==null){
                    adapter=new DiscountAdapter(DiscountActivity.this,data,btn_ok);
                    discount_lv.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                // A failure always shows the network error view, but the toast appears only when
                // nothing is loaded yet, so a failed load-more over existing coupons stays quiet.
                emptyView=showNetError(emptyView,discount_lv,R.drawable.xiaonvhaiku);
                if(data==null||data.size()<=0){
                    Toast.makeText(DiscountActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // The progress dialog and the list's refresh and load-more indicators are stopped
                // here rather than in onSucces or onFail.
                dismissProcess();
                onLoad();
            }
        });
    }
    private void onLoad() {
        discount_lv.stopRefresh();
        discount_lv.stopLoadMore();
        discount_lv.setRefreshTime("刚刚");
    }

    private int getPageSize(){
        // Must agree with getPageNum, which uses the same 10 for share mode and 20 otherwise.
        return isShare? 10:20;
    }

    private int getPageNum(){
        return isShare? AppUtil.getCurrentPage(data,10):AppUtil.getCurrentPage(data,20);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:
                finish();
                break;
            case R.id.btn_right_fl1:
                // The button does nothing until coupons are loaded, and always acts on the coupon
                // at the adapter's selected index.
                if (data!=null && data.size()>0){
                    if (isShare){
                        DiscountInfoModel coupon = data.get(adapter.getSelectIndex());
                        if (coupon!=null){
                            shareDiscount(coupon);
                        }
                    }else {
                        sendDiscount();
                    }
                }
                break;
        }
    }

    /**
     * Returns the coupon object itself under "data" with result code 35 and closes the screen.
     */
    private void shareDiscount(DiscountInfoModel coupon) {
        Intent it=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("data",coupon);
        it.putExtras(bundle);
        setResult(35,it);
        finish();
    }


    /**
     * Builds a chat message of mType 4 from the adapter-selected coupon and returns it as a JSON
     * string under "json" with result code 33.
     */
    private void sendDiscount() {
        JSONObject jo=new JSONObject();
        DiscountInfoModel coupon = data.get(adapter.getSelectIndex());
        try {
            jo.put("mType",4);
            JSONObject jo_content=new JSONObject();
            String title=null;
            String desc=null;
            String ccType = coupon.getCcType();
            // ccType picks the outer title and the description: for "2" with an amount string of
            // "50" the title becomes "【代金券】50元"; any other type leaves both null, and
            // JSONObject.put with a null value stores no key, so "title" and "desc" are then
            // absent.
            if ("1".equals(ccType)){
                title = "【折扣券】"+coupon.getCcRebateStr()+"折";
                desc = coupon.getCcRebateStr()+"折折扣券";
            }else if ("2".equals(ccType)){
                title = "【代金券】"+coupon.getCcAmountStr()+"元";
                desc = coupon.getCcAmountStr()+"元代金劵";
            }else if ("3".equals(ccType)){
                title = "礼品券";
                desc = "礼品卷";
            }
            // The inner content title is the coupon name, separate from the type-based outer
            // title, and content_dis repeats that name.
            jo_content.put("title",coupon.getCcName());
            jo_content.put("imgUrl",coupon.getCcPicBigUrl());
            jo_content.put("desc",desc);
            jo_content.put("clickUrl",coupon.getClickUrl());
            jo.put("content",jo_content);
            Intent it=new Intent();
            Bundle bundle=new Bundle();
            String content = coupon.getCcName();
            jo.put("id",coupon.getCcId());
            jo.put("title",title);
            jo.put("content_dis",content);
            bundle.putString("json",jo.toString());
            it.putExtras(bundle);
            setResult(33,it);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same message format as the no-argument version, but built from a coupon handed back by
     * DiscountInfoActivity instead of the adapter's selection.
     */
    private void sendDiscount(DiscountInfoModel coupon) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("mType",4);
            JSONObject jo_content = new JSONObject();
            String ccType = coupon.getCcType();
            String title = null;
            String desc = null;
            if ("1".equals(ccType)){
                title = "【折扣券】"+coupon.getCcRebateStr()+"折";
                desc = coupon.getCcRebateStr()+"折折扣券";
            }else if ("2".equals(ccType)){
                title = "【代金券】"+coupon.getCcAmountStr()+"元";
                desc = coupon.getCcAmountStr()+"元代金劵";
            }else if ("3".equals(ccType)){
                title = "礼品券";
                desc = "礼品卷";
            }
            jo_content.put("title",coupon.getCcName());
            jo_content.put("imgUrl",coupon.getCcPicBigUrl());
            jo_content.put("desc",desc);
            jo_content.put("clickUrl",coupon.getClickUrl());
            jo.put("content",jo_content);
            Intent it=new Intent();
            Bundle bundle=new Bundle();
            String content = coupon.getCcName();
            jo.put("id",coupon.getCcId());
            jo.put("title",title);
            jo.put("content_dis",content);
            bundle.putString("json",jo.toString());
            it.putExtras(bundle);
            setResult(33,it);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request 36 with result 37 forwards the returned coupon as a share result, request 39
        // with result 33 sends it as a message, and either path finishes this screen.
        if (requestCode == 36){
            DiscountInfoModel coupon = null;
            try {
                // A missing Intent or extras throws here, which is swallowed so that coupon
                // stays null and nothing happens.
                coupon = (DiscountInfoModel) data.getExtras().getSerializable("data");
            } catch (Exception e) {

            }
            if (resultCode == 37 && coupon != null) {
               shareDiscount(coupon);
            }
        }else if (requestCode == 39){
            DiscountInfoModel coupon = null;
            try {
                // As above, a missing Intent or extras leaves coupon null and nothing is sent.
                coupon = (DiscountInfoModel) data.getExtras().getSerializable("data");
            } catch (Exception e) {

            }
            if (resultCode == 33 && coupon != null) {
                sendDiscount(coupon);
            }
        }
    }
}
