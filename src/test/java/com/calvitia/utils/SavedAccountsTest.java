/*
 * Drives both account stores against one database. Saving a name again replaces its password, and
 * lists come back in insertion order while getStringParams writes them newest first. The password
 * column never holds the plain text. Modify renames an account and sets its password, and delete
 * removes it by name.
 */
package com.calvitia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvitia.dkmxBean.DkmxUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import keystore.MemoryKeyStore;

/** Both H5Db classes keep the saved accounts in the same SQUser.db. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private static String accounts(List<DkmxUserBean> users) {
        return users.stream().map(user -> user.name + ":" + user.pwd).collect(Collectors.joining(","));
    }

    @Test
    public void accountsAreSavedReplacedListedNewestFirstModifiedAndDeleted() {
        // MemoryKeyStore is registered as a security provider before any password is encrypted.
        Security.addProvider(new MemoryKeyStore());
        Context context = RuntimeEnvironment.getApplication();
        H5Db calvitia = H5Db.getInstance();
        com.valmeren.utils.H5Db valmeren = com.valmeren.utils.H5Db.getInstance();
        calvitia.createDb(context);
        valmeren.createDb(context);

        calvitia.insertData(context, "anna", "one");
        valmeren.insertData(context, "ben", "two");
        calvitia.insertData(context, "anna", "three");
        valmeren.insertData(context, "ben", "four");
        ArrayList<DkmxUserBean> saved = valmeren.getAllUser(context);
        assertEquals("anna:three,ben:four", accounts(saved));
        // The file is read directly from the cache directory to see the stored column; rows
        // ordered by id line up with the saved list.
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getCacheDir() + "/SQUser.db", null, SQLiteDatabase.OPEN_READONLY);
             Cursor stored = file.rawQuery("select password from sq_person order by id", null)) {
            for (DkmxUserBean user : saved) {
                stored.moveToNext();
                assertNotEquals(user.pwd, stored.getString(0));
            }
        }
        String newestFirst = "{\"lists\":[{\"name\":\"ben\",\"pass\":\"four\"},{\"name\":\"anna\",\"pass\":\"three\"}]}";
        assertEquals(newestFirst, calvitia.getStringParams(saved));
        assertEquals(newestFirst, valmeren.getStringParams(calvitia.getAllUser(context)));

        calvitia.modifyData(context, "anna", "cara", "five");
        valmeren.delData(context, "ben");
        assertEquals("cara:five", accounts(calvitia.getAllUser(context)));
        valmeren.modifyData(context, "cara", "dan", "six");
        assertEquals("dan:six", accounts(valmeren.getAllUser(context)));
        calvitia.delData(context, "dan");
        // After the last delete the list is empty, and each class sees the changes made through
        // the other.
        assertEquals("", accounts(valmeren.getAllUser(context)));
    }
}
