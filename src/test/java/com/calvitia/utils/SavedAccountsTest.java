package com.calvitia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.security.keystore.KeyGenParameterSpec;

import com.calvitia.dkmxBean.DkmxUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Both H5Db classes keep the saved accounts in the same SQUser.db. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private static final Map<String, SecretKey> KEYS = new HashMap<>();

    /** Robolectric has no AndroidKeyStore: this one keeps the generated AES keys in memory. */
    private static final class MemoryKeyStore extends Provider {
        MemoryKeyStore() {
            super("AndroidKeyStore", "1", "AndroidKeyStore in memory");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        protected void engineInit(SecureRandom random) { }

        protected void engineInit(int keysize, SecureRandom random) { }

        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            KEYS.put(alias, new SecretKeySpec(bytes, "AES"));
            return KEYS.get(alias);
        }
    }

    public static final class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        public void engineLoad(InputStream stream, char[] password) { }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        public void engineSetCertificateEntry(String alias, Certificate cert) { }
        public void engineDeleteEntry(String alias) { }
        public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        public int engineSize() { return KEYS.size(); }
        public boolean engineIsKeyEntry(String alias) { return true; }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public void engineStore(OutputStream stream, char[] password) { }
    }

    private static String accounts(List<DkmxUserBean> users) {
        return users.stream().map(user -> user.name + ":" + user.pwd).collect(Collectors.joining(","));
    }

    @Test
    public void accountsAreSavedReplacedListedNewestFirstModifiedAndDeleted() {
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
        assertEquals("", accounts(valmeren.getAllUser(context)));
    }
}
