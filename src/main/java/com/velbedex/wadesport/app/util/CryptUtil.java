/*
 * Symmetric encryption helpers built on javax.crypto. A key is made from a string, or generated
 * randomly when the string is null. A Cipher is created from the bare algorithm name, and its
 * bytes travel as Android Base64 text. inputDecrypt and outputEncrypt chain these steps for
 * DESede: Base64 is decoded before decrypting and encoded after encrypting. Both wrap every
 * checked exception in a RuntimeException.
 */
package com.velbedex.wadesport.app.util;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密和解密工具类
 */
public class CryptUtil {
    public static final String ALGORITHM_DES = "DES";//密码加密DES
    public static final String ALGORITHM_BLOWFISH = "Blowfish";//同DES加密算法，不过它可用于加密大于64位的密钥
    public static final String ALGORITHM_DESEDE = "DESede";

	/**
	 * 构建密钥,密钥字符串为null时随机生成
	 * @param keybyte 密钥字符串
	 * @param algorithm
	 * @return SecretKey 密钥
	 * @throws java.security.NoSuchAlgorithmException
	 */
    public static SecretKey createSecretKey(String keybyte, String algorithm)
            throws NoSuchAlgorithmException {
        SecretKey deskey;
        if (keybyte != null) {
            // The key bytes come from the platform default charset. Their count must suit the
            // algorithm, otherwise the later Cipher.init throws InvalidKeyException.
            deskey = new SecretKeySpec(keybyte.getBytes(), algorithm);
        } else {
            // A generated key exists only in the returned object. Data encrypted with it can be
            // decrypted only by a caller that keeps that same SecretKey.
            KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
            deskey = keygen.generateKey();
        }
        return deskey;
    }

	/**
	 * 加密
	 * @param key 加密的密钥
	 * @param info 要加密的信息
	 * @param algorithm 加密算法可用 DES,DESede,Blowfish
	 * @return 加密过的信息的字节数组
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.InvalidKeyException
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 */
    public static byte[] encrypt(SecretKey key, byte[] info, String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Only the algorithm name is given, so mode and padding are the provider defaults. encrypt
        // and decrypt must be called with the same name for the bytes to round-trip.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(info);
    }

	/**
	 * 解密
	 * @param key 解密的密钥
	 * @param info 要解密的信息
	 * @param algorithm 加密算法可用 DES,DESede,Blowfish
	 * @return 解密过的信息的字节数组
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.InvalidKeyException
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 */
    public static byte[] decrypt(SecretKey key, byte[] info, String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(info);
    }

	/**
	 * 根据字节数组返回base64编码字符串
	 */
    public static String encryptToBase64(byte[] info) {
        // Base64.DEFAULT inserts line breaks into long output, and decryptByBase64 decodes with
        // the same flag.
        return Base64.encodeToString(info, Base64.DEFAULT);
    }

	/**
	 * 根据Base64字符串,返回解码后字节数组
	 * @throws java.io.IOException
	 */
    public static byte[] decryptByBase64(String info) throws IOException {
        return Base64.decode(info, Base64.DEFAULT);
    }

	/**
	 * 对输入的Base64信息进行DESede解密
	 * @throws RuntimeException
	 */
    public static String inputDecrypt(String info, String keyStr) {

        try {
            byte[] encrypted = decryptByBase64(info);
            SecretKey key = createSecretKey(keyStr, ALGORITHM_DESEDE);
            // The decrypted bytes are read as UTF-8. So outputEncrypt on a string's UTF-8 bytes,
            // with the same key string, round-trips back to that string.
            return new String(decrypt(key, encrypted, ALGORITHM_DESEDE), "UTF-8");
        } catch (Exception ex) {

            throw new RuntimeException(ex);
        }
    }

	/**
	 * 对输出的信息进行DESede加密并返回Base64字符串
	 * @throws RuntimeException
	 */
    public static String outputEncrypt(byte[] bs, String keyStr) {
        try {
            SecretKey key = createSecretKey(keyStr, ALGORITHM_DESEDE);
            byte[] encrypted = encrypt(key, bs, ALGORITHM_DESEDE);
            return encryptToBase64(encrypted);
        } catch (Exception ex) {

            throw new RuntimeException(ex);
        }
    }
}
