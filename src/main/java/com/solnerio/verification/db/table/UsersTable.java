/*
 * Maps rows of the SQLite table "Users" to and from UserModel objects through one shared instance
 * obtained from getInstance. Writes build a ContentValues holding the same set of columns from the
 * model's getters. Reads copy a cursor row back through the matching setters, so the column names
 * in the put calls and the getColumnIndex calls must stay in step. insertUser looks the record up
 * by users_unique_id first and routes to updateUser when a row exists, while insertUserDelOthers
 * clears the table through deleteUser before inserting. Every public method is synchronized on the
 * instance, so calls through the shared object run one at a time, and most of them end by calling
 * the inherited close().
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends DBManager2, which supplies getReadableDatabase, getWritableDatabase and close() as used
 * throughout; every method here names the "Users" table directly.
 */
public class UsersTable extends DBManager2 {
    //静态变量，用于保存当前类的实例对象
    private static UsersTable usersTableInstance;

    /**
     * Being static synchronized, the method already holds the class lock for the whole call, so
     * the nested block below re-enters that same lock; the first caller creates the instance and
     * each later caller receives that same object.
     */
    public static synchronized UsersTable getInstance() {


        //如果静态变量实例对象为空，那么创建一个实例对象
        if (usersTableInstance == null) {
            //上锁，防止多线程并发时候出现的线程安全问题
            synchronized (UsersTable.class) {
                // The null test is repeated under the lock, so the constructor runs at most once.
                if (usersTableInstance == null) {
                    // Created lazily on the first call and kept in the static field; nothing in
                    // this class resets it.
                    usersTableInstance = new UsersTable();
                }
            }
        }

        //返回当前唯一对象
        return usersTableInstance;
    }


    /**
     * 插入用户信息到信息表，如果表中有该用户，则更新该用户数据
     */
    public synchronized void insertUser(UserModel userModel) {

        // The existence check runs before any write, so a model whose users_unique_id is already
        // stored overwrites that row instead of adding a second one; e.g. calling insertUser twice
        // with id "A" leaves one row for "A" holding the second call's values. The model must be
        // non-null here, because its id is read before any check.
        if (findUser(userModel.getUsers_unique_id())) {
            // The update path performs its own availability check and its own close(), so nothing
            // after this branch is needed.
            updateUser(userModel);
        } else {
            // When the database cannot be obtained or is not open, the method returns without
            // writing and without telling the caller.
            if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
                //将数据保存到ContentValues中
                ContentValues cv = new ContentValues();
                // Every column is put from the model, so a getter that returns null stores SQL
                // NULL in that column rather than leaving it out.
                cv.put("users_unique_id", userModel.getUsers_unique_id());
                cv.put("acc", userModel.getAcc());
                cv.put("psw", userModel.getPsw());
                // The model's id property is stored in the S_id column; the S_ prefix is part of
                // the stored column names, and the query methods read these same names back.
                cv.put("S_id", userModel.getId());
                cv.put("S_sysUuid", userModel.getSysUuid());
                cv.put("S_mchUuid", userModel.getMchUuid());
                cv.put("S_storeUuid", userModel.getStoreUuid());
                cv.put("S_storePhone", userModel.getStorePhone());
                cv.put("S_storeName", userModel.getStoreName());
                cv.put("S_stoAddress", userModel.getStoAddress());
                cv.put("S_storeId", userModel.getStoreId());
                cv.put("S_staffName", userModel.getStaffName());
                cv.put("S_staffPhone", userModel.getStaffPhone());
                cv.put("S_staffType", userModel.getStaffType());
                cv.put("S_staffHead", userModel.getStaffHead());
                cv.put("S_staffSig", userModel.getStaffSig());
                cv.put("S_staffLabel", userModel.getStaffLabel());
                cv.put("S_codeId", userModel.getCodeId());
                cv.put("S_codeImage", userModel.getCodeImage());
                cv.put("S_rolname", userModel.getRolname());
                cv.put("S_rolUuid", userModel.getRolUuid());
                cv.put("S_workKey", userModel.getWorkKey());
                cv.put("S_qiniuToKen", userModel.getQiniuToKen());
                // addTableTime is the column queryUser() sorts on, so the value the caller sets
                // here decides which row that method returns first.
                cv.put("addTableTime", userModel.getAddTableTime());
                //将数据插入到数据库，不会影响未参与插入数据的字段
                getWritableDatabase().insert("Users", null, cv);
                // The close() sits inside the availability check, so it only runs after an insert
                // was attempted.
                close();
            }
        }
    }

    /**
     * 插入唯一用户，之前所有用户均会被删除操作
     */
    public synchronized void insertUserDelOthers(UserModel userModel) {
        //如果用户对象为空，或者数据库未打开，那么不给予操作
        if (userModel != null)
            if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
                // Clearing first leaves this model as the only row once the insert succeeds;
                // deleteUser runs its own close(), and the insert below asks for the writable
                // database again after it.
                deleteUser();
                //将数据保存到ContentValues中
                ContentValues cv = new ContentValues();
                // Same column set as insertUser, written with no existence check because the table
                // was emptied just above.
                cv.put("users_unique_id", userModel.getUsers_unique_id());
                cv.put("acc", userModel.getAcc());
                cv.put("psw", userModel.getPsw());
                cv.put("S_id", userModel.getId());
                cv.put("S_sysUuid", userModel.getSysUuid());
                cv.put("S_mchUuid", userModel.getMchUuid());
                cv.put("S_storeUuid", userModel.getStoreUuid());
                cv.put("S_storePhone", userModel.getStorePhone());
                cv.put("S_storeName", userModel.getStoreName());
                cv.put("S_stoAddress", userModel.getStoAddress());
                cv.put("S_storeId", userModel.getStoreId());
                cv.put("S_staffName", userModel.getStaffName());
                cv.put("S_staffPhone", userModel.getStaffPhone());
                cv.put("S_staffType", userModel.getStaffType());
                cv.put("S_staffHead", userModel.getStaffHead());
                cv.put("S_staffSig", userModel.getStaffSig());
                cv.put("S_staffLabel", userModel.getStaffLabel());
                cv.put("S_codeId", userModel.getCodeId());
                cv.put("S_codeImage", userModel.getCodeImage());
                cv.put("S_rolname", userModel.getRolname());
                cv.put("S_rolUuid", userModel.getRolUuid());
                cv.put("S_workKey", userModel.getWorkKey());
                cv.put("S_qiniuToKen", userModel.getQiniuToKen());
                cv.put("addTableTime", userModel.getAddTableTime());
                //将数据插入到数据库，不会影响未参与插入数据的字段
                getWritableDatabase().insert("Users", null, cv);
                // Runs only when the model was non-null and the database was open; otherwise the
                // method does nothing at all, including no delete.
                close();
            }
    }

    /**
     * 更新用户信息
     */
    public synchronized void updateUser(UserModel userModel) {
        // The update runs only when the database is available; otherwise the call silently does
        // nothing.
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {

            //将数据保存到ContentValues中
            ContentValues cv = new ContentValues();
            // users_unique_id is rewritten with the same value the where clause matches on, so the
            // row keeps its key.
            cv.put("users_unique_id", userModel.getUsers_unique_id());
            cv.put("acc", userModel.getAcc());
            cv.put("psw", userModel.getPsw());
            cv.put("S_id", userModel.getId());
            cv.put("S_sysUuid", userModel.getSysUuid());
            cv.put("S_mchUuid", userModel.getMchUuid());
            cv.put("S_storeUuid", userModel.getStoreUuid());
            cv.put("S_storePhone", userModel.getStorePhone());
            cv.put("S_storeName", userModel.getStoreName());
            cv.put("S_stoAddress", userModel.getStoAddress());
            cv.put("S_storeId", userModel.getStoreId());
            cv.put("S_staffName", userModel.getStaffName());
            cv.put("S_staffPhone", userModel.getStaffPhone());
            cv.put("S_staffType", userModel.getStaffType());
            cv.put("S_staffHead", userModel.getStaffHead());
            cv.put("S_staffSig", userModel.getStaffSig());
            cv.put("S_staffLabel", userModel.getStaffLabel());
            cv.put("S_codeId", userModel.getCodeId());
            cv.put("S_codeImage", userModel.getCodeImage());
            cv.put("S_rolname", userModel.getRolname());
            cv.put("S_rolUuid", userModel.getRolUuid());
            cv.put("S_workKey", userModel.getWorkKey());
            cv.put("S_qiniuToKen", userModel.getQiniuToKen());
            // The update that follows touches every row whose users_unique_id equals the model's
            // value; when none matches nothing is written, since inserting is left to insertUser.
            cv.put("addTableTime", userModel.getAddTableTime());

            //修改行  table：表名，ContentValues  条件
            getWritableDatabase().update("Users", cv, "users_unique_id = ?", new String[]{userModel.getUsers_unique_id()});
            // Closed only on the path where the update ran.
            close();
        }
    }

    /**
     * 查找用户在表中是否存在 （通过用户编号）
     */
    public synchronized boolean findUser(String users_unique_id) {
        // Returns false both when no row matches and when the database is unavailable, so an
        // unavailable database reads the same as an absent user.
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // The id is bound to the ? placeholder as an argument, so quotes or other characters
            // in it need no escaping.
            Cursor cursor = getReadableDatabase().query("Users", null, "users_unique_id = ? ", new String[]{users_unique_id}, null, null, null);

            //如果存在则返回true
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor is closed before returning true so that it does not stay open after
                // the early return.
                cursor.close();
                return true;
            }
            // Reached when the cursor was empty; closing it here covers the not-found path.
            if (cursor != null)
                cursor.close();
        }
        //未找到用户，返回false
        return false;
    }

    /**
     * 查询所有用户，加载第一个用户（最先插入的用户）
     */
    public synchronized UserModel queryUser() {
        // Stays null when the table is empty or the database is unavailable, so callers must check
        // for null.
        UserModel userModel = null;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // Sorted by addTableTime ascending, so the first row has the smallest stamp; e.g. rows
            // stamped 200 and 100 come back as 100 then 200, and the 100 row is returned. Rows
            // with equal stamps have no order fixed by this query.
            Cursor cursor = getReadableDatabase().query("Users", null, null, null, null, null, "addTableTime ASC");
            if (cursor != null && cursor.getCount() > 0) {
                //将光标移动到第一行
                cursor.moveToFirst();
                // Only the first row is read; any further rows in the cursor are ignored.
                userModel = new UserModel();
                // Each value is looked up by column name, so these names must match those written
                // by insertUser, insertUserDelOthers and updateUser.
                userModel.setUsers_unique_id(cursor.getString(cursor.getColumnIndex("users_unique_id")));
                userModel.setAcc(cursor.getString(cursor.getColumnIndex("acc")));
                userModel.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                userModel.setId(cursor.getString(cursor.getColumnIndex("S_id")));
                userModel.setSysUuid(cursor.getString(cursor.getColumnIndex("S_sysUuid")));
                userModel.setMchUuid(cursor.getString(cursor.getColumnIndex("S_mchUuid")));
                userModel.setStoreUuid(cursor.getString(cursor.getColumnIndex("S_storeUuid")));
                userModel.setStorePhone(cursor.getString(cursor.getColumnIndex("S_storePhone")));
                userModel.setStoreName(cursor.getString(cursor.getColumnIndex("S_storeName")));
                userModel.setStoAddress(cursor.getString(cursor.getColumnIndex("S_stoAddress")));
                userModel.setStoreId(cursor.getString(cursor.getColumnIndex("S_storeId")));
                userModel.setStaffName(cursor.getString(cursor.getColumnIndex("S_staffName")));
                userModel.setStaffPhone(cursor.getString(cursor.getColumnIndex("S_staffPhone")));
                userModel.setStaffType(cursor.getString(cursor.getColumnIndex("S_staffType")));
                userModel.setStaffHead(cursor.getString(cursor.getColumnIndex("S_staffHead")));
                userModel.setStaffSig(cursor.getString(cursor.getColumnIndex("S_staffSig")));
                userModel.setStaffLabel(cursor.getString(cursor.getColumnIndex("S_staffLabel")));
                userModel.setCodeId(cursor.getString(cursor.getColumnIndex("S_codeId")));
                userModel.setCodeImage(cursor.getString(cursor.getColumnIndex("S_codeImage")));
                userModel.setRolname(cursor.getString(cursor.getColumnIndex("S_rolname")));
                userModel.setRolUuid(cursor.getString(cursor.getColumnIndex("S_rolUuid")));
                userModel.setWorkKey(cursor.getString(cursor.getColumnIndex("S_workKey")));
                userModel.setQiniuToKen(cursor.getString(cursor.getColumnIndex("S_qiniuToKen")));
                // addTableTime is the one column read with getLong; every other field is read back
                // as a string.
                userModel.setAddTableTime(cursor.getLong(cursor.getColumnIndex("addTableTime")));
            }
            // Closed whether or not a row was found, and before the database close below.
            if (cursor != null)
                cursor.close();
            // The database close sits inside the availability check, so it is skipped when no
            // database was obtained.
            close();
        }
        return userModel;
    }

    /**
     * 按用户编号查询用户
     */
    public synchronized UserModel queryUser(String users_unique_id) {
        UserModel userModel = null;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // No order is given, so if several rows share this id the one returned is whichever
            // row SQLite yields first.
            Cursor cursor = getReadableDatabase().query("Users", null, "users_unique_id = ? ", new String[]{users_unique_id}, null, null, null);
            // An empty result leaves userModel null, which is what the method returns.
            if (cursor != null && cursor.getCount() > 0) {
                //将光标移动到第一行
                cursor.moveToFirst();
                userModel = new UserModel();
                userModel.setUsers_unique_id(cursor.getString(cursor.getColumnIndex("users_unique_id")));
                userModel.setAcc(cursor.getString(cursor.getColumnIndex("acc")));
                userModel.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                userModel.setId(cursor.getString(cursor.getColumnIndex("S_id")));
                userModel.setSysUuid(cursor.getString(cursor.getColumnIndex("S_sysUuid")));
                userModel.setMchUuid(cursor.getString(cursor.getColumnIndex("S_mchUuid")));
                userModel.setStoreUuid(cursor.getString(cursor.getColumnIndex("S_storeUuid")));
                userModel.setStorePhone(cursor.getString(cursor.getColumnIndex("S_storePhone")));
                userModel.setStoreName(cursor.getString(cursor.getColumnIndex("S_storeName")));
                userModel.setStoAddress(cursor.getString(cursor.getColumnIndex("S_stoAddress")));
                userModel.setStoreId(cursor.getString(cursor.getColumnIndex("S_storeId")));
                userModel.setStaffName(cursor.getString(cursor.getColumnIndex("S_staffName")));
                userModel.setStaffPhone(cursor.getString(cursor.getColumnIndex("S_staffPhone")));
                userModel.setStaffType(cursor.getString(cursor.getColumnIndex("S_staffType")));
                userModel.setStaffHead(cursor.getString(cursor.getColumnIndex("S_staffHead")));
                userModel.setStaffSig(cursor.getString(cursor.getColumnIndex("S_staffSig")));
                userModel.setStaffLabel(cursor.getString(cursor.getColumnIndex("S_staffLabel")));
                userModel.setCodeId(cursor.getString(cursor.getColumnIndex("S_codeId")));
                userModel.setCodeImage(cursor.getString(cursor.getColumnIndex("S_codeImage")));
                userModel.setRolname(cursor.getString(cursor.getColumnIndex("S_rolname")));
                userModel.setRolUuid(cursor.getString(cursor.getColumnIndex("S_rolUuid")));
                userModel.setWorkKey(cursor.getString(cursor.getColumnIndex("S_workKey")));
                userModel.setQiniuToKen(cursor.getString(cursor.getColumnIndex("S_qiniuToKen")));
                userModel.setAddTableTime(cursor.getLong(cursor.getColumnIndex("addTableTime")));
            }
            if (cursor != null)
                cursor.close();
            // Same cleanup order as queryUser(): cursor first, then the database.
            close();
        }
        return userModel;
    }

    /**
     * 按用户编号和商户编号查询用户
     */
    public synchronized UserModel queryUser(String users_unique_id, String mchUuid) {
        UserModel userModel = null;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // Both conditions must hold; e.g. a stored row ("A", "M1") queried with ("A", "M2")
            // matches nothing and the method returns null.
            Cursor cursor = getReadableDatabase().query("Users", null, "users_unique_id = ? and S_mchUuid = ?", new String[]{users_unique_id, mchUuid}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                //将光标移动到第一行
                cursor.moveToFirst();
                // Filled from the first matching row only, as in the other single-row queries.
                userModel = new UserModel();
                userModel.setUsers_unique_id(cursor.getString(cursor.getColumnIndex("users_unique_id")));
                userModel.setAcc(cursor.getString(cursor.getColumnIndex("acc")));
                userModel.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                userModel.setId(cursor.getString(cursor.getColumnIndex("S_id")));
                userModel.setSysUuid(cursor.getString(cursor.getColumnIndex("S_sysUuid")));
                userModel.setMchUuid(cursor.getString(cursor.getColumnIndex("S_mchUuid")));
                userModel.setStoreUuid(cursor.getString(cursor.getColumnIndex("S_storeUuid")));
                userModel.setStorePhone(cursor.getString(cursor.getColumnIndex("S_storePhone")));
                userModel.setStoreName(cursor.getString(cursor.getColumnIndex("S_storeName")));
                userModel.setStoAddress(cursor.getString(cursor.getColumnIndex("S_stoAddress")));
                userModel.setStoreId(cursor.getString(cursor.getColumnIndex("S_storeId")));
                userModel.setStaffName(cursor.getString(cursor.getColumnIndex("S_staffName")));
                userModel.setStaffPhone(cursor.getString(cursor.getColumnIndex("S_staffPhone")));
                userModel.setStaffType(cursor.getString(cursor.getColumnIndex("S_staffType")));
                userModel.setStaffHead(cursor.getString(cursor.getColumnIndex("S_staffHead")));
                userModel.setStaffSig(cursor.getString(cursor.getColumnIndex("S_staffSig")));
                userModel.setStaffLabel(cursor.getString(cursor.getColumnIndex("S_staffLabel")));
                userModel.setCodeId(cursor.getString(cursor.getColumnIndex("S_codeId")));
                userModel.setCodeImage(cursor.getString(cursor.getColumnIndex("S_codeImage")));
                userModel.setRolname(cursor.getString(cursor.getColumnIndex("S_rolname")));
                userModel.setRolUuid(cursor.getString(cursor.getColumnIndex("S_rolUuid")));
                userModel.setWorkKey(cursor.getString(cursor.getColumnIndex("S_workKey")));
                userModel.setQiniuToKen(cursor.getString(cursor.getColumnIndex("S_qiniuToKen")));
                userModel.setAddTableTime(cursor.getLong(cursor.getColumnIndex("addTableTime")));
            }
            if (cursor != null)
                cursor.close();
            close();
        }
        return userModel;
    }


    /**
     * 查询表中所有用户
     */
    public synchronized List<UserModel> queryUsers() {
        // Starts empty and is returned unchanged when the table has no rows or the database is
        // unavailable, so the result is never null.
        List<UserModel> userModels = new ArrayList<>();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // No order is passed, so the list follows whatever order SQLite returns, not the
            // addTableTime order used by queryUser().
            Cursor cursor = getReadableDatabase().query("Users", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                //将光标移动到第一行
                cursor.moveToFirst();
                // The count check above guarantees at least one row, so the do-while reads the
                // current row before moveToNext is tried; moveToNext returns false after the last
                // row and ends the loop.
                do {
                    // A new model is built for each row, so list elements share no state.
                    UserModel userModel = new UserModel();
                    userModel.setUsers_unique_id(cursor.getString(cursor.getColumnIndex("users_unique_id")));
                    userModel.setAcc(cursor.getString(cursor.getColumnIndex("acc")));
                    userModel.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                    userModel.setId(cursor.getString(cursor.getColumnIndex("S_id")));
                    userModel.setSysUuid(cursor.getString(cursor.getColumnIndex("S_sysUuid")));
                    userModel.setMchUuid(cursor.getString(cursor.getColumnIndex("S_mchUuid")));
                    userModel.setStoreUuid(cursor.getString(cursor.getColumnIndex("S_storeUuid")));
                    userModel.setStorePhone(cursor.getString(cursor.getColumnIndex("S_storePhone")));
                    userModel.setStoreName(cursor.getString(cursor.getColumnIndex("S_storeName")));
                    userModel.setStoAddress(cursor.getString(cursor.getColumnIndex("S_stoAddress")));
                    userModel.setStoreId(cursor.getString(cursor.getColumnIndex("S_storeId")));
                    userModel.setStaffName(cursor.getString(cursor.getColumnIndex("S_staffName")));
                    userModel.setStaffPhone(cursor.getString(cursor.getColumnIndex("S_staffPhone")));
                    userModel.setStaffType(cursor.getString(cursor.getColumnIndex("S_staffType")));
                    userModel.setStaffHead(cursor.getString(cursor.getColumnIndex("S_staffHead")));
                    userModel.setStaffSig(cursor.getString(cursor.getColumnIndex("S_staffSig")));
                    userModel.setStaffLabel(cursor.getString(cursor.getColumnIndex("S_staffLabel")));
                    userModel.setCodeId(cursor.getString(cursor.getColumnIndex("S_codeId")));
                    userModel.setCodeImage(cursor.getString(cursor.getColumnIndex("S_codeImage")));
                    userModel.setRolname(cursor.getString(cursor.getColumnIndex("S_rolname")));
                    userModel.setRolUuid(cursor.getString(cursor.getColumnIndex("S_rolUuid")));
                    userModel.setWorkKey(cursor.getString(cursor.getColumnIndex("S_workKey")));
                    userModel.setQiniuToKen(cursor.getString(cursor.getColumnIndex("S_qiniuToKen")));
                    userModel.setAddTableTime(cursor.getLong(cursor.getColumnIndex("addTableTime")));
                    userModels.add(userModel);
                } while (cursor.moveToNext());
            }
            // Closed after the loop has consumed every row.
            if (cursor != null)
                cursor.close();
            close();
        }
        return userModels;
    }

    /**
     * 删除表中所有用户数据
     */
    public synchronized void deleteUser() {
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            // A null where clause deletes every row in the table; insertUserDelOthers relies on
            // this to leave only its own row.
            getWritableDatabase().delete("Users", null, null);
            close();
        }
    }

    /**
     * 删除表中指定用户数据
     */
    public synchronized void deleteUser(String users_unique_id) {
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            // Removes only rows whose users_unique_id equals the argument, bound through the ?
            // placeholder; other users remain.
            getWritableDatabase().delete("Users", "users_unique_id = ?", new String[]{users_unique_id});
            // Closed on the same path as the delete, so an unavailable database leads to neither.
            close();
        }
    }

}
