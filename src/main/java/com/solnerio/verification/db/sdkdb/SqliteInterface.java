package com.solnerio.verification.db.sdkdb;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callbacks a table class implements so one database file can create, upgrade and receive its
 * SQLiteDatabase instance.
 */
public interface SqliteInterface {
    /**
     * 创建表时做的一些操作方法
     *
     * @param dbinstance 数据库实例
     */
    public void onCreate(SQLiteDatabase dbinstance);

    /**
     * 数据库版本升级时调用
     *
     * @param dbinstance 数据库实例
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public void onUpgrade(SQLiteDatabase dbinstance,int oldVersion, int newVersion);

    /**
     * 传入数据库实例
     *
     * @param dbinstance 数据库实例
     */
    public void setSQLiteDatabase(SQLiteDatabase dbinstance);
}
