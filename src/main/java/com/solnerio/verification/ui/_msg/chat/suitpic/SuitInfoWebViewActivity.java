/*
 * Shows one web page from the "url" extra and lets the user confirm it back to the screen that
 * opened it. onCreate binds the views and installs the WebView client in initWidget before
 * getIntentData loads the page, so the client's callbacks already handle the first load's progress
 * indicator and error view. Confirming through ok_btn or btn_right_fl1 returns the received
 * "select" value unchanged with result code 41; title_left_fl just finishes without setting a
 * result.
 */
package com.solnerio.verification.ui._msg.chat.suitpic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.ui.BaseActivity;

/**
 * 套图详情
 */

public class SuitInfoWebViewActivity extends BaseActivity{
    View title_all;
    RelativeLayout rl_neterror;
    private WebView wv;
    private Button ok_btn;
    private TextView title_tv;
    /**
     * Holds -1 when the caller sent no "select" extra; this class never changes it, only echoes it
     * back.
     */
    private int select = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_suitpic_info_activity);
        initWidget();
        getIntentData();
    }
    private void getIntentData() {
        String url=getIntent().getStringExtra("url");
        select = getIntent().getIntExtra("select", -1);
        // Defaults to true, so the send button shows unless the caller passes false; the title
        // text is only replaced when the button is hidden.
        boolean showSend = getIntent().getBooleanExtra("showSend", true);
        if(showSend){
            ok_btn.setVisibility(View.VISIBLE);
        }else {
            ok_btn.setVisibility(View.GONE);
            title_tv.setText("套图详情");
        }
        wv.loadUrl(url);
    }

    private void initWidget() {
        title_all=findViewById(R.id.title_all);
        title_tv = (TextView) findViewById(R.id.title_tv);
        setViewPadding(title_all);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        wv = (WebView) findViewById(R.id.wv_suitpic);
        rl_neterror=(RelativeLayout) findViewById(R.id.rl_neterror);
        initWebView();
        // The activity itself is the listener, so taps reach onClick below, which dispatches by
        // view id.
        ok_btn.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            // Releases the WebView after the activity's own teardown; the null check covers a
            // destroy before initWidget ran.
            wv.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:
                finish();
                break;
            case R.id.btn_right_fl1:
                Intent it = new Intent();
                it.putExtra("select", select);
                // SuitPicActivity.onActivityResult only acts on result code 41 for request code
                // 40, reading this same "select" extra.
                setResult(41, it);
                finish();
                break;
            case R.id.ok_btn:
                Intent it1 = new Intent();
                it1.putExtra("select", select);
                setResult(41, it1);
                finish();
                break;
        }
    }

    // 设置webClient
    @SuppressLint("NewApi")
    private void initWebView() {
        //支持js
        wv.getSettings().setJavaScriptEnabled(true);
        // Network images stay blocked while the first page loads and are unblocked in
        // onPageFinished.
        wv.getSettings().setBlockNetworkImage(true);
        wv.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                // Every navigation is loaded inside this WebView; returning true marks the URL as
                // handled here.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProcess();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is never set back to true, so pages loaded after the first fetch their
                // images right away.
                wv.getSettings().setBlockNetworkImage(false);
                dismissProcess();
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only the page itself failing shows the error view; a failed image or script on
                // a page that loaded leaves it shown.
                if (request.isForMainFrame()) {
                    dismissProcess();
                    wv.setVisibility(View.GONE);
                    rl_neterror.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load failures reported here hide the WebView and show rl_neterror; nothing in
                // this class makes the WebView visible again.
                dismissProcess();
                wv.setVisibility(View.GONE);
                rl_neterror.setVisibility(View.VISIBLE);
            }
        });
    }
}
