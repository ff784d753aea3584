/*
 * Runs PacketWriter.writePackets on its own thread, holding a partial wake lock for the whole run
 * so the device stays awake while the queue drains.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.push.service.LaBiService;

class PacketWriterThread extends Thread {
   final PacketWriter writer;

   PacketWriterThread(PacketWriter writer) {
      this.writer = writer;
   }

   @Override
   public void run() {
      LaBiService.acquirePartialWakeLock("writePackets");
      this.writer.writePackets();
      LaBiService.releasePartialWakeLock("writePackets");
   }
}
