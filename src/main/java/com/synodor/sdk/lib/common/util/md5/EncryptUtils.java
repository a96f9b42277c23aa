package com.synodor.sdk.lib.common.util.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing.
 */
public class EncryptUtils {

    /**
     * Lowercase MD5 hex of "k1=v1&k2=v2&...&key=secret", the pairs in the map's key order. Null
     * values are left out, as they are from the JSON body the map is sent as.
     */
    public static String sign(TreeMap<String, String> params, String secret) {
        // Pairs follow the TreeMap's key order, so the signature does not depend on insertion
        // order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Every pair ends in '&', so the key pair follows directly. An empty map, or one with
            // only null values, signs just "key=" plus the secret.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(secret);
        return md5(sb.toString());
    }

    /**
     * Lowercase MD5 hex of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns the signed byte into 0..255, so %02x always gives two digits:
                // -1 becomes "ff" and 5 becomes "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
