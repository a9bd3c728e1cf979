/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, using one key built
 * once in the static initializer from keyBytes. Each call creates its own Cipher, so calls share
 * no cipher state.
 */
package com.zenlanor.cma.clockscreen.helpers;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
	// 占位密钥，需替换为实际的 8 字节密钥
	static byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private static Key secretKey;

	static {
		try {
			DESKeySpec secretKeySpec = new DESKeySpec(keyBytes);
			secretKey = SecretKeyFactory.getInstance("DES").generateSecret(secretKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static byte[] encrypt(byte[] encrypt) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, secretKey);
		// Output is padded to the next multiple of 8 bytes: 5 input bytes give 8, and 8 give 16.
		return c.doFinal(encrypt);
	}

	public static byte[] decrypt(byte[] decrypt) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, secretKey);
		return c.doFinal(decrypt);
	}
}
