/*
 * Activity where a coupon card number is typed in and looked up over the socket layer, with
 * shortcuts to the scanner and the record list. On confirm, non-empty text goes to
 * requestReadCouponTask, which fills a CAVCoupons request, shows progress and runs a
 * SocketTaskManger. Success parses the reply into that same object and hands it to CouponDetails;
 * failure shows the error message in a one-button dialog. The input row is hidden on this screen.
 */
package com.solnerio.verification.ui._cav.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnerio.verification.R;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.cav.CAVCoupons;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._cav.record.CAVRecord;
import com.solnerio.verification.ui._cav.scan.CouponDetails;
import com.solnerio.verification.ui.dialog.DialogText1Btn;
import com.solnerio.verification.views.zxing.CaptureActivity;

public class CAVInput extends BaseActivity {
    private LinearLayout scan_ll, input_ll, record_ll;
    private EditText input_et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cav_input_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("录入");
        input_et = (EditText) findViewById(R.id.input_et);
        scan_ll = (LinearLayout) findViewById(R.id.scan_ll);
        input_ll = (LinearLayout) findViewById(R.id.input_ll);
        record_ll = (LinearLayout) findViewById(R.id.record_ll);
        scan_ll.setOnClickListener(this);
        record_ll.setOnClickListener(this);
        input_ll.setVisibility(View.GONE);
        ChangeStatusBarCompat(false,-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (input_et != null) {
            // The keyboard request is posted 500 ms later instead of made at once, since a
            // soft-input request made before the window has focus is ignored; it is skipped when
            // input_et was never found.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inManager = (InputMethodManager) input_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(input_et, 0);

                }

            }, 500);
        }
    }

    public void requestReadCouponTask(String... params) {
        // Only params[0], the card number, is read; the object is final so the callbacks can parse
        // into it and pass it on as the "json" extra.
        final CAVCoupons json = new CAVCoupons();
        json.setCardno(params[0]);
        showProcess();
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                startActivity(new Intent(CAVInput.this, CouponDetails.class).putExtra("json", json));
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                DialogText1Btn dialog = DialogText1Btn.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("content", errorMsg);
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), null);

            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                // An empty field shows the coupon_null message and sends nothing; any other text,
                // spaces only included, is sent as typed.
                if(input_et.getText().length()==0){
                    show(R.string.coupon_null);
                }else{
                    requestReadCouponTask(input_et.getText().toString());
                }
                break;
            case R.id.scan_ll:
                // Started for a result with request code 1 and the same "state" 1 extra as the
                // scan row in CAVStub.
                startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("state", 1), 1);
                break;
            case R.id.record_ll:
                startActivity(new Intent(this, CAVRecord.class));
                break;
        }
    }
}
