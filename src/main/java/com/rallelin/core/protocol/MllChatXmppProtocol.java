/*
 * Implements the chat protocol interface on top of a Smack XMPP TCP connection, a local data store
 * reached through the shared MllChatManager singleton, and HTTP posts to the chat host. login
 * opens the local database, connects, authenticates and attaches packet listeners, and only then
 * stores the connection in the manager. Most other methods read the connection, setting, roster
 * and data manager back from that manager, so they expect a successful login first. Outgoing chat
 * messages go through sendMessage, which truncates, packages and sends them; image and audio
 * messages are uploaded over HTTP first and then routed through sendMessage with the returned URL.
 * Results and failures are mostly reported to listeners registered on the manager rather than
 * returned.
 */
package com.rallelin.core.protocol;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.callback.GetUserVCardCallBack;
import com.rallelin.core.callback.SearchUserCallBack;
import com.rallelin.core.callback.UploadFileCallBack;
import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.exception.CheckLoginException;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.rallelin.core.listeners.MllChatIQListener;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.listeners.MllChatReConnectionListener;
import com.rallelin.core.listeners.MllChatRoomListener;
import com.rallelin.core.listeners.MllChatRosterListener;
import com.rallelin.core.listeners.MllChatVCardListener;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.protocol.extension.MllChatMessageExtension;
import com.rallelin.core.protocol.helper.MllChatHelper;
import com.rallelin.core.protocol.helper.MllChatMessageHelper;
import com.rallelin.core.protocol.helper.MllChatRosterHelper;
import com.rallelin.core.protocol.helper.MllChatVCardHelper;
import com.rallelin.core.protocol.i.MllChatProtocolI;
import com.rallelin.core.protocol.listener.ChatConnectionListener;
import com.rallelin.core.protocol.listener.ChatIQListener;
import com.rallelin.core.protocol.listener.ChatMessageListener;
import com.rallelin.core.protocol.listener.ChatPresenceListener;
import com.rallelin.core.protocol.listener.ChatRosterListener;
import com.rallelin.core.setting.MllChatSetting;
import com.rallelin.core.utils.AsyncHttpClient;
import com.rallelin.core.utils.FileUtils;
import com.rallelin.core.utils.Objects;
import com.rallelin.core.utils.XmppStringUtils;
import com.rallelin.core.vo.MllChatAudioMessage;
import com.rallelin.core.vo.MllChatImageMessage;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.yoojia.asynchttp.AsyncHttpConnection;
import net.yoojia.asynchttp.StringResponseHandler;
import net.yoojia.asynchttp.support.ParamsWrapper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.GuidePacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;

/**
 * Holds no connection state of its own: connection, setting, roster and listeners all live in the
 * instance returned by MllChatManager.getInstance(), so every instance of this class works on that
 * same state.
 */
@SuppressLint("DefaultLocale")
public class MllChatXmppProtocol implements MllChatProtocolI {
	private MllChatManager chatManager = MllChatManager.getInstance();
	private MllChatMessageHelper messageHelper = new MllChatMessageHelper();
	private MllChatRosterHelper rosterHelper = new MllChatRosterHelper();
	/**
	 * Lock key for login; intern() returns the canonical instance of the string, so every login
	 * call synchronizes on the same object and two logins cannot build connections at the same
	 * time.
	 */
	private final static String LOGIN_SYN = "login_synchronized";

	@Override
	public void login(MllChatSetting setting) {
		synchronized (LOGIN_SYN.intern()) {
			// An authenticated connection already stored in the manager means the user is logged
			// in; listeners are told of success again and no new connection is made.
			if (chatManager.getConnection() != null && chatManager.getConnection().isAuthenticated()) {
				chatManager.notifyAllConncetionSuccess();
			} else {
				// A null setting or username fails here with the given message, before any
				// database or network work.
				Objects.requireNonNull(setting, "setting is null");
				Objects.requireNonNull(setting.getUsername(), "username is null");

				if (setting.isAnonymously()) {
					connect(setting);
				} else {
					connect(setting);
				}
			}
		}
	}

	// 客户端登录
	private void connect(MllChatSetting setting) {
		try {
			// The local database must open first; if it fails, listeners get the error and no
			// connection is attempted.
			chatManager.getDataManager().init(setting.getDbPathAndName());
		} catch (Exception e) {
			chatManager.notifyAllConncetionError(e);
			return;
		}
		// 离线消息请求配置
		ProviderManager.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());
		ProviderManager.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageInfo.Provider());

		// 创建连接配置对象
		ConnectionConfiguration connectionConfig = new ConnectionConfiguration(setting.getHost(), setting.getPort());
		// With SecurityMode.enabled Smack uses TLS when the server offers it, and automatic
		// reconnection is allowed for this connection.
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		connectionConfig.setReconnectionAllowed(true);
		// 掉线后自动重连
		try {
			// Class.forName forces the class to load and run its static initialisation before the
			// connection is built; if the class cannot be found the error is ignored and login
			// goes on.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
		}
		connectionConfig.setSendPresence(true);

		XMPPConnection connection = new XMPPTCPConnection(connectionConfig);

		// 初始化客户端连接,设置监听器
		initConnect(connection, setting);
	}

	// 初始化客户端连接,设置监听器
	private void initConnect(XMPPConnection connection, MllChatSetting setting) {
		Exception error = null;
		// A single attempt: the loop body runs once, and break leaves it after a successful login;
		// only a thrown exception sets error.
		for (int i = 0; i < 1; i++) {
			try {
				// 开始连接服务
				connection.connect();

				// 连接成功
				if (connection.isConnected()) {

					// 登录聊天服务
					connection.login(setting.getUsername(), setting.getPassword(), setting.getResouce());

					// Set the status to available
					Presence presence = new Presence(Presence.Type.available);
					presence.setStatus("在线");
					connection.sendPacket(presence);

					// 设置监听器
					connection.addConnectionListener(new ChatConnectionListener());
					// Message, presence and IQ packets each reach their own listener through a
					// type filter; these and the connection listener are attached only after login
					// succeeds.
					connection.addPacketListener(new ChatMessageListener(), new PacketTypeFilter(Message.class));
					connection.addPacketListener(new ChatPresenceListener(), new PacketTypeFilter(Presence.class));
					connection.addPacketListener(new ChatIQListener(), new PacketTypeFilter(IQ.class));
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Only the message text is passed on; the original exception's stack trace is
				// printed here and not kept.
				error = new Exception(ex.getMessage());
			}
		}

		// Success is judged by authentication, not by the loop; the connection becomes the
		// manager's current one only here, so checkLogin and sendMessage see it only after a full
		// login.
		if (connection.isAuthenticated()) {
			chatManager.setConnection(connection);
			chatManager.setSetting(setting);
			Roster roster = chatManager.getConnection().getRoster();
			// accept_all makes the roster approve every incoming subscription request
			// automatically.
			roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			roster.addRosterListener(new ChatRosterListener());
			chatManager.setRoster(roster);

			// 加载自身的好友
			MllChatService chatService = chatManager.getDataManager().getRosterByUsername(chatManager.getSetting().getUsername(), chatManager.getSetting().getUsername());
			// The logged-in user gets a roster record of their own, whose root is also themselves,
			// created together with its chat room the first time; later logins find it in the
			// database and skip this.
			if (chatService == null) {
				chatService = new MllChatService();
				chatService.setUsername(chatManager.getSetting().getUsername());
				chatService.setNickname(chatService.getUsername());
				chatService.setFd(true);
				chatService.setDel(false);
				chatService.setRoot(chatManager.getSetting().getUsername());
				rosterHelper.initChatServiceInfoAndRoom(chatService);
			}
			chatManager.notifyAllConncetionSuccess();
		} else {
			// 连上了却没登录成功(如密码错误)时断开连接
			try {
				// A failed disconnect is ignored so the error notice below is still sent.
				connection.disconnect();
			} catch (Exception ex) {
			}
			chatManager.notifyAllConncetionError(error);
		}
	}

	// 加载客户端通讯录
	@SuppressWarnings("unused")
	private void initRoster() {
		// Starts an asynchronous recommendation request, whose results are added through
		// addRosterByUsername, then makes sure each roster entry has a local record and caches its
		// current presence keyed by the local part of its JID.
		Collection<RosterEntry> entries = chatManager.getRoster().getEntries();
		// 获取推荐客户服务
		recommendUserByUsername(chatManager.getSetting().getUsername(), null, chatManager.getSetting().getChannel(), chatManager.getSetting().getLatitudeLongitude());
		for (RosterEntry entry : entries) {
			// 添加通讯录用户到数据库
			MllChatService chatService = chatManager.getDataManager().getRosterByUsername(XmppStringUtils.parseLocalpart(entry.getUser()), chatManager.getSetting().getUsername());
			if (chatService == null) {
				chatService = new MllChatService();
				chatService.setUsername(entry.getUser());
				chatService.setNickname(chatService.getUsername());
				chatService.setFd(true);
				chatService.setDel(false);
				chatService.setRoot(chatManager.getSetting().getUsername());
				rosterHelper.initChatServiceInfoAndRoom(chatService);
			}

			Presence presence = chatManager.getRoster().getPresence(entry.getUser());
			chatManager.getPresences().put(XmppStringUtils.parseLocalpart(entry.getUser()), presence);
		}
	}

	@Override
	public void shutdown() {
		try {
			// An anonymous session deletes its account on the server; a named user instead
			// disconnects with an unavailable presence.
			if (chatManager.getSetting().isAnonymously()) {
				chatManager.getAccountManager().deleteAccount();
			} else {
				Presence presence = new Presence(Presence.Type.unavailable);
				presence.setStatus("离线");
				chatManager.getConnection().disconnect(presence);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The manager's connection is cleared even when deleting or disconnecting threw.
		chatManager.setConnection(null);
	}

	@Override
	public void sendMessage(MllChatMessage chatMessage) {
		// 判断当前连接状态
		if (chatManager.getConnection() == null || !chatManager.getConnection().isConnected()) {
			// 尝试重新连接
			if (chatManager.getConnection() != null) {
				// A reconnect is tried on an existing connection, but its outcome is ignored: this
				// message is marked failed either way and must be sent again.
				try {
					chatManager.getConnection().connect();
				} catch (Exception e) {
				}
			}
			chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
			chatManager.notifyAllSendMessageError(chatMessage, new Exception("网络链接中断,发送失败!"));
			return;
		}

		String body = chatMessage.getBody();
		// A null body fails the message before packaging.
		if (body == null) {
			chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
			chatManager.notifyAllSendMessageError(chatMessage, new Exception("必须提供发送消息的内容!"));
			return;
		}
		// Only text messages are cut: a 600-character text keeps its first 500 characters plus
		// "...", 503 in all; longer bodies of other types are sent whole.
		if (body.length() > 500) {
			if (chatMessage.getType() == MllChatMessageType.text.getType()) {
				body = body.substring(0, 500) + "...";
				chatMessage.setBody(body);
			}
		}

		// 包装消息对象
		messageHelper.packageMessage(chatMessage);

		// 检查消息状态如果为失败则直接返回
		if (chatMessage.getSentStatus() == MllChatMessageSentStatus.failed.getType()) {
			// Image and audio sends that already failed reach here with the failed status, so they
			// are packaged but stop before any packet is built; packaging itself may also set this
			// status.
			return;
		}

		// The packet ID is the message's own ID, so the packet and the stored message share one
		// ID; the extension carries the message type.
		Message message = new Message(chatMessage.getTo(), Message.Type.chat);
		message.setBody(chatMessage.getBody());
		message.setFrom(chatMessage.getFrom());
		message.setTo(chatMessage.getTo());
		message.setPacketID(chatMessage.getMessageID());
		message.addExtension(new MllChatMessageExtension(chatMessage.getType()));

		try {
			chatManager.sendPacket(message);
			// Receipt tracking starts only after sendPacket returns without throwing; a send
			// failure goes to the error listeners instead.
			messageHelper.waitingReceipts(chatMessage);
		} catch (Exception e) {
			chatManager.notifyAllSendMessageError(chatMessage, e);
		}
	}

	@Override
	public void sendIQMessage(GuidePacket guidePacket) {
		try {
			// Failures are only printed; no listener hears about them.
			chatManager.sendPacket(guidePacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendImageMessage(final MllChatImageMessage chatMessage) {
		// 如果资源路径为http地址,则直接发送
		if (chatMessage.getFilePath().toLowerCase().matches("[a-zA-z]+://[^\\s]*\\.(jpg|png|jpeg|gif)")) {
			chatMessage.setBody(chatMessage.getFilePath());
			chatMessage.setType(MllChatMessageType.image.getType());
			sendMessage(chatMessage);
			return;
		}

		final File file = new File(chatMessage.getFilePath());
		// A path that is not an existing regular file is still routed through sendMessage with the
		// failed status, then reported as an error.
		if (!file.isFile()) {
			chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
			chatMessage.setBody(chatMessage.getFilePath());
			sendMessage(chatMessage);
			chatManager.notifyAllSendMessageError(chatMessage, new Exception("这不是一个图片文件,发送失败!"));
			return;
		}

		chatMessage.setType(MllChatMessageType.image.getType());

		// 上传图片文件
		AsyncHttpClient.uploadFile(file.getPath(), new UploadFileCallBack() {

			@Override
			public void onResponse(String result) {
				if (result != null && result.startsWith("http://")) {
					chatMessage.setBody(result);
					chatMessage.setType(MllChatMessageType.image.getType());
					sendMessage(chatMessage);
				} else {
					chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
					chatMessage.setBody(chatMessage.getFilePath());
					sendMessage(chatMessage);
					chatManager.notifyAllSendMessageError(chatMessage, new Exception("未能成功上传图片,发送失败!"));
				}
			}

			@Override
			public void onError(Exception e) {
				chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
				chatMessage.setBody(chatMessage.getFilePath());
				sendMessage(chatMessage);
				chatManager.notifyAllSendMessageError(chatMessage, new Exception("未能成功上传图片,发送失败!"));
			}
		});
		// Returns before the upload finishes; the outcome arrives later through the callback
		// above.
		return;
	}

	@Override
	public void sendAudioMessage(final MllChatAudioMessage chatMessage) {
		// Unlike images, audio has no URL shortcut: the path must be a local file, which is always
		// uploaded.
		final File file = new File(chatMessage.getFilePath());
		if (!file.isFile()) {
			chatMessage.setBody(chatMessage.getFilePath());
			chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
			sendMessage(chatMessage);
			chatManager.notifyAllSendMessageError(chatMessage, new Exception("这不是一个语音文件,发送失败!"));
			return;
		}

		chatMessage.setType(MllChatMessageType.audio.getType());

		// 上传语音文件
		AsyncHttpClient.uploadFile(file.getPath(), new UploadFileCallBack() {

			@Override
			public void onResponse(String result) {
				if (result != null && result.startsWith("http://")) {
					chatMessage.setBody(result);
					chatMessage.setType(MllChatMessageType.audio.getType());
					sendMessage(chatMessage);
					// 将录音文件复制到ACache
					String md5 = Objects.MD5(result);
					String suffix = result.substring(result.lastIndexOf("."));
					FileUtils.copyFile(file.getPath(), "/data/data/" + chatMessage.getPackageName() + "/ACache/audio/" + md5 + suffix, true);
				} else {
					chatMessage.setBody(chatMessage.getFilePath());
					chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
					sendMessage(chatMessage);
					chatManager.notifyAllSendMessageError(chatMessage, new Exception("未能成功上传语音文件,发送失败!"));
				}
			}

			@Override
			public void onError(Exception e) {
				chatMessage.setSentStatus(MllChatMessageSentStatus.failed.getType());
				chatMessage.setBody(chatMessage.getFilePath());
				sendMessage(chatMessage);
				chatManager.notifyAllSendMessageError(chatMessage, new Exception("未能成功上传语音文件,发送失败!"));
			}
		});
		return;
	}

	@Override
	public void sendEventMessage(MllChatMessage chatMessage) {
		// A null room ID throws here, before any lookup or send.
		Objects.requireNonNull(chatMessage.getRoomID(), "非法的房间ID");
		// The typing notice is sent with the begin_input type, which overwrites the message's own
		// type.
		chatMessage.setType(MllChatMessageType.begin_input.getType());
		// 获取房间信息，通过当前房间信息获取接收方用户名
		MllChatRoom chatRoom = chatManager.getDataManager().getRoomByID(chatMessage.getRoomID());
		if (chatRoom != null) {
			String root = chatManager.getSetting().getUsername();
			// Recipients are the room's chat services as returned for the logged-in root; an
			// unknown room sends nothing.
			List<String> chatServices = chatManager.getDataManager().getToChatServiceByRoomID(chatMessage.getRoomID(), root);
			for (String name : chatServices) {
				Message message = new Message(name, Message.Type.chat);
				// The notice has an empty body; receivers tell it apart only by the type in its
				// extension.
				message.setBody("");
				message.setFrom(chatMessage.getFrom());
				message.setLanguage(Locale.SIMPLIFIED_CHINESE.getLanguage());
				message.addExtension(new MllChatMessageExtension(chatMessage.getType()));
				try {
					// A failed send to one recipient is ignored and the loop goes on to the next.
					chatManager.sendPacket(message);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public List<MllChatRoom> getAllRoomByUsername(String username) {
		// A null username means the logged-in user.
		if (username == null) {
			username = chatManager.getSetting().getUsername();
		}
		return chatManager.getDataManager().getAllRoomByUsername(username);
	}

	@Override
	public int deleteRoomByRoomID(String roomID) {
		return chatManager.getDataManager().deleteRoomByID(roomID);
	}

	@Override
	public List<MllChatService> getAllRosterByUsername(String username) {
		return chatManager.getDataManager().getAllRosterByRoot(username);
	}

	@Override
	public MllChatService getRosterByUsername(String username) {
		// Gets the singleton again if the field was cleared, before reading the logged-in user as
		// root.
		if (chatManager == null) {
			chatManager = MllChatManager.getInstance();
		}
		String root = chatManager.getSetting().getUsername();
		return chatManager.getDataManager().getRosterByUsername(username, root);
	}

	@Override
	public int deleteRosterByUsername(String username) {
		// Throws CheckLoginException when not connected, before any roster or database change.
		checkLogin();

		RosterEntry entry = chatManager.getRoster().getEntry(username);
		if (entry != null) {
			try {
				// The server roster entry is removed only when one exists; a failure is printed
				// and the local record is deleted anyway.
				chatManager.getRoster().removeEntry(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String root = chatManager.getSetting().getUsername();
		// Returns the count from the data manager for the local delete.
		return chatManager.getDataManager().deleteRosterByUsername(username, root);
	}

	@Override
	public void addRosterByUsername(String username) {
		// This check sits outside the try, so its exception reaches the caller instead of the
		// add-roster error listeners.
		checkLogin();
		try {
			// 如果已经存在好友,则不必在执行订阅申请
			String root = chatManager.getSetting().getUsername();
			MllChatService chatService = chatManager.getDataManager().getRosterByUsername(username, root);
			// A contact already stored locally gets no new subscription; listeners receive its
			// existing room instead.
			if (chatService != null) {
				MllChatRoom chatRoom = chatManager.getDataManager().getRoomByUsername(username, root);
				chatManager.notifyAllCreateChatRoom(chatRoom, null);
				return;
			}

			Roster roster = chatManager.getRoster();
			if (roster != null) {
				// Anonymous sessions skip the server subscription and create only the local
				// contact and room.
				if (!chatManager.getSetting().isAnonymously()) {
					roster.createEntry(XmppStringUtils.parseJID(username), username, null);
				}

				MllChatHelper chatHelper = new MllChatHelper();
				chatHelper.addChatServiceAndRoom(username, false);
				chatManager.notifyAllCreateChatRoom(chatHelper.getChatRoom(), null);
			}
		} catch (Exception e) {
			// Any failure is reported with a null contact; the room listeners are not told.
			chatManager.notifyAllAddRosterError(null, e);
		}
	}

	@Override
	public int updateMessageReadStatusByRoomID(String roomID) {
		return chatManager.getDataManager().updateMessage2ReadByRoomID(roomID);
	}

	@Override
	public int updateAudioMessage2ReadByMessageID(String messageID) {
		return chatManager.getDataManager().updateAudioMessage2ReadByMessageID(messageID);

	}

	@Override
	public List<MllChatMessage> getAllMessageByRoomID(String roomID) {
		return chatManager.getDataManager().getAllMessageByRoomID(roomID);
	}

	@Override
	public void registerDeviceToken(String username, String token) {
		// Registers the push token by HTTP POST to the configured host; the response body is
		// ignored and connection or stream errors are only printed.
		String url = String.format("http://%s/mllChatAppMfs/appMF", chatManager.getSetting().getHost());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("username", username);
		params.put("token", token);
		params.put("os", "Android");
		params.put("md", "deviceToken");
		http.post(url, params, new StringResponseHandler() {

			@Override
			public void onStreamError(IOException exp) {
				exp.printStackTrace();
			}

			@Override
			public void onConnectError(IOException exp) {
				exp.printStackTrace();
			}

			@Override
			protected void onResponse(String content, URL url) {

			}
		});
	}

	@Override
	public int updateVCardByObject(MllChatService chatService) {
		// Needs a live connection; the vCard is updated through the helper before the local row.
		checkLogin();
		MllChatVCardHelper.updateVCardByObject(chatService);
		// The root is set to the logged-in user so the local update addresses this user's copy of
		// the contact.
		chatService.setRoot(chatManager.getSetting().getUsername());
		return chatManager.getDataManager().updateRosterByChatService(chatService);
	}

	@Override
	public void searchUserByUsername(String username, SearchUserCallBack callback) {
		try {
			// A locally stored contact answers at once as a one-item list, with no server request.
			MllChatService chatService = chatManager.getDataManager().getRosterByUsername(username, chatManager.getSetting().getUsername());
			if (chatService != null) {
				List<MllChatService> stored = new ArrayList<MllChatService>();
				stored.add(chatService);
				callback.onResponse(stored);
				return;
			}

			String url = String.format("http://%s/plugins/fastpath/chatapp", chatManager.getSetting().getHost());
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("username", username);
			params.put("md", "searchUser");
			http.post(url, params, new StringResponseHandler() {

				@Override
				public void onStreamError(IOException exp) {
					callback.onError(exp);
				}

				@Override
				public void onConnectError(IOException exp) {
					callback.onError(exp);
				}

				@Override
				protected void onResponse(String content, URL url) {
					List<MllChatService> chatServiceArr = new ArrayList<MllChatService>();

					try {
						JSONObject json = JSON.parseObject(content);
						int code = json.getIntValue("code");
						// A code of 0 answers with an empty list and skips parsing.
						if (code == 0) {
							callback.onResponse(chatServiceArr);
							return;
						}

						// 封装结果
						JSONArray chatServices = json.getJSONArray("chatServices");
						int len = chatServices.size();
						for (int i = 0; i < len; i++) {
							JSONObject serviceJson = chatServices.getJSONObject(i);
							MllChatService chatService = new MllChatService();
							chatService.setAge(serviceJson.getIntValue("age"));
							chatService.setAvatar(serviceJson.getString("userAvatar"));
							String region = serviceJson.getString("region") == null ? "" : serviceJson.getString("region");
							String locality = serviceJson.getString("locality") == null ? "" : serviceJson.getString("locality");
							// City joins region, locality and street, with null parts as empty
							// strings: region "A", locality "B", street null gives "AB".
							chatService.setCity(region + locality + (serviceJson.getString("street") == null ? "" : serviceJson.getString("street")));
							chatService.setDel(false);
							chatService.setFd(false);
							chatService.setEmail(serviceJson.getString("email"));
							chatService.setExperhanll(serviceJson.getString("experhanll"));
							chatService.setIndiysignature(serviceJson.getString("indiysignature"));
							chatService.setNickname(serviceJson.getString("nickname"));
							chatService.setRoot(null);
							chatService.setSex(serviceJson.getString("sex"));
							// Each result takes the searched username; it has no root and is not a
							// friend yet.
							chatService.setUsername(username);
							chatServiceArr.add(chatService);
						}
					} catch (Exception e) {
						// A parse failure goes to onError and no list is delivered.
						callback.onError(e);
						return;
					}

					if (callback != null) {
						callback.onResponse(chatServiceArr);
					}
				}
			});

		} catch (Exception e) {
			// Only synchronous failures, such as reading the setting or database, land here and
			// are printed; the callback is not told.
			e.printStackTrace();
		}
	}

	@Override
	public void recommendUserByUsername(String username, String area, String channel, String latitudeLongitude) {
		String url = String.format("http://%s/plugins/fastpath/chatapp", chatManager.getSetting().getHost());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("username", username);
		// The area may be null; initRoster passes null here.
		params.put("area", area);
		params.put("md", "recommendUser");
		params.put("channel", channel);
		params.put("latitudeLongitude", latitudeLongitude);
		http.post(url, params, new StringResponseHandler() {

			// Network errors are dropped without notice.
			@Override
			public void onStreamError(IOException exp) {
			}

			@Override
			public void onConnectError(IOException exp) {
			}

			@Override
			protected void onResponse(String content, URL url) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(content);
					// 获取推荐人员的昵称
					String nickname = jsonObject.getString("nickname");
					// A nickname that is blank after trimming leaves the manager's stored one
					// unchanged.
					if (nickname != null && !"".equals(nickname.trim())) {
						chatManager.setRecommdNickName(nickname);
					}
					JSONArray usernames = jsonObject.getJSONArray("list");
					int len = usernames.size();
					for (int i = 0; i < len; i++) {
						String username = usernames.getString(i);
						// Each name goes through addRosterByUsername, which checks login, skips
						// contacts already stored and notifies room listeners; a
						// CheckLoginException lands in the catch below and stops the remaining
						// names.
						addRosterByUsername(username);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void getVCardByUsername(String username, final GetUserVCardCallBack callback) {
		searchUserByUsername(username, new SearchUserCallBack() {

			@Override
			public void onResponse(List<MllChatService> chatServices) {
				// Passes on the first search result, whether it came from the local store or the
				// server.
				callback.onResponse(chatServices.get(0));
			}

			@Override
			public void onError(Exception e) {
				callback.onError(e);
			}
		});
	}

	@Override
	public int countAllUnReadMessage() {
		String root = null;
		try {
			root = chatManager.getSetting().getUsername();
			// Any failure, such as no setting before login, gives 0 instead of throwing.
			return chatManager.getDataManager().countAllUnReadMessage(root);
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public List<MllChatService> getRoomUserByRoomID(String roomID) {
		checkLogin();
		String root = chatManager.getSetting().getUsername();
		return chatManager.getDataManager().getAllChatServiceByRoomID(roomID, root);
	}

	@Override
	public long getCurrentDateTime() {
		// The time comes from the manager, not from this class.
		return chatManager.getCurrentDateTime();
	}

	@Override
	public void addConnectionListener(MllChatConnectionListener listener) {
		// This and the listener methods below only add to or remove from the manager's listener
		// lists, which its notify methods call.
		chatManager.addChatConnectionListener(listener);
	}

	@Override
	public void deleteConnectionListener(MllChatConnectionListener listener) {
		chatManager.deleteChatConnectionListener(listener);
	}

	@Override
	public void addMessageListener(MllChatMessageListener listener) {
		chatManager.addChatMessageListener(listener);
	}

	@Override
	public void deleteMessageListener(MllChatMessageListener listener) {
		chatManager.deleteChatMessageListener(listener);
	}

	@Override
	public void addRosterListener(MllChatRosterListener listener) {
		chatManager.addRosterListener(listener);
	}

	@Override
	public void addIQListener(MllChatIQListener listener) {
		chatManager.addIQListener(listener);
	}

	@Override
	public void delAllIQListener() {
		// Removes every IQ listener at once, including ones added by other callers.
		chatManager.deleteAllIQListener();
	}

	@Override
	public void addReConnectionListener(MllChatReConnectionListener listener) {
		chatManager.addReConnectionListener(listener);
	}

	@Override
	public void delReConnectionListener(MllChatReConnectionListener listener) {
		chatManager.deleteReConnectionListener(listener);
	}

	@Override
	public void deleteRosterListener(MllChatRosterListener listener) {
		chatManager.deleteRosterListener(listener);
	}

	@Override
	public void addVCardListener(MllChatVCardListener listener) {
		chatManager.addvCardListener(listener);
	}

	@Override
	public void deleteVCardListener(MllChatVCardListener listener) {
		chatManager.deletevCardListener(listener);
	}

	@Override
	public void addRoomListener(MllChatRoomListener listener) {
		chatManager.addChatRoomListener(listener);
	}

	@Override
	public void deleteRoomListener(MllChatRoomListener listener) {
		chatManager.deleteChatRoomListener(listener);
	}

	@Override
	public void checkLogin() {
		// 判断当前连接状态
		if (chatManager.getConnection() == null || !chatManager.getConnection().isConnected()) {
			System.out.println("///////无连接");
			// Only the connected state is checked, not authentication; callers that pass still
			// read the setting and roster from the manager.
			throw new CheckLoginException("IM服务并没有登陆,不能使用该服务。");
		}
		System.out.println("///////有连接");
	}

}
