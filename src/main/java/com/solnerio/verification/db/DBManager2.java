/*
 * Opens one shared SQLite database file through a single lazily created helper built on the global
 * application context. When the file is first created, onCreate builds seven tables: Users,
 * Customers, IMMsg, Notice, Call, Rooms and Search. Each table has an autoincrement _id, and every
 * other column is declared without a type. Table names are protected constants so that
 * same-package and subclass code can build queries against them. The schema is version 1 and
 * onUpgrade is empty.
 */
package com.solnerio.verification.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.tool.L;

/**
 * 数据库2
 * 存储app所需要的必要数据信息
 */

public class DBManager2 extends SQLiteOpenHelper {
    private static final String dbName = "MLLVerification2.db3";
    private static final int dbVersion = 1;
    private static DBManager2 instance;
    protected static final String Users = "Users";
    protected static final String Rooms = "Rooms";
    protected static final String IMMsg = "IMMsg";
    protected static final String Customers = "Customers";
    protected static final String Call = "Call";
    protected static final String Notice = "Notice";
    protected static final String Search = "Search";
    boolean isDBDebug = false;

    /**
     * The constructor calls toString on ContextManager.globalContext, so that context must be set
     * before the first getInstance call or a NullPointerException follows.
     */
    protected DBManager2() {
        super(ContextManager.globalContext, dbName, null, dbVersion);

        L.e("/////////////////////onCreate2" + ContextManager.globalContext.toString());

    }

    /**
     * The first call creates the helper and every later call returns that same instance. Because
     * the method is also synchronized, only one thread at a time runs the check.
     */
    public synchronized static DBManager2 getInstance() {
        if (instance == null) {
            synchronized (DBManager2.class) {
                if (instance == null) {
                    instance = new DBManager2();
                }
            }
        }
        return instance;

    }

    /**
     * Columns with no declared type get SQLite's BLOB (none) affinity, so each value keeps
     * whatever type it was stored with.
     */
    final String CREATE_TABLE_SQL1 = "create table " + Users
            + "(_id integer primary key autoincrement,users_unique_id,acc,psw,S_id,S_sysUuid,S_mchUuid,S_storeUuid,S_storePhone,S_storeName,S_stoAddress,S_storeId,S_staffName,S_staffPhone,S_staffType,S_staffHead,S_staffSig,S_staffLabel,S_codeId,S_codeImage,S_rolname,S_rolUuid,S_workKey,S_qiniuToKen,addTableTime)";

    final String CREATE_TABLE_SQL2 = "create table " + Customers
            + "(_id integer primary key autoincrement,customers_unique_id,S_id,S_sysUuid,S_mchUuid,S_openid,S_isAtt,S_fansHead,S_fansUuid,S_fansName,S_fansPhone,S_fansMode,S_cliName,S_cliRemark,S_cliCookie,S_cliId,S_guiRemark,S_labelUuid,S_cliLabel,S_actDate,S_attDate,S_createDate,S_storeProvince,S_storeCity,S_channel,S_gender,S_provinceId,S_cityId,isclick,issee)";

    final String CREATE_TABLE_SQL3 = "create table " + IMMsg
            + "(_id integer primary key autoincrement,msg_unique_id,element_unique_id,room_unique_id,msgfrom,msgto,messageID,body,sentStatus,type,receive,del,read,see,isTimeLineShow,netDate,localDate)";

    final String CREATE_TABLE_SQL4 = "create table " + Notice
            + "(_id integer primary key autoincrement,notice_unique_id,type,noticeId,addtime,linkId,ticker,title,text,read,isSee)";

    final String CREATE_TABLE_SQL5 = "create table " + Call
            + "(_id integer primary key autoincrement  ,call_unique_id,who_to_call,call_time,his_head_pic,his_nickname,his_tel)";

    final String CREATE_TABLE_SQL6 = "create table " + Rooms
            + "(_id integer primary key autoincrement  ,room_unique_id,element_unique_id,roomPic,roomName,roomContent,contentAddTime,orderItem,orderItemType,contentType,contentStatus)";

    final String CREATE_TABLE_SQL7 = "create table " + Search
            + "(_id integer primary key autoincrement  ,search_unique_id,search_words,search_time,state)";

    /**
     * SQLiteOpenHelper runs this only when the database file does not yet exist, on the first
     * getReadableDatabase or getWritableDatabase call. Edits to these statements therefore reach
     * only fresh installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.e("/////////////////////onCreate2");
        db.execSQL(CREATE_TABLE_SQL1);
        db.execSQL(CREATE_TABLE_SQL2);

        db.execSQL("create table " + IMMsg
                + "(_id integer primary key autoincrement,msg_unique_id,element_unique_id,room_unique_id,msgfrom,msgto,messageID,body,sentStatus,type,receive,del,read,see,isTimeLineShow,netDate,localDate)");

        db.execSQL("create table " + Notice
                + "(_id integer primary key autoincrement,notice_unique_id,type,noticeId,addtime,linkId,ticker,title,text,read,isSee)");

        db.execSQL("create table " + Call
                + "(_id integer primary key autoincrement  ,call_unique_id,who_to_call,call_time,his_head_pic,his_nickname,his_tel)");

        db.execSQL("create table " + Rooms
                + "(_id integer primary key autoincrement  ,room_unique_id,element_unique_id,roomPic,roomName,roomContent,contentAddTime,orderItem,orderItemType,contentType,contentStatus)");

        db.execSQL("create table " + Search
                + "(_id integer primary key autoincrement  ,search_unique_id,search_words,search_time,state)");
    }

    /**
     * Empty, so raising dbVersion leaves existing tables and data unchanged; new columns or tables
     * would not appear on devices that already have the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
