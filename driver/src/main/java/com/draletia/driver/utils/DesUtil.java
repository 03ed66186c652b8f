package com.draletia.driver.utils;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of a string with KEY, as Base64; the server decodes the new password of
 * PwdFind with the same key.
 */
public final class DesUtil {

    public static final String ORI_KEY = "hcw2018!";
    public static String KEY = ORI_KEY;

    private DesUtil() {
    }

    /** urlEncode: the Base64 text is URL-encoded as well. */
    public static String encrypt(String data, boolean urlEncode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        String result = Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        return urlEncode ? URLEncoder.encode(result, "UTF-8") : result;
    }
}
