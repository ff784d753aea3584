/*
 * Prepares a Looper on this thread, then runs parsePacket, passing itself so the reader can detect
 * replacement.
 */
package com.belvinia.labi.android.push.connection;

import android.os.Looper;

class PacketReaderThread extends Thread {
   final PacketReader reader;

   PacketReaderThread(PacketReader reader) {
      this.reader = reader;
   }

   @Override
   public void run() {
      Looper.prepare();
      this.reader.parsePacket(this);
   }
}
