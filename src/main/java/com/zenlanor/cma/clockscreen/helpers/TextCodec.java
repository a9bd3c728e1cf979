package com.zenlanor.cma.clockscreen.helpers;

import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;

/**
 * The text form of the theme config file: its encrypted bytes as hexadecimal digits.
 */
public final class TextCodec {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[data[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * Throws IllegalArgumentException for text that is no hexadecimal (a plain config), which
	 * ThemeInfo.parse reads as it is. The SdCardNotMountedException is declared for that caller.
	 */
	public static byte[] decode(char[] text) throws SdCardNotMountedException {
		if (text.length % 2 != 0) {
			throw new IllegalArgumentException("odd number of digits");
		}
		byte[] out = new byte[text.length / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(text[2 * i], 16);
			int low = Character.digit(text[2 * i + 1], 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not a hexadecimal digit at " + 2 * i);
			}
			out[i] = (byte) (high << 4 | low);
		}
		return out;
	}
}
