/*
 * Obscures a string by XORing its UTF-8 bytes with a repeating key and writing each result byte as
 * two lowercase hex digits. decode reverses both steps, since XOR with the same key restores the
 * bytes.
 */
package com.ai.safe.helper;

import java.io.UnsupportedEncodingException;

/**
 * 控件交互密钥的加解密：按密钥逐字节异或，以十六进制数字输出
 */
public final class Encryption {
	private static final String ENCODING = "UTF-8";

	public static String encode(String text, String key) {
		try {
			byte[] bytes = xor(text.getBytes(ENCODING), key);
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, so dropping the first keeps a leading
				// zero, e.g. byte 0x0a gives 10a and then 0a.
				hex.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String hex, String key) {
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(xor(bytes, key), ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xor(byte[] bytes, String key) throws UnsupportedEncodingException {
		byte[] keys = key.getBytes(ENCODING);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ keys[i % keys.length]);
		}
		return bytes;
	}
}
