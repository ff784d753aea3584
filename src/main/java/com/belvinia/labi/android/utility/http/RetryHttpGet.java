/*
 * HttpGet that carries its own retry budget: canRetry both answers and spends it, granting two
 * retries, so retryGet sends one request at most three times.
 */
package com.belvinia.labi.android.utility.http;

import org.apache.http.client.methods.HttpGet;

public class RetryHttpGet extends HttpGet {
    private int retryCount = 0;
    private boolean retryEnabled = true;
    
    public RetryHttpGet(String uri) {
        super(uri);
    }
    
    public RetryHttpGet() {
        super();
    }
    
    public int getRetryCount()
    {
    	return retryCount;
    }
    
    public boolean canRetry()
    {
        if (!retryEnabled)
        {
            return false;
        }
        
        // Trace: counts 0 and 1 return true and step to 1 and 2; at 2 it returns false.
        if (retryCount < 2)
        {
            retryCount++;
            return true;
        }
        else
        {
            return false;
        }
    }

}
