/*
 * Queues packets and delivers them on one background thread. addPacket wraps each packet in an
 * envelope with an optional direct callback and a type string, appends it under the queue's lock,
 * and starts a DispatchThread if none is recorded. That thread runs runDispatchLoop, which takes
 * envelopes in FIFO order; when the queue is empty it clears dispatchThread and exits. A packet
 * goes to its own callback if present, otherwise to the registrations matching its namespace,
 * otherwise by type to the push or presence listener. shutdown drops the queue, registrations and
 * listeners and clears the shared instance.
 */
package com.belvinia.labi.android.transaction;

import com.belvinia.labi.android.push.connection.PacketEnvelope;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.MessagePacket;
import com.belvinia.labi.android.utility.iq.PresencePacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TransactionDispatch {

    /**
     * Set by getInstance and cleared by shutdown, so the next getInstance after a shutdown builds
     * a new dispatcher.
     */
    public static TransactionDispatch instance = null;
    /**
     * These are fields rather than locals, so they keep the values of the last dispatched packet.
     */
    private String packetId = null;
    private String packetXmlns = null;
    private Vector packetQueue = null;
    private SyncCallback pushListener = null;
    private SyncCallback presenceListener = null;
    /**
     * Written by registerCallback and by the dispatch iteration, so it holds whichever wrote last.
     */
    private DispatchRegistration currentRegistration = null;
    /**
     * Null means no worker is recorded. startDispatchThread sets it, and takePacket clears it when
     * the queue is empty or gone.
     */
    private Thread dispatchThread;
    private List registrations = null;

    private TransactionDispatch() {

        this.packetQueue = new Vector();
        this.registrations = new ArrayList();
    }

    /**
     * Creates the shared instance on first use. Synchronized so that callers racing on the first
     * call still get one object. After shutdown the next call builds a fresh one.
     */
    public static synchronized TransactionDispatch getInstance() {

        if (instance == null) {
            instance = new TransactionDispatch();
        }
        return instance;
    }

    private void dispatchPacket(PacketEnvelope envelope) {

        LogUtils.logInfo("TransactionDispatch", "DispatchPacket() start");

        BaseRequest packet = envelope.getPacket();
        SyncCallback packetCallback = envelope.getListener();
        String packetType = envelope.getSessionKey();

        LogUtils.logInfo("TransactionDispatch", "packet callback:" + packetCallback);
        LogUtils.logInfo("TransactionDispatch", "packet type:" + packetType);

        packetId = packet.getPacketID();
        packetXmlns = packet.getNamespace();

        LogUtils.logInfo("TransactionDispatch", "packet ID:" + packetId + " packet xmlns:" + packetXmlns);

        // A direct callback takes precedence: registrations and listeners are not consulted.
        if (packetCallback != null) {
            LogUtils.logInfo("TransactionDispatch", "dispatch to :" + packetCallback.toString());
            packetCallback.onPacket(packet, packetType);
        } else {
            Boolean find = false;
            if (packetXmlns != null && registrations != null) {
                synchronized (registrations) {
                    Iterator iter = registrations.iterator();
                    while (iter.hasNext()) {
                        currentRegistration = (DispatchRegistration) iter.next();
                        // This is an exact, case-sensitive match. Several registrations can share
                        // a namespace, and each is tried in the order it was registered.
                        if (currentRegistration.getXmlns().equals(packetXmlns)) {
                            find = true;
                            SyncCallback callback = currentRegistration.getCallback();
                            if (callback != null) {
                                LogUtils.logInfo("TransactionDispatch", "dispatch to :" + callback.toString());
                                // If handlePacket returns false, this packet is finished: later
                                // matching registrations and the listener fallback are skipped.
                                if (!callback.handlePacket(packet)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // find is set before the null-callback check, so a match whose callback is null still
            // blocks the listener fallback.
            if (!find) {
                if (packet instanceof MessagePacket) {
                    LogUtils.logInfo("TransactionDispatch", "push message");
                    if (pushListener != null) {
                        pushListener.onPushMessage(packet);
                    }
                } else if (packet instanceof PresencePacket) {
                    LogUtils.logInfo("TransactionDispatch", "online/offline presence");
                    if (presenceListener != null) {
                        presenceListener.handlePacket(packet);
                    }
                } else {
                    LogUtils.logInfo("TransactionDispatch", "ignore the packet");
                    LogUtils.logInfo("TransactionDispatch", "DispatchPacket() end");
                }
            }
        }
    }

    private void startDispatchThread() {

        this.dispatchThread = new DispatchThread(this);
        this.dispatchThread.start();
    }

    /**
     * Returns the head envelope, or null when the queue is empty or has been nulled by shutdown.
     * Clearing dispatchThread in the null case lets the next addPacket start a new worker.
     */
    private PacketEnvelope takePacket() {

        // The field is read once into a local, so the object checked is the same one that gets
        // locked even if shutdown nulls the field meanwhile.
        Vector queue = packetQueue;
        if (queue == null) {
            dispatchThread = null;
            return null;
        }
        synchronized (queue) {
            PacketEnvelope packet = null;
            if (queue.size() > 0) {
                packet = (PacketEnvelope) queue.remove(0);
            } else {
                dispatchThread = null;
            }
            return packet;
        }
    }

    /**
     * Each packet is dispatched outside the queue lock, so addPacket can enqueue while a callback
     * runs.
     */
    final void runDispatchLoop() {

        LogUtils.logInfo("TransactionDispatch", "DispatchPacket() thread start");
        PacketEnvelope packet;

        while (true) {
            packet = takePacket();
            if (packet == null) {
                break;
            }
            dispatchPacket(packet);
        }
        LogUtils.logInfo("TransactionDispatch", "DispatchPacket() thread end");
    }

    public void setPushListener(SyncCallback pushListener) {

        this.pushListener = pushListener;
    }

    public void addPacket(BaseRequest packet, SyncCallback packetCallback, String type) {

        LogUtils.logInfo("TransactionDispatch", "AddPacket Start");
        // The partial wake lock is held while the packet is enqueued and a worker may be started.
        LaBiService.acquirePartialWakeLock("AddPacket");
        synchronized (packetQueue) {
            LogUtils.logInfo("TransactionDispatch", "AddPacket Real Start");
            PacketEnvelope envelope = new PacketEnvelope();
            envelope.setPacket(packet);
            envelope.setListener(packetCallback);
            envelope.setSessionKey(type);

            packetQueue.add(envelope);

            packetQueue.notifyAll();
            LogUtils.logInfo("TransactionDispatch", "AddPacket Real End");
        }
        // Checked after the lock is released. A new worker starts only when none is recorded.
        if (dispatchThread == null) {
            startDispatchThread();
        }
        LaBiService.releasePartialWakeLock("AddPacket");
        LogUtils.logInfo("TransactionDispatch", "AddPacket End");
    }

    /**
     * Appends without checking for duplicates, so a callback registered twice under a namespace is
     * called twice.
     */
    public void registerCallback(String xmlns, SyncCallback syncCallback) {

        currentRegistration = new DispatchRegistration(xmlns, syncCallback);
        synchronized (registrations) {
            registrations.add(currentRegistration);
        }
    }

    /**
     * Undelivered packets are discarded. A worker that is running ends at its next takePacket,
     * which sees the null queue.
     */
    public void shutdown() {

        LogUtils.logInfo("TransactionDispatch", "TransactionDispatch shutdown() start");
        synchronized (packetQueue) {
            this.packetQueue.clear();
            this.packetQueue = null;
        }

        synchronized (registrations) {
            this.registrations.clear();
            this.registrations = null;
        }

        this.pushListener = null;
        this.presenceListener = null;
        instance = null;
        LogUtils.logInfo("TransactionDispatch", "TransactionDispatch shutdown() end");
    }

    public void setPresenceListener(SyncCallback presenceListener) {

        this.presenceListener = presenceListener;
    }
}
