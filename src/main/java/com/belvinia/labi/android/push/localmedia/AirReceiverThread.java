package com.belvinia.labi.android.push.localmedia;

class AirReceiverThread extends Thread {
    final LocalMediaManager manager;

    AirReceiverThread(LocalMediaManager outer) {
        manager = outer;
    }

    @Override
    public void run() {
        while (!manager.stopped) {
            boolean discovery = manager.receiveAirBroadcast();
            if (discovery) {
                manager.startDiscoveryBroadcast();
            }
        }
    }
}
