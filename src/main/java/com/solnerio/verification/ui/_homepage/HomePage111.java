package com.solnerio.verification.ui._homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.dbmodel.RoomModel;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.listener.im.IMListeners;
import com.solnerio.verification.listener.im.IMMessageRefresh;
import com.solnerio.verification.model.customer.CustomerFilterModel;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._cav.CAVStub;
import com.solnerio.verification.ui._cav.Settings;
import com.solnerio.verification.ui._customer.CustomterStub2;
import com.solnerio.verification.ui._customer.NewCustomerActivity;
import com.solnerio.verification.ui._mine.Config;
import com.solnerio.verification.ui._mine.DiscountFansActivity;
import com.solnerio.verification.ui._mine.personalinfo.Personal;
import com.solnerio.verification.ui._msg.MsgStub;
import com.solnerio.verification.ui._msg.QRCodeNewMember;
import com.solnerio.verification.ui._msg.ShopAnnouncement;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui._msg.chat.GuideChatRecord;

/**
 * 首页: tabs 0 messages (MsgStub), 1 coupon verification (CAVStub), 2 customers (CustomterStub2)
 * and 3 "mine", a list of entries to the personal and settings pages. MsgService checks for this
 * class's simple name to decide whether a new message also needs a notification.
 */
public class HomePage111 extends BaseActivity implements IMMessageRefresh {

    /**
     * Filter of the customer tab, kept here so it survives CustomterStub2 being recreated.
     * Login/SendCheckAc clear it at login; onCreate makes a fresh one when it is null.
     */
    public static CustomerFilterModel customerFilterModel;

    /**
     * Tags let the fragments be found again after recreation. Their order matches fragment indices
     * 0-2.
     */
    private static final String[] TAGS = {"msg", "cav", "customer"};
    /**
     * There are only three fragments. Tab 3 is the home_mine_sv view in this layout.
     */
    private Fragment[] fragments = new Fragment[3];
    private Button[] tabs;
    private View home_mine_sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_act);
        if (customerFilterModel == null) {
            customerFilterModel = new CustomerFilterModel();
        }
        home_mine_sv = findViewById(R.id.home_mine_sv);
        // The order must match the tab indices used by showTab.
        tabs = new Button[]{(Button) findViewById(R.id.tab_msg), (Button) findViewById(R.id.tab_cav),
                (Button) findViewById(R.id.tab_customer), (Button) findViewById(R.id.tab_mine)};
        for (Button b : tabs) {
            b.setOnClickListener(this);
        }
        int[] rows = {R.id.mine_personal, R.id.mine_config, R.id.mine_qrcode, R.id.mine_discount_fans,
                R.id.mine_settings, R.id.mine_guide_chat, R.id.mine_announcement, R.id.mine_new_customer};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        // Fragments the system restored after a recreation are reused instead of added again.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            // This is null for any tab not opened yet. showTab creates it on first use.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // The page always opens on the messages tab, also after a recreation.
        showTab(0);
        // The listener is removed in onDestroy, so messages reach this activity for as long as it
        // exists.
        IMListeners.getInstance().addIMMessageListener(this);

        // Opened from MsgService's new-message notification: go straight to that customer's chat.
        if (getIntent().getBooleanExtra("isChat", false)) {
            // Chat is started on top of this page, so Back returns here.
            startActivity(new Intent(this, Chat.class).putExtra("customerId", getIntent().getStringExtra("fansUuid")));
        }
    }

    /**
     * Shows tab i (0..3). A fragment is created the first time its tab is chosen and then only
     * hidden and shown, so its view, receivers and list stay alive while another tab is open.
     */
    private void showTab(int i) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int j = 0; j < fragments.length; j++) {
            if (j == i) {
                if (fragments[j] == null) {
                    // The index picks the class: 0 MsgStub, 1 CAVStub, 2 CustomterStub2. It must
                    // stay in step with TAGS.
                    fragments[j] = j == 0 ? new MsgStub() : j == 1 ? new CAVStub() : new CustomterStub2();
                    ft.add(R.id.home_fragment_fl, fragments[j], TAGS[j]);
                } else {
                    ft.show(fragments[j]);
                    // Only a re-shown message tab calls refreshFmt. A newly added one is not
                    // refreshed here.
                    if (j == 0) {
                        ((MsgStub) fragments[0]).refreshFmt();
                    }
                }
            } else if (fragments[j] != null) {
                ft.hide(fragments[j]);
            }
        }
        ft.commit();
        // For tab 3 every fragment is hidden and only the mine list is visible.
        home_mine_sv.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setTextColor(j == i ? ContextCompat.getColor(this, R.color.colorPrimary) : Color.BLACK);
        }
    }

    /**
     * Puts the number of unread messages over all chat rooms on the messages tab ("99+" above 99,
     * no number at 0).
     */
    public void setUnreadMsg() {
        int unread = 0;
        // This runs one unread query per room of the logged-in user, on the calling thread.
        for (RoomModel room : RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id())) {
            unread += IMMsgTable.getInstance().getRoomUnreads(room.getElement_unique_id());
        }
        if (unread == 0) {
            tabs[0].setText(R.string.home_tab_msg);
        } else {
            // Example: 150 unread shows "99+", and 7 shows "7".
            tabs[0].setText(getString(R.string.home_tab_msg_unread, unread > 99 ? "99+" : "" + unread));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is redone on resume, since messages may have been read in Chat meanwhile.
        setUnreadMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the listener list from holding a destroyed activity.
        IMListeners.getInstance().deleteIMMessageListener(this);
    }

    /**
     * CustomterStub2 starts CustomerFilter through this activity with request code 1, so the
     * result is handed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the customer tab was never opened, fragments[2] is null and the result is dropped.
        if (requestCode == 1 && fragments[2] != null) {
            fragments[2].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * New message from MsgService (main thread): the room list and the unread count are
     * refreshed, since on this screen the service gives no notification.
     */
    @Override
    public void onIMMessageRefreshUI(IMMsgModel imMsgModel) {
        // isAdded skips a fragment that exists but is not attached.
        if (fragments[0] != null && fragments[0].isAdded()) {
            ((MsgStub) fragments[0]).receiveMessage(imMsgModel);
        }
        setUnreadMsg();
    }

    /**
     * Sent states are shown only in Chat; the room list does not show them.
     */
    @Override
    public void onChangeState(IMMsgModel imMsgModel) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_msg:
                showTab(0);
                break;
            case R.id.tab_cav:
                showTab(1);
                break;
            case R.id.tab_customer:
                showTab(2);
                break;
            case R.id.tab_mine:
                showTab(3);
                break;
            case R.id.mine_personal:
                startActivity(new Intent(this, Personal.class));
                break;
            case R.id.mine_config:
                startActivity(new Intent(this, Config.class));
                break;
            case R.id.mine_qrcode:
                startActivity(new Intent(this, QRCodeNewMember.class));
                break;
            case R.id.mine_discount_fans:
                startActivity(new Intent(this, DiscountFansActivity.class));
                break;
            case R.id.mine_settings:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.mine_guide_chat:
                startActivity(new Intent(this, GuideChatRecord.class));
                break;
            case R.id.mine_announcement:
                startActivity(new Intent(this, ShopAnnouncement.class));
                break;
            case R.id.mine_new_customer:
                startActivity(new Intent(this, NewCustomerActivity.class));
                break;
            default:
                // Other ids go to BaseActivity's handler.
                super.onClick(v);
                break;
        }
    }
}
