/*
 * Abstract base for SqliteInterface implementers, holding a tag from the runtime subclass name, a
 * version number, a database handle and a file name.
 */
package com.solnerio.verification.db.sdkdb;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDB implements SqliteInterface {
    public final String TAG = getClass().getName();

    public int VERSION = 1;

    public SQLiteDatabase dbinstance;
    public String DBName = "MLL.db";

}
