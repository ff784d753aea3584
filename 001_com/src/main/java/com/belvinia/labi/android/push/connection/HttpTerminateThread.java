package com.belvinia.labi.android.push.connection;

import android.text.TextUtils;

import com.jcraft.jzlib.ZOutputStream;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends one BOSH terminate request for the session on its own thread, then shuts down that
 * request's client.
 */
class HttpTerminateThread
  extends Thread
{
  final BoshSession session;
  
  HttpTerminateThread(BoshSession paramBoshSession)
  {
    this.session = paramBoshSession;
  }
  
  public void run()
  {
    HttpClient localHttpClient = null;
    try
    {
      String str = "http://" + this.session.host + ":" + this.session.port + "/" + this.session.path;
      // Called before the terminate body is built and its rid is drawn.
      this.session.getApnSettings();
      localHttpClient = new DefaultHttpClient();
      if ((!TextUtils.isEmpty(this.session.proxyHost)) && (!TextUtils.isEmpty(this.session.proxyPort))) {
        try
        {
          // The proxy port must parse as an int; a NumberFormatException lands in the catch below.
          localHttpClient.getParams().setParameter("http.route.default-proxy", new HttpHost(this.session.proxyHost, Integer.parseInt(this.session.proxyPort)));
        }
        catch (Exception localException)
        {
          // an unusable proxy setting ends the thread without the final log
          return;
        }
      }
      // Takes the next rid from the same counter HttpBindRequest.toBytes uses, so this request is
      // numbered after every earlier body.
      int i = BoshSession.nextRequestId();
      String localObject = "<body xmlns=\"http://jabber.org/protocol/httpbind\" sid=\"" + BoshSession.sessionId + "\" rid=\"" + i + "\" type='terminate'></body>";
      byte[] arrayOfByte;
      try
      {
        // The body passes through k the same way as in HttpBindRequest.compress, whatever
        // BoshSession.isCompressed() returns.
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        ZOutputStream localk = new ZOutputStream(localByteArrayOutputStream, -1);
        localk.write(localObject.getBytes());
        localk.finish();
        localk.close();
        arrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.close();
      }
      catch (Exception localException)
      {
        return;
      }
      HttpPost HttpPost = new HttpPost(str);
      ByteArrayEntity ByteArrayEntity = new ByteArrayEntity(arrayOfByte);
      ByteArrayEntity.setContentType("text/xml; charset=utf-8");
      // Each run builds a new client, so this 30000 ms connection timeout applies only to this
      // request.
      localHttpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
      HttpPost.setEntity(ByteArrayEntity);
       
      // The response is ignored, and any failure is swallowed by the empty catch, while the
      // finally block still shuts the client down.
      localHttpClient.execute(HttpPost);
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localHttpClient != null) {
        localHttpClient.getConnectionManager().shutdown();
      }
    }
    // Reached after success or after a swallowed failure, but skipped by both early returns, for
    // which the finally block still runs.
    LogUtils.logInfo("HttpConnect", "send terminate end");
  }
}
