/*
 * Computes MD5 digests of a file or a byte array and returns them as 32-character uppercase hex
 * strings, or null when reading or hashing fails.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util
{
    private static MessageDigest digest;

    private static String charset = "UTF-8";

    public static String md5OfFile(File file)
    {
        String value = null;

        try
        {
            // Each call uses its own digest instance.
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.reset();
            byte[] bytes = new byte[1024];
            int byteCount;
            FileInputStream in = new FileInputStream(file);
            try
            {
                // Reads 1024-byte chunks and hashes only the bytes actually read, so a short last
                // chunk is handled correctly.
                while ((byteCount = in.read(bytes, 0, 1024)) != -1)
                {
                    digest.update(bytes, 0, byteCount);
                }
            }
            finally
            {
                // Closing in finally releases the stream even when a read throws. The exception
                // still reaches the outer catch, and the method then returns null.
                in.close();
            }
            bytes = digest.digest();
            StringBuilder md5 = new StringBuilder();
            for (int i = 0; i < bytes.length; i++)
            {
                // Each byte is masked to 0..255 and padded to two digits. For example, 0x0A gives
                // "a" and is written "0a", which keeps every hash at 32 characters.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
                {
                    md5.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                }
                else
                {
                    md5.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            LogUtils.logInfo("MD5Test", file.getAbsolutePath() + " md5:"
                    + md5.toString().toUpperCase());
            value = md5.toString().toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the same hex encoding as md5OfFile, applied to an in-memory array. A null input makes
     * update throw, which is caught and yields null.
     */
    public static String md5OfBytes(byte[] input)
    {
        String value = null;

        try
        {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input);
            byte[] md = digest.digest();

            StringBuilder md5 = new StringBuilder();
            for (int i = 0; i < md.length; i++)
            {
                if (Integer.toHexString(0xFF & md[i]).length() == 1)
                {
                    md5.append("0").append(Integer.toHexString(0xFF & md[i]));
                }
                else
                {
                    md5.append(Integer.toHexString(0xFF & md[i]));
                }
            }
            value = md5.toString().toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
}
