/*
 * Stores saved login accounts in user_info and maps each row onto a GameInfo whose fields serve as
 * slots: appName holds userId, appIcon the username, channelName the password, channelCode the
 * phone number and noticeUrl the access token. Writes go through upsert, which encrypts the
 * password with AesCipher.encryptFixed, stamps updateTime, then updates the row matching userId or
 * inserts a new one. Reads decrypt the password back. The class is a process-wide singleton, and
 * every method prints its exceptions instead of throwing them.
 */
package com.melvilia.gamesdk.pro.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.pro.security.AesCipher;
import com.melvilia.gamesdk.pro.model.GameInfo;
import com.melvilia.gamesdk.pro.model.UserSession;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

  public static final String TABLE_NAME = "user_info";
  public static final String CREATE_SQL =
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
          + ");";

  private static UserDao instance = null;
  private Context context = null;
  private boolean initialized = false;

  private UserDao(Context context) {
    this.context = context;
  }

  /**
   * The first Context passed is kept for the life of the process. If it was null, both query
   * methods return empty lists.
   */
  public static UserDao getInstance(Context context) {
    if (instance == null) {
      instance = new UserDao(context);
    }
    return instance;
  }

  /** 获取 条件的  账号 */
  public List<GameInfo> queryAccounts(String condition) {
    // Returns only rows with a non-empty phoneNum, with the phone number in channelCode. condition
    // is used as the ORDER BY clause, and when it is empty the newest updateTime comes first.
    List<GameInfo> accounts = new ArrayList<>();
    if (context == null) {
      return accounts;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase mDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
      if (mDatabase == null) {
        return accounts;
      }
      cursor =
          mDatabase.query(
              TABLE_NAME,
              null,
              "(phoneNum is not null) and phoneNum<>''",
              null,
              null,
              null,
              TextUtils.isEmpty(condition) ? " updateTime DESC " : condition);

      // On an empty result the cursor is already after the last row, so the loop is skipped and an
      // empty list comes back.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String userName = cursor.getString(cursor.getColumnIndex("username"));
        String pwd = cursor.getString(cursor.getColumnIndex("password"));
        String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
        String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));


        // Passwords are stored encrypted by upsert or updatePassword, so callers get plain text in
        // channelName.
        pwd = AesCipher.decryptFixed(pwd);

        GameInfo gameInfo = new GameInfo();
        gameInfo.setAppIcon(userName);
        gameInfo.setChannelName(pwd);
        gameInfo.setAppName(userId);
        gameInfo.setChannelCode(phoneNum);
        gameInfo.setNoticeUrl(accessToken);


        accounts.add(gameInfo);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (cursor != null) {
          cursor.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return accounts;
  }

  /** 查询所有的 账号 */
  public List<GameInfo> queryAllAccounts(String condition) {
    // Works like queryAccounts but has no phone filter and never fills channelCode, so results
    // carry no phone number.
    List<GameInfo> accounts = new ArrayList<>();
    if (context == null) {
      return accounts;
    }
    Cursor cursor = null;
    try {
      SQLiteDatabase mDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
      if (mDatabase == null) {
        return accounts;
      }
      cursor =
          mDatabase.query(
              TABLE_NAME,
              null,
              null,
              null,
              null,
              null,
              TextUtils.isEmpty(condition) ? " updateTime DESC " : condition);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String userName = cursor.getString(cursor.getColumnIndex("username"));
        String pwd = cursor.getString(cursor.getColumnIndex("password"));
        String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));


        pwd = AesCipher.decryptFixed(pwd);


        GameInfo info = new GameInfo();
        info.setAppIcon(userName);
        info.setChannelName(pwd);
        info.setAppName(userId);
        info.setNoticeUrl(accessToken);

        accounts.add(info);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (cursor != null) {
          cursor.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return accounts;
  }

  /** 保存 info */
  public void upsertAccount(GameInfo info) {
    upsert(info, true);
  }

  /** 查询第一条 */
  public GameInfo getLatestAccount() {
    // The ORDER BY text is placed into the SQL as written, so the added limit keeps only the most
    // recently updated row.
    String condition = " updateTime DESC limit 1 offset 0 ";
    List<GameInfo> all = queryAllAccounts(condition);
    if (all != null && all.size() > 0) {
      return all.get(0);
    }
    return null;
  }

  /** 存储 user */
  public void saveUserInfo(UserSession info) {
    GameInfo gameInfo = new GameInfo();
    gameInfo.setAppName(info.getUserKey());
    gameInfo.setAppIcon(info.getUsername());
    // An empty password is left unset, so upsert keeps the stored one. An empty phone number
    // likewise keeps the saved phoneNum.
    if (!TextUtils.isEmpty(info.getPassword())) {
      gameInfo.setChannelName(info.getPassword());
    }
    gameInfo.setNoticeUrl(info.getAccessToken());
    gameInfo.setChannelCode(info.getPhoneNum());

    upsertAccount(gameInfo);
  }

  /** 更新pass */
  public void updatePassword(String phone, String pass) {
    try {
      ContentValues contentValues = new ContentValues();
      String encryptPass = AesCipher.encryptFixed(pass);
      contentValues.put("password", encryptPass);

      SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
      // Changes the password on every row that shares this phone number and leaves updateTime
      // unchanged.
      db.update(TABLE_NAME, contentValues, "phoneNum=?", new String[] {phone});

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 插入或是修改数据 updateTime 是 否需要更新 time */
  private void upsert(GameInfo info, boolean updateTime) {
    // Example: saving userId "u1" twice inserts a row the first time and then updates that same
    // row, because the lookup matches on userId.
    if (info == null) return;
    try {
      String userId = info.getAppName();
      String username = info.getAppIcon();
      String accessToken = info.getNoticeUrl();

      ContentValues values = new ContentValues();

      // With an empty password the column is left out, so an update keeps the old value and an
      // insert stores null.
      if (!TextUtils.isEmpty(info.getChannelName())) {
        String encryptPass = AesCipher.encryptFixed(info.getChannelName());
        values.put("password", encryptPass);
      }

      if (updateTime) {
        values.put("updateTime", System.currentTimeMillis());
      }

      values.put("userId", userId);
      values.put("username", username);
      values.put("accessToken", accessToken);
      if (!TextUtils.isEmpty(info.getChannelCode())) {
        values.put("phoneNum", info.getChannelCode());
      }

      SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
      // 查询之前是 否有数据
      Cursor cursor =
          db.query(TABLE_NAME, null, "userId=?", new String[] {userId}, null, null, null);
      // 有数据 执行更新
      if (cursor != null && cursor.getCount() > 0) {
        String marker = CommonUtils2.getMarker();
        // A password equal to the marker keeps the existing encrypted password on update. On
        // insert, the encrypted marker itself is stored.
        if (marker.equals(info.getChannelName())) {
          values.remove("password");
        }
        db.update(TABLE_NAME, values, "userId=?", new String[] {userId});
      } else {
        // 无数据 执行插入
        db.insert(TABLE_NAME, null, values);
      }
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 删除 Account */
  public void deleteAccount(GameInfo info) {

    try {
      // Deletes by username, not userId, so every row with that name is removed. A null info
      // throws, and the exception is caught below.
      String username = info.getAppIcon();

      SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
      db.delete(TABLE_NAME, "username=?", new String[] {username});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
