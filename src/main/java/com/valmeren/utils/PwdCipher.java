/*
 * Encrypts a password under an AES key that getKey creates in AndroidKeyStore when the alias is
 * missing and reuses afterwards. The result is stored as Base64 of the 12-byte IV followed by
 * ciphertext and GCM tag, and decrypt splits that same layout apart, so both depend on IV_LENGTH
 * matching the IV the cipher produces.
 */
package com.valmeren.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 保存账号的密码加密：AES/GCM，密钥只在 AndroidKeyStore 里
 */
public class PwdCipher {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "SQUser";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private static SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // AndroidKeyStore has to be loaded with a null parameter before its aliases can be
        // queried.
        keyStore.load(null);
        // Reusing the existing key keeps passwords encrypted earlier readable.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static String encrypt(String pwd) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates a fresh one on each call; getIV reads it back
        // below.
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] sealed = cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8));
        // Example: the 5-byte password hello gives 21 sealed bytes (5 plus a 16-byte tag), so data
        // holds 33 bytes and encodes to 44 Base64 characters.
        byte[] data = ByteBuffer.allocate(IV_LENGTH + sealed.length).put(cipher.getIV()).put(sealed).array();
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String stored) {
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 12 bytes are the IV, and the 128-bit tag length matches the tag that
            // encrypt appends.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 旧版本保存的明文密码，原样返回
            return stored;
        }
    }
}
