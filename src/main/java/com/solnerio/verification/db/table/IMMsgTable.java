/*
 * Stores chat messages in the IMMsg SQLite table through one lazily created instance, offering
 * lookups, per-room lists and counts, status updates, text search and a full wipe. The public
 * methods are synchronized and check for an open database handle. After their query or update they
 * close the cursor and call close(), so no cursor stays open between calls. saveIMMsg gives
 * insert-or-replace by owner id and messageID: it updates a matching row and inserts only when
 * none changed. setIMMsg turns a row into an IMMsgModel and getCv turns a model into column
 * values, so the two must name the same columns.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.model.search.SearchChatREcordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * ==========================
 * 聊天消息表（IMMsg）
 * msg_unique_id 为当前登录用户，room_unique_id 为聊天对象（客户）；
 * read/see 等布尔列按 0/1 保存，数字列与 ? 参数比较时用 cast(? as integer)
 */
public class IMMsgTable extends DBManager2 {
    private static IMMsgTable imMsgTableInstance;

    /**
     * Created on the first call and returned on every later one. Because the instance methods are
     * synchronized on this one object, database work from different threads runs one call at a
     * time.
     */
    public synchronized static IMMsgTable getInstance() {
        if (imMsgTableInstance == null) {
            synchronized (IMMsgTable.class) {
                if (imMsgTableInstance == null) {
                    imMsgTableInstance = new IMMsgTable();
                }
            }
        }
        return imMsgTableInstance;
    }

    /**
     * Read from VApplication on every call, so queries follow a change of logged-in user without
     * rebuilding the instance; it fills the msg_unique_id filter of the per-user queries.
     */
    private String user() {
        return VApplication.getUserModel().getUsers_unique_id();
    }

    /**
     * 插入一条消息，同一用户下已有同 messageID 的消息则更新它
     */
    public synchronized void insertIMMsg(IMMsgModel imMsgModel) {
        // A null model or no open handle makes the call a silent no-op; the caller is not told
        // that nothing was saved.
        if (imMsgModel == null || getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        saveIMMsg(getWritableDatabase(), imMsgModel);
        close();
    }

    /**
     * 批量插入消息（一个事务）
     */
    public synchronized void insertIMMsgs(List<IMMsgModel> list) {
        if (list == null || getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list. If a save throws, for example when a null element
        // reaches getCv, endTransaction runs without setTransactionSuccessful and none of the
        // batch is kept; otherwise all rows commit together. An empty list commits nothing.
        db.beginTransaction();
        try {
            for (IMMsgModel imMsgModel : list) {
                saveIMMsg(db, imMsgModel);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        close();
    }

    private void saveIMMsg(SQLiteDatabase db, IMMsgModel imMsgModel) {
        ContentValues cv = getCv(imMsgModel);
        // update returns the number of rows changed; 0 means there is no row yet for this owner
        // and messageID, so the same values are inserted. Saving the same message again, e.g. with
        // a new sentStatus, changes the existing row instead of adding one.
        if (db.update("IMMsg", cv, "msg_unique_id = ? and messageID = ?",
                new String[]{imMsgModel.getMsg_unique_id(), imMsgModel.getMessageID()}) == 0) {
            db.insert("IMMsg", null, cv);
        }
    }

    /**
     * 是否已有这条消息
     */
    public synchronized boolean isMsgExist(String messageID) {
        // Builds the whole model just to test it for null; a null messageID gives false.
        return searchIMMsg(messageID) != null;
    }

    /**
     * 按 messageID 查找消息，没有为 null
     */
    public synchronized IMMsgModel searchIMMsg(String messageID) {
        if (messageID == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return null;
        }
        // Unlike the per-room queries there is no msg_unique_id filter here, so a row saved under
        // another user with the same messageID also matches.
        return first(getReadableDatabase().query("IMMsg", null, "messageID = ?", new String[]{messageID}, null, null, null));
    }

    /**
     * 与某客户的所有消息，按时间从早到晚
     */
    public synchronized List<IMMsgModel> getAllIMMsg(String room_unique_id) {
        List<IMMsgModel> list = new ArrayList<>();
        if (room_unique_id == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return list;
        }
        // The list is filled in cursor order, so index 0 is the oldest message. No rows, a null
        // room or a closed handle all give an empty list, never null.
        Cursor cursor = getReadableDatabase().query("IMMsg", null, "msg_unique_id = ? and room_unique_id = ?",
                new String[]{user(), room_unique_id}, null, null, "netDate ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                IMMsgModel imMsgModel = new IMMsgModel();
                setIMMsg(imMsgModel, cursor);
                list.add(imMsgModel);
            }
            cursor.close();
        }
        close();
        return list;
    }

    /**
     * 消息在本表中的行号（_id），聊天页据此定位到这条消息；没有这条消息为 0
     */
    public synchronized int getIMMsgRow(String room_unique_id, String messageID) {
        int row = 0;
        if (room_unique_id == null || messageID == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return row;
        }
        // Only _id is read, and rows are matched by room and messageID without the owner filter;
        // if several rows match, the first one returned wins.
        Cursor cursor = getReadableDatabase().query("IMMsg", new String[]{"_id"}, "room_unique_id = ? and messageID = ?",
                new String[]{room_unique_id, messageID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                row = cursor.getInt(0);
            }
            cursor.close();
        }
        close();
        return row;
    }

    /**
     * 与某客户的最后一条消息，没有为 null
     */
    public synchronized IMMsgModel getLastIMMsg(String room_unique_id) {
        if (room_unique_id == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return null;
        }
        // Descending netDate with limit "1" returns only the newest row, e.g. of messages at 100,
        // 250 and 180 the one at 250; first() then maps it.
        return first(getReadableDatabase().query("IMMsg", null, "msg_unique_id = ? and room_unique_id = ?",
                new String[]{user(), room_unique_id}, null, null, "netDate DESC", "1"));
    }

    /**
     * 游标的第一条消息，没有为 null；随后关闭游标和连接
     */
    private IMMsgModel first(Cursor cursor) {
        IMMsgModel imMsgModel = null;
        // A non-null but empty cursor fails moveToFirst, so null is returned and the cursor is
        // still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            imMsgModel = new IMMsgModel();
            setIMMsg(imMsgModel, cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return imMsgModel;
    }

    /**
     * 与某客户的未读消息数
     */
    public synchronized int getRoomUnreads(String room_unique_id) {
        int count = 0;
        if (room_unique_id == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return count;
        }
        // The count is the cursor's row count over every column; e.g. three unread and two read
        // messages with this customer give 3.
        Cursor cursor = getReadableDatabase().query("IMMsg", null, "msg_unique_id = ? and room_unique_id = ? and read = 0",
                new String[]{user(), room_unique_id}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        close();
        return count;
    }

    /**
     * 与某客户的消息全部设为已读
     */
    public synchronized void updateUnreads(String room_unique_id) {
        if (room_unique_id == null || getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("read", true);
        // Only rows that are still unread match, so the update changes as many rows as
        // getRoomUnreads would have counted just before.
        getWritableDatabase().update("IMMsg", cv, "msg_unique_id = ? and room_unique_id = ? and read = 0",
                new String[]{user(), room_unique_id});
        close();
    }

    /**
     * 当前用户的所有消息设为已读
     */
    public synchronized void updateUnreads() {
        if (getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("read", true);
        // Same update without the room filter, clearing unread rows for every customer of the
        // logged-in user in one statement.
        getWritableDatabase().update("IMMsg", cv, "msg_unique_id = ? and read = 0", new String[]{user()});
        close();
    }

    /**
     * 与某客户的消息中仍为“发送中”的全部改为已送达（进入聊天时调用）
     */
    public synchronized void UpdateMsgSentStatus(String room_unique_id) {
        if (room_unique_id == null || getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("sentStatus", MllChatMessageSentStatus.arrived.getType());
        // Only rows still in the sending state change; a message in any other state keeps it.
        getWritableDatabase().update("IMMsg", cv, "msg_unique_id = ? and room_unique_id = ? and sentStatus = cast(? as integer)",
                new String[]{user(), room_unique_id, "" + MllChatMessageSentStatus.sending.getType()});
        close();
    }

    /**
     * 收到回执：这条消息的状态改为已送达
     */
    public synchronized void UpdateMsgSentStatus(String room_unique_id, String messageID) {
        if (getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("sentStatus", MllChatMessageSentStatus.arrived.getType());
        // Matched by room and messageID with no owner filter, and arrived is set whatever the
        // earlier status was.
        getWritableDatabase().update("IMMsg", cv, "room_unique_id = ? and messageID = ?",
                new String[]{room_unique_id, messageID});
        close();
    }

    /**
     * 收到回执：这条消息已送达，记下对方已收到（see）；MsgService 随后读出它交给聊天页显示新状态
     */
    public synchronized void UpdateReceiptMsg(String messageID) {
        if (messageID == null || getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("see", true);
        cv.put("sentStatus", MllChatMessageSentStatus.arrived.getType());
        // Matched by messageID alone, so every row with that id, whatever its owner or room, gets
        // both see and the arrived status.
        getWritableDatabase().update("IMMsg", cv, "messageID = ?", new String[]{messageID});
        close();
    }

    /**
     * 搜索聊天记录：当前用户的文字消息（文本、离线问候）中包含 key 的，按时间从新到旧
     *
     * @param key              关键字
     * @param msg_unique_id    当前用户
     * @param room_unique_id   只搜一个客户时的客户 id
     * @param isOneRoom        是否只搜 room_unique_id 的消息
     */
    public synchronized List<SearchChatREcordModel> searchIMMsg(String key, String msg_unique_id, String room_unique_id, boolean isOneRoom) {
        List<SearchChatREcordModel> list = new ArrayList<>();
        if (key == null || msg_unique_id == null || getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return list;
        }
        // The key is wrapped in % so it may sit anywhere in the body, e.g. "abc" becomes "%abc%";
        // SQLite's LIKE ignores case for ASCII letters.
        String where = "msg_unique_id = ? and body like ? and type in (cast(? as integer), cast(? as integer))";
        List<String> args = new ArrayList<>();
        args.add(msg_unique_id);
        args.add("%" + key + "%");
        args.add("" + MllChatMessageType.text.getType());
        args.add("" + MllChatMessageType.offline_model.getType());
        // Arguments go in the same order as the ? marks, so the room clause and its value are
        // added together; when isOneRoom is false, room_unique_id is not used and may be null.
        if (isOneRoom) {
            where += " and room_unique_id = ?";
            args.add(room_unique_id);
        }
        Cursor cursor = getReadableDatabase().query("IMMsg", null, where, args.toArray(new String[0]), null, null, "netDate DESC");
        List<SearchChatREcordModel> found = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SearchChatREcordModel model = new SearchChatREcordModel();
                String room = cursor.getString(cursor.getColumnIndex("room_unique_id"));
                model.setRoomID(room);
                model.setChatId(room);
                model.setMsgId(cursor.getString(cursor.getColumnIndex("messageID")));
                model.setMsgfrom(cursor.getString(cursor.getColumnIndex("msgfrom")));
                model.setMsgto(cursor.getString(cursor.getColumnIndex("msgto")));
                model.setBody(cursor.getString(cursor.getColumnIndex("body")));
                model.setShowDate(cursor.getLong(cursor.getColumnIndex("netDate")));
                found.add(model);
            }
            cursor.close();
        }
        close();
        // Name and picture come from CustomersTable, after this cursor is closed.
        for (SearchChatREcordModel model : found) {
            CustomerModel customer = CustomersTable.getInstance().queryCustomer(model.getRoomID());
            // A message whose customer is not found is still returned, only without the picture,
            // name, phone and other customer fields.
            if (customer != null) {
                model.setHeadpic(customer.getFansHead());
                model.setNickname(customer.getNickName());
                model.setPhone(customer.getFansPhone());
                model.setMchUuid(customer.getMchUuid());
                model.setActDate(customer.getActDate());
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 账号被停用：删除本机保存的全部聊天消息
     */
    public synchronized void delTingyong() {
        if (getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        // A null where clause deletes every row for all owners, not only the current user's.
        getWritableDatabase().delete("IMMsg", null, null);
        close();
    }

    /**
     * Columns are looked up by name on each row. Boolean columns come back as int and are true
     * when non-zero, the inverse of getCv's boolean puts.
     */
    private void setIMMsg(IMMsgModel imMsgModel, Cursor cursor) {
        imMsgModel.setMsg_unique_id(cursor.getString(cursor.getColumnIndex("msg_unique_id")));
        imMsgModel.setElement_unique_id(cursor.getString(cursor.getColumnIndex("element_unique_id")));
        imMsgModel.setRoom_unique_id(cursor.getString(cursor.getColumnIndex("room_unique_id")));
        imMsgModel.setMsgfrom(cursor.getString(cursor.getColumnIndex("msgfrom")));
        imMsgModel.setMsgto(cursor.getString(cursor.getColumnIndex("msgto")));
        imMsgModel.setMessageID(cursor.getString(cursor.getColumnIndex("messageID")));
        imMsgModel.setBody(cursor.getString(cursor.getColumnIndex("body")));
        imMsgModel.setSentStatus(cursor.getInt(cursor.getColumnIndex("sentStatus")));
        imMsgModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
        imMsgModel.setReceive(cursor.getInt(cursor.getColumnIndex("receive")) != 0);
        imMsgModel.setDel(cursor.getInt(cursor.getColumnIndex("del")) != 0);
        imMsgModel.setRead(cursor.getInt(cursor.getColumnIndex("read")) != 0);
        imMsgModel.setSee(cursor.getInt(cursor.getColumnIndex("see")) != 0);
        imMsgModel.setIsTimeLineShow(cursor.getInt(cursor.getColumnIndex("isTimeLineShow")) != 0);
        imMsgModel.setNetDate(cursor.getLong(cursor.getColumnIndex("netDate")));
        imMsgModel.setLocalDate(cursor.getLong(cursor.getColumnIndex("localDate")));
        // Picture messages carry their size in the body ("_viewWH:"), read back here.
        imMsgModel.getImageUrl();
    }

    /**
     * Puts every column that setIMMsg reads; _id is not among them, so saving never sets it. The
     * full set is also used for updates, so saving over an existing row replaces every field, not
     * only the changed ones.
     */
    private ContentValues getCv(IMMsgModel imMsgModel) {
        ContentValues cv = new ContentValues();
        cv.put("msg_unique_id", imMsgModel.getMsg_unique_id());
        cv.put("element_unique_id", imMsgModel.getElement_unique_id());
        cv.put("room_unique_id", imMsgModel.getRoom_unique_id());
        cv.put("msgfrom", imMsgModel.getMsgfrom());
        cv.put("msgto", imMsgModel.getMsgto());
        cv.put("messageID", imMsgModel.getMessageID());
        cv.put("body", imMsgModel.getBody());
        cv.put("sentStatus", imMsgModel.getSentStatus());
        cv.put("type", imMsgModel.getType());
        cv.put("receive", imMsgModel.isReceive());
        cv.put("del", imMsgModel.isDel());
        cv.put("read", imMsgModel.isRead());
        cv.put("see", imMsgModel.isSee());
        cv.put("isTimeLineShow", imMsgModel.isTimeLineShow());
        cv.put("netDate", imMsgModel.getNetDate());
        cv.put("localDate", imMsgModel.getLocalDate());
        return cv;
    }
}
