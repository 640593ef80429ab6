package com.cynerex.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Encoder {

    /**
     * 字符串UTF-8编码的MD5摘要，用作DES密钥
     */
    public static byte[] encodeTobytes(String text) throws Exception {
        // Always returns 16 bytes; a null text throws NullPointerException.
        return MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
    }
}
