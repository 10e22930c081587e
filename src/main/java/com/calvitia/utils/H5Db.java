/*
 * Keeps a local SQLite list of saved accounts, each a username and a cipher-encoded password, in a
 * file under the app cache directory. Each public data method opens the shared db field through
 * openDb, works on it, then calls closeDb. selectNameData therefore expects the connection to be
 * open already. Passwords go through PwdCipher.encrypt on the way in and PwdCipher.decrypt on the
 * way out, and getStringParams turns a loaded list into JSON.
 */
package com.calvitia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvitia.dkmxBean.DkmxUserBean;
import com.valmeren.utils.PwdCipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Db {
    private static H5Db dbUtils;
    private SQLiteDatabase db;
    private String dbName;
    private final String dbTableName = "sq_person";

    public H5Db() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * constructor is public, so other instances, each with its own connection, can still be
     * created.
     */
    public static H5Db getInstance() {
        if (dbUtils == null) {
            dbUtils = new H5Db();
        }
        return dbUtils;
    }


    /**
     * Opens or creates the database file and creates the account table if it is absent. This is
     * the only method that creates the table, so a fresh file opened only through openDb makes
     * later queries fail inside their catch blocks. The connection is left open.
     */
    public void createDb(Context context) {
        try {
            this.dbName = context.getCacheDir().getPath() + "/SQUser.db";
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
            db.execSQL("create table if not exists " + dbTableName
                    + "(id integer primary key autoincrement,"
                    + "username text(50) ,"
                    + "password text(50),"
                    + "email text(50)"+")");
            Log.e("--Main--", "=========== createDataTable OK!===========" + dbName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row, decodes its password and then closes the database. Any exception, such as a
     * missing table or a decrypt failure, returns null instead of an empty list.
     */
    public ArrayList<DkmxUserBean> getAllUser(Context context) {
        try {
            openDb(context);
            ArrayList<DkmxUserBean> list = new ArrayList<DkmxUserBean>();
            Cursor cursor = db.query(dbTableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                DkmxUserBean userBean = new DkmxUserBean();
                String name = cursor.getString(cursor.getColumnIndex("username"));
                String pwd = cursor.getString(cursor.getColumnIndex("password"));
                userBean.setUserName(name);
                userBean.setPwd(PwdCipher.decrypt(pwd));
                list.add(userBean);
                Log.e("--Main--", "===========getAllUser===========" + name);
            }
            cursor.close();
            closeDb();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks the list from last to first, so users [a, b, c] give a lists array of c, b, a. An
     * empty list gives {"lists":[]}.
     */
    public String getStringParams(ArrayList<DkmxUserBean> esUserModels) {
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = esUserModels.size() - 1; i >= 0; i--) {
                JSONObject record = new JSONObject();
                record.put("name", esUserModels.get(i).name);
                record.put("pass", esUserModels.get(i).pwd);
                jsonArray.put(record);
            }
            data.putOpt("lists", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Deletes every row with a matching username. The existence check only skips the delete call
     * when no row matches.
     */
    public void delData(Context context, String names) {
        try {
            openDb(context);
            if (selectNameData(names)) {
                long result = db.delete(dbTableName, "username = ?", new String[]{names});
                Log.e("--Main--", "===========删除了===========" + result + "--" + names);
            }
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts before opening the database, so an encryption failure never touches the connection.
     * Removes rows for the old username if any exist, then inserts the new pair even when the old
     * name was not found. The email column is never set.
     */
    public void modifyData(Context context, String oldUsername, String username, String pwd) {
        try {
            String sealedPwd = PwdCipher.encrypt(pwd);
            openDb(context);
            if (selectNameData(oldUsername)) {
                long result = db.delete(dbTableName, "username = ?", new String[]{oldUsername});
                Log.e("--Main--", "===========modifyData先删除了===========" + result + "--" + oldUsername);
            }
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", sealedPwd);
            db.insert(dbTableName, null, values);

            Log.e("--Main--", "===========modifyData_insertData===========" + username);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches finish with exactly one row for the username, holding the new password. An
     * existing entry is deleted and inserted again, so it gets a new autoincrement id instead of
     * being updated in place.
     */
    public void insertData(Context context, String username, String pwd) {
        try {
            String sealedPwd = PwdCipher.encrypt(pwd);
            openDb(context);
            if (!selectNameData(username)) {
                ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("password", sealedPwd);
                db.insert(dbTableName, null, values);
                Log.e("--Main--", "===========insertData===========" + username);
            } else {
                long result = db.delete(dbTableName, "username = ?", new String[]{username});
                Log.e("--Main--", "===========删除了===========" + result + "--" + username);

                ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("password", sealedPwd);
                db.insert(dbTableName, null, values);
                Log.e("--Main--", "===========insertData存在账号，插入更新===========" + username);
            }
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询是否存在该用户名
     **/
    public boolean selectNameData(String names) {
        boolean isExist = false;
        // Uses the already-open db. Try-with-resources closes the cursor even when the query or
        // moveToNext throws.
        try (Cursor cursor = db.query(dbTableName, null, "username = ?", new String[]{names}, null, null, null)) {
            if (cursor.moveToNext()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including a null db, reads as "not found", which sends insertData down
            // its insert-only branch.
            return false;
        }
        return isExist;
    }

    public void openDb(Context context) {
        try {
            // Reopens only when there is no connection or the existing one was closed. closeDb
            // keeps the closed object in db, so isOpen is what detects that state.
            if (db == null || !db.isOpen()) {
                this.dbName = context.getCacheDir().getPath() + "/SQUser.db";
                db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                Log.e("--Main--", "===========openDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDb() {
        try {
            if (db != null) {
                db.close();
                Log.e("--Main--", "===========closeDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
