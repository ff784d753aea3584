/*
 * Returns an MD5 digest computed from the string's bytes in the platform default charset, written
 * as lowercase hexadecimal, two characters per byte.
 */
package com.belvinia.labi.android.utility;

import java.security.MessageDigest;

public class Md5Utils
{
	public static String digestName = "MD5digest";
	
	public static String md5Hex(String source)
	{
		MessageDigest messageDigest = null;
		StringBuffer md5StrBuff = null;
		try
		{
			messageDigest = MessageDigest.getInstance("MD5");
			
			messageDigest.update(source.getBytes());
			
			byte[] bs = messageDigest.digest(source.getBytes());
			
			md5StrBuff = new StringBuffer();
			
			for (int i = 0; i < bs.length; i++)
			{
				// Bytes below 0x10 give a single hex digit, so a leading 0 is added; e.g. 0x0a
				// becomes "0a", which keeps every byte at two characters.
				if (Integer.toHexString(0xFF & bs[i]).length() == 1)
				{
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & bs[i]));
				}
				else
				{
					md5StrBuff.append(Integer.toHexString(0xFF & bs[i]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return md5StrBuff.toString();
	}
}
