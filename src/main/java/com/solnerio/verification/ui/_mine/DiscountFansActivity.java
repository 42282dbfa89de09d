/*
 * Shares a chosen coupon to the WEIXIN_CIRCLE or WEIXIN platform through ShareAction. Tapping the
 * add link or the card starts DiscountActivity for a result. The returned DiscountInfoModel is
 * stored in chosenDiscount, and showData fills the card and enables the share button.
 * choseWxFriend switches the target platform and its highlight, and shareData builds the title,
 * text, image and link from the chosen coupon and the logged-in user. The target defaults to
 * WEIXIN_CIRCLE.
 */
package com.solnerio.verification.ui._mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.model.chat.DiscountInfoModel;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._msg.chat.discount.DiscountActivity;
import com.solnerio.verification.util.AppUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 优惠券活动
 */
public class DiscountFansActivity extends BaseActivity{
	private TextView tv_discount_info_des;
	private Button ok_btn;
	private EditText edit_share;
	private RelativeLayout card_info;
	private TextView wx_cicyler,wx_friend,tv_add_discount;
	View title_all;
	private String ccid;
	private TextView tv_cashKey;
	private TextView tv_cashValue;
	private TextView tv_discountKey;
	private TextView tv_discountValue;
	private ImageView iv_lift;
	private TextView tv_discount_name;
	private TextView tv_discount_type;
	private TextView tv_discount_left;
	private TextView tv_discount_time;
	Button btn_share;
	/**
	 * The default of true means WEIXIN_CIRCLE is the target until the user taps wx_friend.
	 */
	boolean selectWxMoment = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_fans);
		initWidget();
	}
	private void initWidget(){
		title_all = findViewById(R.id.title_all);
		ok_btn = (Button) findViewById(R.id.btn_right_fl1);
		// The right title button is set inactive through AppUtil.setOkbtn.
		AppUtil.setOkbtn(ok_btn,false);
		setViewPadding(title_all);
		card_info = (RelativeLayout) findViewById(R.id.card_info);
		btn_share = (Button) findViewById(R.id.btn_share);
		tv_add_discount = (TextView) findViewById(R.id.tv_add_discount);
		wx_cicyler = (TextView) findViewById(R.id.wx_cicyler);
		wx_friend = (TextView) findViewById(R.id.wx_friend);
		card_info = (RelativeLayout) findViewById(R.id.card_info);
		wx_cicyler.setOnClickListener(this);
		wx_friend.setOnClickListener(this);
		tv_add_discount.setOnClickListener(this);
		edit_share = (EditText) findViewById(R.id.edit_share);
		tv_cashKey = (TextView) findViewById(R.id.tv_discountinfo_cash_key);
		tv_cashValue = (TextView) findViewById(R.id.tv_discountinfo_cash_value);
		tv_discountKey = (TextView) findViewById(R.id.tv_discountinfo_discount_key);
		tv_discountValue = (TextView) findViewById(R.id.tv_discountinfo_discount_value);
		iv_lift = (ImageView) findViewById(R.id.discount_lift);
		tv_discount_name = (TextView) findViewById(R.id.tv_discount_name);
		tv_discount_type = (TextView) findViewById(R.id.tv_discount_type);
		tv_discount_left = (TextView) findViewById(R.id.tv_discount_left);
		tv_discount_time = (TextView) findViewById(R.id.tv_discount_time);
		btn_share.setOnClickListener(this);
		card_info.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// super.onClick is not called, so the title back button is handled by its own case here.
		switch (v.getId()) {
		case R.id.title_left_fl:
			finish();
			break;
			case R.id.tv_add_discount:
				choseDiscount();
				break;
			case R.id.card_info:
				choseDiscount();
				break;
			case R.id.wx_cicyler:
				// wx_cicyler selects WEIXIN_CIRCLE and wx_friend selects WEIXIN.
				choseWxFriend(false);
				break;
			case R.id.wx_friend:
				choseWxFriend(true);
				break;
			case R.id.btn_share:
				// Any exception from building or starting the share, such as a missing user model,
				// is discarded and gives no feedback.
				try {
					shareData();
				} catch (Exception e) {
				}
				break;
		default:
			break;
		}
	}
	private void shareData() throws Exception {

		// The typed title is used only when AppUtil.checkString accepts it; otherwise a fixed
		// default title replaces it.
		String tittle = edit_share.getText().toString();
		// The user's head image is used as the share media, and the share text names the staff.
		UMImage image = new UMImage(this,VApplication.getUserModel().getStaffHead());
		String text = String.format("关注%s抢优惠券！", VApplication.getUserModel().getStaffName());
		// chosenDiscount is null until a coupon has been chosen, so this throws and onClick swallows
		// it; the share button is styled as active only after showData.
		String url = chosenDiscount.getShowReceiveUrl()+"&storeUuid="+VApplication.getUserModel().getStoreUuid()+"&storeUserUuid="+VApplication.getUserModel().getSysUuid();
		if (!AppUtil.checkString(tittle)) {
			tittle = "卡券来袭,打开您的口袋!";
		}
		// The two branches pass the same strings with title and text swapped: WEIXIN_CIRCLE uses
		// the typed title as title, and WEIXIN uses it as text.
		if(selectWxMoment) {
			new ShareAction(DiscountFansActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).withText(text).withTitle(tittle).withMedia(image).withTargetUrl(url).share();
		} else {
			new ShareAction(DiscountFansActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(umShareListener).withText(tittle).withTitle(text).withMedia(image).withTargetUrl(url).share();
		}
	}
	private void choseDiscount() {
		Intent it = new Intent(this,DiscountActivity.class);
		it.putExtra("isShare",true);
		// Request code 34 is the value onActivityResult matches.
		startActivityForResult(it,34);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 34:
			switch (resultCode) {
			// Only result code 35 is handled; any other result leaves the current choice and card
			// untouched.
			case 35:
				// Resetting first means a failed read leaves chosenDiscount null, while the card
				// from an earlier choice stays on screen.
				chosenDiscount = null;
				try {
					// A null data intent or missing extras throws, and that exception is caught,
					// leaving chosenDiscount null.
					chosenDiscount=(DiscountInfoModel) data.getExtras().getSerializable("data");

				} catch (Exception e) {
				}
				if (chosenDiscount != null) {
					showData(chosenDiscount);
				}
				break;
			}
			break;
			default:
				break;
		}
	}
	/**
	 * Success and error each show a message, and a cancelled share shows nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			show(R.string.share_success);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			show(R.string.share_fail);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * chosenDiscount is set only from the picker result and supplies the receive URL that
	 * shareData uses.
	 */
	DiscountInfoModel chosenDiscount;
	private void showData(DiscountInfoModel discount) {
		card_info.setVisibility(View.VISIBLE);
		tv_add_discount.setVisibility(View.GONE);
		String ccType = discount.getCcType();
		tv_discount_name.setText(discount.getCcName());
		if (discount.getCcInventoryLast()>0) {
			
		}
		// The remaining count is shown as it is, e.g. 12 gives "剩余12张".
		tv_discount_left.setText("剩余"+discount.getCcInventoryLast()+"张");
		tv_discount_time.setText(discount.getRealShowDate());
		// Type "1" shows the rebate and type "2" the cash amount, while "3" shows only the gift
		// image; other values leave the views as they were, and a null type throws.
		if(ccType.equals("1")){
			tv_cashKey.setVisibility(View.GONE);
			tv_cashValue.setVisibility(View.GONE);
			tv_discountValue.setVisibility(View.VISIBLE);
			tv_discountKey.setVisibility(View.VISIBLE);
			iv_lift.setVisibility(View.GONE);
			tv_discount_type.setText("折扣券");
			tv_discountValue.setText(discount.getCcRebateStr());
		}
		else if(ccType.equals("2")){
			tv_cashKey.setVisibility(View.VISIBLE);
			tv_cashValue.setVisibility(View.VISIBLE);
			tv_discountValue.setVisibility(View.GONE);
			tv_discountKey.setVisibility(View.GONE);
			iv_lift.setVisibility(View.GONE);
			tv_discount_type.setText("代金券");
			tv_cashValue.setText(discount.getCcAmountStr());
		}
		else if(ccType.equals("3")){
			tv_cashKey.setVisibility(View.GONE);
			tv_cashValue.setVisibility(View.GONE);
			tv_discountValue.setVisibility(View.GONE);
			tv_discountKey.setVisibility(View.GONE);
			iv_lift.setVisibility(View.VISIBLE);
			tv_discount_type.setText("礼品券");
		}
		// The share button is enabled and restyled for any type once a coupon has been shown.
		btn_share.setEnabled(true);
		btn_share.setBackgroundResource(R.drawable.fillet_orange_btn);
	}
	private void choseWxFriend(boolean selectFriend) {
		// The flag is the inverse of the argument, and the "sel" drawable marks whichever option
		// is now chosen.
		selectWxMoment = !selectFriend;
		if (selectFriend) {
			wx_cicyler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_friend, 0, 0);
			wx_friend.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_wechatsel, 0, 0);
		}else {
			wx_cicyler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_friendsel, 0, 0);
			wx_friend.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fans_wechat, 0, 0);
		}
	}
}
