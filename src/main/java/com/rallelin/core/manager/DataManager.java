/*
 * Keeps a chat client's rooms, contacts and messages in a local SQLite database reached through
 * the SQLDroid JDBC driver. init is expected to run first: it picks the database path, creates the
 * file, registers the driver and then creates any table from the constructor's schema map that is
 * missing. Most methods then open their own connection, run one prepared statement, copy rows into
 * MllChatRoom, MllChatService or MllChatMessage objects, and release everything through close in a
 * finally block. Errors are printed and turned into null, an empty list or 0 rather than thrown,
 * except in init. Rooms keep their members as one comma-joined usernames text, and room listings
 * add each room's unread count and newest message by querying the message table.
 */
package com.rallelin.core.manager;

import android.annotation.SuppressLint;

import com.rallelin.core.enums.MllChatMessageReadStatus;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

@SuppressLint({ "NewApi", "SdCardPath" })
public class DataManager {

	// Set by init, or by getConnection to the fixed default path while still empty; every
	// connection URL is built from it.
	private String dbName;

	// Maps each table name to the statement that creates it. checkTable walks the keys, so a table
	// added here is created on the next init if the file lacks it. Columns carry no types, which
	// SQLite accepts, and the INSERT statements below bind by position, so their parameter order
	// must follow the column order written here.
	private Map<String, String> tables = new HashMap<String, String>();

	// Being protected, instances come only from this package or subclasses; the constructor fills
	// the schema map and does not touch the database.
	protected DataManager() {
		tables.put(
				"MllChatMessageInfo",
				"CREATE TABLE MllChatMessageInfo (mbody,mfrom,del,receive,messageID,readStatus,roomID,sentDate,sentStatus,mto,mtype);");
		tables.put(
				"MllChatRoomInfo",
				"CREATE TABLE MllChatRoomInfo (del,roomID,roomName,roomOccupant,roomSubject,roomType,roomAvatar,usernames,root);");
		tables.put(
				"MllChatServiceInfo",
				"CREATE TABLE MllChatServiceInfo (age,avatar,email,experhanll,indiysignature,del,fd,city,nickname,root,sex,tel,username);");
		tables.put("MllChatWebUserInfo",
				"CREATE TABLE MllChatWebUserInfo (username,infos);");
		tables.put("MllChatLocalFileToRemoteURL",
				"CREATE TABLE MllChatLocalFileToRemoteURL (localURL,remoteURL);");
		tables.put("MllChatProductInfo",
				"CREATE TABLE MllChatProductInfo (goodsID,goodsName,goodsURL,goodsMD5);");
	}

	// A null or blank name selects the default path. Missing parent directories and an empty file
	// are created before the driver sees the path. The driver is registered by reflection before
	// the first getConnection, a null test connection is reported as an Exception, and only after
	// that are missing tables created.
	public void init(String dbName) throws Exception {
		if (dbName == null || dbName.trim().isEmpty()) {
			this.dbName = "/data/data/com.solnerio/databases/MLL.db";
		} else {
			this.dbName = dbName;
		}
		File db = new File(this.dbName);
		if (!db.exists()) {
			if (!db.getParentFile().exists()) {
				db.getParentFile().mkdirs();
			}
			db.createNewFile();
		}
		DriverManager.registerDriver((Driver) Class.forName(
				"org.sqldroid.SQLDroidDriver").newInstance());
		Connection conn = getConnection();
		if (conn == null) {
			throw new Exception("init db error");
		}
		checkTable();
	}

	// Opens a new connection on each call, with UTF8 encoding. Any failure is printed and null
	// returned, so callers hit a NullPointerException inside their own try blocks and return their
	// failure value.
	private Connection getConnection() {
		java.sql.Connection connection = null;
		try {
			Properties props = new Properties();
			props.put("encoding", "UTF8");
			if (StringUtils.isNullOrEmpty(this.dbName)) {
				this.dbName = "/data/data/com.solnerio/databases/MLL.db";
			}
			connection = DriverManager.getConnection("jdbc:sqldroid:"
					+ this.dbName, props);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	// Each table is looked up through tableExists, which opens a separate connection, and created
	// on this one when absent. An exception ends the loop, so tables not yet reached stay
	// uncreated until the next init; HashMap order is unspecified, so which ones those are can
	// vary.
	private void checkTable() {
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			Set<String> tableKeys = tables.keySet();
			for (String tableName : tableKeys) {
				boolean exists = tableExists(tableName);
				if (!exists) {
					createPrep = conn.prepareStatement(tables.get(tableName));
					createPrep.executeUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
	}

	// Asks the JDBC metadata for tables matching the name; any returned row means the table
	// exists. Failures are printed and read as absent, so checkTable then tries to create the
	// table.
	private boolean tableExists(String tableName) {
		ResultSet set = null;
		Connection conn = getConnection();
		try {
			set = conn.getMetaData().getTables(null, null, tableName, null);
			return set.next();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, null);
		}
		return false;
	}

	// room
	/**
	 * 根据房间id查询房间
	 * 
	 * @param roomID
	 *            房间id
	 * @return 结果为null则说明无数据
	 */
	public MllChatRoom getRoomByID(String roomID) {
		// Fills only the row's own columns: unlike setChatRoom it leaves the member names, unread
		// count and last message unset, and it never drops a row for having too few names.
		String sql = "SELECT * FROM \"MllChatRoomInfo\" WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			if (set.next()) {
				MllChatRoom chatRoom = new MllChatRoom();
				chatRoom.setDel((set.getInt("del") == 0) ? false : true);
				chatRoom.setRoomID(set.getString("roomID"));
				chatRoom.setRoomName(set.getString("roomName"));
				chatRoom.setRoomOccupant(set.getInt("roomOccupant"));
				chatRoom.setRoomSubject(set.getString("roomSubject"));
				chatRoom.setRoomType(set.getInt("roomType"));
				chatRoom.setRoomAvatar(set.getString("roomAvatar"));
				return chatRoom;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return null;
	}

	/**
	 * 根据对话人用户名查询房间
	 * 
	 * @param username
	 *            用户名
	 * @param root
	 *            主人
	 * @return 结果为null则说明无数据
	 */
	public MllChatRoom getRoomByUsername(String username, String root) {
		String sql = "SELECT * FROM \"MllChatRoomInfo\" WHERE usernames like ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			// Matches rows whose usernames text holds the other user directly followed by a comma
			// and the owner. With usernames "alice,bob," and username "alice", root "bob", the
			// pattern is "%alice,bob%" and the row matches, while "bob,alice," would not. Only the
			// first matching row is used.
			createPrep.setString(1,
					"%" + username.trim() + "," + root.trim() + "%");
			set = createPrep.executeQuery();
			if (set.next()) {
				// setChatRoom returns null when the stored name list is too short, and that null
				// is passed on to the caller.
				return setChatRoom(set, root);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return null;
	}

	/**
	 * 根据结果集赋值给MllChatRoom
	 * 
	 * @param set
	 * @return
	 */
	private MllChatRoom setChatRoom(ResultSet set, String root) {
		// Copies the current row, then runs two more queries by room id, for the unread count and
		// the newest message, each on its own connection while the caller's result set stays open.
		MllChatRoom chatRoom = new MllChatRoom();
		try {
			chatRoom.setDel((set.getInt("del") == 0) ? false : true);
			chatRoom.setRoomID(set.getString("roomID"));
			chatRoom.setRoomName(set.getString("roomName"));
			chatRoom.setRoomOccupant(set.getInt("roomOccupant"));
			chatRoom.setRoomSubject(set.getString("roomSubject"));
			chatRoom.setRoomType(set.getInt("roomType"));
			chatRoom.setRoomAvatar(set.getString("roomAvatar"));
			chatRoom.setUnReadMessageNumber(countUnReadMessageByRoomID(chatRoom
					.getRoomID()));
			chatRoom.setLastMessage(getAllMessageByRoomID2(chatRoom.getRoomID()));

			String usernames = set.getString("usernames");
			if (StringUtils.isNotEmpty(usernames)) {
				// The stored text ends with a comma, e.g. "alice,bob,", and String.split drops
				// trailing empty strings, giving two names. A text holding one name gives length 1
				// and the room is discarded as null; a null or empty text keeps the room with no
				// names added.
				String[] names = usernames.split(",");
				if (names.length < 2) {
					chatRoom = null;
				} else {
					for (String name : names) {
						chatRoom.getUsernames().add(name);
					}
				}
			}
		} catch (Exception e) {
			// An exception part way through leaves a partly filled room, which is still returned.
			e.printStackTrace();
		}
		return chatRoom;
	}

	/**
	 * 插入房间
	 * 
	 * @param chatRoom
	 *            房间
	 * @param root
	 *            主人
	 * @return 1-插入成功，0-插入失败
	 */
	public int addRoomByObj(MllChatRoom chatRoom, String root) {
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		// Nine placeholders in the MllChatRoomInfo column order: del, roomID, roomName,
		// roomOccupant, roomSubject, roomType, roomAvatar, usernames, root.
		String sql = "INSERT INTO \"MllChatRoomInfo\" VALUES (?,?,?,?,?,?,?,?,?); ";
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, chatRoom.isDel() ? 1 : 0);
			createPrep.setString(2, chatRoom.getRoomID());
			createPrep.setString(3, chatRoom.getRoomName());
			createPrep.setInt(4, chatRoom.getRoomOccupant());
			createPrep.setString(5, chatRoom.getRoomSubject());
			createPrep.setInt(6, chatRoom.getRoomType());
			createPrep.setString(7, chatRoom.getRoomAvatar());
			// Writes a comma after every name, so services "alice" and "bob" give "alice,bob,";
			// this is the form that getRoomByUsername's LIKE pattern and setChatRoom's split
			// expect. A room with no services stores an empty text.
			StringBuffer usernames = new StringBuffer();
			for (MllChatService chatService : chatRoom.getChatServices()) {
				usernames.append(chatService.getUsername()).append(",");
			}
			createPrep.setString(8, usernames.toString());
			createPrep.setString(9, root);
			// Returns the inserted row count, 1 on success; nothing here checks for an existing
			// row with the same roomID.
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 删除房间（逻辑删除）
	 * 
	 * @param roomID
	 *            房间id
	 * @return 1-删除成功，0-删除失败
	 */
	public int deleteRoomByID(String roomID) {
		// Logical delete: the row stays, with del set to 1. The room queries here do not filter on
		// del, so callers read it through isDel. Returns the rows changed, 0 when the id is
		// unknown.
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		String sql = "UPDATE \"MllChatRoomInfo\" SET del = ? WHERE roomID = ?";
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, 1);
			createPrep.setString(2, roomID);
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 更新房间的删除标记
	 * 
	 * @param chatRoom
	 *            房间
	 * @return 1-更新成功，0-更新失败
	 */
	public int updateRoomByChatRoom(MllChatRoom chatRoom) {
		// Writes only the del flag taken from the object and ignores its other fields, so passing
		// a room with del false also restores a logically deleted one.
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		try {
			createPrep = conn
					.prepareStatement("UPDATE \"MllChatRoomInfo\" SET del = ? WHERE roomID = ?");
			createPrep.setInt(1, chatRoom.isDel() ? 1 : 0);
			createPrep.setString(2, chatRoom.getRoomID());
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 更新房间头像跟名称
	 * 
	 * @param roomID
	 *            房间id
	 * @return 1-更新成功，0-更新失败
	 */
	public int updateRoomByChatRoom(String roomAvatar, String roomName, String roomID) {
		// Values are bound in the order of the SQL text, name before avatar, whatever their order
		// in the signature; callers pass avatar, then name, then room id.
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		try {
			createPrep = conn
					.prepareStatement("UPDATE \"MllChatRoomInfo\" SET roomName=?,roomAvatar=? WHERE roomID = ?");
			createPrep.setString(1, roomName);
			createPrep.setString(2, roomAvatar);
			createPrep.setString(3, roomID);
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 查询主人名下房间
	 * 
	 * @return
	 */
	public List<MllChatRoom> getAllRoomByUsername(String root) {
		// The owner is trimmed before comparing; a null owner throws inside the try and yields an
		// empty list, as does any query failure.
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		List<MllChatRoom> chatRooms = new ArrayList<MllChatRoom>();
		String sql = "SELECT * FROM \"MllChatRoomInfo\" WHERE root=?";
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, root.trim());
			set = createPrep.executeQuery();
			while (set.next()) {
				MllChatRoom chatRoom = setChatRoom(set, root);
				// A row whose name list holds fewer than two names gives no room and is skipped.
				if (chatRoom == null) {
					continue;
				}
				// Rows whose member collections print the same as a room already kept are skipped,
				// so repeated rows for the same members give one room, the first one read. Each
				// new room is compared with all kept ones.
				boolean add = true;
				for (MllChatRoom addedRoom : chatRooms) {
					String addedNames = addedRoom.getUsernames()
							.toString();
					String roomNames = chatRoom.getUsernames().toString();
					if (addedNames.equals(roomNames)) {
						add = false;
						break;
					}
				}
				if (add) {
					chatRooms.add(chatRoom);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return chatRooms;
	}

	// roster
	/**
	 * 根据用户名查询好友
	 * 
	 * @param username
	 *            对方用户名
	 * @return 结果为null则说明无数据
	 */
	public MllChatService getRosterByUsername(String username, String root) {
		// Matches on both username and owner, so one contact kept under two owners is two separate
		// rows. del and fd are stored as 0 or 1 and read back as booleans.
		String sql = "SELECT * FROM \"MllChatServiceInfo\" WHERE username = ? AND root = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, username);
			createPrep.setString(2, root);
			set = createPrep.executeQuery();
			if (set.next()) {
				MllChatService chatService = new MllChatService();
				chatService.setAge(set.getInt("age"));
				chatService.setAvatar(set.getString("avatar"));
				chatService.setCity(set.getString("city"));
				chatService.setDel((set.getInt("del") == 0) ? false : true);
				chatService.setFd((set.getInt("fd") == 0) ? false : true);
				chatService.setEmail(set.getString("email"));
				chatService.setExperhanll(set.getString("experhanll"));
				chatService.setIndiysignature(set.getString("indiysignature"));
				chatService.setNickname(set.getString("nickname"));
				chatService.setTel(set.getString("tel"));
				chatService.setRoot(set.getString("root"));
				chatService.setTel(set.getString("tel"));
				chatService.setSex(set.getString("sex"));
				chatService.setUsername(set.getString("username"));
				return chatService;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return null;
	}

	/**
	 * 插入好友
	 * 
	 * @param chatService
	 *            好友
	 * @return 1-插入成功或已存在，0-插入失败
	 */
	public int addRosterByObj(MllChatService chatService) {
		// An existing contact makes this return 1 without changing its stored fields;
		// updateRosterByChatService is the path for changing them.
		MllChatService oldChatService = getRosterByUsername(
				chatService.getUsername(), chatService.getRoot());
		if (oldChatService != null) {
			return 1;
		}
		// Thirteen placeholders in the MllChatServiceInfo column order, from age to username.
		String sql = "INSERT INTO \"MllChatServiceInfo\" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?); ";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, chatService.getAge());
			createPrep.setString(2, chatService.getAvatar());
			createPrep.setString(3, chatService.getEmail());
			createPrep.setString(4, chatService.getExperhanll());
			createPrep.setString(5, chatService.getIndiysignature());
			createPrep.setInt(6, chatService.isDel() ? 1 : 0);
			createPrep.setInt(7, chatService.isFd() ? 1 : 0);
			createPrep.setString(8, chatService.getCity());
			createPrep.setString(9, chatService.getNickname());
			createPrep.setString(10, chatService.getRoot());
			createPrep.setString(11, chatService.getSex());
			createPrep.setString(12, chatService.getTel());
			createPrep.setString(13, chatService.getUsername());
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 删除好友
	 * 
	 * @param username
	 *            好友用户名
	 * @return 1-删除成功，0-删除失败
	 */
	public int deleteRosterByUsername(String username, String root) {
		// Removes the row outright, unlike the room delete; returns the number of rows removed.
		String sql = "DELETE FROM \"MllChatServiceInfo\" WHERE username = ? AND root = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, username);
			createPrep.setString(2, root);
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 更新好友
	 * 
	 * @param chatService
	 * @return
	 */
	public int updateRosterByChatService(MllChatService chatService) {
		// Returns 0 without touching the database when the object, its username or its owner is
		// null.
		if (chatService != null && chatService.getUsername() != null
				&& chatService.getRoot() != null) {
			// text values are bound as parameters, in the order of the placeholders
			List<String> params = new ArrayList<String>();
			StringBuffer sql = new StringBuffer(
					"UPDATE \"MllChatServiceInfo\" SET age = ");
			// age and del are numbers written straight into the SQL text; every other value goes
			// through a placeholder, added to params in the same order. avatar is always written,
			// and String.valueOf turns a null avatar into the text "null". The other text fields
			// are changed only when not null, so null keeps the stored value.
			sql.append(chatService.getAge()).append(",avatar = ?");
			params.add(String.valueOf(chatService.getAvatar()));
			if (chatService.getCity() != null) {
				sql.append(",city = ?");
				params.add(chatService.getCity());
			}
			if (chatService.getEmail() != null) {
				sql.append(",email = ?");
				params.add(chatService.getEmail());
			}
			if (chatService.getExperhanll() != null) {
				sql.append(",experhanll = ?");
				params.add(chatService.getExperhanll());
			}
			if (chatService.getIndiysignature() != null) {
				sql.append(",indiysignature = ?");
				params.add(chatService.getIndiysignature());
			}
			if (chatService.getNickname() != null) {
				sql.append(",nickname = ?");
				params.add(chatService.getNickname());
			}
			if (chatService.getSex() != null) {
				sql.append(",sex = ?");
				params.add(chatService.getSex());
			}
			if (chatService.getTel() != null) {
				sql.append(",tel = ?");
				params.add(chatService.getTel());
			}
			sql.append(",del = ").append(chatService.isDel() ? 1 : 0);
			sql.append(" WHERE username = ?");
			params.add(chatService.getUsername());
			sql.append(" AND root = ?");
			params.add(chatService.getRoot());
			// Example: age 30, del false, city "Paris" and every other optional field null give
			// UPDATE "MllChatServiceInfo" SET age = 30,avatar = ?,city = ?,del = 0 WHERE username
			// = ? AND root = ?, with avatar, "Paris", username and root bound at positions 1 to 4.
			Connection conn = getConnection();
			PreparedStatement createPrep = null;
			try {
				createPrep = conn.prepareStatement(sql.toString());
				for (int index = 0; index < params.size(); index++) {
					createPrep.setString(index + 1, params.get(index));
				}
				return createPrep.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(conn, null, createPrep);
			}
		}
		return 0;
	}

	/**
	 * 查询所有好友
	 * 
	 * @return 无数据时返回空集合
	 */
	public List<MllChatService> getAllRosterByRoot(String root) {
		// Returns one entry per contact row of the owner, logically deleted ones included; a
		// failure also gives an empty list.
		String sql = "SELECT * FROM \"MllChatServiceInfo\" WHERE root = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		List<MllChatService> chatServices = new ArrayList<MllChatService>();
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, root);
			set = createPrep.executeQuery();
			while (set.next()) {
				MllChatService chatService = new MllChatService();
				chatService.setAge(set.getInt("age"));
				chatService.setAvatar(set.getString("avatar"));
				chatService.setCity(set.getString("city"));
				chatService.setDel((set.getInt("del") == 0) ? false : true);
				chatService.setEmail(set.getString("email"));
				chatService.setExperhanll(set.getString("experhanll"));
				chatService.setFd((set.getInt("fd") == 0) ? false : true);
				chatService.setIndiysignature(set.getString("indiysignature"));
				chatService.setNickname(set.getString("nickname"));
				chatService.setRoot(set.getString("root"));
				chatService.setSex(set.getString("sex"));
				chatService.setTel(set.getString("tel"));
				chatService.setUsername(set.getString("username"));
				chatServices.add(chatService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return chatServices;
	}

	/**
	 * 根据房间id查询所有聊天对象
	 * 
	 * @param roomID
	 * @param user
	 * @return
	 */
	public List<MllChatService> getAllChatServiceByRoomID(String roomID,
			String user) {
		String sql = "SELECT usernames FROM \"MllChatRoomInfo\" WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		List<MllChatService> chatServices = new ArrayList<MllChatService>();
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			while (set.next()) {
				String usernames = set.getString("usernames");
				if (usernames != null && !usernames.trim().isEmpty()) {
					String[] names = usernames.split(",");
					for (String name : names) {
						// Each name runs a separate contact lookup on its own connection. A name
						// with no contact row under user adds null, so the list can hold nulls;
						// names are not filtered, unlike getToChatServiceByRoomID.
						chatServices.add(getRosterByUsername(name, user));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return chatServices;
	}

	/**
	 * 返回此房间中不是我的集合
	 * 
	 * @param roomID
	 * @param user
	 * @return
	 */
	public List<String> getToChatServiceByRoomID(String roomID, String user) {
		String sql = "SELECT usernames FROM \"MllChatRoomInfo\" WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		List<String> chatServices = new ArrayList<String>();
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			while (set.next()) {
				String usernames = set.getString("usernames");
				if (usernames != null && !usernames.trim().isEmpty()) {
					String[] names = usernames.split(",");
					for (String name : names) {
						// Exact, case-sensitive comparison on the untrimmed name. The stored
						// trailing comma yields no empty name, because split drops it.
						if (!name.equals(user)) {
							chatServices.add(name);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return chatServices;
	}

	// message
	/**
	 * 保存聊天记录
	 * 
	 * @param chatMessage
	 *            聊天记录
	 * @return 1-插入成功，0-插入失败
	 */
	public int addMessageByObj(MllChatMessage chatMessage) {
		// Eleven placeholders in the column order mbody, mfrom, del, receive, messageID,
		// readStatus, roomID, sentDate, sentStatus, mto, mtype; several Java field names differ
		// from these column names.
		String sql = "INSERT INTO \"MllChatMessageInfo\" VALUES (?,?,?,?,?,?,?,?,?,?,?); ";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, chatMessage.getBody());
			createPrep.setString(2, chatMessage.getFrom());
			createPrep.setInt(3, chatMessage.isDel() ? 1 : 0);
			createPrep.setInt(4, chatMessage.isReceive() ? 1 : 0);
			createPrep.setString(5, chatMessage.getMessageID());
			// Stores the read flag as an MllChatMessageReadStatus type code, which
			// countUnReadMessageByRoomID compares against.
			createPrep.setInt(6, chatMessage.isRead() ? MllChatMessageReadStatus.read
					.getType() : MllChatMessageReadStatus.unread.getType());
			createPrep.setString(7, chatMessage.getRoomID());
			createPrep.setLong(8, chatMessage.getSentDate());
			createPrep.setInt(9, chatMessage.getSentStatus());
			createPrep.setString(10, chatMessage.getTo());
			createPrep.setInt(11, chatMessage.getType());
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, null, createPrep);
		}
		return 0;
	}

	/**
	 * 查询最近消息
	 * 
	 * @param roomID
	 *            房间id
	 * @return 结果为null则说明无数据
	 */
	public MllChatMessage getAllMessageByRoomID2(String roomID) {
		// Newest message by sentDate; the limit and the break mean at most one row is read.
		// Returns null when the room has no messages or the query fails.
		String sql = "SELECT * FROM \"MllChatMessageInfo\" WHERE roomID = ? ORDER BY sentDate desc limit 1";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		MllChatMessage chatMessage = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			while (set.next()) {
				chatMessage = new MllChatMessage();
				chatMessage.setBody(set.getString("mbody"));
				chatMessage.setDel((set.getInt("del") == 0) ? false : true);
				chatMessage.setFrom(set.getString("mfrom"));
				chatMessage.setMessageID(set.getString("messageID"));
				// Any nonzero readStatus is read back as true here.
				chatMessage.setRead((set.getInt("readStatus") == 0) ? false
						: true);
				chatMessage.setReceive((set.getInt("receive") == 0) ? false
						: true);
				chatMessage.setRoomID(set.getString("roomID"));
				chatMessage.setSentDate(set.getLong("sentDate"));
				chatMessage.setSentStatus(set.getInt("sentStatus"));
				chatMessage.setTo(set.getString("mto"));
				chatMessage.setType(set.getInt("mtype"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return chatMessage;
	}

	/**
	 * 根据房间id查询聊天记录
	 * 
	 * @param roomID
	 *            房间id
	 * @return 无数据时返回空集合
	 */
	public List<MllChatMessage> getAllMessageByRoomID(String roomID) {
		// No ORDER BY, so messages come in whatever order the database yields; logically deleted
		// ones are included.
		String sql = "SELECT * FROM \"MllChatMessageInfo\" WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		List<MllChatMessage> allMessage = new ArrayList<MllChatMessage>();
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			while (set.next()) {
				MllChatMessage chatMessage = new MllChatMessage();
				chatMessage.setBody(set.getString("mbody"));
				chatMessage.setDel((set.getInt("del") == 0) ? false : true);
				chatMessage.setFrom(set.getString("mfrom"));
				chatMessage.setMessageID(set.getString("messageID"));
				chatMessage.setRead((set.getInt("readStatus") == 0) ? false
						: true);
				chatMessage.setReceive((set.getInt("receive") == 0) ? false
						: true);
				chatMessage.setRoomID(set.getString("roomID"));
				chatMessage.setSentDate(set.getLong("sentDate"));
				chatMessage.setSentStatus(set.getInt("sentStatus"));
				chatMessage.setTo(set.getString("mto"));
				chatMessage.setType(set.getInt("mtype"));
				allMessage.add(chatMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return allMessage;
	}

	/**
	 * 根据房间id查询未读消息的数量
	 * 
	 * @param roomID
	 *            房间id
	 * @return 未读消息的数量
	 */
	public int countUnReadMessageByRoomID(String roomID) {
		// Counts in Java by reading every message row of the room instead of using COUNT. A row
		// whose readStatus cannot be read is skipped silently, and a query failure returns 0
		// rather than a partial count.
		String sql = "SELECT * FROM \"MllChatMessageInfo\" WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		int count = 0;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, roomID);
			set = createPrep.executeQuery();
			while (set.next()) {
				try {
					int readStatus = set.getInt("readStatus");
					if (readStatus == MllChatMessageReadStatus.unread.getType()) {
						count++;
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			close(conn, set, createPrep);
		}
		return count;
	}

	/**
	 * 根据主人作用域查询所有未读消息的数量
	 * 
	 * @param root
	 *            主人
	 * @return 未读消息的数量
	 */
	public int countAllUnReadMessage(String root) {
		// Sums the counts of the rooms getAllRoomByUsername returns, so rooms it drops, with too
		// few names or duplicate members, are not counted, and each counted room costs two further
		// queries.
		List<MllChatRoom> all = getAllRoomByUsername(root);
		int count = 0;
		for (MllChatRoom chatRoom : all) {
			count += chatRoom.getUnReadMessageNumber();
		}
		return count;
	}

	/**
	 * 根据房间id更新所有消息为已查看
	 * 
	 * @param roomID
	 *            房间id
	 * @return 更新的行数，0-更新失败
	 */
	public int updateMessage2ReadByRoomID(String roomID) {
		// Marks every message of the room read and returns the rows changed; a room with 3
		// messages returns 3, already-read ones included.
		String sql = "UPDATE \"MllChatMessageInfo\" SET readStatus = ? WHERE roomID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, MllChatMessageReadStatus.read.getType());
			createPrep.setString(2, roomID);
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return 0;
	}

	/**
	 * 根据音频消息的id，更新消息为已查看（语音）
	 * 
	 * @param messageID
	 * @return
	 */
	public int updateAudioMessage2ReadByMessageID(String messageID) {
		// Same update for a single message by id; nothing here checks that the message is audio.
		String sql = "UPDATE \"MllChatMessageInfo\" SET readStatus = ? WHERE messageID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, MllChatMessageReadStatus.read
					.getType());
			createPrep.setString(2, messageID);
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return 0;
	}
	
	/**
	 * 根据消息ID更新消息
	 * 
	 * @param chatMessage
	 * @return 1-更新成功，0-更新失败
	 */
	public int updateMessageByChatMessage(MllChatMessage chatMessage) {
		// Only sentStatus is written; the object's other fields are ignored. Returns 0 when no row
		// has that messageID.
		String sql = "UPDATE \"MllChatMessageInfo\" SET sentStatus = ? WHERE messageID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setInt(1, chatMessage.getSentStatus());
			createPrep.setString(2, chatMessage.getMessageID());
			return createPrep.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(conn, set, createPrep);
		}
		return 0;
	}

	/**
	 * 根据messageID删除聊天记录（未实现，始终返回0）
	 * 
	 * @param messageID
	 * @return 0
	 */
	public int deleteMessageByMessageID(String messageID) {
		return 0;
	}

	// Closes whichever of the three is not null, each in its own try so one failure does not stop
	// the rest; close errors are dropped without printing.
	private void close(Connection conn, ResultSet set,
			PreparedStatement createPrep) {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
		if (set != null) {
			try {
				set.close();
			} catch (Exception e) {
			}
		}
		if (createPrep != null) {
			try {
				createPrep.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 根据messageID查询聊天记录
	 * 
	 * @param messageID
	 * @return
	 */
	public MllChatMessage getMessageByID(String messageID) {
		// Returns a new, empty MllChatMessage when a row with this id exists, with none of the
		// row's columns copied into it, and null when none matches; errors here are not printed.
		String sql = "SELECT * FROM \"MllChatMessageInfo\" WHERE messageID = ?";
		Connection conn = getConnection();
		PreparedStatement createPrep = null;
		ResultSet set = null;
		try {
			createPrep = conn.prepareStatement(sql);
			createPrep.setString(1, messageID);
			set = createPrep.executeQuery();
			if (set.next()) {
				return new MllChatMessage();
			}
		} catch (Exception e) {
		} finally {
			close(conn, set, createPrep);
		}
		return null;
	}
}
