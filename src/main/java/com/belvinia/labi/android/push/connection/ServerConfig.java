/*
 * Holds server connection settings read once from DeviceInfo at construction: primary and backup
 * address lists, a port and a proxy port. getAddress picks a fresh random primary address on each
 * call.
 */
package com.belvinia.labi.android.push.connection;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.DeviceInfo;

import java.util.Random;

public class ServerConfig implements Cloneable {

    private String[] addresses = null;
    private String[] backupAddresses = null;
    private int port;
    private String currentAddress;
    private int proxyPort;

    public ServerConfig() {

        String portTmp = null;
        String proxyPortTmp = null;
        // An exception here leaves this and later fields unread, so both ports stay 0; a
        // non-numeric port string still throws NumberFormatException from the constructor.
        try {
            addresses = DeviceInfo.getServerAddresses();
            portTmp = DeviceInfo.getXmppPort();
            backupAddresses = DeviceInfo.getBackupServerAddresses();
            proxyPortTmp = DeviceInfo.getHttpPort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(portTmp)) {
            this.port = Integer.parseInt(portTmp);
        }
        if (!TextUtils.isEmpty(proxyPortTmp)) {
            this.proxyPort = Integer.parseInt(proxyPortTmp);
        }

    }

    /**
     * Uniform pick over the primary list; with null addresses currentAddress keeps its previous
     * value, which starts as null.
     */
    private void pickRandomAddress() {

        Random rm = new Random();

        if (addresses != null) {
            int index = rm.nextInt(addresses.length);

            currentAddress = addresses[index];

        }
    }

    public String getAddress() {
        pickRandomAddress();
        return currentAddress;
    }

    public int getPort() {
        return port;
    }

    public String[] getBackupAddresses() {
        return backupAddresses;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
