/*
 * Holds three mutable fields set and read through plain accessors with no checks, so each getter
 * returns null until its setter has been called.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.utility.iq.BaseRequest;

/**
 * Pairs a packet with the listener and session key that travel with it.
 */
public class PacketEnvelope {
   private SyncCallback listener;
   private BaseRequest packet;
   private String sessionKey;

   public BaseRequest getPacket() {
      return this.packet;
   }

   public void setListener(SyncCallback listener) {
      this.listener = listener;
   }

   /**
    * The reference is stored as given, so later changes to the same request object show through
    * getPacket.
    */
   public void setPacket(BaseRequest packet) {
      this.packet = packet;
   }

   public void setSessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   public SyncCallback getListener() {
      return this.listener;
   }

   public String getSessionKey() {
      return this.sessionKey;
   }
}
