package com.solnerio.verification.element;

public class Constant {

	// 消息广播
	public static final String CHAT_MSG = "com.solnerio.verification.com.mll.ui.chat.action";

	// 用户在别处登陆，收到该广播，会退出该账户，重新登陆，并且会有log提示
	public static final String LOGOUT_TOAST_ACTIONG = "com.solnerio.verification.com.mll.ui.logout.action";

	// 导购小区消息提示
	public static final String NOTICE_REF_UI = "com.solnerio.verification.com.mll.ui.notice.action";

	// 系统管理员手动断开服务器的广播
	public static final String MAN_MADE_OFFLINE = "com.solnerio.verification.com.mll.offline.manmade";

	/**
	 * params
	 */
	public static String Now_environment = "203.0.113.10";
	/**
	 * These fields are mutable statics and not final, so any code can repoint the environment at
	 * runtime; read them at use time and do not cache copies.
	 */
	public static String RESQUEST_HEAD = "http://www.shop.example/";

	public static String host = "chat.shop.example";

	/**
	 * The chat server's XMPP port on host (MllChatSetting, TimerService)
	 */
	public static int chatPort = 5222;

	public static String LruCachePrefix = "big_";

	public static int port = 8584;

	/**
	 * Where Personal uploads the avatar: the Qiniu SDK's own upload host unless repointed like the
	 * fields above.
	 */
	public static com.qiniu.android.common.Zone QINIU_ZONE = com.qiniu.android.common.Zone.zone0;

	/**
	 * api
	 */
	public static String SEND_SMS = "solr_api/captcha/mobileCaptcha/create_send_captcha.do";
	public static String V_CODE = "solr_api/captcha/mobileCaptcha/verify_mobile_captcha.do";
	public static String SMS_MODEL = "dubbo_api/support/messageApi/sendSms";
	/**
	 * 聊天记录
	 */
	public static String CHATMSG_HISTORY_HEAD = "http://"
			+ Constant.host
			+ "/";
	public static String CHATMSG_HISTORY = "plugins/chatprox/history";

	// 倒计时
	public static long countdown = 0;
	public static long orderCountdown = 0;

	// 状态栏高度
	public static int barHeight = 0;

	/**
	 * msg 
	 */
	public static final String CLICK_SHARE_URL = "http://share.example/webchat/chat/changeCode?sysUuid=";

}
