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
     * Sends the target item (destination JID and the rest) as one request. Any failure is only printed, so the
     * thread always ends without throwing.
     */
    @Override
    public void run() {
        try {
            ResourceLoader.createResource(event.toXml(), "sync.ReControl.add", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
