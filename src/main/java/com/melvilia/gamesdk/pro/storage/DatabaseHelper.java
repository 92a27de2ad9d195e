/*
 * Opens the SQLite file that holds saved accounts and defines its one table, user_info, keyed by a
 * unique non-null userId. The first getInstance call creates the shared instance and later calls
 * reuse it, so any Context passed after that is ignored. A schema version change throws away all
 * stored accounts.
 */
package com.melvilia.gamesdk.pro.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "dy_game_sdk.db";
  /**
   * Raising this value makes existing databases run onUpgrade, which loses every saved account.
   */
  private static final int DB_VERSION = 5;
  public static DatabaseHelper instance = null;

  private DatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  public static DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseHelper(context);
    }
    return instance;
  }

  /** 创建 user_info 表 */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        " CREATE TABLE IF NOT EXISTS user_info ( "
            + "id integer primary key autoincrement, "
            + "userId VARCHAR(200) UNIQUE NOT NULL , "
            + "username TEXT, "
            + "password TEXT, "
            + "phoneNum TEXT, "
            + "isReal TEXT, "
            + "loginType VARCHAR(200), "
            + "appId VARCHAR(200),  "
            + "accessToken TEXT, "
            + "updateTime INTEGER "
            + ");");
  }

  /** 当版本更新时,删除旧表并重新创建 */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS user_info");
    // This DDL is the same text as UserDao.CREATE_SQL, and a change to one does not change the
    // other.
    onCreate(db);
  }

  private DatabaseHelper(
      Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, DB_NAME, factory, DB_VERSION);
  }
}
