package com.belvinia.labi.android.push.localmedia;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;

import org.json.JSONObject;

class LanDiscoveryTask implements Runnable {

    final LocalMediaManager manager;

    LanDiscoveryTask(LocalMediaManager outer) {
        manager = outer;
    }

    @Override
    public void run() {

        try {
            if (manager.udpSocket == null) {
                manager.createUdpSocket();
            }
            if (manager.discoveryPacket == null) {
                manager.createDiscoveryPacket();
            }

            if (manager.udpSocket == null || manager.discoveryPacket == null) {
                return;
            }

            String jid = LaBiSettings.getUsername() + "@push.example";
            String imei = DeviceInfo.getDeviceId();

            JSONObject data = new JSONObject();
            data.put("jid", jid);
            data.put("imei", imei);
            LogUtils.logInfo("LocalMediaManager", "send LAN discovery UDP:" + data.toString());
            manager.discoveryPacket.setData(data.toString().getBytes());

            manager.udpSocket.send(manager.discoveryPacket);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
