/*
 * Empty iq packet that PacketWriter uses to report a failed or abandoned request; toXml returns
 * null.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

class ErrorPacket extends ChangeBundle {
   final PacketWriter owner;

   ErrorPacket(PacketWriter packetWriter) {
      this.owner = packetWriter;
   }

   @Override
   public String toXml() {
      return null;
   }
}
