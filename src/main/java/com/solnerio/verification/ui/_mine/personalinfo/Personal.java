/*
 * Shows the signed-in user's account, signature, store name, address and avatar, and opens the
 * signature and password screens or replaces the avatar. Avatar replacement runs in a fixed order.
 * Tapping the avatar row disables all three rows and opens a SelectorPopWin. Camera or album
 * results come back through onActivityResult into that selector, and its click callback starts
 * uploadImage, which sends the chosen bitmap to Qiniu. On success, requestHeadTask reports the new
 * URL over the socket and stores it in the shared user model. The rows become clickable again only
 * when the popup's dismiss listener runs.
 */
package com.solnerio.verification.ui._mine.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.mine.UpgradeUserTemplet;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class Personal extends BaseActivity {
    /**
     * Holds the selector that owns the chosen bitmap; uploadImage reads it through getBitmap, so
     * it must be set before the click callback runs.
     */
    private SelectorPopWin ppw;
    private LinearLayout psw_revised_ll, signature_ll, head_pic_ll;
    CircleImageView head_pic_iv;
    TextView user_phone, user_signature, user_store_name, user_store_location;
    /**
     * Handed to the selector; when the selector calls it, the upload of the picked image starts.
     */
    IOnClickInterface click;
    /**
     * Handed to the selector as its dismiss listener, so the rows disabled in showSelector are
     * enabled again.
     */
    poponDismissListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("个人信息");

        initToolBar();

        head_pic_iv = (CircleImageView) findViewById(R.id.head_pic_iv);
        signature_ll = (LinearLayout) findViewById(R.id.signature_ll);
        psw_revised_ll = (LinearLayout) findViewById(R.id.psw_revised_ll);
        head_pic_ll = (LinearLayout) findViewById(R.id.head_pic_ll);
        signature_ll.setOnClickListener(this);
        psw_revised_ll.setOnClickListener(this);
        head_pic_ll.setOnClickListener(this);

        user_phone = (TextView) findViewById(R.id.user_phone);
        user_signature = (TextView) findViewById(R.id.user_signature);
        user_store_name = (TextView) findViewById(R.id.user_store_name);
        user_store_location = (TextView) findViewById(R.id.user_store_location);

        // Without a user model the fields are left unset; onResume repeats this fill and also
        // loads the avatar.
        if (VApplication.getUserModel() != null) {
            user_phone.setText(VApplication.getUserModel().getAcc());
            user_signature.setText(VApplication.getUserModel().getStaffSig());
            user_store_name.setText(VApplication.getUserModel().getStoreName());
            user_store_location.setText(VApplication.getUserModel().getStoAddress());
        }

        ChangeStatusBarCompat(false, 0);

        click = new IOnClickInterface() {
            @Override
            public void click() {
                uploadImage();
            }
        };
        listener = new poponDismissListener();
    }

    //展示选择面板
    private void showSelector() {
        // All three rows are disabled first, so another tap cannot open a second selector or start
        // another screen while the popup is up; poponDismissListener undoes this.
        head_pic_ll.setClickable(false);
        signature_ll.setClickable(false);
        psw_revised_ll.setClickable(false);
        // The returned selector is kept because onActivityResult and uploadImage both read it
        // later.
        ppw = new SelectorPopWin(this).show(head_pic_iv, click, listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.signature_ll:
                startActivity(new Intent(this, Signature.class));
                break;
            case R.id.head_pic_ll:
                showSelector();
                break;
            case R.id.psw_revised_ll:
                startActivity(new Intent(this, Repassword.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded; a cancelled pick leaves the current avatar and
        // selector untouched.
        if (resultCode == Activity.RESULT_OK) {
            // A screen recreated while the camera or album was open has no selector yet; a new one,
            // not shown, reads the result.
            if (ppw == null) {
                ppw = new SelectorPopWin(this);
            }
            // requestCode and data are passed through unchanged for the selector to interpret,
            // with head_pic_iv as the target view.
            ppw.setBitmapFromResult(head_pic_iv, requestCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again after returning from Signature or Repassword, so values they wrote into
        // the shared user model appear here without a reload; the avatar is loaded by URL with the
        // app-wide user options.
        if (VApplication.getUserModel() != null) {
            user_phone.setText(VApplication.getUserModel().getAcc());
            user_signature.setText(VApplication.getUserModel().getStaffSig());
            user_store_name.setText(VApplication.getUserModel().getStoreName());
            user_store_location.setText(VApplication.getUserModel().getStoAddress());
            ImageLoader.getInstance().displayImage(VApplication.getUserModel().getStaffHead(), head_pic_iv, GlobalConfigure.userOptions);
        }
    }

    /**
     * Encodes as PNG; PNG is lossless, so the quality value of 100 does not change the bytes.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public void uploadImage() {
        // The progress indicator opened here is closed below when the upload fails, or by
        // requestHeadTask's NotifyView after a successful upload.
        showProcess();
        Configuration config = new Configuration.Builder()
                .zone(Constant.QINIU_ZONE)
                .connectTimeout(10)           // 链接超时 10秒
                .responseTimeout(60)          // 服务器响应超时 60秒
                .build();
        UploadManager uploadManager = new UploadManager(config);
        byte[] data = Bitmap2Bytes(ppw.getBitmap());//将bitmap转为Byte[]
        // The object key is the current time in milliseconds followed by .jpg, and the same key
        // later forms the stored avatar URL.
        String key = Calendar.getInstance().getTimeInMillis() + ".jpg";
        // The upload token comes from the user model, so a signed-in user must be present here.
        String token = VApplication.getUserModel().getQiniuToKen();
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        L.e("qiniu", key + ", " + info + "," + res);
                        // Success needs both HTTP 200 and a null or empty error. Any other
                        // combination shows the error text, closes the progress indicator and
                        // sends no socket request.
                        if (info.statusCode == 200 && (info.error == null || info.error.length() <= 0)) {
                            requestHeadTask(key);
                        } else {
                            show(info.error);
                            dismissProcess();
                        }
                    }
                }, null);
    }

    /**
     * Only key[0] is read; it must hold the uploaded object key.
     */
    public void requestHeadTask(final String... key) {
        final UpgradeUserTemplet json = new UpgradeUserTemplet();

        // The same prefix and key are used again on success, so the stored avatar URL matches the
        // one sent to the server.
        json.setQiniuUrl("http://cdn.example/" + key[0]);

        SocketTaskManger task = new SocketTaskManger(Personal.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                // A code of "1" means the server accepted the new avatar. The model is then
                // changed, written through UsersTable and the image reloaded from the model, in
                // that order, so the display reads the saved value.
                if (json.getCode().equals("1")) {
                    Personal.this.show(R.string.head_edit_success);
                    UserModel model = VApplication.getUserModel();
                    model.setStaffHead("http://cdn.example/" + key[0]);
                    UsersTable.getInstance().updateUser(model);
                    ImageLoader.getInstance().displayImage(VApplication.getUserModel().getStaffHead(),
                            head_pic_iv, GlobalConfigure.userOptions);
                } else {
                    Personal.this.show(R.string.head_edit_fail);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Personal.this.show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // Closes the progress indicator opened in uploadImage.
                Personal.this.dismissProcess();
            }
        });
    }

    protected void initToolBar() {
        // 仅在4.4(API 19)至5.0以下启用透明状态栏
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            //透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public interface IOnClickInterface {
        void click();
    }

    /**
     * When the popup reports dismissal, makes clickable again the rows disabled by showSelector.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            Personal.this.head_pic_ll.setClickable(true);
            Personal.this.signature_ll.setClickable(true);
            Personal.this.psw_revised_ll.setClickable(true);
        }
    }
}
