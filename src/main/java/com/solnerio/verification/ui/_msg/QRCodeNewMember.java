/*
 * Shows the signed-in staff member's name, store and avatar, plus a QR code built from that user's
 * merchant and system ids. initWidget reads everything from VApplication.getUserModel().
 * generateQRCode encodes the text with ZXing's QRCodeWriter into a BitMatrix, and bitMatrix2Bitmap
 * turns that into black and white pixels for the image view. The nested dismiss listener calls
 * backgroundAlpha to set the window opacity back to 1.
 */
package com.solnerio.verification.ui._msg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.util.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

/**
 * 二维码
 */
public class QRCodeNewMember extends BaseActivity{

	TextView user_name;
	
	TextView user_store_name;
	
	CircleImageView user_head_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_new_member_act);
		initWidget();
	}
	
	private void initWidget(){
		initTitleBar();
		setTitle("纳新二维码");
		user_name = (TextView) findViewById(R.id.user_name);
		user_store_name = (TextView) findViewById(R.id.user_store_name);
		user_head_pic = (CircleImageView) findViewById(R.id.user_head_pic);
		ImageView qr_code_iv = (ImageView) findViewById(R.id.qr_code_iv);
		if(VApplication.getUserModel()!=null){
			// A role id of "1" adds the store-manager suffix to the displayed name; any other role
			// shows the plain name.
			if("1".equals(VApplication.getUserModel().getRolUuid())){
				user_name.setText(VApplication.getUserModel().getStaffName()+"- （店长）");
			} else {
				user_name.setText(VApplication.getUserModel().getStaffName());
			}
			user_store_name.setText(VApplication.getUserModel().getStoreName());
			ImageLoader.getInstance().displayImage(VApplication.getUserModel().getStaffHead(), user_head_pic, GlobalConfigure.userOptions);
		}
		// The code is drawn only when a user model exists and both ids are non-null; otherwise the
		// image view keeps what the layout gives it.
		if(VApplication.getUserModel()!=null
				&&VApplication.getUserModel().getSysUuid()!=null
				&&VApplication.getUserModel().getMchUuid()!=null){
			// The encoded text is the merchant id, the fixed marker, and the system id, joined by
			// commas.
			Bitmap qrcode = generateQRCode(qr_code_iv,VApplication.getUserModel().getMchUuid()+",bindingclerkzhale,"+
			VApplication.getUserModel().getSysUuid());
			// If encoding failed, generateQRCode returns null and the image is cleared.
			qr_code_iv.setImageBitmap(qrcode);
		}
		ChangeStatusBarCompat(false, 0);
	}

	/**
	 * 将矩阵编码生成bitmap
	 *
	 * @param matrix
	 * @return
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		// Fills a row-major pixel array, where i is the column and j the row; with w = 400, the
		// module at (3, 2) lands at index 3 + 2*400 = 803.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 suffices because the pixels are only black and white.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 二维码转换
	 * @param iv
	 * @param content
	 * @return
	 */
	private Bitmap generateQRCode(ImageView iv, String content) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Hashtable hints = new Hashtable();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 0 leaves no blank border around the code inside the bitmap.
			hints.put(EncodeHintType.MARGIN, 0);
			// Asks for a square of 400dp converted to pixels, so the bitmap size follows screen
			// density.
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, ToolUtil.dip2px(QRCodeNewMember.this, 400),ToolUtil.dip2px(QRCodeNewMember.this, 400), hints);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
	WindowManager.LayoutParams lp = getWindow().getAttributes();
	// 1.0 makes the window fully opaque; lower values make the screen behind a popup more
	// transparent.
	lp.alpha = bgAlpha; // 0.0-1.0
	getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
	// The base class handles the click first; this switch adds no cases of its own.
	super.onClick(v);
	switch (v.getId()) {

	default:
	    break;
	}
    }

    /**
     * 添加弹出的popWindow的关闭事件，主要是为了实现当popWindow关闭时，恢复初始状态
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
	    // Sets the window opacity back to fully opaque once the popup closes.
	    backgroundAlpha(1f);
	}

    }
}
