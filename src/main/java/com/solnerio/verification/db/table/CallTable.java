/*
 * Stores and reads call records in the Call table, where each row holds a call_unique_id, a
 * who_to_call party and a call_time in milliseconds taken at insert. Reads query newest first and
 * map each row through setCall, which also looks up the matching customer in CustomersTable to
 * copy its head picture, nickname and phone. Each read method then calls the inherited close().
 * Every public method is synchronized, and callers reach them through the single instance that
 * getInstance returns, so reads and writes through it do not interleave.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CallRecordTime;
import com.solnerio.verification.db.dbmodel.CustomerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录表
 */
public class CallTable extends DBManager2 {
    /**
     * Lazily created shared instance, assigned only inside getInstance.
     */
    private static CallTable callTableInstance;

    /**
     * Returns the one CallTable and creates it on the first call. Because the method is static
     * synchronized it already holds the CallTable.class lock, so the inner synchronized block
     * re-enters that same lock.
     */
    public synchronized static CallTable getInstance() {
        if (callTableInstance == null) {
            synchronized (CallTable.class) {
                if (callTableInstance == null) {
                    callTableInstance = new CallTable();
                }
            }
        }
        return callTableInstance;
    }

    /**
     * 插入一条通话记录
     *
     * @param callModel 数据模型
     */
    public synchronized void insertCallHistory(CallModel callModel) {
        // Nothing is written when the database is unavailable or callModel is null. Unlike the
        // read methods, this method does not call close() afterwards.
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            if (callModel != null)
                getWritableDatabase().insert("Call", null, getCv(callModel));
        }
    }

    /**
     * 查找与该客户的通话历史
     */
    public synchronized List<CallModel> queryCallHistory(String call_unique_id, String who_to_call) {
        // An empty list, never null, comes back when the database is not open or no row matches.
        List<CallModel> callHistory = new ArrayList<>();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            // Both keys must match exactly. Rows come back with the newest call_time first, so
            // index 0 is the latest call.
            Cursor cursor = getReadableDatabase().query("Call", null, "call_unique_id = ? and who_to_call = ?", new String[]{call_unique_id, who_to_call}, null, null, "call_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // This is safe because getCount() > 0 guarantees a first row, and the do-while
                // reads that row before it advances.
                cursor.moveToFirst();
                try {
                    do {
                        CallModel callModel=new CallModel();
                       // setCall also queries CustomersTable for each row, so a history of n calls
                       // runs n customer lookups.
                       setCall(callModel,cursor);
                        callHistory.add(callModel);
                    } while (cursor.moveToNext());
                } finally {
                    // The finally releases the cursor even if mapping a row throws. With no catch
                    // here, that exception still reaches the caller.
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return callHistory;
    }


    /**
     * 删除与该客户的通话历史
     */
    public synchronized void delCallHistory(String call_unique_id, String who_to_call) {
        // Removes every row for that pair, not just the latest one.
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            String where = "call_unique_id = ? and who_to_call = ?";
            String[] dbValue = {call_unique_id, who_to_call};
            getWritableDatabase().delete("Call", where, dbValue);
            close();
        }
    }

    /**
     * 查找与该客户的通话历史时间线
     */
    public synchronized ArrayList<CallRecordTime> queryCallHistoryTimeLine(String call_unique_id, String who_to_call) {
        // Only call_time is read from each row, and no customer lookup is made, unlike
        // queryCallHistory.
        ArrayList<CallRecordTime> list = new ArrayList<>();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            Cursor cursor = getReadableDatabase().query("Call", null, "call_unique_id = ? and who_to_call = ?", new String[]{call_unique_id, who_to_call}, null, null, "call_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    do {
                        CallRecordTime crTime = new CallRecordTime();
                        crTime.setTime(cursor.getLong(cursor.getColumnIndex("call_time")));
                        list.add(crTime);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    // Errors while reading are printed and swallowed, so the caller gets the times
                    // read up to that point.
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        // close() runs here even when the database was not open, whereas the other read methods
        // call it only inside the open check.
        close();
        return list;
    }

    /**
     * 查找通话历史 合成概要表格
     * 1.获取所有的数据，每个通话对象只取最新一条
     * 2.选中对象在 CustomersTable数据库中查询
     */
    public synchronized ArrayList<CallModel> queryCallHistorySynopsisTable(String call_unique_id) {
        // Returns one entry per distinct who_to_call, each the most recent call. For example, rows
        // (B,300), (A,200), (B,100) arrive in call_time DESC order and give B at 300, then A at
        // 200. The B at 100 is skipped because B is already in idList.
        ArrayList<CallModel> list = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            Cursor cursor = getReadableDatabase().query("Call", null, "call_unique_id = ?", new String[]{call_unique_id}, null, null, "call_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    do {
                        // idList records every who_to_call seen so far, including null or empty
                        // ones, so later rows for the same party fall into the empty branch and
                        // are skipped.
                        if (idList.size() > 0&&idList.contains(cursor.getString(cursor.getColumnIndex("who_to_call")))){

                        }else {
                            idList.add(cursor.getString(cursor.getColumnIndex("who_to_call")));
                            CallModel callModel=new CallModel();
                            setCall(callModel,cursor);
                            // A row with a null or empty who_to_call is mapped but left out of the
                            // result.
                            if (callModel.getWho_to_call()!=null&&callModel.getWho_to_call().length()>0)
                                list.add(callModel);
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return list;
    }

    /**
     * Copies the row's keys and time into callModel. When CustomersTable has a customer whose
     * customers_unique_id equals who_to_call, it also copies that customer's head picture,
     * nickname and phone; otherwise this method does not set those three fields.
     */
    private void setCall(CallModel callModel,Cursor cursor){
        callModel.setCall_unique_id(cursor.getString(cursor.getColumnIndex("call_unique_id")));
        callModel.setWho_to_call(cursor.getString(cursor.getColumnIndex("who_to_call")));
        CustomerModel customerModel = CustomersTable.getInstance().queryCustomer(callModel.getWho_to_call());
        if (customerModel != null) {
            callModel.setHis_head_pic(customerModel.getFansHead());
            callModel.setHis_nickname(customerModel.getNickName());
            callModel.setHis_tel(customerModel.getFansPhone());
        }
        callModel.setCall_time(cursor.getLong(cursor.getColumnIndex("call_time")));
    }
    /**
     * 获取ContentValues
     *
     * @param callModel 数据模型
     * @return ContentValues
     */
    private ContentValues getCv(CallModel callModel) {
        // Only these three columns are written. The customer fields on the model are not stored,
        // because setCall fills them from CustomersTable on each read.
        ContentValues cv = new ContentValues();
        cv.put("call_unique_id", callModel.getCall_unique_id());
        cv.put("who_to_call", callModel.getWho_to_call());
        cv.put("call_time", System.currentTimeMillis());//记录插入时的当前时间
        return cv;
    }
}
