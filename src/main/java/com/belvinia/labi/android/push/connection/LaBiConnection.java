/*
 * Manages the push connection to the server through one shared instance that newInstance replaces.
 * connect first asks checkNetwork whether a network is up, then takes either the HTTP-binding path
 * through a BoshSession (when connectionType is Mobile_WithProxy) or a direct TCP socket. The
 * direct path opens the socket, creates a PacketWriter and PacketReader on its streams, sends the
 * stream header and polls until the reader side calls setStreamReady(true). sendPacket routes
 * packets to whichever path is active. disconnect either terminates the BOSH session or sends an
 * unavailable presence and closes the writer, reader, streams and socket, in that order.
 */
package com.belvinia.labi.android.push.connection;

import android.provider.Settings;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ErrorCode;
import com.belvinia.labi.android.utility.iq.ErrorCondition;
import com.belvinia.labi.android.utility.iq.PresencePacket;
import com.belvinia.labi.android.utility.iq.PresenceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.Security;

public class LaBiConnection
{
  /**
   * Set only by newInstance; getInstance returns null until newInstance has run once.
   */
  public static LaBiConnection instance;
  /**
   * Static, yet replaced by every constructor call, so checkNetwork uses the ApnManager of the
   * most recent instance.
   */
  public static ApnManager networkState;
  private String host;
  public PacketReader packetReader;
  public PacketWriter packetWriter;
  private int port;
  /**
   * Counts direct connect attempts that reuse the remembered host and port; once it exceeds 10,
   * connectDirect reloads both from the configuration.
   */
  private int retryCount;
  private Socket socket;
  /**
   * Set only after a connect path succeeds and cleared by disconnect; while true, connectDirect
   * skips initConnection and sendPacket accepts packets.
   */
  private boolean connected;
  public InputStream inputStream;
  public OutputStream outputStream;
  /**
   * Set through setStreamReady by the reader thread; initConnection polls it every 10 ms until it
   * is true, for at most 10 s.
   */
  private volatile Boolean streamReady;
  private ServerConfig configuration;
  /**
   * Static and shared by all instances; checkNetwork and disconnect reset it to null, and connect
   * compares it with TYPE_MOBILE_WITH_PROXY to choose the path.
   */
  public static String connectionType = null;
  public static String TYPE_WIFI = "WiFi";
  public static String TYPE_MOBILE_NO_PROXY = "Mobile_NoProxy";
  public static String TYPE_MOBILE_WITH_PROXY = "Mobile_WithProxy";
  /**
   * Non-null only on the HTTP-binding path; disconnect checks it to decide between terminating the
   * session and closing the socket.
   */
  private BoshSession proxyConnection;
  /**
   * With its reset value 0, the check in handleHeartBeat always passes, so a heartbeat is sent at
   * once.
   */
  public long lastHeartbeatTime;
  
  /**
   * Private; instances come only from newInstance.
   */
  private LaBiConnection() {
	    this.retryCount = 0;
	    this.connected = false;
	    this.streamReady = Boolean.valueOf(false);
	    this.proxyConnection = null;
	    LogUtils.logInfo("LaBiConnection", "new LaBiConnection()");
	    networkState = new ApnManager();
	    this.configuration = new ServerConfig();
	    this.connected = false;
	  }
  
  public static LaBiConnection getInstance() {
	    LogUtils.logInfo("LaBiConnection", "getInstance");
	    return instance;
	  }

  /**
   * Builds a BoshSession from the backup addresses and proxy port and leaves socket, reader and
   * writer untouched, so sendPacket must send through proxyConnection on this path. connected
   * becomes true only if BoshSession.connect returns true.
   */
  private void connectWithProxy(ServerConfig configuration)
    throws Exception
  {
    String[] backupIps = configuration.getBackupAddresses();
    int proxyPort = configuration.getProxyPort();

    proxyConnection = new BoshSession(backupIps, proxyPort);

    boolean netState = proxyConnection.connect("service.example");

    LogUtils.logInfo("LaBiConnection", "flag:" + netState);

    if (!netState)
      throw new Exception("http connection is not available");
    
    connected = true;
  }
  
  /**
   * The presence is sent before the writer is shut down, because the writer is the only way it can
   * leave. The 150 ms pause falls between shutting down the writer and reader and closing the
   * streams under them. If socket is null, the NullPointerException ends up in the last catch and
   * is only logged.
   */
  private void closeConnection(PresencePacket presence)
  {
    this.lastHeartbeatTime = 0L;
    this.streamReady = Boolean.valueOf(false);
    if (this.packetWriter != null)
    {
      LogUtils.logInfo("LaBiConnection", "shutdown packetWriter");
      this.packetWriter.sendPacket(presence, null, null);
      this.packetWriter.shutdown();
      this.packetWriter = null;
    }
    if (this.packetReader != null)
    {
      LogUtils.logInfo("LaBiConnection", "shutdown packetReader");
      this.packetReader.shutdown();
      this.packetReader = null;
    }
    try
    {
      Thread.sleep(150L);
    }
    catch (Exception e) {}
    if (this.inputStream != null)
    {
      try
      {
        LogUtils.logInfo("LaBiConnection", "close inputstream");
        this.inputStream.close();
      }
      catch (Throwable e) {}
      this.inputStream = null;
    }
    if (this.outputStream != null)
    {
      try
      {
        LogUtils.logInfo("LaBiConnection", "close outputstream");
        this.outputStream.close();
      }
      catch (Throwable e) {}
      this.outputStream = null;
    }
    try
    {
      LogUtils.logInfo("LaBiConnection", "close socket");
      this.socket.shutdownInput();
      this.socket.shutdownOutput();
      this.socket.close();
      this.socket = null;
    }
    catch (Exception e)
    {
      LogUtils.logInfo("LaBiConnection", "close socket exception");
    }
  }
  
  /**
   * Carries host, port and retryCount over from the previous instance, so retry counting and the
   * chosen server survive a rebuild. Everything else, including connected and the streams, starts
   * fresh.
   */
  public static LaBiConnection newInstance()
  {
    LogUtils.logInfo("LaBiConnection", "newInstance");
    LaBiConnection connection = new LaBiConnection();
    if (instance != null)
    {
      connection.host = instance.host;
      connection.port = instance.port;
      connection.retryCount = instance.retryCount;
      instance = null;
    }
    instance = connection;
    return instance;
  }
  
  private void connectDirect(ServerConfig configuration)
    throws NestedException
  {
    LogUtils.logInfo("LaBiConnection", "connectUsingConfiguration() start");
    // Example: the first call finds host null, loads the configured address and sets retryCount to
    // 0. The next eleven calls while the host is set raise it from 1 to 11, and the call after
    // that sees 11 > 10 and reloads the configuration. A success resets the count to 0, so it only
    // grows across failed attempts.
    if ((this.host == null) || (this.port == 0) || (this.retryCount > 10))
    {
      this.host = configuration.getAddress();

      this.port = configuration.getPort();
      this.retryCount = 0;
    }
    else
    {
      this.retryCount += 1;
    }
    LogUtils.logInfo("LaBiConnection", "host is:" + this.host);
    
    LogUtils.logInfo("LaBiConnection", "port is:" + this.port);
    
    LogUtils.logInfo("LaBiConnection", "retry is:" + this.retryCount);
    try
    {
      // Proxy.NO_PROXY keeps the socket off any system proxy; connect then waits at most 10000 ms.
      this.socket = new Socket(Proxy.NO_PROXY);
      InetAddress address = InetAddress.getByName(this.host);
      InetSocketAddress socketAddress = new InetSocketAddress(address, this.port);
      this.socket.connect(socketAddress, 10000);
      // Sets the JVM-wide cache lifetime for successful DNS lookups to 86400 s (24 h), which
      // affects later lookups.
      Security.setProperty("networkaddress.cache.ttl", "86400");
    }
   
    catch (UnknownHostException e)
    {
      e.printStackTrace();
      LogUtils.logError("LaBiConnection", "socket UnknownHostException:" + e.toString());
      String message = "connect to " + this.host + ":" + this.port + " failed";
      // An unresolvable host maps to hostNotFound, and every other I/O failure maps to
      // connectionFailed; both carry the same message and the original exception.
      throw new NestedException(message, new ErrorCode(ErrorCondition.hostNotFound, message), e);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      LogUtils.logError("LaBiConnection", "socket IOException:" + e.toString());
      String message = "connect to " + this.host + ":" + this.port + " failed";
      throw new NestedException(message, new ErrorCode(ErrorCondition.connectionFailed, message), e);
    }
    LogUtils.logInfo("LaBiConnection", "create socket with server success");
    if (!this.connected)
    {
      // A partial wake lock is held around the handshake so the device can stay awake while
      // initConnection waits up to 10 s for the stream header answer.
      LaBiService.acquirePartialWakeLock("initConnection");
      initConnection();
      LaBiService.releasePartialWakeLock("initConnection");

      this.connected = true;
    }
    this.retryCount = 0;
    LogUtils.logInfo("LaBiConnection", "connectionusingconfigure end");
  }
  
  /**
   * Returns true whenever the device reports a network, whether it is Wi-Fi or mobile;
   * connectionType is cleared first and is not set again in this method. On Wi-Fi it also writes
   * wifi_sleep_policy 2, the value Android uses for never sleeping, and a failure there is only
   * printed.
   */
  public static Boolean checkNetwork()
  {
    LogUtils.logInfo("LaBiConnection", "CheckNetwork() start");
    connectionType = null;
    Boolean available = Boolean.valueOf(false);
    if (!DeviceInfo.isNetworkAvailable())
    {
      LogUtils.logInfo("LaBiConnection", "network is unavailable");
    }
    else
    {
      if (networkState.isWifiActive())
      {
        LogUtils.logInfo("LaBiConnection", "WiFi is Active");
        try
        {
          Settings.System.putInt(LaBiApp.getInstance().getContentResolver(), "wifi_sleep_policy", 2);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        available = Boolean.valueOf(true);
      }
      else
      {
        networkState.readPreferApn();
        LogUtils.logInfo("LaBiConnection", "Mobile APN is OK");
        available = Boolean.valueOf(true);
      }
      LogUtils.logInfo("LaBiConnection", "networkStatus:" + available);
    }
    return available;
  }
  
  private void initConnection()
    throws NestedException
  {
    boolean init = false;
    LogUtils.logInfo("LaBiConnection", "initConnection() start");

    // Decided before new reader and writer objects are created below, so the header is sent only
    // when a reader or writer was missing on entry, as after closeConnection or a first connect.
    if ((this.packetReader == null) || (this.packetWriter == null)) {
      init = true;
    }

    // Runs outside the try block, so a failure here skips the teardown in the catch below.
    initReaderAndWriter();
    try
    {
      // The writer is created before the reader, so a reply to the header can never arrive before
      // a writer exists.
      this.packetWriter = new PacketWriter(this);
      this.packetReader = new PacketReader(this);
      if (init)
      {
        LogUtils.logInfo("LaBiConnection", "send initial stream");
        sendInitialStream();
        
        // Waits in 10 ms steps until setStreamReady(true) is called; after 10 s without it the
        // connection is torn down below, as on any other failure.
        long deadline = System.currentTimeMillis() + 10000L;
        while (streamReady.booleanValue() == false)
        {
          if (System.currentTimeMillis() > deadline)
            throw new NestedException("no answer to the stream header");
          try
          {
            // setStreamReady swaps in a new Boolean and never calls notify, so this wait always
            // ends through its 10 ms timeout; locking the current object is only needed to call
            // wait.
            synchronized (streamReady)
            {
              streamReady.wait(10L);
            }
          }
          catch (InterruptedException e) {}
        }
        LogUtils.logInfo("LaBiConnection", "send initial stream success");
        
        // Reset so that a later handshake waits for a fresh answer instead of seeing this one.
        streamReady = Boolean.valueOf(false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogUtils.logError("LaBiConnection", "InitConnection exception");
      
      if (packetWriter != null)
      {
        try
        {
          packetWriter.shutdown();
        }
        catch (Throwable ignored) {}
        packetWriter = null;
      }
      if (packetReader != null)
      {
        try
        {
          packetReader.shutdown();
        }
        catch (Throwable ignored) {}
        packetReader = null;
      }
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (Throwable ignored) {}
        inputStream = null;
      }
      if (outputStream != null)
      {
        try
        {
          outputStream.close();
        }
        catch (Throwable ignored) {}
        outputStream = null;
      }
      if (socket != null)
      {
        try
        {
          socket.close();
        }
        catch (Exception ignored) {}
        socket = null;
      }
      // Rethrows the original exception after the teardown; Java's precise rethrow lets this
      // compile, because the try block can throw only NestedException or unchecked exceptions.
      throw e;
    }
    LogUtils.logInfo("LaBiConnection", "initConnection() end");
  }
  
  private void initReaderAndWriter() throws NestedException {
	    LogUtils.logInfo("LaBiConnection", "initReaderAndWriter() start");
	    try
	    {
	      // Both streams come from the socket opened in connectDirect; an IOException becomes a
	      // connectionFailed NestedException.
	      this.inputStream = this.socket.getInputStream();
	      this.outputStream = this.socket.getOutputStream();
	    } catch (IOException e) {
	      e.printStackTrace();
	      LogUtils.logError("LaBiConnection", "init reader and writer exception");

	      throw new NestedException("LaBiError establishing connection with server.", new ErrorCode(ErrorCondition.connectionFailed, "LaBiError establishing connection with server."), e);
	    }

	    LogUtils.logInfo("LaBiConnection", "initReaderAndWriter() end");
	  }
  
  /**
   * The checks run in a fixed order: not connected, then a null packet, then a missing writer. The
   * writer check applies only to the direct path, because the proxy path never creates one.
   */
  public void sendPacket(BaseRequest packet, SyncCallback callback, String sessionKey)
  {
	    LogUtils.logInfo("LaBiConnection", "LaBiConnection sendPacket() start");
	    if (!isConnected())
	    {
	      LogUtils.logInfo("LaBiConnection", "labi is not connection");
	      throw new IllegalStateException("Not connected in to server.");
	    }
	    if (packet == null)
	    {
	      LogUtils.logInfo("LaBiConnection", "send packet is null");
	      throw new NullPointerException("Packet is null.");
	    }
	    if(TYPE_MOBILE_WITH_PROXY.equals(connectionType)){
	    	proxyConnection.sendPacket(packet,callback,sessionKey);
	    }else{
	    if (this.packetWriter == null)
	    {
	      LogUtils.logInfo("LaBiConnection", "packetWriter is null");
	      throw new NullPointerException(" packetWriter is null");
	    }
	    
	    this.packetWriter.sendPacket(packet, callback, sessionKey);
	    }
	    LogUtils.logInfo("LaBiConnection", "LaBiConnection sendPacket() end");
	  }
  
  public void setStreamReady(boolean ready)
  {
    this.streamReady = Boolean.valueOf(ready);
  }
  
  public void sendPacketSafely(BaseRequest packet,SyncCallback callback,String sessionKey)
  {
    try
    {
    	// Goes through getInstance rather than this, so the packet goes to whichever instance is
    	// current; every exception, including the not-connected one, is only logged.
    	getInstance().sendPacket(packet,callback,sessionKey);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogUtils.logError("LaBiConnection", "send packet error:" + e.toString());
    }
  }
  
  public boolean isConnected()
  {
    return this.connected;
  }
  
  public void disconnect()
  {
    LogUtils.logInfo("LaBiConnection", "disconnect() start");
    // proxyConnection is cleared after it is terminated, so a later disconnect of a direct
    // connection closes the direct socket.
    if (this.proxyConnection != null)
    {
    	proxyConnection.terminate();
    	proxyConnection = null;
    }
    else
    {
      PresencePacket packet = new PresencePacket();
      packet.setType(PresenceType.unavailable);
      closeConnection(packet);
    }
    lastHeartbeatTime = 0L;
    this.streamReady = Boolean.valueOf(false);
    this.connected = false;
    // connectionType is static, so this clears it for every instance.
    this.connectionType = null;

    LogUtils.logInfo("LaBiConnection", "disconnect() end");
  }

  /**
   * Synchronized so that two callers cannot run a connect on the same instance at once.
   */
  public synchronized void connect()
  {
    try
    {
      LogUtils.logInfo("LaBiConnection", "LaBi connect() start");
      if (!checkNetwork().booleanValue()) {
        throw new Exception("network is not available");
      }
      if(TYPE_MOBILE_WITH_PROXY.equals(connectionType)){
      	connectWithProxy(configuration);
      }else{
      	connectDirect(configuration);
      }

      LogUtils.logInfo("LaBiConnection", "LaBi connection() end");
    }
    catch (Throwable e)
    {
      // sneakyThrow passes checked exceptions such as NestedException out unchanged, although
      // connect declares none; callers must catch Throwable or Exception to see them.
      throw sneakyThrow(e);
    }
  }
  
  public void sendInitialStream()
  {
	  try
	    {
	      // A failed header write is only logged; initConnection then waits on streamReady until
	      // its time runs out.
	      this.packetWriter.sendStreamHeader();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      LogUtils.logError("LaBiConnection", "SendInitialStream() exception");
	    }
  }
  
  public void sendHeartBeat()
	    throws IOException
	  {
	    if (this.packetWriter != null) {
	    	this.packetWriter.sendHeartbeat();
	    }
	    else
	      LogUtils.logError("LaBiConnection", "SendHeartBeat() packetWriter is NULL");
	  }
	  
  /**
   * Example: with lastHeartbeatTime at 1000 and the clock at 12000, the gap 11000 exceeds 10000
   * and a heartbeat is sent; at 9000 the call only logs. An I/O failure while sending is logged,
   * not thrown.
   */
  public void handleHeartBeat()
  {
	    if (System.currentTimeMillis() - this.lastHeartbeatTime > 10000L)
	      try
	      {
	        sendHeartBeat();
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        LogUtils.logError("LaBiConnection", "send heartbeat error");
	      }
	    else
	      LogUtils.logInfo("LaBiConnection", "HandleHeartBeat() heartbeat sented within 10 seconds");
	  }

  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
  {
    // The cast is unchecked and erased at runtime, so the original throwable leaves as it is; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) throwable;
  }
}
