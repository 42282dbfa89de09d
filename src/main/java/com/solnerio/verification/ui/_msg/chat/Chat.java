/*
 * Runs a one-to-one chat screen between the logged-in user and the customer named by the
 * "customerId" extra. onCreate finds the views first, then initData loads the customer, builds
 * ChatAdapter3 over the message list, registers a network-change receiver and IM and connection
 * listeners, and wires the emoji and tool panels. Text, canned phrases, coupons, suit plans and
 * offline greetings all leave through chatAdapter.sendMsg. Gallery and camera pictures are
 * re-encoded on the thread pool in sendImages and passed back through mHandler to be stored and
 * shown. Incoming messages and state changes come in through onIMMessageRefreshUI and
 * onChangeState, filtered by customerId.
 */
package com.solnerio.verification.ui._msg.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelin.core.MllChatCore;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.solnerio.sdk.utils.MultimediaUtil;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.msg.AdditionalAdapter;
import com.solnerio.verification.adapter.msg.ChatAdapter3;
import com.solnerio.verification.broadcastreceiver.NetStateChangeBroadCastReciver;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.listener.CustomerRefreshUI;
import com.solnerio.verification.listener.NetStateListener;
import com.solnerio.verification.listener.im.IMListeners;
import com.solnerio.verification.listener.im.IMMessageRefresh;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.model.NoticeModel;
import com.solnerio.verification.model.chat.OffLineMOdel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.croe.threadpool.DefaultThreadPool;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.OfflineMsgTemplet;
import com.solnerio.verification.tool.AndroidBug5497Workaround;
import com.solnerio.verification.tool.CheckValue;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.tool.imc.BitmapUtil;
import com.solnerio.verification.tool.imc.MD5;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._customer.CustomerInfo;
import com.solnerio.verification.ui._msg.OffLineSmsActivity;
import com.solnerio.verification.ui._msg.chat.discount.DiscountActivity;
import com.solnerio.verification.ui._msg.chat.emoji.SelectFaceHelper;
import com.solnerio.verification.ui._msg.chat.pictures.PhotoList;
import com.solnerio.verification.ui._msg.chat.salewords.SaleWords;
import com.solnerio.verification.ui._msg.chat.suitpic.SuitInfoWebViewActivity;
import com.solnerio.verification.ui._msg.chat.suitpic.SuitPicActivity;
import com.solnerio.verification.ui.dialog.DiaglogCallback;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.dialog.DialogNotice;
import com.solnerio.verification.ui.dialog.DialogText1Btn;
import com.solnerio.verification.ui.dialog.NetState;
import com.solnerio.verification.ui.start.Login;
import com.solnerio.verification.views.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chat extends BaseActivity implements MllChatConnectionListener, CustomerRefreshUI, View.OnLayoutChangeListener, IMMessageRefresh {

    /**
     * Request code for PhotoList; a RESULT_OK reply under it must carry a "pics" string list of
     * picture paths.
     */
    private static final int ACTIVITY_REQUEST_CODE = 1;

    TextView state_text, title_tv;

    EditText content_et;
    XListView lv_msg;
    Button send_btn;
    /**
     * This screen's own customer, from the "customerId" extra.
     */
    String customerId;
    /**
     * The customer of the chat screen last resumed, which MsgService reads while a chat is on top.
     */
    public static String topCustomerId;
    /**
     * Built in initData and used by every send path; message rows, pull-to-refresh and state
     * changes all go through it.
     */
    ChatAdapter3 chatAdapter;
    AdditionalAdapter additionalAdapter;
    /**
     * True while the panel below the input (emoji or tools) is open; onBackPressed then closes the
     * panel instead of leaving the screen.
     */
    boolean additionalOpen = false;
    private View activityRootView;
    View addFaceToolView, net_state, additional_tool, title_right_fl1;
    GridView additional_gv;
    FrameLayout additional_view;
    SelectFaceHelper mFaceHelper;
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener;
    /**
     * Copied from the customer in onCustomerRefreshUI; only the value "1" lets goOffLineActivity
     * request greeting templates, and openID is the id it sends.
     */
    String isAtt;
    String openID;

    BroadcastReceiver receiver;

    /**
     * isFirst makes the receiver skip the first CONNECTED report after registration; every later
     * CONNECTED report and every other state opens NetState.
     */
    boolean isOnline = false, isFirst = true;
    /**
     * Request code for OffLineSmsActivity; its RESULT_OK reply carries "show_str" and "sendTime".
     */
    int SEND_OFFLINE_REQUEST_CODE = 25;
    /**
     * Starts as an empty model so initData can read the fan head, getM(), isAtt and phone before
     * onCustomerRefreshUI supplies the real customer.
     */
    CustomerModel customerModel = new CustomerModel();
    /**
     * Filled by onScroll: aimItem is firstVisibleItem + visibleItemCount, one past the last
     * visible row, and totalCount is the adapter's row count. For example, 10 first and 6 visible
     * gives 16.
     */
    int aimItem = 0;
    List<String> placeholderList = new ArrayList<>();
    int totalCount = 0;
    /**
     * keyHeight is a third of the display height, so with a 1920-pixel display the root layout
     * must shrink or grow by more than 640 pixels to count as the keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidget must run before initData, because initData attaches listeners and the adapter
        // to the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_act);
        AndroidBug5497Workaround.assistActivity(this);
        initWidget();
        initData();
    }

    /**
     * A null customer means it is not in the store: a message is shown and the screen closes.
     * Otherwise the model, isAtt and openID are replaced and the title and rows are redrawn with
     * the new data.
     */
    @Override
    public void onCustomerRefreshUI(com.solnerio.verification.db.dbmodel.CustomerModel customerModel) {
        if (customerModel == null) {
            show(R.string.customer_not_exist);
            finish();
        } else {
            this.customerModel = customerModel;
            isAtt = customerModel.getIsAtt();
            openID = customerModel.getOpenid();
            title_tv.setText(customerModel.getNickName());
            if (null != chatAdapter) {
                chatAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * When the activity is brought back with a new intent, its extras are not read; the list only
     * jumps to its last row.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != chatAdapter && chatAdapter.getCount() > 0) {
            lv_msg.setSelection(chatAdapter.getCount() - 1);
        }
    }

    private void initData() {
        customerId = getIntent().getStringExtra("customerId");
        // Only an id that passes CheckValue.checkString starts the customer lookup, which reports
        // back through onCustomerRefreshUI.
        if (CheckValue.checkString(customerId)) {
            setCustomerRefreshUIListener(this);
            searchCustomer(customerId);
        } else {
            T.showShort(R.string.pass_data_error);
            finish();
        }

        // The list handed to the adapter gets a single entry before the adapter is built.
        placeholderList.add("xxx");
        chatAdapter = new ChatAdapter3(placeholderList, lv_msg, customerId, this, customerModel.getFansHead());
        // Offline mode is on only when getM() is positive and the customer's isAtt is "1".
        chatAdapter.setIsOffline(customerModel.getM() > 0 && "1".equals(customerModel.getIsAtt()));

        lv_msg.setAdapter(chatAdapter);
        // The adapter is also the pull-to-refresh listener, and onRefresh is called once by hand
        // so the first load takes the same path as a pull.
        lv_msg.setXListViewListener(chatAdapter);
        chatAdapter.onRefresh();
        IMMsgTable.getInstance().updateUnreads(customerId);
        IMMsgTable.getInstance().UpdateMsgSentStatus(customerId);
        // Network reports: CONNECTED is ignored once and then opens NetState; every other state
        // opens NetState at once.
        receiver = new NetStateChangeBroadCastReciver(new NetStateListener() {

            @Override
            public void NetState(boolean on, NetworkInfo.State mState, String flag) {

                if (NetworkInfo.State.CONNECTED == mState) {
                    if (!isFirst) {
                        startActivity(new Intent(Chat.this, NetState.class));
                    } else {
                        isFirst = false;
                    }
                } else {
                    startActivity(new Intent(Chat.this, NetState.class));
                }
            }
        });
        // The receiver listens for Wi-Fi on/off, Wi-Fi connection and general connectivity
        // changes; it is unregistered in finish().
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  //监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction("android.net.wifi.STATE_CHANGE");  //监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
        mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

            @Override
            public void onFaceSelected(SpannableString spanEmojiStr) {
                if (spanEmojiStr != null) {
                    content_et.append(spanEmojiStr);
                }
            }

            @Override
            public void onFaceDeleted() {
                // If the character before the cursor is "]" and a "[" comes before it, everything
                // from the last "[" up to the cursor is deleted, so an emoji token goes in one press.
                // Because the whole tail after that character is compared to "]", the token rule
                // only applies when the cursor is at the end of the text.
                int selection = content_et.getSelectionStart();
                String text = content_et.getText().toString();
                if (selection > 0) {
                    // For example, "hi[smile]" with the cursor at 9 has tail "]", the last "[" is
                    // at 2, and deleting from 2 to 9 leaves "hi".
                    String tail = text.substring(selection - 1);
                    if ("]".equals(tail) && text.lastIndexOf("[") >= 0) {
                        int start = text.lastIndexOf("[");
                        int end = selection;
                        content_et.getText().delete(start, end);
                        return;
                    }
                    content_et.getText().delete(selection - 1, selection);
                }
            }
        };


        // The face helper is built once here; the face_iv click rebuilds it only if it is still
        // null.
        if (mFaceHelper == null) {
            mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
            mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
        }
        // Gaining focus closes both panels and brings up the keyboard, so the panel and keyboard
        // are never shown together from this path; losing focus hides the keyboard.
        content_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    additionalOpen = false;
                    addFaceToolView.setVisibility(View.GONE);
                    additional_tool.setVisibility(View.GONE);
                    additional_view.setVisibility(View.GONE);
                    showInputM(content_et);
                } else {

                    hideInput();
                }


            }
        });
        content_et.addTextChangedListener(new TextWatcher() {

            String text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Send is enabled only for text that is not empty or all whitespace and is at most
                // 500 characters; 501 characters greys the button again.
                if (s.toString().length() == 0 || s.toString().trim().length() == 0) {
                    send_btn.setClickable(false);

                    send_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                } else {
                    if (s.toString().length() > 500) {
                        send_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                        send_btn.setClickable(false);
                    } else {
                        send_btn.setClickable(true);
                        send_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
                        // The watcher's text is compared with the field's current content, and on
                        // a mismatch the field is reset to it with the cursor moved to the end.
                        text = s.toString();
                        if (!text.equals(content_et.getText().toString())) {
                            content_et.setText(text);
                            content_et.setSelection(text.length());

                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The call button shows only for a phone number of exactly 11 characters, read from
        // whichever customer model is held at this point.
        if (customerModel.getFansPhone() != null && customerModel.getFansPhone().length() == 11) {
            title_right_fl1.setVisibility(View.VISIBLE);
        } else {
            title_right_fl1.setVisibility(View.INVISIBLE);
        }
        activityRootView = findViewById(R.id.root_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        // Both listeners are removed again in onDestroy; adding them without that would keep this
        // activity referenced after it closes.
        IMListeners.getInstance().addIMMessageListener(this);
        MllChatCore.getInstance().addConnectionListener(this);
        // A nonzero "row" extra makes the adapter jump to that row; the default 0 means no jump.
        int row = getIntent().getIntExtra("row", 0);
        if (0 != row) {
            chatAdapter.aimToRow(row);
        }
    }

    @Override
    public void conncetionSuccess() {
    }

    private void initWidget() {
        state_text = (TextView) findViewById(R.id.state_text);
        title_tv = (TextView) findViewById(R.id.title_tv);
        content_et = (EditText) findViewById(R.id.content_et);
        title_ll = (LinearLayout) findViewById(R.id.title_ll);
        send_btn = (Button) findViewById(R.id.send_btn);
        // Send starts disabled and greyed; only the text watcher enables it.
        send_btn.setClickable(false);
        send_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        addFaceToolView = findViewById(R.id.add_tool);
        additional_tool = findViewById(R.id.additional_tool);
        title_right_fl1 = findViewById(R.id.title_right_fl1);

        net_state = findViewById(R.id.net_state);
        additional_view = (FrameLayout) findViewById(R.id.additional_view);
        additional_gv = (GridView) findViewById(R.id.additional_gv);
        additionalAdapter = new AdditionalAdapter(this);
        additional_gv.setAdapter(additionalAdapter);
        // The emoji tool view starts visible but inside a hidden container, so the first face_iv
        // click only needs to show the container.
        addFaceToolView.setVisibility(View.VISIBLE);
        additional_tool.setVisibility(View.GONE);
        additional_view.setVisibility(View.GONE);

        lv_msg = (XListView) findViewById(R.id.chat_window_lv);
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // take clicks.
        lv_msg.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        // Only pull-down refresh is on; pull-up loading is off.
        lv_msg.setPullLoadEnable(false);
        lv_msg.setPullRefreshEnable(true);
        lv_msg.setPullLoadListener();

        additional_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions are fixed here: 0 gallery, 1 camera, 2 offline greeting, 3
                // coupon, 4 suit plan, 5 canned phrases. Reordering the grid's items changes which
                // action each runs.
                switch (position) {
                    case 0:
                        //相册
                        content_et.clearFocus();
                        hideInput();

                        // A SecurityException from starting the picker shows the camera-permission
                        // message instead of crashing.
                        try {

                            Intent it = new Intent(Chat.this, PhotoList.class);
                            startActivityForResult(it, ACTIVITY_REQUEST_CODE);
                        } catch (SecurityException e) {
                            show(R.string.permissions_forbid_camera);
                        }
                        break;
                    case 1:
                        //拍照
                        content_et.clearFocus();
                        hideInput();
                        pictureCapture();
                        break;
                    case 2:
                        //离线消息
                        goOffLineActivity();
                        break;
                    case 3:
                        //优惠券
                        goDiscountActivity();
                        break;
                    case 4:
                        //代配方案
                        goSuitPicActivity();
                        break;
                    case 5:
                        //常用语
                        hideInput();
                        Intent it = new Intent(Chat.this, SaleWords.class);
                        // Request 37 expects result code 38 with a "content" string, which
                        // onActivityResult sends as a text message.
                        startActivityForResult(it, 37);
                        overridePendingTransition(R.anim.activity_open, 0);
                        break;
                    default:
                        break;
                }
            }
        });
        lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                L.e("/////////" + scrollState);
                // On any scroll-state change the keyboard hides only when more than two rows lie
                // below the visible area. For example, 20 rows with aimItem 16 gives 20 > 18, so
                // it hides.
                if (totalCount > aimItem + 2) {
                    hideInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                aimItem = firstVisibleItem + visibleItemCount;
                totalCount = totalItemCount;
            }
        });
        lv_msg.setSelector(R.color.transparent);
        setViewPadding(title_ll);
        ChangeStatusBarCompat(false, 0);
    }

    private void goSuitPicActivity() {
        Intent it = new Intent(Chat.this, SuitPicActivity.class);
        // Request 30 expects result code 31 with a "json" string, sent as a suit_pic message.
        startActivityForResult(it, 30);
        overridePendingTransition(R.anim.activity_open, 0);

    }

    private void goDiscountActivity() {

        hideInput();
        Intent it = new Intent(Chat.this, DiscountActivity.class);
        // Request 32 expects result code 33 with a "json" string, sent as a discount message.
        startActivityForResult(it, 32);
        overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:

                content_et.clearFocus();
                hideInput();
                finish();
                break;
            case R.id.title_right_fl1:
                content_et.clearFocus();
                hideInput();
                // The call model names the current user as caller and the customer's fans uuid as
                // callee, and goes to the dialog as a serializable argument.
                CallModel callModel = new CallModel();
                callModel.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());
                callModel.setWho_to_call(customerModel.getFansUuid());
                DialogCallSomeone dialogCallSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", callModel);
                dialogCallSomeone.setArguments(bundle);
                dialogCallSomeone.show(getFragmentManager(), null);

                break;
            case R.id.title_right_fl2:
                content_et.clearFocus();
                hideInput();
                // CustomerInfo receives the customer id under the key "id", not "customerId".
                context.startActivity(new Intent(context, CustomerInfo.class).putExtra("id", customerId));
                break;
            case R.id.additional_iv:
                content_et.clearFocus();
                hideInput();
                // Toggle for the tools: closed container opens tools; open container showing emoji
                // switches to tools; open container showing tools closes everything.
                if (additional_view.getVisibility() == View.VISIBLE) {
                    if (addFaceToolView.getVisibility() == View.VISIBLE) {
                        additionalOpen = true;
                        addFaceToolView.setVisibility(View.GONE);
                        additional_tool.setVisibility(View.VISIBLE);
                        additional_view.setVisibility(View.VISIBLE);
                    } else {

                        additionalOpen = false;
                        addFaceToolView.setVisibility(View.GONE);
                        additional_tool.setVisibility(View.GONE);
                        additional_view.setVisibility(View.GONE);
                    }
                } else {
                    addFaceToolView.setVisibility(View.GONE);
                    additional_tool.setVisibility(View.VISIBLE);
                    additional_view.setVisibility(View.VISIBLE);
                    additionalOpen = true;
                }

                break;
            case R.id.face_iv:
                content_et.clearFocus();
                hideInput();

                // Mirror of the tools toggle: closed opens emoji, tools switch to emoji, and emoji
                // already shown closes the panel.
                if (additional_view.getVisibility() == View.VISIBLE) {
                    if (additional_tool.getVisibility() == View.VISIBLE) {
                        additionalOpen = true;
                        additional_tool.setVisibility(View.GONE);
                        addFaceToolView.setVisibility(View.VISIBLE);
                        additional_view.setVisibility(View.VISIBLE);
                    } else {
                        additionalOpen = false;
                        addFaceToolView.setVisibility(View.GONE);
                        additional_tool.setVisibility(View.GONE);
                        additional_view.setVisibility(View.GONE);
                    }
                } else {
                    additionalOpen = true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    additional_tool.setVisibility(View.GONE);
                    additional_view.setVisibility(View.VISIBLE);
                }
                if (mFaceHelper == null) {
                    mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }

                break;

            case R.id.send_btn:
                try {
                    // Over 500 characters shows a limit message and keeps the text; otherwise it
                    // is sent as a text message to this customer.
                    if (content_et.getText()
                            .toString().length() > 500) {
                        show("最多只能输入500个字符");
                        return;
                    }
                    chatAdapter.sendMsg(MllChatMessageType.text.getType(), content_et
                            .getText().toString(), customerId, true);
                } catch (Exception e) {
                }
                // Clearing the field fires the text watcher, which greys and disables send again;
                // this runs even if sendMsg threw, since that exception is ignored.
                content_et.setText("");
                break;

            default:
                break;
        }

    }

    private void goOffLineActivity() {

        // Only a customer whose isAtt is "1" gets a template request; any other value shows a
        // notice whose cancel closes the chat and whose accept only dismisses it.
        if ("1".equals(isAtt))
            requestOfflineModelTask(openID);
        else {

            NoticeModel noticeModel = new NoticeModel();
            noticeModel.setAcceptStr("知道了");
            noticeModel.setCancelStr("不保存");
            noticeModel.setContent("抱歉，该客户还没有关注微信公众账号，不能发送离线问候噢。");
            noticeModel.setIsShowOneNotice(true);
            noticeModel.setCallback(new DiaglogCallback() {

                @Override
                public void cancel(DialogNotice dg) {
                    dg.dismiss();
                    finish();
                }

                @Override
                public void accept(DialogNotice dg) {
                    dg.dismiss();
                }
            });
            DialogNotice dialogNotice = DialogNotice.getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", noticeModel);
            dialogNotice.setArguments(bundle);
            dialogNotice.show(getFragmentManager(), null);
        }

    }

    /**
     * Absolute path of the pending camera output file; set by pictureCapture and cleared once the
     * result is handled or the file deleted.
     */
    private String mFilePath;
    private final int CAMERA_REQUEST_CODE = 2;

    private void pictureCapture() {
        // When MultimediaUtil returns no file, nothing is launched and mFilePath keeps its old
        // value.
        File file = mUtil.getOutputPictureFile(Chat.this);
        if (file != null) {
            mFilePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            // 调用系统相机
            try {
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // EXTRA_SIZE_LIMIT is passed as a long, 50000, to the camera app.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) 50000);
                startActivityForResult(imageCaptureIntent, CAMERA_REQUEST_CODE);// 通过requestcode进行标识
            } catch (Exception e) {
                show(R.string.permissions_forbid_camera);
            }
        }

    }

    /**
     * Used when the camera returns without RESULT_OK, so the empty output file does not stay on
     * disk.
     */
    private void removeImageFile() {
        if (!TextUtils.isEmpty(mFilePath)) {
            try {
                File file = new File(mFilePath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFilePath = null;
        }
    }

    /**
     * Losing the IM connection shows a one-button dialog whose done callback ends the whole
     * process with System.exit(0).
     */
    @Override
    public void conncetionError(Exception exception) {

        DialogText1Btn dialog = DialogText1Btn.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("content", "IM链接断开");
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), null);
        dialog.setListener(new DialogText1Btn.dialogDismissInterface() {

            @Override
            public void done() {
                System.exit(0);
            }
        });

    }

    @Override
    public void finish() {
        // The receiver is unregistered here rather than in onDestroy; unregisterReceiver throws
        // IllegalArgumentException for a receiver not registered, which the empty catch absorbs on
        // a second call.
        super.finish();
        try {
            if (null != receiver) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the two listeners added in initData so no more IM or connection events reach
        // this closed screen.
        IMListeners.getInstance().deleteIMMessageListener(this);
        MllChatCore.getInstance().deleteConnectionListener(this);
        super.onDestroy();
    }

    /**
     * On a login elsewhere the dialog's done callback stops the service, clears the stored chat
     * service and user, closes other activities, then opens Login; cleanup errors are ignored so
     * Login still opens.
     */
    @Override
    public void conflictingResourceError(Exception exception) {
        DialogText1Btn dialog = DialogText1Btn.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("content", "您的账户再其他地方登录，你被挤下线。");
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), null);
        dialog.setListener(new DialogText1Btn.dialogDismissInterface() {

            @Override
            public void done() {
                try {
                    stopService();
                    VApplication.chatService = null;
                    VApplication.userModel = null;
                    ACTManager.getInstance().popOthersActivity(Chat.this);
                }catch (Exception e){

                }

                startActivity(new Intent(Chat.this, Login.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a panel open, Back only closes it; a second Back leaves the screen.
        if (additionalOpen) {

            additionalOpen = false;
            addFaceToolView.setVisibility(View.GONE);
            additional_tool.setVisibility(View.GONE);
            additional_view.setVisibility(View.GONE);

        } else {

            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is refreshed from the store on each resume, but only with a non-empty
        // nickname, so a blank name keeps the old title.
        CustomerModel customerModel = CustomersTable.getInstance().queryCustomer(customerId);
        if (null != customerModel) {

            String name = customerModel.getNickName();
            if (name != null && name.length() > 0) {

                title_tv.setText(name);
            }
        }
        activityRootView.addOnLayoutChangeListener(this);
        IMMsgTable.getInstance().getAllIMMsg(customerId);
        // Set on every resume so code reading topCustomerId sees the chat now in front.
        topCustomerId = customerId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery, camera and offline replies use RESULT_OK; suit plan, coupon and phrases use
        // their own result codes and so land in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_REQUEST_CODE) {
                // Gallery pictures all get degree 0, so their EXIF orientation is not read; the
                // whole batch goes to the pool as one sendImages task.
                List<String> pics = data.getStringArrayListExtra("pics");
                Map<String, Integer> picDegrees = new HashMap<>();
                for (final String picPath : pics) {
                    try {
                        picDegrees.put(picPath, 0);
                    } catch (OutOfMemoryError e) {
                        continue;
                    }
                }
                try {
                    HTTP_TASK_MANAGER.addTask(sendImages(picDegrees));
                } catch (Exception e) {
                    show("发送失败，请重试");
                }
            }
            if (requestCode == CAMERA_REQUEST_CODE) {
                // No stored path means the camera was started without a usable output file, so an
                // error is shown and nothing is sent.
                if (TextUtils.isEmpty(mFilePath)) {
                    show(R.string.permissions_forbid_camera_callback_error);
                    return;
                }
                getBitmapDegree(mFilePath);
                // The camera photo is first shrunk by getLocalFileImageBitmap with a 500 * 1024
                // limit and written as JPEG into a file named by the MD5 of the camera path, with
                // a .png suffix.
                File f = new File(this.getFilesDir() + "/" + new MD5().getMD5(mFilePath) + ".png");

                BitmapUtil.saveBitmapToJpgFile(BitmapUtil.getLocalFileImageBitmap(mFilePath, 500 * 1024), f, 100);
                if (f != null && f.getPath() != null) {
                    Map<String, Integer> picDegrees = new HashMap<>();
                    // That copy is sent with the EXIF degree of the original camera file, because
                    // the saved copy is what sendImages rotates.
                    picDegrees.put(f.getPath(), getBitmapDegree(mFilePath));
                    try {
                        HTTP_TASK_MANAGER.addTask(sendImages(picDegrees));
                    } catch (Exception e) {
                        show("发送失败，请重试");
                    }
                }
                mFilePath = null;
            }
            if (requestCode == SEND_OFFLINE_REQUEST_CODE) {
                Bundle b = data.getExtras();
                String showStr = b.getString("show_str");
                Long sendTime = b.getLong("sendTime");
                // The offline greeting goes out as an offline_model message with show_str as the
                // text and sendTime passed twice, once as a string and once as a long.
                chatAdapter.sendMsg(MllChatMessageType.offline_model.getType(), showStr, customerId, "" + sendTime, false, sendTime);
            }
        } else {
            if (requestCode == 30) {
                if (resultCode == 31) {
                    Bundle extras = data.getExtras();
                    String url = extras.getString("url");
                    String json = extras.getString("json");
                    Intent it = new Intent(Chat.this, SuitInfoWebViewActivity.class);
                    chatAdapter.sendMsg(MllChatMessageType.suit_pic.getType(),
                            json, customerId, true);
                    L.e("-----------------------------" + json);
                }
            } else if (requestCode == 32) {
                if (resultCode == 33) {
                    Bundle extras = data.getExtras();
                    String id = extras.getString("id");
                    String type = extras.getString("type");
                    String json = extras.getString("json");
                    String title = extras.getString("title");
                    String content = extras.getString("content");
                    L.e("-----------------------------" + json);
                    chatAdapter.sendMsg(MllChatMessageType.discount
                                    .getType(), json,
                            customerId, true);

                }

            } else if (requestCode == 37) {
                if (resultCode == 38) {
                    String content = data.getExtras().getString("content");
                    chatAdapter.sendMsg(MllChatMessageType.text.getType(), content,
                            customerId, true);
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // A cancelled camera leaves an output file that is deleted here.
                removeImageFile();
            }
        }
    }

    /**
     * Degree 0 returns the same bitmap. Otherwise a rotated copy is made, e.g. 90 degrees turns
     * 4000x3000 into 3000x4000, and the input is recycled, so callers must not use bm afterwards.
     * On OutOfMemoryError the image cache is cleared and the unrotated input is returned
     * unrecycled.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        if (degree != 0) {
            // 根据旋转角度，生成旋转矩阵
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            try {
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ImageLoader.getInstance().clearMemoryCache();
            }
            if (returnBm == null) {
                returnBm = bm;
            }
            if (bm != returnBm) {
                bm.recycle();
            }
        }else {
            return bm;
        }
        return returnBm;
    }

    /**
     * 读取图片的旋转的角度 路径 图片绝对路径
     *
     * @return 图片的旋转角度
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; mirrored orientations, missing tags
            // and unreadable files all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        L.e("degreedegreedegree " + degree);
        return degree;
    }

    private final MultimediaUtil mUtil = new MultimediaUtil();
    /**
     * Pool that runs sendImages, keeping decoding and JPEG writing off the main thread.
     */
    protected DefaultThreadPool HTTP_TASK_MANAGER = DefaultThreadPool.getInstance();

    /**
     * Created with no Looper argument while the activity is built, so it runs on the main thread.
     * Each message is an outgoing image: it is stored first, then changeUI gets its id and the
     * list scrolls to the end.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            IMMsgTable.getInstance().insertIMMsg((IMMsgModel) msg.obj);
            chatAdapter.changeUI(((IMMsgModel) msg.obj).getMessageID());
            lv_msg.setSelection(chatAdapter.getCount());
        }

    };
    /**
     * Runs on the thread pool. Each file is decoded, rotated by its degree and written as JPEG at
     * quality 100 to a copy in app-private storage under the MD5 of its path (the user's own file
     * stays as it is), then the copy is posted as an outgoing image message. The first failure of
     * any kind shows an out-of-memory toast and stops the remaining images.
     */
    public Runnable sendImages(final Map<String, Integer> picDegrees) {
        return new Runnable() {

            @Override
            public void run() {
                for (String path : picDegrees.keySet()) {
                    Bitmap decoded;
                    Bitmap rotated;
                    // The copy name depends only on the source path, so sending the same path
                    // again overwrites the same copy.
                    String copy = getFilesDir() + "/" + new MD5().getMD5(path) + ".jpg";
                    try {
                        decoded = BitmapFactory.decodeFile(path);
                        // The degree is unboxed from the map, so every key must have a non-null
                        // value.
                        rotated = rotateBitmapByDegree(decoded, picDegrees.get(path));
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(copy));
                        rotated.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        ImageLoader.getInstance().clearMemoryCache();
                        e.printStackTrace();
                        T.showShort(R.string.out_of_memory_error);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ImageLoader.getInstance().clearMemoryCache();
                        e.printStackTrace();
                        T.showShort(R.string.out_of_memory_error);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageLoader.getInstance().clearMemoryCache();
                        e.printStackTrace();
                        T.showShort(R.string.out_of_memory_error);
                        return;
                    }
                    // The bitmaps are recycled only after the JPEG is written; the message refers
                    // to the file on disk, not the bitmap.
                    decoded.recycle();
                    rotated.recycle();

                    if (path != null) {
                        IMMsgModel imMsgModel = new IMMsgModel();
                        // read true and receive false mark it as the user's own message, sent from
                        // the current user to customerId, with room and element ids also set to
                        // the customer.
                        imMsgModel.setRead(true);
                        imMsgModel.setReceive(false);
                        imMsgModel.setBody(copy);
                        L.e("////////////path " + copy);
                        imMsgModel.setFilePath(copy);
                        imMsgModel.setMsgfrom(VApplication.getUserModel().
                                getUsers_unique_id());
                        imMsgModel.setMsgto(customerId);

                        imMsgModel.setRoom_unique_id(customerId);
                        imMsgModel.setElement_unique_id(customerId);

                        imMsgModel.setType(MllChatMessageType.image.getType());
                        imMsgModel.setNetDate(System.currentTimeMillis());
                        Message msg = new Message();
                        msg.obj = imMsgModel;
                        // The model goes to the main thread through mHandler, since this runnable
                        // runs on a pool thread.
                        mHandler.sendMessage(msg);
                    }
                }
            }
        };
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Both bottoms must be nonzero, which skips the first layout pass. A shrink larger than
        // keyHeight counts as the keyboard opening and reselects row aimItem - 1, the last row
        // visible before; with aimItem 16 that is row 15.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            // 软键盘弹出
            if (aimItem > 0) {
                lv_msg.setSelection(aimItem - 1);
            }
        }
        else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            // 软键盘关闭
        }
    }

    /**
     * 请求离线消息的模板
     */
    public void requestOfflineModelTask(String... params) {

        showProcess();
        OfflineMsgTemplet json = new OfflineMsgTemplet();
        json.setCustomerOpenId(params[0]);
        json.setPageSize(5);
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {

            @Override
            public void onSucces(String msg, int code, String key, String type) {

                OffLineMOdel data = (OffLineMOdel) json.getRealData();
                // Data counts as valid only with no error code and no error message; anything else
                // shows the generic data error.
                if (data != null && data.getErrorCode() == null
                        && data.getErrorMsg() == null) {

                    data.isCanSendThisWeek();

                    // Any greetings open OffLineSmsActivity with the openID field, whose reply
                    // comes back under SEND_OFFLINE_REQUEST_CODE. No greetings and an unavailable
                    // template show a notice; no greetings with an available template does
                    // nothing.
                    if (data.getGreetings() != null && data.getGreetings().size() > 0) {
                        Intent it = new Intent(Chat.this, OffLineSmsActivity.class);
                        it.putExtra("openid", openID);
                        startActivityForResult(it, SEND_OFFLINE_REQUEST_CODE);

                    } else {
                        boolean isTemplateAvailable = data.isTemplateAvailable();
                        if (!isTemplateAvailable) {

                            NoticeModel noticeModel = new NoticeModel();
                            noticeModel.setAcceptStr("知道了");
                            noticeModel.setContent("抱歉，您所在的商家未开启离线问候功能，暂时不能使用哦。");
                            noticeModel.setIsShowOneNotice(true);
                            noticeModel.setCallback(new DiaglogCallback() {

                                @Override
                                public void cancel(DialogNotice dg) {
                                    dg.dismiss();
                                    finish();
                                }

                                @Override
                                public void accept(DialogNotice dg) {
                                    dg.dismiss();
                                }
                            });
                            DialogNotice dialogNotice = DialogNotice.getInstance();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", noticeModel);
                            dialogNotice.setArguments(bundle);
                            dialogNotice.show(getFragmentManager(), null);
                        }
                    }
                } else {
                    show(R.string.pass_data_error);
                }
            }

            @Override
            public void onFail(String msg, int code, String key) {
                // A failure shows the callback's key argument as a long toast.
                Toast.makeText(Chat.this, key, Toast.LENGTH_LONG).show();
            }

            @Override
            public void Progress(String msg, float rate, long now, long total) {

            }

            @Override
            public void NotifyView(String data) {
                // The progress shown at the start is dismissed only here.
                dismissProcess();

            }
        });
    }

    @Override
    public void onIMMessageRefreshUI(IMMsgModel imMsgModel) {
        // Only messages whose sender is this customer and whose recipient is set are drawn here;
        // all others are ignored.
        if (null != imMsgModel.getMsgto() && imMsgModel.getMsgfrom().equals(customerId)) {
            chatAdapter.changeUI(imMsgModel.getMessageID());
            // Auto-scroll happens only when the reader is within five rows of the end. For
            // example, 40 rows with aimItem 37 gives 3, so it scrolls; with aimItem 30 it gives 10
            // and the position stays.
            if (chatAdapter.getCount() - aimItem < 5) {
                lv_msg.setSelection(chatAdapter.getCount());
            }
        }
    }

    @Override
    public void onChangeState(IMMsgModel imMsgModel) {
        // State changes (receipts, send errors) apply only to the clerk's messages to the current
        // customer.
        if (null != imMsgModel.getMsgto() && imMsgModel.getMsgto().equals(customerId)) {
            chatAdapter.changeState(imMsgModel);
        }
    }

    /**
     * Making the field focusable and requesting focus fires the focus listener, which closes both
     * panels and shows the keyboard before showInputM runs again here.
     */
    public void pullInput() {
        content_et.setFocusable(true);
        content_et.setFocusableInTouchMode(true);
        content_et.requestFocus();
        content_et.findFocus();
        showInputM(content_et);
    }
}
