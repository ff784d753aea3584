package com.belvinia.labi.android.push.connection;

import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

  /**
   * One BOSH request body. It is wrapped once with sid and rid, then encoded once and cached.
   */
  public class HttpBindRequest
  {
    private byte[] encoded;
    private HttpSendThread listener;
    public String body;
    public Vector packets;
    public long timestamp;
    public int rid;
    public int state;
    
    public HttpBindRequest(String paramString)
    {
      this.body = paramString;
      this.state = 0;
      this.timestamp = 0L;
      // A rid of -1 marks a body that is not yet wrapped; append only has an effect in this state.
      this.rid = -1;
      this.listener = null;
      this.packets = null;
    }
    
    /**
     * Returns null instead of throwing if any step fails.
     */
    public static byte[] compress(byte[] paramArrayOfByte)
    {
      byte[] arrayOfByte = null;
      try
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        ZOutputStream localk = new ZOutputStream(localByteArrayOutputStream, -1);
        localk.write(paramArrayOfByte);
        localk.finish();
        localk.close();
        arrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.close();
      }
      catch (Exception localException)
      {
      }
      return arrayOfByte;
    }
    
    /**
     * Reads in 1024-byte chunks until read returns -1. Returns null on any exception, including a
     * null input.
     */
    public static byte[] decompress(byte[] paramArrayOfByte)
    {
      byte[] arrayOfByte = null;
      try
      {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
        ZInputStream localj = new ZInputStream(localByteArrayInputStream);
        byte[] arrayOfByte1 = new byte[1024];
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        for (;;)
        {
          int i = localj.read(arrayOfByte1, 0, arrayOfByte1.length);
          if (i == -1) {
            break;
          }
          localByteArrayOutputStream.write(arrayOfByte1, 0, i);
        }
        arrayOfByte = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.flush();
        localByteArrayOutputStream.close();
        localj.close();
        localByteArrayInputStream.close();
      }
      catch (Exception localException)
      {
      }
      return arrayOfByte;
    }
    
    public HttpSendThread getListener()
    {
      return this.listener;
    }
    
    public void setListener(HttpSendThread paramHttpSendThread)
    {
      this.listener = paramHttpSendThread;
    }
    
    /**
     * Ignored once toBytes has assigned a rid, so text added after wrapping never reaches the
     * encoded bytes.
     */
    public void append(String paramString)
    {
      if (-1 == this.rid) {
        this.body += paramString;
      }
    }
    
    public byte[] toBytes()
    {
      if (-1 == this.rid)
      {
        // The rid is drawn exactly once per request; later calls reuse both the rid and the
        // wrapped body.
        this.rid = BoshSession.nextRequestId();
        this.body = ("<body xmlns=\"http://jabber.org/protocol/httpbind\" sid=\"" + BoshSession.getSessionId() + "\" rid=\"" + this.rid + "\">" + this.body + "</body>");
      }
      LogUtils.logInfo("HttpSendCatch", this.body);
      // Cached on the first call, so a later change of isCompressed does not re-encode this
      // request.
      if (this.encoded == null) {
        if (BoshSession.isCompressed()) {
          this.encoded = compress(this.body.getBytes());
        } else {
          this.encoded = this.body.getBytes();
        }
      }
      return this.encoded;
    }
  }
