/*
 * Groups static final values read across the app: list page sizes, integer request and result
 * codes numbered 30 to 41, a cap on pictures taken, notice type keys and a broadcast action
 * string. Since each is a compile-time constant, the compiler copies its value into every class
 * that uses it, so changing one means recompiling all callers, not just this class.
 */
package com.solnerio.verification.element;

/**
 * 常量
 * 
 */
public class Const {

	public static final int DISCOUNT_STORE_PAGESIZE = 20;

	public static final int SUITPIC_LIST_PAGESIZE = 20;

	/**
	 * Codes mostly come in request and result pairs, for example SEND_DISCOUNT_CODE 32 followed by
	 * RESULT_DISCOUNT_CODE 33.
	 */
	public final static int SEND_GET_SUIT_PIC_CODE = 30;

	public final static int RESULT_SUIC_PIC = 31;

	public final static int SEND_DISCOUNT_CODE = 32;

	public final static int RESULT_DISCOUNT_CODE = 33;

	public final static int FANS_QR_DISCOUNT_CODE = 34;

	public static final int RESULT_FANS_QR_DISCOUNT_CODE = 35;

	public static final int MAX_TAKE_PIC_COUNT = 9;

	public static final int QR_DISCOUNT_INFO_CODE = 36;

	public static final int RESULT_QR_DISCOUNT_INFO_CODE = 37;

	public final static int DISCOUNT_PAGESIZE = 20;

	public final static int DISCOUNT_PAGESIZE_SHARE = 10;

	public static final int SALE_WORDS_CODE = 37;
	
	public static final int RESULT_SALE_WORDS_CODE = 38;
	
	public static final int SEND_DISCOUNT_INFO = 39;

	public static final int SEND_SUITPIC_INFO = 40;
	
	public static final int RESULT_SEND_SUITPIC_INFO = 41;
	
	//订单过期
	public static final int AVALIBLE_TIME = 2000 * 60;

	public static final String SYSTEM_NOTICE = "SYSTEM_NOTICE";

	public static final String STORE_NOTICE = "STORE_NOTICE";

	// 新客提醒
	public static final String NEW_CUSTOMER_NOTICE = "NEW_CUSTOMER_NOTICE";
	
	public static final int BROAD_LEVEL_X =  1;
	
	public static final int BROAD_LEVEL_XXXX =  100;
	
	//自定义广播，处理IM消息推送
	public static final String MSG_BROADCAST_STRING = "com.solnerio.core.msg";
}
