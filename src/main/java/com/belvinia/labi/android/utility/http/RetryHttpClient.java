/*
 * Runs GET and POST requests through one shared, lazily built Apache client and turns each outcome
 * into an HttpResult. executeGet and executePost check the network, build the request, then hand
 * it to retryGet or retryPost, which resend it while the request's own canRetry allows. Exceptions
 * that escape are mapped to error codes, and any status other than 200 becomes error 65536 after
 * its body is drained. A successful result keeps the live, unread entity, so callers pass it to
 * releaseResponse once done to free the pooled connection.
 */
package com.belvinia.labi.android.utility.http;

import com.belvinia.labi.android.push.connection.ApnManager;
import com.belvinia.labi.android.push.connection.ProxyInfo;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class RetryHttpClient extends DefaultHttpClient {
    /**
     * Built once by createClient under the class lock in getInstance and then shared by all
     * callers; its params are changed in place on every getInstance call.
     */
    private static RetryHttpClient instance = null;
    
    private RetryHttpClient()
    {
        
    }
    
    private RetryHttpClient(ClientConnectionManager conMgr, HttpParams params)
    {
        super(conMgr, params);
    }
    
    /**
     * Synchronized so two threads cannot both build a client; the proxy choice below runs on every
     * call, not only the first, and writes to params the whole singleton shares, so it applies to
     * every later request from any thread.
     */
    public static synchronized RetryHttpClient getInstance()
    {
        if (instance == null)
        {
            instance = createClient();
        }
        
        if (!DeviceInfo.isWifiConnected())
        {// 当前wifi处于非连接状态
            ProxyInfo proxyInfo = ApnManager.getPreferredProxy(LaBiApp.getInstance());
            // A proxy is set only off wifi and only when the preferred APN proxy exists and is
            // enabled; every other case removes it, so a proxy set during an earlier mobile call
            // is not kept once wifi is back.
            if (proxyInfo != null && proxyInfo.isEnabled()) 
            {
            	HttpHost proxy = new HttpHost(proxyInfo.host, proxyInfo.port);
            	instance.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY , proxy);
            	LogUtils.logInfo("LabiHttp", "LabiHttpClient Proxy:" + proxyInfo.host + " Port:" + proxyInfo.port);
            }
            else
            	instance.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        else
        	instance.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        // 设置dns缓存时间为60*60*24
        java.security.Security.setProperty(  
                "networkaddress.cache.ttl" , "86400");  
        
        return instance;
    }
    
    /**
     * Returns error 16 with no network, 1114112 when the URL cannot be built, a mapped code when
     * sending fails, 65536 for a non-200 status, and otherwise a result holding the reply entity.
     */
    public static HttpResult executeGet(String uri, List<NameValuePair> params)
    {
        int errorCode = 0;
        
        HttpResult res = null;
        
        if (!DeviceInfo.isNetworkAvailable())
        {
            res = HttpResult.fromErrorCode(16);
            return res;
        }
        
        String real_url = uri;
        
        // A null or empty list leaves the URI as given, with no '?' appended.
        if (params != null)
        {
            if (params.size() > 0)
            {
                // Only values are URL-encoded, names are appended as they are; index puts '&'
                // between pairs but not after the last. Example: pairs (q, "a b") and (n, "2") on
                // /s give /s?q=a+b&n=2.
                int index = 0;
                real_url += "?";
                for (NameValuePair nvp : params)
                {
                    try
                    {
                        real_url += nvp.getName() + "=";
                        real_url += URLEncoder.encode(nvp.getValue(), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        errorCode = 1114112;
                        res = HttpResult.fromErrorCode(errorCode);
                        return res;
                    }
                    
                    if (index < params.size() - 1)
                    {
                        real_url += "&";
                    }
                    
                    index++;
                }
            }
        }
        
        RetryHttpClient httpClient = RetryHttpClient.getInstance();
        RetryHttpGet httpGet = null;

        try
        {
            // The constructor parses the URL, so a malformed one, such as an unescaped space in a
            // parameter name, fails here with IllegalArgumentException.
            httpGet = new RetryHttpGet(real_url);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            errorCode = 1114112;
            res = HttpResult.fromErrorCode(errorCode);
            return res;
        }
        
        httpGet.addHeader("Accept-Encoding", "GZIP");
            
        HttpResponse response;
        
        try
        {
            response = retryGet(httpClient, httpGet);
        }
        catch (Exception e)
        {
             e.printStackTrace();
             
             // ConnectionPoolTimeoutException is a subclass of ConnectTimeoutException, so it is
             // excluded here to reach its own branch: waiting for a pooled connection maps to
             // 1114112, while connect and read timeouts map to 256.
             if(e instanceof ConnectTimeoutException && !(e instanceof ConnectionPoolTimeoutException))
             {
                 errorCode = 256;
             }
             else if(e instanceof SocketTimeoutException)
             {
            	 errorCode = 256;
             }
             else if(e instanceof UnknownHostException)
             {
                 errorCode = 4096;
             }
             else if(e instanceof ConnectionPoolTimeoutException)
             {
                 errorCode = 1114112;
             }
             else if (e instanceof ClientProtocolException)
             {
                 errorCode = 65536;
             }
             
             // Any other exception, such as a plain IOException, leaves errorCode at 0, yet
             // fromErrorCode still marks the result as type 1.
             res = HttpResult.fromErrorCode(errorCode);
             return res;
        }

        int status = response.getStatusLine().getStatusCode();
        boolean isOK = (HttpStatus.SC_OK == status);
        
        if (isOK == false)
        {
            // Draining the refused reply frees its connection; the actual status code is not kept
            // in the result.
            consumeEntity(response);
            res = HttpResult.fromErrorCode(65536);
            return res;
        }
        
        // The no-argument constructor leaves result type 0, so isInvalid passes as long as the
        // entity is not null; the entity is still unread and holds its connection until
        // releaseResponse.
        res = new HttpResult();
        HttpEntity entity = response.getEntity();
        
        // 浅拷贝
        res.setEntity(entity);
         
        return res;    
    }
    
    /**
     * Reads what is left of a refused reply, so that its connection goes back to the pool.
     */
    private static void consumeEntity(HttpResponse response)
    {
        try
        {
            if (response.getEntity() != null)
            {
                response.getEntity().consumeContent();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps and error codes as executeGet, except that the caller's entity becomes the
     * request body and no query string is built; a null entity sends a POST without a body.
     */
    public static HttpResult executePost(String uri, HttpEntity entity)
    {
        int errorCode = 0;
        
        HttpResult res = null;
        
        if (!DeviceInfo.isNetworkAvailable())
        {
            res = HttpResult.fromErrorCode(16);
            return res;
        }
        
        RetryHttpClient httpClient = RetryHttpClient.getInstance();
        RetryHttpPost httpPost;
        
        try
        {
            httpPost = new RetryHttpPost(uri);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            errorCode = 1114112;
            res = HttpResult.fromErrorCode(errorCode);
            return res;
        }
        
        httpPost.addHeader("Accept-Encoding", "GZIP");
        
        if (entity != null)
        {
            httpPost.setEntity(entity);
        }
        
        HttpResponse response;
        
        try
        {
            response = retryPost(httpClient, httpPost);
        }
        catch (Exception e)
        {
             e.printStackTrace();
             
             if(e instanceof ConnectTimeoutException && !(e instanceof ConnectionPoolTimeoutException))
             {
                 errorCode = 256;
             }
             else if(e instanceof SocketTimeoutException)
             {
                 errorCode = 256;
             }
             else if(e instanceof UnknownHostException)
             {
                 errorCode = 4096;
             }
             else if(e instanceof ConnectionPoolTimeoutException)
             {
                 errorCode = 1114112;
             }
             else if (e instanceof ClientProtocolException)
             {
                 errorCode = 65536;
             }
             
             res = HttpResult.fromErrorCode(errorCode);
             return res;
        }
        
        int status = response.getStatusLine().getStatusCode();
        boolean isOK = (HttpStatus.SC_OK == status);
        
        if (isOK == false)
        {
            consumeEntity(response);
            res = HttpResult.fromErrorCode(65536);
            return res;
        }
        
        res = new HttpResult();
        // The parameter is reused to hold the reply entity, so the request body the caller passed
        // is no longer referenced here.
        entity = response.getEntity();
        // 浅拷贝
        res.setEntity(entity);
    
        return res;
    }
    
    /**
     * Each retry is a recursive call with the same request object, whose canRetry both checks and
     * spends the budget, so one executeGet makes at most three attempts. When execute returns null
     * and no retry is left, null is returned.
     */
    private static HttpResponse retryGet(RetryHttpClient httpClient, RetryHttpGet httpGet) throws ConnectTimeoutException, 
    SocketTimeoutException, UnknownHostException, ConnectionPoolTimeoutException, ClientProtocolException, IOException
    {
        HttpResponse response = null;
        
        LogUtils.logInfo("LabiHttp", "executeGet, retry=" + httpGet.getRetryCount());
        
        try
        {
            response = httpClient.execute(httpGet);
        
            if (null == response)
            {
                LogUtils.logInfo("LabiHttp", "executeGet, response is null");
                
                if (httpGet.canRetry())
                {
                    response = retryGet(httpClient, httpGet);
                }
            }
                
            return response;
        }
        catch (ClientProtocolException e)
        {
            // This catch has to come before the IOException one, as ClientProtocolException
            // subclasses IOException; every protocol error is retried while the budget lasts.
            if (httpGet.canRetry())
            {
                response = retryGet(httpClient, httpGet);
            }
            else
            {
                throw e;
            }
        }
        catch (IOException e)
        {
            // Only connect and read timeouts, unresolved hosts and pool waits are retried; any
            // other IOException, or one of these once the budget is spent, is thrown on to
            // executeGet for mapping.
            if ((e instanceof ConnectTimeoutException ||
               e instanceof SocketTimeoutException ||
               e instanceof UnknownHostException ||
               e instanceof ConnectionPoolTimeoutException) &&
               httpGet.canRetry())
            {
                response = retryGet(httpClient, httpGet);
            }
            else
            {
                throw e;
            }
        }
        
        return response;
    }
    
    /**
     * Mirrors retryGet, sending the same request object and body on each attempt; the one
     * difference is that protocol errors are also printed before the retry decision.
     */
    private static HttpResponse retryPost(RetryHttpClient httpClient, RetryHttpPost httpPost) throws ConnectTimeoutException, 
    SocketTimeoutException, UnknownHostException, ConnectionPoolTimeoutException, ClientProtocolException, IOException
    {
        HttpResponse response = null;
        
        LogUtils.logInfo("LabiHttp", "executePost, retry=" + httpPost.getRetryCount());
        
        try
        {
            response = httpClient.execute(httpPost);
        
            if (null == response)
            {
                LogUtils.logInfo("LabiHttp", "executePost, response is null");
                
                if (httpPost.canRetry())
                {
                    response = retryPost(httpClient, httpPost);
                }
            }
                
            return response;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            
            if (httpPost.canRetry())
            {
                response = retryPost(httpClient, httpPost);
            }
            else
            {
                throw e;
            }
        }
        catch (IOException e)
        {
            if ((e instanceof ConnectTimeoutException ||
               e instanceof SocketTimeoutException ||
               e instanceof UnknownHostException ||
               e instanceof ConnectionPoolTimeoutException) &&
               httpPost.canRetry())
            {
                response = retryPost(httpClient, httpPost);
            }
            else
            {
                throw e;
            }
        }
        
        return response;
    }
    
    /**
     * Reads out the rest of a result's entity so its pooled connection can be reused; a null
     * result or a result without entity is ignored, and read errors are printed, not thrown.
     */
    public static void releaseResponse(HttpResult res)
    {
        if (res != null)
        {
            HttpEntity entity = res.getEntity();
            
            if (entity != null)
            {
                try
                {
                    entity.consumeContent();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Called only from getInstance, and only while no instance exists.
     */
    private static RetryHttpClient createClient()
    {
        HttpParams params = new BasicHttpParams();
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Connecting gives up after 5 seconds and a read waiting for data after 60 seconds; both
        // raise exceptions that retryGet and retryPost retry.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        
        // Allows at most 100 connections in total and per host; each successful result whose
        // entity is never released keeps one of them busy.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(100);
        
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setMaxTotalConnections(params, 100);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager lets the single shared client serve requests from several
        // threads at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        return new RetryHttpClient(cm, params);
    }
}
