/*
 * Single worker thread that posts one BOSH request body at a time over HTTP and hands the response
 * text back to its BoshSession. send() stores the payload and request, starts the thread on first
 * use and later wakes it with notify when it is not mid-request. run() waits on this object's
 * monitor until a payload is pending, builds a fresh HttpClient with the session's proxy if any,
 * posts the bytes, and passes the body, decompressed when the session uses compression, to
 * onResponse. close() sets the closed flag and interrupts the thread if idle, which ends the loop,
 * and a partial wake lock is held for as long as the loop runs.
 */
package com.belvinia.labi.android.push.connection;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpSendThread extends Thread {

    private BoshSession listener;
    /**
     * Body of the latest send(); run() compares it by reference after each attempt to detect a
     * newer send.
     */
    public volatile byte[] payload;
    private String url;
    private Thread sendThread;
    public final String threadTag = "HttpCatchThread";
    /**
     * True while run() is working on a request; send() and close() skip notify and interrupt while
     * it is set.
     */
    public volatile boolean connecting;

    public volatile boolean hasPending;
    /**
     * Set by send() and again when the post actually starts.
     */
    public long lastSendTime;
    /**
     * Holds the rid of the most recent request.
     */
    public int priority;

    public HttpBindRequest pendingRequest;
    /**
     * Polled while reading a response so close() can stop the read; run() resets it to false when
     * it starts.
     */
    private volatile Boolean closed = false;

    public HttpSendThread(String url, BoshSession listener) {
        this.url = url;
        this.hasPending = false;
        this.connecting = false;
        this.listener = listener;
    }

    /**
     * Advances the request's state and detaches its listener, so a finished request no longer
     * refers to this thread. While the session still waits for its first answer, that wait ends.
     */
    private void onRequestDone() {
        if (pendingRequest != null) {
            pendingRequest.setListener(null);
            pendingRequest.state++;
            pendingRequest = null;
        }
        if (listener.firstConnectFlag) {
            listener.handleTransportError();
        }
    }

    /**
     * A new client is built for every request, so proxy settings refreshed by getApnSettings apply
     * to the next post. An unparsable port is caught and the client then connects directly.
     */
    private HttpClient createClient() {

        HttpClient client = new DefaultHttpClient();

        listener.getApnSettings();
        String host = listener.getProxyHost();
        String port = listener.getProxyPort();

        try {
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                HttpHost proxy = new HttpHost(host, Integer.parseInt(port));
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return client;
    }

    /**
     * Interrupting only when idle makes the wait() in run() throw, which breaks the loop; a busy
     * thread instead sees closed while reading its body, or at its next idle check.
     */
    synchronized void close() {
        LogUtils.logInfo(threadTag, "close() start");
        LogUtils.logInfo(threadTag, "isConnecting:" + this.connecting);
        synchronized (closed) {
            closed = true;
        }
        if (!this.connecting) {
            this.interrupt();
        }
    }

    public void send(HttpBindRequest request) {
        LogUtils.logInfo(threadTag, "send() start");
        // These fields are replaced without waiting, so a send during a request overwrites the one
        // before it; run() notices by comparing payload references.
        payload = request.toBytes();
        this.priority = request.rid;
        request.setListener(this);
        this.pendingRequest = request;
        lastSendTime = new Date().getTime();
        request.timestamp = lastSendTime;
        hasPending = true;
        // The first send starts the thread; later ones notify only when run() is idle, since a
        // busy run() rechecks hasPending after its request.
        if (sendThread == null) {
            sendThread = this;
            sendThread.start();
        } else {
            if (!this.connecting) {
                synchronized (this) {
                    try {
                        this.notify();
                    } catch (Exception e) {

                    }
                }
            }

        }

    }

    @Override
    public void run() {
        InputStream is = null;
        Looper.prepare();
        synchronized (closed) {
            closed = false;
        }
        // Held for the whole loop and released once it exits.
        LaBiService.acquirePartialWakeLock("HttpConnect HttpCatchThread");
        while (true) {

            // Empty branch: with work pending the wait is skipped and the request is made at once.
            if (hasPending && payload != null) {

            } else {
                synchronized (this) {
                    this.connecting = false;

                    try {
                        LogUtils.logInfo(threadTag, "wait for thread");
                        // closed is checked only when idle, so a payload already pending is still
                        // sent before the thread stops.
                        if (closed) {
                            break;
                        }
                        // Rechecked under the lock so a send() arriving after the outer check is
                        // not missed; wait() has no timeout, so only notify or an interrupt wakes
                        // it.
                        if (!hasPending || payload == null) {
                            this.wait();
                        }
                    } catch (Exception e) {
                        // An interrupt from close() ends up here and ends the loop.
                        break;
                    }
                }
            }

            this.connecting = true;
            // Snapshot so a send() that replaces payload during this attempt can be detected
            // afterwards.
            byte[] sentPayload = payload;
            HttpClient client = null;
            is = null;
            try {

                LogUtils.logInfo(threadTag, "prepare http connection");
                LogUtils.logInfo(threadTag, url);
                lastSendTime = new Date().getTime();
                client = createClient();
                HttpPost request = new HttpPost(url);
                ByteArrayEntity requestEntity = new ByteArrayEntity(sentPayload);
                requestEntity.setContentType("text/xml; charset=utf-8");

                // 30 s to connect; the read timeout is the session wait plus 10 s so a held
                // long-poll reply does not time out first, e.g. a wait of 60 s gives 70000 ms.
                client.getParams().setParameter("http.connection.timeout", 30000);

                client.getParams().setParameter(
                        "http.socket.timeout",
                        BoshSession.waitSeconds * 1000 + 10 * 1000);

                request.setEntity(requestEntity);

                HttpResponse response = client.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();

                LogUtils.logInfo(threadTag, "http response code:" + statusCode);

                // A non-200 reply finishes the request; if its X-boshserver header equals
                // "belvinia", message 1010 is also dispatched to the service. With no such header
                // the index throws and the catch below finishes the request instead.
                if (HttpStatus.SC_OK != statusCode) {
                    Header[] headerArray = response.getHeaders("X-boshserver");
                    String headerVaule = headerArray[0].getValue();
                    LogUtils.logInfo(threadTag, "hbd value:" + headerVaule);
                    if (headerVaule != null && headerVaule.equals("belvinia")) {
                        onRequestDone();
                        Message msg = Message.obtain();
                        msg.what = 1010;
                        LaBiService.dispatchMessage(msg);

                    } else {
                        onRequestDone();
                    }

                } else {

                    // Only a 200 reply refreshes the session's last-active time.
                    listener.setLastActiveTime(System.currentTimeMillis());
                    is = response.getEntity().getContent();

                    // Both branches read the whole body in 2 KB chunks and stop early if close()
                    // ran; a closed thread leaves the loop without onResponse, and the break still
                    // runs the finally block that closes the stream and client.
                    if (BoshSession.isCompressed()) {
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2048];
                        int bytesRead = 0;
                        while (-1 != (bytesRead = is.read(buffer))) {
                            if(closed){
                                break;
                            }
                            outStream.write(buffer, 0, bytesRead);
                        }
                        if(closed){
                            hasPending = false;
                            connecting = false;
                            break;
                        }else{
                            byte[] content = outStream.toByteArray();
                            // The whole compressed body is inflated first, then decoded with the
                            // platform default charset, as is the plain body below.
                            content = HttpBindRequest.decompress(content);
                            this.listener.onResponse(new String(content));
                        }

                    } else {

                        int readed = 0;
                        ByteArrayOutputStream sb = new ByteArrayOutputStream();
                        byte[] byteArray = new byte[2048];
                        while (-1 != (readed = is.read(byteArray))) {
                             if(closed){
                                 break;
                             }
                            sb.write(byteArray, 0, readed);
                        }
                        if (closed) {
                            hasPending = false;
                            connecting = false;
                            break;
                        } else {
                            this.listener.onResponse(sb.toString());
                        }

                    }
                }

            } catch (Exception e) {
                // Any failure, including timeouts and exceptions thrown by onResponse, finishes
                // the request; no retry is made here.
                onRequestDone();

            } finally {

                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                    }
                }
                if (client != null) {
                    // Shut down after every attempt, since each request gets its own client.
                    client.getConnectionManager().shutdown();
                    client = null;
                }

            }

            // Cleared after every attempt, success or failure, unless send() queued a new payload
            // meanwhile; otherwise the next pass waits for another send().
            this.hasPending = false;
            if (payload != sentPayload) {
                this.hasPending = true;
            }

        }
        LaBiService.releasePartialWakeLock("HttpConnect HttpCatchThread");
        LogUtils.logInfo(threadTag, "exit thread run()");
    }
}
