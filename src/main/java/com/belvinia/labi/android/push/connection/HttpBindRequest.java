/*
 * Holds one HTTP-binding request body and turns it into the bytes that are posted. Text can be
 * appended until toBytes first runs; that call takes a request id from BoshSession, wraps the body
 * in a body element carrying the session id and that rid, and encodes it once. The encoded bytes
 * are zlib-compressed only if BoshSession.isCompressed() is true at that moment. The static
 * compress and decompress helpers are shared by this and other classes.
 */
package com.belvinia.labi.android.push.connection;

import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

  public class HttpBindRequest
  {
    /**
     * Filled by the first toBytes call and returned unchanged by every later call.
     */
    private byte[] encoded;
    private HttpSendThread listener;
    public String body;
    public Vector packets;
    public long timestamp;
    /**
     * -1 means toBytes has not run yet; it is the only state in which append still changes the
     * body.
     */
    public int rid;
    public int state;
    
    public HttpBindRequest(String body)
    {
      this.body = body;
      this.state = 0;
      this.timestamp = 0L;
      this.rid = -1;
      this.listener = null;
      this.packets = null;
    }
    
    /**
     * Deflates with ZOutputStream at level -1, zlib's default compression level; finish() must
     * come before toByteArray or the tail of the stream is missing. Returns null if any step
     * throws.
     */
    public static byte[] compress(byte[] data)
    {
      byte[] compressed = null;
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZOutputStream zipOut = new ZOutputStream(out, -1);
        zipOut.write(data);
        zipOut.finish();
        zipOut.close();
        compressed = out.toByteArray();
        out.close();
      }
      catch (Exception e)
      {
      }
      return compressed;
    }
    
    /**
     * Inflates in 1024-byte reads until read returns -1; any exception, including corrupt input,
     * yields null rather than partial output.
     */
    public static byte[] decompress(byte[] data)
    {
      byte[] decompressed = null;
      try
      {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ZInputStream zipIn = new ZInputStream(in);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (;;)
        {
          int count = zipIn.read(buffer, 0, buffer.length);
          if (count == -1) {
            break;
          }
          out.write(buffer, 0, count);
        }
        decompressed = out.toByteArray();
        out.flush();
        out.close();
        zipIn.close();
        in.close();
      }
      catch (Exception e)
      {
      }
      return decompressed;
    }
    
    public HttpSendThread getListener()
    {
      return this.listener;
    }
    
    public void setListener(HttpSendThread listener)
    {
      this.listener = listener;
    }
    
    /**
     * Once rid is set the body is already wrapped and cached, so later text is silently dropped.
     */
    public void append(String text)
    {
      if (-1 == this.rid) {
        this.body += text;
      }
    }
    
    public byte[] toBytes()
    {
      if (-1 == this.rid)
      {
        // The wrapping is done once, so repeated toBytes calls never nest body elements or take a
        // second rid.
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
