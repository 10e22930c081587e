/*
 * Keeps saved login names and passwords in one SQLite table in the app's cache directory and turns
 * them into the JSON list passed to page script. getAllUser, delData, modifyData and insertData
 * each open the shared handle through openDb, work on it and close it again. selectNameData relies
 * on the handle already being open. Passwords go through PwdCipher.encrypt before storage and
 * PwdCipher.decrypt on reading. insertData replaces an existing row for the same username by
 * deleting it before inserting.
 */
package com.valmeren.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvitia.dkmxBean.DkmxUserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Db {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static H5Db dbUtils = null;

    private final String dbTableName = "sq_person";
    /**
     * Shared by all methods; closeDb closes it without clearing the reference, so openDb checks
     * isOpen as well as null.
     */
    private SQLiteDatabase db;
    private String dbName;

    public H5Db() {
    }

    public static H5Db getInstance() {

        if (dbUtils == null) {
            dbUtils = new H5Db();

        }
        return dbUtils;
    }

    public void createDb(Context context) {
        try {

            // Same path that openDb builds; the two must stay in step or they would use different
            // files.
            dbName = context.getCacheDir().getPath() + "/SQUser.db";
            //打开数据库，创建数据库
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
            //创建数据表
            db.execSQL("create table if not exists "
                    + dbTableName
                    + "(id integer primary key autoincrement," +
                    "username text(50) ," +
                    "password text(50)," +
                    "email text(50))");

            Log.e("--Main--", "=========== createDataTable OK!===========" + dbName);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据
     *
     * @param
     * @return
     */
    public ArrayList<DkmxUserBean> getAllUser(Context context) {
        try {
            // Opened here because closeDb at the end of every operation leaves the handle closed.
            openDb(context);
            ArrayList<DkmxUserBean> users = new ArrayList<>();
            // Null arguments select all columns of all rows, with no ordering clause.
            Cursor cursor = db.query(dbTableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                DkmxUserBean userBean = new DkmxUserBean();
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                userBean.setUserName(username);
                // Stored passwords are encrypted, so they are decrypted here and the beans carry
                // the plain value.
                userBean.setPwd(PwdCipher.decrypt(password));
                users.add(userBean);
                Log.e("--Main--", "===========getAllUser===========" + username);
            }
            cursor.close();
            closeDb();
            return users;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty list, on any failure, including a failed decrypt.
        return null;
    }

    /**
     * 组装 多 用户 登录 js 注入参数  getStringParams ~ script js  userLogin(getStringParams);
     * {"lists":[{"name":"user_name","pass":"******"},{...},{...}]}
     *
     * @param esUserModels
     * @return
     */
    public String getStringParams(ArrayList<DkmxUserBean> esUserModels) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // Walks the list backwards, so input [a, b, c] gives lists [c, b, a]; each entry takes
            // the bean's name and pwd fields.
            for (int i = esUserModels.size() - 1; i >= 0; i--) {
                JSONObject tempJsonObject = new JSONObject();
                tempJsonObject.put("name", esUserModels.get(i).name);
                tempJsonObject.put("pass", esUserModels.get(i).pwd);
                jsonArray.put(tempJsonObject);
            }
            jsonObject.putOpt("lists", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty input gives {"lists":[]}; a JSON error before the array is attached gives {}.
        return jsonObject.toString();
    }

    /**
     * 删除数据
     *
     * @param username
     */
    public void delData(Context context, String username) {
        // Stays -1 when the name is not stored and is used only for the log.
        int row = -1;
        try {
            openDb(context);
            // The existence check comes first, so the delete and its log happen only for a stored
            // name.
            if (selectNameData(username)) {
                row = db.delete(dbTableName, "username = ?", new String[]{username});
                Log.e("--Main--", "===========删除了===========" + row + "--" + username);
            }
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改数据
     */
    public void modifyData(Context context, String oldUsername, String username, String pwd) {

        try {
            // Encrypting before opening means a cipher failure skips the whole write and leaves
            // the table untouched.
            String sealedPwd = PwdCipher.encrypt(pwd);
            openDb(context);
            // The old row is removed if present, and the new name and password are then always
            // inserted, so a rename and a password change happen in one call.
            if (selectNameData(oldUsername)) {
                int row = db.delete(dbTableName, "username = ?", new String[]{oldUsername});
                Log.e("--Main--", "===========modifyData先删除了===========" + row + "--" + oldUsername);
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

    //查询账号是否存在，不存在则插入，存在则先删除再插入覆盖
    public void insertData(Context context, String username, String pwd) {
        try {
            String sealedPwd = PwdCipher.encrypt(pwd);
            openDb(context);
            // Both branches end with one row for this username. A new name is inserted; an
            // existing one is deleted first and inserted again, which gives it a new, higher id.
            if (!selectNameData(username)) {
                ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("password", sealedPwd);
                db.insert(dbTableName, null, values);
                Log.e("--Main--", "===========insertData===========" + username);
            } else {
                int row = db.delete(dbTableName, "username = ?", new String[]{username});
                Log.e("--Main--", "===========删除了===========" + row + "--" + username);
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
     * 查询数据是否存在
     *
     * @param names
     * @return
     */
    public boolean selectNameData(String names) {
        // The handle must already be open, as callers run openDb first. The try-with-resources
        // closes the cursor, and any error is reported as not found.
        try (Cursor cursor = db.query(dbTableName, null, "username = ?", new String[]{names}, null, null, null)) {
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 打开数据库
     */
    public void openDb(Context context) {
        try {
            // Reopens only when there is no handle or closeDb has closed it, so later calls within
            // one operation reuse it.
            if (db == null || !db.isOpen()) {
                dbName = context.getCacheDir().getPath() + "/SQUser.db";
                db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                Log.e("--Main--", "===========openDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭数据库
     */
    public void closeDb() {

        try {
            // Closes the handle but keeps the reference; openDb detects this through isOpen.
            if (db != null) {
                db.close();
                Log.e("--Main--", "===========closeDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
