package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.push.connection.ResourceLoader;

class ReControlThread extends Thread {

    final LaBiService service;
    final PushTargetItem event;

    ReControlThread(LaBiService service, PushTargetItem event) {
        this.service = service;
        this.event = event;
    }

    /**
     * Sends one request for the target's destination JID. Any failure is only printed, so the
     * thread always ends without throwing.
     */
    @Override
    public void run() {
        try {
            ResourceLoader.createResource(event.getDestJid(), "sync.ReControl.add", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
