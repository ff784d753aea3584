/*
 * Hashing helpers that return lowercase hex through toHexString. SHA1 digests the UTF-8 bytes with
 * SHA-1 and returns an empty string on error, and encode digests them with MD5.
 */
package com.belvinia.labi.android.sync.pay;

import com.belvinia.labi.android.utility.Base64Codec;

import java.security.MessageDigest;

public class MD5 {

	public static String SHA1(String inputString)
    {
        String result = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(inputString.getBytes("utf-8"));
            result = toHexString(md.digest());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

	public static String encode(String strObj) {
		return encode(strObj, 32);
	}

	/**
	 * Returns null for null or empty input. bit 16 keeps hex characters 8 to 23 of the 32, and any
	 * other bit keeps all 32. If hashing throws, the input is Base64-decoded and returned instead,
	 * or null if that fails too.
	 */
	public static String encode(String strObj, int bit) {
		if (strObj == null || strObj.length() <= 0) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (bit == 16) {
				return toHexString(md.digest(strObj.getBytes("utf-8")))
						.substring(8, 24);
			} else {
				return toHexString(md.digest(strObj.getBytes("utf-8")));
			}
		} catch (Exception e) {
			try {
				return new String(Base64Codec.decode(strObj));
			} catch (Exception localException) {
			}
		}

		return null;
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder ret = new StringBuilder(2 * bytes.length);

		for (int i = 0; i < bytes.length; ++i) {
			// The shift binds before the mask, and the mask clears sign extension: byte 0xAF (-81)
			// >> 4 is -6, masked to 10, giving a; the low nibble then gives f.
			int b = 0xF & bytes[i] >> 4;

			ret.append("0123456789abcdef".charAt(b));

			b = 0xF & bytes[i];
			ret.append("0123456789abcdef".charAt(b));
		}

		return ret.toString();
	}
}
