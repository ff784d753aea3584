package com.belvinia.labi.android.push.localmedia;

class SocketAcceptThread extends Thread {
    final LocalMediaManager manager;

    SocketAcceptThread(LocalMediaManager outer) {
        manager = outer;
    }

    @Override
    public void run() {
        while (!manager.stopped) {
            manager.acceptConnection();
        }
    }
}
