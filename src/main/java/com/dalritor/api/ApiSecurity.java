/*
 * security joins phone and secret, with a null part taken as empty, hashes the UTF-8 bytes with
 * MD5 and writes each of the 16 bytes as two lower-case hex digits, 32 characters in all.
 */
package com.dalritor.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the captcha request (/mobile/api/get-captcha/): the "sign" parameter is the lower-case MD5
 * hex of the phone followed by the secret (GPJApplication.getSecert()).
 */
public class ApiSecurity {

    public static String security(String secert, String phone) {
        String text = (phone == null ? "" : phone) + (secert == null ? "" : secert);
        StringBuilder sb = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so byte -1 prints as "ff". %02x pads values
                // below 16, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both exceptions are thrown before any digit is appended, so on failure the method
            // returns an empty string.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
