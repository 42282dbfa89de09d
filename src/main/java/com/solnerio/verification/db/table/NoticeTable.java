/*
 * Stores notices in the Notice table, where notice_unique_id ties each one to a user and noticeId
 * identifies it. Each row also has a type, text fields, an addtime used for newest-first ordering,
 * and isSee and read flags kept as 0/1 integers. Callers read the latest notice of one type or of
 * types 3 and 4, count unread rows, set read or isSee flags in bulk or for one notice, and delete
 * by notice, by type or for the whole user. Each method filters on notice_unique_id and optionally
 * type or noticeId, except findNotice, which filters on noticeId alone, and then calls the
 * inherited close(). The read-flag and isSee setters are not synchronized and call
 * getWritableDatabase() without the open check the other methods make.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.NoticeModel;

/**
 * ==========================
 * 通知表
 */
public class NoticeTable extends DBManager2 {
    /**
     * Lazily created shared instance, assigned only inside getInstance.
     */
    private static NoticeTable noticeTableInstance;

    /**
     * Returns the one NoticeTable and creates it on the first call. The static synchronized method
     * already holds the NoticeTable.class lock that the inner block re-enters.
     */
    public synchronized static NoticeTable getInstance() {
        if (noticeTableInstance == null) {
            synchronized (NoticeTable.class) {
                if (noticeTableInstance == null) {
                    noticeTableInstance = new NoticeTable();
                }
            }
        }
        return noticeTableInstance;
    }

    /**
     * 插入一条通知
     */
    public synchronized void insertNotice(NoticeModel noticeModel) {
        // No existence check is made here, so inserting a noticeId that is already stored adds a
        // second row; findNotice can test for it first. A null noticeModel throws inside getCv.
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                    getWritableDatabase().insert("Notice", null, getCv(noticeModel));
            close();
        }
    }

    /**
     * 更新通知
     */
    public synchronized void updateNotice(NoticeModel noticeModel) {
        // Rewrites every column from the model, including addtime and both flags, on rows that
        // match both notice_unique_id and noticeId. Nothing is inserted when no row matches.
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            getWritableDatabase().update("Notice", getCv(noticeModel), "notice_unique_id = ? and noticeId = ?", new String[]{noticeModel.getNotice_unique_id(), noticeModel.getNoticeId()});
            close();
        }
    }

    /**
     * 查找是否有此通知
     */
    public synchronized boolean findNotice(String noticeId) {
        // Matches on noticeId alone, across all notice_unique_id values. A null or empty id
        // returns false without a query or a close() call.
        if (noticeId != null && noticeId.length() > 0) {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                Cursor cursor = getReadableDatabase().query("Notice", null, "noticeId = ?", new String[]{noticeId}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    close();
                    return true;
                }
                if (cursor != null)
                    cursor.close();
            }
            close();
        }
        return false;
    }

    /**
     * 按type查询通知信息 最新消息
     *
     * @param notice_unique_id 用户唯一标识
     * @param type 通知类型
     */
    public synchronized NoticeModel queryLastNoticeWithType(String notice_unique_id, String type) {
        // A fresh NoticeModel comes back even when nothing matches, so callers always get a
        // non-null object. Its fields are filled only when a row exists.
        NoticeModel noticeModel = new NoticeModel();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // Ordering by addtime DESC and reading only the first row gives the newest notice of
            // that type. For example, addtimes 100, 250 and 180 give the notice at 250.
            Cursor cursor = getReadableDatabase().query("Notice", null, "notice_unique_id = ? and type =? ", new String[]{notice_unique_id, type}, null, null, "addtime DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                setNotice(noticeModel, cursor);
            }
            if (cursor != null)
                cursor.close();
            close();
        }
        return noticeModel;
    }

    /**
     * 查询类型为3、4的通知信息 最新消息
     * @param notice_unique_id 用户唯一标识
     */
    public synchronized NoticeModel querySLastNoticeWithType(String notice_unique_id) {
        // As with queryLastNoticeWithType, the result is never null and stays unfilled when no
        // type 3 or type 4 notice exists for the user.
        NoticeModel noticeModel = new NoticeModel();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // The two type values are written into the SQL as quoted literals instead of bound
            // arguments, so notice_unique_id is the only parameter.
            Cursor cursor = getReadableDatabase().query("Notice", null, "notice_unique_id = ? and type in (\"3\",\"4\")", new String[]{notice_unique_id}, null, null, "addtime DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                setNotice(noticeModel, cursor);
            }
            if (cursor != null)
                cursor.close();
            close();
        }
        return noticeModel;
    }

    /**
     * queryNoticeWithTypeUnreadCount
     * @param notice_unique_id 用户唯一标识
     * @param type 通知类型
     * @return 对应类型的未读消息数
     */
    public synchronized int queryNoticeWithTypeUnreadCount(String notice_unique_id, String type ) {
        // Returns 0 when the database is unavailable.
        int count=0;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // read=0 selects rows whose read flag was stored as false. The ORDER BY has no effect
            // on getCount().
            Cursor cursor = getReadableDatabase().query("Notice", null, "notice_unique_id = ? and type = ? and read=0", new String[]{notice_unique_id, type}, null, null, "addtime DESC");
            count= cursor.getCount();
            cursor.close();
            close();
        }
        return count;
    }

    /**
     * queryAllNoticeUnreadCount
     * @param notice_unique_id 用户唯一标识
     * @return 所有通知对应的未读消息数
     */
    public synchronized int queryAllNoticeUnreadCount(String notice_unique_id ) {
        // Returns 0 when the database is unavailable.
        int count=0;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // This is the same count without the type filter, so it totals the user's unread
            // notices of every type.
            Cursor cursor = getReadableDatabase().query("Notice", null, "notice_unique_id = ? and read=0", new String[]{notice_unique_id}, null, null, "addtime DESC");
            count= cursor.getCount();
            cursor.close();
            close();
        }
        return count;
    }

    /**
     * updateNoticeread
     *
     * @param notice_unique_id 用户唯一标识
     * @param noticeId    消息id
     * @param read        是否阅读
     */
    public void updateNoticeread(String notice_unique_id, String noticeId, boolean read) {
        // Only the read column changes. The boolean is stored as 1 or 0, which matches the read=0
        // filter used by the unread counts.
        ContentValues cv = new ContentValues();
        cv.put("read", read);
        getWritableDatabase().update("Notice", cv, "notice_unique_id = ? and noticeId=?", new String[]{notice_unique_id, noticeId});
        close();
    }

    /**
     * 更新所有通知的阅读状态
     * @param notice_unique_id 用户唯一标识
     * @param read        是否阅读
     */
    public void updateAllNoticeread(String notice_unique_id, boolean read) {
        ContentValues cv = new ContentValues();
        cv.put("read", read);
        // Applies to every notice of the user, regardless of type.
        getWritableDatabase().update("Notice", cv, "notice_unique_id = ? ", new String[]{notice_unique_id});
        close();
    }
    /**
     * 更新对应通知类型所有消息的阅读状态
     * @param notice_unique_id 用户唯一标识
     * @param type 通知类型
     * @param read        是否阅读
     */
    public void updateAllNoticereadWithType(String notice_unique_id, String type, boolean read) {
        ContentValues cv = new ContentValues();
        cv.put("read", read);
        getWritableDatabase().update("Notice", cv, "notice_unique_id = ? and type=? ", new String[]{notice_unique_id,type});
        close();
    }
    /**
     * 更新类型为3、4的所有消息的阅读状态
     * @param notice_unique_id 用户唯一标识
     * @param read        是否阅读
     */
    public void updateAllNoticereadWithTypeS(String notice_unique_id, boolean read) {
        // Covers the same two types that querySLastNoticeWithType reads, so setting read to true
        // brings the per-type unread count for type 3 or type 4 down to 0.
        ContentValues cv = new ContentValues();
        cv.put("read", read);
        getWritableDatabase().update("Notice", cv, "notice_unique_id = ? and type in (\"3\",\"4\")", new String[]{notice_unique_id});
        close();
    }

    /**
     * Sets isSee on the user's notices of that type.
     */
    public void updateNoticeIsSee(String notice_unique_id,String type,boolean isSee){
        // type is written back with the same value used in the filter, so on the matched rows only
        // isSee actually changes.
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("isSee", isSee);
        getWritableDatabase().update("Notice", cv, "notice_unique_id = ? and type = ?", new String[]{notice_unique_id, type});
        close();
    }


    /**
     * 删除一条消息记录
     * @param notice_unique_id 用户唯一标识
     * @param noticeId  消息id
     */
    public synchronized void deleteAppointNoticeIdNotice(String notice_unique_id,String noticeId){
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            // Removes only the row, or rows, matching both the user and the noticeId.
            getWritableDatabase().delete("Notice", "notice_unique_id=? and noticeId=?", new String[]{notice_unique_id,noticeId});
            close();
        }
    }
    /**
     * 按类型删除消息记录
     * @param notice_unique_id 用户唯一标识
     * @param type  消息类型
     */
    public synchronized void deleteAppointTypeNotice(String notice_unique_id,String type){
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            // Removes every notice of that type for the user, read or not.
            getWritableDatabase().delete("Notice", "notice_unique_id=? and type=?", new String[]{notice_unique_id,type});
            close();
        }
    }

    /**
     * 删除所有消息记录
     * @param notice_unique_id 用户唯一标识
     */
    public synchronized void deleteAllNotice(String notice_unique_id){
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            // Removes every notice of the user, whatever its type or read state.
            getWritableDatabase().delete("Notice", "notice_unique_id=?", new String[]{notice_unique_id});
            close();
        }
    }

    /**
     * Both flags are read as integers where any non-zero value means true, the reverse of how
     * getCv stores the booleans.
     */
    private void setNotice(NoticeModel noticeModel, Cursor cursor) {
        noticeModel.setNotice_unique_id(cursor.getString(cursor.getColumnIndex("notice_unique_id")));
        noticeModel.setType(cursor.getString(cursor.getColumnIndex("type")));
        noticeModel.setNoticeId(cursor.getString(cursor.getColumnIndex("noticeId")));
        noticeModel.setLinkId(cursor.getString(cursor.getColumnIndex("linkId")));
        noticeModel.setTicker(cursor.getString(cursor.getColumnIndex("ticker")));
        noticeModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        noticeModel.setText(cursor.getString(cursor.getColumnIndex("text")));
        noticeModel.setAddtime(cursor.getLong(cursor.getColumnIndex("addtime")));
        noticeModel.setIsSee(cursor.getInt(cursor.getColumnIndex("isSee")) != 0);
        noticeModel.setIsRead(cursor.getInt(cursor.getColumnIndex("read")) != 0);
    }

    /**
     * The key columns notice_unique_id and noticeId are included, so updateNotice also writes
     * them. The values written equal the filter values, which leaves the keys unchanged.
     */
    private ContentValues getCv(NoticeModel noticeModel) {
        ContentValues cv = new ContentValues();
        cv.put("type", noticeModel.getType());
        cv.put("notice_unique_id", noticeModel.getNotice_unique_id());
        cv.put("noticeId", noticeModel.getNoticeId());
        cv.put("linkId", noticeModel.getLinkId());
        cv.put("ticker", noticeModel.getTicker());
        cv.put("title", noticeModel.getTitle());
        cv.put("text", noticeModel.getText());
        cv.put("addtime", noticeModel.getAddtime());
        cv.put("isSee", noticeModel.isSee());
        cv.put("read", noticeModel.isRead());
        return cv;
    }
}
