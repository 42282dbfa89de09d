/*
 * Shows the new-customer screen: it inflates its layout, pads the title bar via setViewPadding,
 * and hooks the title bar's right button to the activity's click handling before applying the
 * status bar setting.
 */
package com.solnerio.verification.ui._customer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.views.xlistview.MllXListView;

public class NewCustomerActivity extends BaseActivity {
    private TextView tv_title;
    private Button btn_ok;
    private MllXListView lv_new_customer;
    View title_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_customer);
        initWidget();
    }

    private void initWidget() {
        title_all = findViewById(R.id.title_all);
        setViewPadding(title_all);
        tv_title = (TextView) findViewById(R.id.title_tv);
        // The right title-bar slot is cast to Button here, so the layout must declare a Button
        // under that id.
        btn_ok = (Button) findViewById(R.id.btn_right_fl1);
        btn_ok.setOnClickListener(this);
        ChangeStatusBarCompat(false,0);


    }
}
