/*
 * Reports network status in an activity with one button that closes it. A
 * NetStateChangeBroadCastReciver is registered for Wi-Fi state, Wi-Fi network state and
 * connectivity broadcasts. Its callback rewrites the message on each event: a restored-connection
 * text when the state is CONNECTED, and a failure text otherwise.
 */
package com.solnerio.verification.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.broadcastreceiver.NetStateChangeBroadCastReciver;
import com.solnerio.verification.listener.NetStateListener;
import com.solnerio.verification.ui.BaseActivity;

/**
 * 网络状态变化
 */
public class NetState extends BaseActivity {
    TextView content_tv;
    Button ok_btn;
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_1btn_act);
        content_tv = (TextView) findViewById(R.id.content_tv);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        // The button is wired to this activity's onClick explicitly, which finishes on ok_btn.
        ok_btn.setOnClickListener(this);
        receiver = new NetStateChangeBroadCastReciver(new NetStateListener() {
            @Override
            public void NetState(boolean isWiFi, NetworkInfo.State state, String extraInfo) {

                // Only CONNECTED counts as restored; CONNECTING, DISCONNECTED and every other
                // state show the failure text.
                if (NetworkInfo.State.CONNECTED == state) {
                    content_tv.setText("网络连接已恢复。");
                } else {
                    content_tv.setText("网络链接失败，请检查网络设置。");
                }


            }
        });

        // Three actions feed one receiver, so a single change of network state may produce several
        // callbacks, each overwriting the text.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.registerReceiver(receiver, filter);//注册


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                finish();
            break;
        }

    }


}
