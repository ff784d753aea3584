package com.belvinia.labi.android.push.localmedia;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LocalMediaManager implements SyncCallback {

    private static LocalMediaManager instance = null;

    private MediaChangeObserver observer = null;

    Queue taskQueue = new ConcurrentLinkedQueue();

    Thread taskThread;

    public Hashtable clients = null;

    DatagramSocket udpSocket = null;

    DatagramPacket discoveryPacket = null;

    private DatagramPacket receivePacket = null;

    private int udpPort = 20480;

    private ServerSocket serverSocket = null;

    private int tcpPort = 20481;

    private Thread airReceiverThread;

    private Thread socketAcceptThread;

    boolean stopped;

    /**
     * 新建
     *
     */
    private LocalMediaManager() {

        observer = new MediaChangeObserver(this);

        LaBiApp.getInstance().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                observer);

        LaBiApp.getInstance().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);

        LaBiApp.getInstance().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);

        clients = new Hashtable();

        startSocketAccept();

        startAirReceiver();

    }

    /**
     * 创建
     */
    public synchronized static LocalMediaManager getInstance() {
        if (instance == null) {
            instance = new LocalMediaManager();
        }
        return instance;
    }

    /**
     * 启动上传线程
     */
    private void startTaskThread() {
        if (taskQueue.size() != 0) {
            LogUtils.logInfo("LocalMediaManager", "startTaskThread start");
            taskThread = new MediaTaskThread(this);
            taskThread.start();
            LogUtils.logInfo("LocalMediaManager", "startTaskThread finish");
        }
    }

    /**
     * 创建发现包
     *
     * @throws UnknownHostException
     */
    final void createDiscoveryPacket() throws UnknownHostException {
        // The LAN's broadcast address; runs and tests point it at this machine (-Dlabi.lan.broadcast).
        InetAddress destAddress = InetAddress.getByName(System.getProperty("labi.lan.broadcast", "255.255.255.255"));
        discoveryPacket = new DatagramPacket(new byte[0], 0, destAddress, udpPort);
    }

    /**
     * 创建接受包
     */
    private void createReceivePacket() {
        byte message[] = new byte[1024];
        receivePacket = new DatagramPacket(message, message.length);
    }

    /**
     * 创建UDP 链接
     *
     * @throws SocketException
     */
    final void createUdpSocket() throws SocketException {

        udpSocket = new DatagramSocket(udpPort);
    }

    /**
     * 接受Air局域网广播包
     *
     * @return true:表明需要向同一局域网中的已接入WiFi的android设备发送局域网广播来发现该Android设备
     *         false:不进行发现该Android设备操作
     */
    final boolean receiveAirBroadcast() {
        try {
            if (udpSocket == null) {
                createUdpSocket();
            }
            if (receivePacket == null) {
                createReceivePacket();
            }

            if (udpSocket == null || receivePacket == null) {
                return false;
            }

            // block current thread
            udpSocket.receive(receivePacket);

            String localIp = DeviceInfo.getLocalIpAddress();
            String remoteIp = receivePacket.getAddress().getHostAddress();
            if (remoteIp != null && remoteIp.equals(localIp)) {
                return false;// 不处理来自本机的data
            }
            byte[] data = receivePacket.getData();
            if (data == null || data.length <= 0) {
                return false;
            }

            String strData = new String(data);
            JSONTokener jt = new JSONTokener(strData);
            JSONObject jo = (JSONObject) jt.nextValue();
            String from = jo.getString("client");
            String jid = jo.getString("jid");
            String bareJid = jid;

            if (jid != null) {
                int i = jid.indexOf("/");
                bareJid = jid.substring(0, i);
            }

            String localJid = LaBiSettings.getUsername() + "@push.example";
            boolean isLocalUser = localJid.equals(bareJid);
            if ("labiAir".equals(from) && isLocalUser) {
                LogUtils.logInfo("LocalMediaManager", " receive Air online broadcast");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 接受Socket 链接 Socket流格式： JSONObject Data
     */
    final void acceptConnection() {
        try {
            if (serverSocket == null) {
                String localIp = DeviceInfo.getLocalIpAddress();
                if (localIp != null) {
                    InetAddress address = InetAddress.getByName(localIp);
                    serverSocket = new ServerSocket(tcpPort, 0, address);
                }
            }

            Socket sock = serverSocket.accept();
            LogUtils.logInfo("LocalMediaManager", "accept a socket connection ");

            InputStream in = sock.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String sdata = reader.readLine();

            String s = "" + sdata;

            JSONTokener jt = new JSONTokener(s);
            JSONObject jo = (JSONObject) jt.nextValue();

            String action = null;
            try {
                action = jo.getString("action");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String host = jo.getString("ip");
            String port = jo.getString("port");
            String session = jo.getString("session");
            String jid = jo.getString("jid");
            LogUtils.logInfo("LocalMediaManager", "receive socket data, jid:" + jid);
            LogUtils.logInfo("LocalMediaManager", "receive socket data, ip:" + host);
            LogUtils.logInfo("LocalMediaManager", "receive socket data, action:" + action);
            LogUtils.logInfo("LocalMediaManager", "receive socket data, port:" + port);
            LogUtils.logInfo("LocalMediaManager", "receive socket data, session:" + session);

            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(session)) {

                JSONObject data = new JSONObject();
                data.put("result", "502");
                sock.getOutputStream().write(data.toString().getBytes());
                // Refused: the client is neither registered nor answered "ok".
                sock.close();
                return;
            }

            if (isLocalJid(jid)) {

                if ("uploadStart".equals(action)) {
                    if (clients == null || clients.isEmpty()) {
                        JSONObject data = new JSONObject();
                        data.put("result", "501");
                        sock.getOutputStream().write(data.toString().getBytes());

                    }

                    UploadJob client = (UploadJob) clients.get(jid);
                    if (client == null) {
                        LogUtils.logInfo("LocalMediaManager", "client is NOT ONLINE");
                        return;
                    }

                    if (!DeviceUtils.isExternalStorageAvailable()) {
                        LogUtils.logInfo("LocalMediaManager", "sdcard is not exit");
                        return;
                    }

                    boolean isAvalible = DeviceInfo.isWifiConnected();
                    if (!isAvalible) {
                        LogUtils.logInfo("LocalMediaManager", "wifi is not avail");
                        return;
                    }

                    UploadJob clientCopy = null;
                    try {
                        clientCopy = (UploadJob) client.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    }

                    String localEmpty = jo.getString("localEmpty");
                    String localPhotoEmpty = null;
                    try {
                        localPhotoEmpty = jo.getString("localPhotoEmpty");
                    } catch (Exception e) {
                    }

                    String localVideoEmpty = null;
                    try {
                        localVideoEmpty = jo.getString("localVideoEmpty");
                    } catch (Exception e) {

                    }
                    String localAudioEmpty = null;
                    try {
                        localAudioEmpty = jo.getString("localAudioEmpty");
                    } catch (Exception e) {
                    }

                    String photoStatus = jo.getString("photoStatus");
                    String videoStatus = jo.getString("videoStatus");
                    String audioStatus = jo.getString("audioStatus");

                    LocalMediaTask task = new LocalMediaTask();

                    WebServer server = new WebServer();
                    server.setHost(host);
                    server.setPort(port);
                    server.setSession(session);
                    client.setServer(server);
                    clientCopy.setServer(server);

                    task.session = clientCopy;
                    task.count = 1;

                    if ("1".equals(localEmpty)) {
                        task.photoCheckFlag = 1;
                    }
                    if ("1".equals(localPhotoEmpty)) {
                        task.videoCheckFlag = 1;
                    }
                    if ("1".equals(localVideoEmpty)) {
                        task.audioCheckFlag = 1;
                    }
                    if ("1".equals(localAudioEmpty)) {
                        task.unusedFlag = 1;
                    }
                    if ("1".equals(photoStatus)) {
                        task.photoUploadFlag = "1";
                    }
                    if ("1".equals(videoStatus)) {
                        task.videoUploadFlag = "1";
                    }
                    if ("1".equals(audioStatus)) {
                        task.audioUploadFlag = "1";
                    }

                    taskQueue.offer(task);

                    if (taskThread == null) {
                        startTaskThread();
                    }

                    JSONObject data = new JSONObject();
                    data.put("result", "ok");
                    sock.getOutputStream().write(data.toString().getBytes());
                } else {

                    if (!TextUtils.isEmpty(host)) {
                        UploadJob client = (UploadJob) clients.get(jid);
                        if (client == null) {
                            client = new UploadJob();
                            client.setName(jid);

                            clients.put(jid, client);
                        }
                        client.setPath(host);

                        WebServer server = new WebServer();
                        server.setHost(host);
                        server.setPort(port);
                        server.setSession(session);
                        client.setServer(server);

                        if (DeviceInfo.isWifiConnected()) {
                            addCheckTask(client);
                        }

                        JSONObject data = new JSONObject();
                        data.put("result", "ok");
                        sock.getOutputStream().write(data.toString().getBytes());
                    }
                }

            } else {
                JSONObject data = new JSONObject();
                data.put("result", "500");
                sock.getOutputStream().write(data.toString().getBytes());
            }

            sock.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Boolean onPushMessage(BaseRequest request) {
        return true;
    }

    @Override
    public Boolean onPacket(BaseRequest request, String sessionKey) {
        return false;
    }

    public void addCheckTask(UploadJob job) {

        LogUtils.logInfo("LocalMediaManager", "add check task for " + job.getName());

        UploadJob newCloneJob = null;
        try {
            newCloneJob = (UploadJob) job.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (newCloneJob != null) {
            LocalMediaTask task = new LocalMediaTask();
            task.session = newCloneJob;
            task.count = 0;
            taskQueue.offer(task);
        }

        // 启动上传线程
        if (taskThread == null) {
            startTaskThread();
        }
    }

    /**
     * 是否为本机用户的 JID
     */
    public boolean isLocalJid(String jid) {
        boolean isLocal = false;
        if (jid != null) {
            int index = jid.indexOf("@");
            if (index > 0) {
                String username = jid.substring(0, index);
                if (username != null && username.equals(LaBiSettings.getUsername())) {
                    isLocal = true;
                }
            } else {
                isLocal = jid.endsWith("push.example");
            }

        }
        return isLocal;
    }

    @Override
    public Boolean handlePacket(BaseRequest request) {
        return false;
    }

    public void release() {
        // A service made again makes a new manager.
        instance = null;

        if (LaBiApp.getInstance() != null) {
            ContentResolver contentResolver = LaBiApp.getInstance().getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(observer);
            }
        }
        stopped = true;
        if (clients != null) {
            clients.clear();
            clients = null;
        }
        if (taskQueue != null) {
            taskQueue.clear();
            taskQueue = null;
        }

        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startAirReceiver() {
        if (airReceiverThread == null) {
            airReceiverThread = new AirReceiverThread(this);
            airReceiverThread.start();
        }
    }

    public void startSocketAccept() {
        if (socketAcceptThread == null) {
            socketAcceptThread = new SocketAcceptThread(this);
            socketAcceptThread.start();
        }
    }

    public void startDiscoveryBroadcast() {
        Thread discoveryThread = new Thread(new LanDiscoveryTask(this));
        discoveryThread.start();
    }

}
