/*
 * Holds the outcome of one HTTP call: a success carries the reply's entity, while fromErrorCode
 * builds a result of type 1 that carries only an error code. Callers check a result with isInvalid
 * before reading its entity.
 */
package com.belvinia.labi.android.utility.http;

import org.apache.http.HttpEntity;

public class HttpResult {
    private int errorCode = 0;
    private String message = "";
    
    /**
     * Stays 0 for results made by the no-argument constructor, which RetryHttpClient uses for
     * successful replies.
     */
    private int resultType;
    private HttpEntity entity = null;

    public HttpResult(){
    }
    
    public HttpResult(int t)
    {
        resultType = t;
    }
    
    // result type 1 marks an error result
    public static boolean isInvalid(HttpResult res)
    {
        // A missing entity makes a result invalid even when its type is not 1.
        if (res == null || 1 == res.getResultType()
                || null == res.getEntity())
        {
            return true;
        }
        
        return false;
    }
    
    public static HttpResult fromErrorCode(int errorCode)
    {
        HttpResult res = new HttpResult(1);
        res.setErrorCode(errorCode);
        
        return res;
    }
    
    public int getResultType()
    {
        return resultType;
    }
    
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    
    public void setEntity(HttpEntity entity)
    {
        this.entity = entity;
    }
    
    public int getErrorCode()
    {
        return this.errorCode;
    }
    
    public HttpEntity getEntity()
    {
        return this.entity;
    }
}
