/*
 * Empty iq packet that PacketReader uses when no IQProvider matched an incoming iq; toXml returns
 * null.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

class UnknownIqPacket extends ChangeBundle {
   final PacketReader owner;

   UnknownIqPacket(PacketReader reader) {
      this.owner = reader;
   }

   @Override
   public String toXml() {
      return null;
   }
}
