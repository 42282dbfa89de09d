/*
 * Scans a code with the camera through a CaptureManager driving a CompoundBarcodeView, or decodes
 * a QR code from a gallery image, and sends the text to the server. Both sources end in
 * startResult: text holding ",bindingclerkzhale," becomes an add-new request built from the two
 * parts around it, and any other text becomes a coupon lookup by card number. Requests run through
 * SocketTaskManger behind a progress indicator. A found coupon opens CouponDetails and closes this
 * screen, while errors and add-new replies show a one-button dialog whose dismissal restarts
 * scanning. Lifecycle and saved-state calls are passed on to the CaptureManager.
 */
package com.solnerio.verification.views.zxing;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.cav.CAVCoupons;
import com.solnerio.verification.templetset.msg.AddNew;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._cav.input.CAVInput;
import com.solnerio.verification.ui._cav.record.CAVRecord;
import com.solnerio.verification.ui._cav.scan.CouponDetails;
import com.solnerio.verification.ui.dialog.DialogText1Btn;
import com.solnerio.verification.views.zxing.google.BeepManager;

import java.util.Hashtable;
import java.util.List;

public class CaptureActivity extends BaseActivity {

    /**
     * Wait, in milliseconds, between starting the beep and handling a camera result.
     */
    private static final long DELAY_BEEP = 150L; //ms

    /**
     * The capture manager.
     */
    private CaptureManager capture;

    /**
     * Barcode view.
     */
    private CompoundBarcodeView barcodeScannerView;

    /**
     * Beep manager.
     */
    private BeepManager beepManager;

    /**
     * Layout sections switched by the intent's "state" extra.
     */
    View cav_sub;
    View scan_sub;
    View scan_ll;
    View input_ll;
    View record_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);

        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        cav_sub=findViewById(R.id.cav_sub);
        scan_sub=findViewById(R.id.scan_sub);

        scan_ll=findViewById(R.id.scan_ll);
        input_ll=findViewById(R.id.input_ll);
        record_ll=findViewById(R.id.record_ll);

        // A state of 0, also the default when the extra is absent, shows scan_sub; any other value
        // shows cav_sub and hides scan_sub and scan_ll.
        if (getIntent().getIntExtra("state",0)==0){
            scan_sub.setVisibility(View.VISIBLE);
            cav_sub.setVisibility(View.GONE);
        }else {
            scan_sub.setVisibility(View.GONE);
            cav_sub.setVisibility(View.VISIBLE);
            scan_ll.setVisibility(View.GONE);
        }



        FrameLayout title_left_fl = (FrameLayout)findViewById(R.id.title_left_fl);
        setViewPadding(title_left_fl);
        title_left_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // handler and callback are field initializers, so they exist before onCreate. The beep
        // manager is taken once the manager is initialized from the intent and any saved state,
        // and the callback is attached before decode() starts scanning.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        beepManager = capture.getBeepManager();
        capture.setCallback(callback);
        capture.decode();
    }




    /**
     * Opens the manual input or record screen; other ids only reach super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.input_ll:
                startActivity(new Intent(this, CAVInput.class));
                break;
            case R.id.record_ll:
                startActivity(new Intent(this, CAVRecord.class));

                break;

        }

    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed result handling
     * runs there.
     */
    private Handler handler = new Handler();
    public BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(final BarcodeResult result) {
            // Pausing first stops further results until scanning is resumed, by onResume or a
            // dialog's done(); the result is handled once DELAY_BEEP has passed.
            barcodeScannerView.pause();
            beepManager.playBeepSoundAndVibrate();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnResult(result);
                }
            }, DELAY_BEEP);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    /**
     * Camera path; the Result overload below serves gallery images. Both pass getText() on when
     * the result is non-null and prints as non-empty, and otherwise show a no-code message.
     */
    protected void returnResult(BarcodeResult rawResult) {
        L.e("(:з」∠)_ 扫描结果 "+rawResult);
        if(rawResult!=null&&rawResult.toString().length()>0){
            startResult(rawResult.getText());
        }else{
            show("未扫描到二维码");
        }
    }
    /**
     * 获取二维码结果
     * @param rawResult
     */
    protected void returnResult(Result rawResult) {
        L.e("(:з」∠)_ 扫描结果 "+rawResult);
        if(rawResult!=null&&rawResult.toString().length()>0){
            startResult(rawResult.getText());
        }else{
            show(getString(R.string.qrcode_no_code));
        }
    }

    /**
     * Routes by content: "m,bindingclerkzhale,s" goes to requestAddNewTask, "12345" goes to
     * requestReadCouponTask, and an empty string only toasts.
     */
    protected void startResult(String resultString){
        if(resultString.equals("")){
            Toast.makeText(CaptureActivity.this,getString(R.string.qrcode_no_code), Toast.LENGTH_SHORT).show();
        }else{
            if(resultString.contains(",bindingclerkzhale,")){
                requestAddNewTask(resultString);
            }else{
                requestReadCouponTask(resultString);

            }
        }
    }

    /**
     * Only the first argument is used, as the card number, so at least one must be passed.
     */
    public void requestReadCouponTask(String... cardNos){

        final CAVCoupons json=new CAVCoupons();
        json.setCardno(cardNos[0]);

        // The progress shown here is dismissed only in NotifyView.
        showProcess();
        SocketTaskManger task=new SocketTaskManger(this,json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The parsed request object itself is passed to CouponDetails, and this screen
                // closes, so scanning does not resume.
                json.resolveResponseJson();
                startActivity(new Intent(CaptureActivity.this, CouponDetails.class)
                        .putExtra("json",json));
                finish();
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {

                // Shows the server's error text; dismissing it resumes the capture and restarts
                // decoding, so the next code can be scanned.
                DialogText1Btn dialog=DialogText1Btn.getInstance();
                Bundle bundle= new Bundle();
                bundle.putString("content",errorMsg);
                dialog.setArguments(bundle);
                dialog.setListener(new DialogText1Btn.dialogDismissInterface() {
                    @Override
                    public void done() {
                        // Runs this activity's onResume, which resumes the capture manager, before
                        // decode() starts scanning again.
                        onResume();
                        capture.decode();
                    }
                });
                dialog.show(getFragmentManager(),null);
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

    public void requestAddNewTask(String resultString){
        // The text before the separator goes to setMchUuid and the text after it to setSysUuid.
        // "m,bindingclerkzhale," splits to one element, since trailing empty strings are dropped,
        // so uuids[1] throws and the method returns with no request and no message.
        String[] uuids=resultString.split(",bindingclerkzhale,");
        final AddNew json=new AddNew();
        // The new sys UUID comes from the application's user model.
        json.setNewSysUuid(VApplication.getUserModel().getSysUuid());
        try {
            json.setMchUuid(uuids[0]);
            json.setSysUuid(uuids[1]);
        }catch (Exception e){
            return;
        }

        showProcess();
        SocketTaskManger task=new SocketTaskManger(this,json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                try {
                    // Any exception while parsing or showing the dialog falls back to the
                    // qrcode_not_qrcode toast instead of the dialog.
                    json.resolveResponseJson();
                    DialogText1Btn dialog=DialogText1Btn.getInstance();
                    Bundle bundle= new Bundle();
                    // The dialog shows the server's message, and its dismissal restarts scanning
                    // as on failure.
                    bundle.putString("content",message);
                    dialog.setArguments(bundle);
                    dialog.setListener(new DialogText1Btn.dialogDismissInterface() {
                        @Override
                        public void done() {
                            onResume();
                            capture.decode();
                        }
                    });
                    dialog.show(getFragmentManager(),null);
                }catch (Exception e){
                    T.showShort(getString(R.string.qrcode_not_qrcode));

                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                try {
                    DialogText1Btn dialog=DialogText1Btn.getInstance();
                    Bundle bundle= new Bundle();
                    bundle.putString("content",errorMsg);
                    dialog.setArguments(bundle);
                    dialog.setListener(new DialogText1Btn.dialogDismissInterface() {
                        @Override
                        public void done() {
                            onResume();
                            capture.decode();
                        }
                    });
                    dialog.show(getFragmentManager(),null);
                }catch (Exception e){
                    T.showShort(getString(R.string.qrcode_not_qrcode));
                }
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


    /**
     * Counts torch taps: odd counts turn the torch on and even counts turn it off, so the first
     * tap from 0 switches it on.
     */
    private int lightClicks=0;
    public void IfOpenLight(View view){
        lightClicks++;
        switch (lightClicks%2){
            case 0:
                barcodeScannerView.setTorchOff();
                break;
            case 1:
                barcodeScannerView.setTorchOn();
                break;
        }
    }



    /**
     * 本地图片地址
     */
    private String photo_path;

    /**
     * 选择本地图片
     * @param view
     */
    public void pickPictureFromAblum(View view) {
        // 从相册中选取二维码图片
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        // Request code 1 is what onActivityResult matches to decode the picked image.
        this.startActivityForResult(wrapperIntent, 1);
    }

    /**
     * 处理选择本地图片回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //通过此特征码让我们知道返回的数据是从相册中获得的
        if (resultCode == RESULT_OK) {
            // Only request code 1 is handled; other codes and non-OK results go straight to super.
            switch (requestCode) {
                case 1:
                    // Reads the file path from the DATA column; a provider without that column gives
                    // null. If the query fails, photo_path keeps its previous value, which may be null.
                    Cursor cursor = getContentResolver().query(data.getData(), null,
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            photo_path = dataColumn == -1 ? null : cursor.getString(dataColumn);
                            Log.i("路径", "" + photo_path);
                        }
                        cursor.close();
                    }

                    // A null path or an undecodable image yields null here, which returnResult
                    // reports as no code found.
                    Result result = parseQRcodeBitmap(photo_path);
                    L.e("(:з」∠)_ 扫描结果(从图片中) "+result);
                    returnResult(result);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解析二维码图片
     * @param bitmapPath
     * @return
     */
    private Result parseQRcodeBitmap(String bitmapPath) {

        // The decode hints ask ZXing to read text content as UTF-8.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // 查看ZXing是否支持中文解码
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        //对位图进行解码
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions into options; no pixels are allocated.
        BitmapFactory.decodeFile(bitmapPath, options);
        // Scales by height to about 400 px. A 2000 px tall image gives 5, which BitmapFactory
        // rounds down to 4, decoding at 500 px. Images under 400 px give 0, which is raised to 1
        // for full size.
        options.inSampleSize=options.outHeight/400;
        if(options.inSampleSize <= 0)
            options.inSampleSize = 1;

        // The second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;

        //获取位图
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        // No path or no readable picture: reported as no code found.
        if (bitmap == null) {
            return null;
        }

        // Pixels become luminance, HybridBinarizer turns them black and white, and QRCodeReader
        // reads QR codes only, so other symbologies give no result.
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);

        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(rgbLuminanceSource));

        QRCodeReader reader = new QRCodeReader();

        Result result = null;

        try {
            // Any decode failure, such as no code found, is swallowed and leaves result null.
            result = reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * The capture lifecycle follows the activity's: it is resumed, paused and destroyed after the
     * matching super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the capture manager store its state, which initializeFromIntent reads back in
        // onCreate.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; if it does not consume the key, the default
        // handling runs.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Closes with no result set.
        finish();
    }
}
