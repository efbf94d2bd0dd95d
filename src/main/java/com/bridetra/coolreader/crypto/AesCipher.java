/*
 * Encrypts text to Base64 and decrypts it back, using AES with ECB mode and PKCS5 padding. The key
 * and cipher sit in static fields, and only the constructor fills them, so an instance must be
 * created before encrypt or decrypt is called. Every instance shares one Cipher and initialises it
 * again before each call. Any failure is printed and reported as an empty string.
 */
package com.bridetra.coolreader.crypto;

import com.bridetra.coolreader.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static SecretKey secretKey = null;
    private static Cipher cipher = null;
    // 16-byte AES key
    private static String key = "REPLACE_WITH_KEY";

    public AesCipher() {
        try {
            secretKey = new SecretKeySpec(key.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every character except \n and \r, so "AB\r\nCD" becomes "ABCD"; a null argument
     * throws.
     */
    public static String removeLineBreaks(String base64) {
        StringBuffer sb = new StringBuffer();
        int len = base64.length();
        for (int i = 0; i < len; i++) {
            char ch = base64.charAt(i);
            if (ch != '\n' && ch != '\r') sb.append(base64.subSequence(i, i + 1));
        }
        return new String(sb);
    }

    public String encrypt(String plainText) {
        String out = "";
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
            out = removeLineBreaks(new String(Base64.encode(cipherText, 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Returns "" when Base64 decoding, the key or the padding check throws.
     */
    public String decrypt(String codeText) {
        String decoded = "";
        try {
            byte[] cd = Base64.decode(codeText, 0);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainTextBytes = cipher.doFinal(cd);
            decoded = new String(plainTextBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;

    }
}
