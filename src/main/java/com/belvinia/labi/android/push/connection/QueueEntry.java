/*
 * Holds one outgoing packet while PacketWriter has it queued, together with the callback and
 * session key that go with its answer or failure to TransactionDispatch. The timestamp is the
 * queue time in milliseconds, from which the 90-second answer window is measured. The sent flag
 * separates requests already written and awaiting an answer from those not yet written.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.utility.iq.BaseRequest;

public class QueueEntry {
   private SyncCallback listener;
   private String sessionKey;
   private boolean sent = false;
   private BaseRequest packet;
   private long timestamp = 0L;
   private int attempts = 0;

   public void setListener(SyncCallback listener) {
      this.listener = listener;
   }

   public void setPacket(BaseRequest packet) {
      this.packet = packet;
   }

   public void setTimestamp(Long timestamp) {
      this.timestamp = timestamp.longValue();
   }

   public void setSessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   public void setSent(boolean sent) {
      this.sent = sent;
   }

   public boolean isSent() {
      return this.sent;
   }

   public BaseRequest getPacket() {
      return this.packet;
   }

   public Long getTimestamp() {
      return Long.valueOf(this.timestamp);
   }

   public SyncCallback getListener() {
      return this.listener;
   }

   public String getSessionKey() {
      return this.sessionKey;
   }
}
