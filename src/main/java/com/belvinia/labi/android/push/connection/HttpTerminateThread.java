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

class HttpTerminateThread
  extends Thread
{
  final BoshSession session;
  
  HttpTerminateThread(BoshSession session)
  {
    this.session = session;
  }
  
  public void run()
  {
    HttpClient client = null;
    try
    {
      String url = "http://" + this.session.host + ":" + this.session.port + "/" + this.session.path;
      // Runs before proxyHost and proxyPort are read in the next lines.
      this.session.getApnSettings();
      client = new DefaultHttpClient();
      if ((!TextUtils.isEmpty(this.session.proxyHost)) && (!TextUtils.isEmpty(this.session.proxyPort))) {
        try
        {
          // A non-numeric proxyPort makes parseInt throw; the return still passes through the
          // finally block, so the client is shut down.
          client.getParams().setParameter("http.route.default-proxy", new HttpHost(this.session.proxyHost, Integer.parseInt(this.session.proxyPort)));
        }
        catch (Exception e)
        {
          // an unusable proxy setting ends the thread without the final log
          return;
        }
      }
      // Taken from the same source as HttpBindRequest.toBytes uses, so the terminate request
      // follows the rids of the session's earlier requests.
      int rid = BoshSession.nextRequestId();
      String body = "<body xmlns=\"http://jabber.org/protocol/httpbind\" sid=\"" + BoshSession.sessionId + "\" rid=\"" + rid + "\" type='terminate'></body>";
      byte[] compressed;
      try
      {
        // The body passes through zipOut the same way as in HttpBindRequest.compress, whatever
        // BoshSession.isCompressed() returns.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZOutputStream zipOut = new ZOutputStream(out, -1);
        zipOut.write(body.getBytes());
        zipOut.finish();
        zipOut.close();
        compressed = out.toByteArray();
        out.close();
      }
      catch (Exception e)
      {
        // Like the proxy failure above, this skips the send and the end log, but finally still
        // shuts down the client.
        return;
      }
      HttpPost post = new HttpPost(url);
      ByteArrayEntity entity = new ByteArrayEntity(compressed);
      entity.setContentType("text/xml; charset=utf-8");
      // 30000 ms is the connect timeout; no read timeout is set here.
      client.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
      post.setEntity(entity);
       
      // The response is neither read nor checked, and any exception from execute falls to the
      // empty catch, after which the end log is still written.
      client.execute(post);
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (client != null) {
        client.getConnectionManager().shutdown();
      }
    }
    LogUtils.logInfo("HttpConnect", "send terminate end");
  }
}
