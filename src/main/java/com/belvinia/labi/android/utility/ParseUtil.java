/*
 * Turns strings into int or long values with a fallback instead of an exception, plus a random
 * helper used to jitter timestamps.
 */
package com.belvinia.labi.android.utility;

import java.util.Random;

public class ParseUtil
{
    /**
     * Makes a new Random per call; bound must be positive or nextInt throws.
     */
    public static int nextRandom(int bound)
    {
        return new Random().nextInt(bound);
    }
    
    public static int parseIntOrZero(String value)
    {
        int result = 0;
        try
        {
            // A null or malformed value gives 0, since parseInt reports both with
            // NumberFormatException.
            result = Integer.parseInt(value);
        }
        catch(NumberFormatException e){}
        return result;
    }
    
    public static long parseLongOrDefault(String value, long defaultValue)
    {
        long result = defaultValue;
        try
        {
            result = Long.parseLong(value);
        }
        catch(NumberFormatException e){}
        return result;
    }
    
    
    public static long parseLongOrZero(String value)
    {
        long result = 0l;
        try
        {
            result = Long.parseLong(value);
        }
        catch(NumberFormatException e){}
        return result;
    }
    
    // 秒转换为毫秒，并加上随机的毫秒数
    public static long timestampOrNow(String timestamp)
    {
        // A null input gives the current time in milliseconds.
        if (timestamp == null)
		{
			return System.currentTimeMillis();
		}
        else
        {
            try
            {
                // Seconds become milliseconds plus a random 0..999: "12" gives 12000 to 12999; a
                // parse failure falls back to the current time, and an overflowing product wraps
                // without an error.
                return Long.parseLong(timestamp) * 1000 + nextRandom(1000); 
            }
            catch (Exception e)
            {
                return System.currentTimeMillis();
            }
        }
    }
    
    
}
