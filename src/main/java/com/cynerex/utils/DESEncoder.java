/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding. The byte-array methods use the
 * key bytes directly, and the IV is the first 8 key bytes from getIv. The String methods derive
 * key bytes with MD5Encoder.encodeTobytes, use UTF-8 for the text and Base64 for the ciphertext,
 * and return null after logging any failure.
 */
package com.cynerex.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密、解密
 *
 */
public class DESEncoder {

    /**
     * Used both for the key factory and as the first part of the cipher transformation.
     */
    private static String DES = "DES";
    
    /**
     * Description 根据键值进行加密
     * @param src 
     * @param key 加密键byte数组
     * @throws Exception 
     */
    public static byte[] encrypt(byte[] src, byte[] key) throws Exception
    {
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密匙工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory =SecretKeyFactory.getInstance(DES);
        // DESKeySpec uses only the first 8 key bytes and throws if fewer than 8 are given.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES+"/CBC/PKCS5Padding");

        // 用密匙初始化Cipher对象,PRIVATE 加密密钥
        IvParameterSpec param = new IvParameterSpec(getIv(key));
        // Padding always adds bytes, so 5 plaintext bytes give 8 ciphertext bytes and 8 give 16.
        cipher.init(Cipher.ENCRYPT_MODE, securekey, param);

        // 现在，获取数据并加密
        // 正式执行加密操作
        return cipher.doFinal(src);
    }

    /**
     * Description 根据键值进行解密
     * @param src
     * @param key 加密键byte数组
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, byte[] key) throws Exception
    {

        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES+"/CBC/PKCS5Padding");

        // 用密匙初始化Cipher对象
        IvParameterSpec param = new IvParameterSpec(getIv(key));
        // The IV comes from the key, so decrypting needs only the same key that encrypted.
        cipher.init(Cipher.DECRYPT_MODE, securekey, param);
        // 现在，获取数据并解密
        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    /**
     * 解密
     * @param key 解密密钥
     * @return
     */
    public static final String decrypt(String data, String key) {
        try {
        	// Must derive the key the same way as encrypt(String, String), or doFinal fails on
        	// padding and null is returned.
        	byte[] keyBytes = MD5Encoder.encodeTobytes(key);
        	// Base64.DEFAULT accepts the line-wrapped output that the String encrypt produces.
        	byte[] eData = Base64.decode(data,Base64.DEFAULT);
            byte[] dData = decrypt(eData, keyBytes);
            return new String(dData, "utf-8");
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * 加密
     * @param data 待加密的数据
     * @param password 加密密钥
     * @return
     */
    public static final String encrypt(String data, String password) {
        try {
        	byte[] keyBytes = MD5Encoder.encodeTobytes(password);
        	byte[] dData = data.getBytes("utf-8");
            // Base64.DEFAULT wraps lines and adds a trailing newline, so the result can contain
            // line breaks.
            return Base64.encodeToString(encrypt(dData, keyBytes), Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }
    
    /**
     * Always returns 8 bytes. A 3-byte key gives its 3 bytes followed by 5 zeros, and a null or
     * empty key gives all zeros.
     */
    protected static byte[] getIv(byte[] keyBytes){
    	byte[] ivBytes = new byte[8];
    	if (keyBytes == null || keyBytes.length == 0) {
			return ivBytes;
		}
    	for(int i = 0; i < 8 && i < keyBytes.length; i++){
    		ivBytes[i] = keyBytes[i];
    	}
    	return ivBytes;
    }
}
