/*
 * Queues outgoing packets and writes them to the connection's output stream on a writer thread
 * started on demand. sendPacket adds a QueueEntry and starts a PacketWriterThread if none is
 * running, and writePackets pulls entries through nextPacket and writes their XML. Requests stay
 * queued after being written until PacketReader calls removeSentPacket with their ID, or until 90
 * seconds pass from queueing; in that case an error packet goes to TransactionDispatch with the
 * entry's callback instead. The queue's monitor guards the queue and writerThread, and the output
 * stream's monitor keeps packet writes and heartbeat spaces from interleaving.
 */
package com.belvinia.labi.android.push.connection;

import com.belvinia.labi.android.push.service.HeartbeatIQ;
import com.belvinia.labi.android.push.service.HeartbeatIntervalIQ;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.transaction.TransactionDispatch;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;
import com.belvinia.labi.android.utility.iq.MessagePacket;
import com.belvinia.labi.android.utility.iq.PresencePacket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

class PacketWriter {
   /**
    * Largest piece written at once, counted in characters of the XML string.
    */
   private int maxChunkSize = 10240;
   private LaBiConnection connection;
   /**
    * Holds QueueEntry objects in arrival order; every access happens under this Vector's own
    * monitor, which also carries the writer's wait and notify.
    */
   private final Vector queue = new Vector();
   /**
    * Null whenever no writer is running; sendPacket starts a new one when it finds null.
    */
   private Thread writerThread;
   private long lastSendTime;
   private OutputStream outputStream;

   protected PacketWriter(LaBiConnection connection) {
      this.connection = connection;
      this.outputStream = connection.outputStream;
   }

   /**
    * Builds the failure response delivered in place of a real answer: heartbeat requests get a
    * HeartbeatIntervalIQ and everything else an ErrorPacket. Both carry the request's ID and type
    * ERROR, so the callback can match the response and recognise the failure.
    */
   private BaseRequest createErrorPacket(BaseRequest packet) {
      LogUtils.logInfo("PacketWriter", "CreateErrorPacket() start");
      ChangeBundle errorPacket;
      if(packet instanceof HeartbeatIQ) {
         errorPacket = new HeartbeatIntervalIQ();
      } else {
         errorPacket = new ErrorPacket(this);
      }

      errorPacket.setPacketID(packet.getPacketID());
      errorPacket.setType(IqType.ERROR);
      LogUtils.logInfo("PacketWriter", "CreateErrorPacket() end");
      return errorPacket;
   }

   private void startWriter() {
      this.writerThread = new PacketWriterThread(this);
      this.writerThread.start();
   }

   /**
    * Write failures are only logged, so shutdown goes on to fail the queue even when the stream is
    * already broken.
    */
   private void sendCloseStream() {
      LogUtils.logInfo("PacketWriter", "SendClosePacket() start");

      try {
         this.outputStream.write("</stream:stream>".getBytes());
         this.outputStream.flush();
      } catch (Exception e) {
         LogUtils.logInfo("PacketWriter", "SendClosePacket() exception");
      }

      LogUtils.logInfo("PacketWriter", "SendClosePacket() end");
   }

   /**
    * Every queued non-presence entry, sent or not, gets an error response; presences are dropped
    * without one by the final clear.
    */
   private void failPendingOnShutdown() {
      LogUtils.logInfo("PacketWriter", "processPacketWhenShutdown() start");
      synchronized (this.queue) {
         Iterator iterator = this.queue.iterator();
         while(iterator.hasNext()) {
            QueueEntry packetEntry = (QueueEntry) iterator.next();
            if(!(packetEntry.getPacket() instanceof PresencePacket)) {
               LogUtils.logInfo("PacketWriter", "craete a error response packet to transaction");
               LogUtils.logInfo("PacketWriter", "create error packet ID is:" + packetEntry.getPacket().getPacketID());
               BaseRequest errorPacket = this.createErrorPacket(packetEntry.getPacket());
               SyncCallback errorCodeHandler = packetEntry.getListener();
               String sessionKey = packetEntry.getSessionKey();
               TransactionDispatch.getInstance().addPacket(errorPacket, errorCodeHandler, sessionKey);
               iterator.remove();
            }
         }

         this.queue.clear();
      }

      LogUtils.logInfo("PacketWriter", "processPacketWhenShutdown() end");
   }

   /**
    * Scans in queue order and returns the first entry that can be acted on. A reply-type iq, a
    * presence or a message is removed and returned; an unsent request is returned but stays
    * queued. Sent requests met on the way are failed and removed once they are 90 s old; otherwise
    * the oldest is remembered and returned when nothing else is ready, so nextPacket can wait on
    * its deadline. Returns null for an empty queue.
    */
   private QueueEntry pollNextEntry() {
      QueueEntry earliest = null;
      synchronized (this.queue) {
         Iterator iterator = this.queue.iterator();

         while(iterator.hasNext()) {
            QueueEntry entry = (QueueEntry) iterator.next();
            // Replies, presences and messages expect no answer and leave the queue at once
            if(entry.getPacket() instanceof ChangeBundle) {
               if(((ChangeBundle)entry.getPacket()).getType() == IqType.RESULT || ((ChangeBundle)entry.getPacket()).getType() == IqType.ERROR || ((ChangeBundle)entry.getPacket()).getType() == IqType.REPLY) {
                  iterator.remove();
                  return entry;
               }
            } else if(entry.getPacket() instanceof PresencePacket || entry.getPacket() instanceof MessagePacket) {
               iterator.remove();
               return entry;
            }

            if(!entry.isSent()) {
               return entry;
            }

            // Sent requests without an answer for 90 seconds are failed with an error packet
            if(System.currentTimeMillis() >= entry.getTimestamp() + 90000L) {
               LogUtils.logInfo("PacketWriter", "request timeout, create error: " + entry.getPacket().getPacketID());
               BaseRequest errorPacket = this.createErrorPacket(entry.getPacket());
               SyncCallback errorCodeHandler = entry.getListener();
               String sessionKey = entry.getSessionKey();
               TransactionDispatch.getInstance().addPacket(errorPacket, errorCodeHandler, sessionKey);
               iterator.remove();
            } else if(earliest == null) {
               earliest = entry;
            } else if(entry.getTimestamp() < earliest.getTimestamp()) {
               earliest = entry;
            }
         }

         return earliest;
      }
   }

   /**
    * Blocks until there is something to write and returns it, or returns null when the queue is
    * empty so writePackets ends.
    */
   private BaseRequest nextPacket() {
      // The queue lock is held from the poll to the wait, so a packet queued in between is not
      // missed: its notify comes only once the wait has released the lock.
      synchronized (this.queue) {
         while(true) {
            QueueEntry entry = this.pollNextEntry();
            if(entry == null) {
               // Cleared under the queue lock, so a sendPacket that queues after this starts a
               // new writer.
               this.writerThread = null;
               return null;
            }

            BaseRequest packet = entry.getPacket();
            // Presences were already removed by pollNextEntry and are returned without touching
            // the sent flag.
            if(packet instanceof PresencePacket) {
               return packet;
            }

            // Marking the entry sent keeps it in the queue as a pending request; messages and
            // replies also pass here, but they are already out of the queue.
            if(!entry.isSent()) {
               LogUtils.logInfo("PacketWriter", "nextPacket: " + packet);
               entry.setSent(true);
               return packet;
            }

            // Only sent requests are pending: wait for an answer or their timeout
            long waitTime = entry.getTimestamp() + 90000L - System.currentTimeMillis();
            LogUtils.logInfo("PacketWriter", "nextPacket wait: " + waitTime);
            try {
               // Example: enqueued at 1,000,000 ms and now 1,030,000 ms gives a wait of 60,000 ms.
               // removeSentPacket, sendPacket and shutdown notify the queue to end the wait
               // early.
               this.queue.wait(waitTime);
            } catch (InterruptedException e) {
               // woken up early, poll the queue again
            }
         }
      }
   }

   /**
    * Loops until nextPacket returns null or a write throws. Each packet is written under the
    * outputStream lock. XML over maxChunkSize bytes is split by characters into maxChunkSize
    * pieces, each flushed, so a 25,000-character ASCII packet goes out as 10,240 + 10,240 + 4,520.
    */
   final void writePackets() {
      LogUtils.logInfo("PacketWriter", "PacketWriter writePackets() start");

      try {
         while(true) {
            BaseRequest producePacket = this.nextPacket();
            if(producePacket == null) {
               break;
            }

            synchronized(this.outputStream) {
               String xml = producePacket.toXML();
               LogUtils.logInfo("PacketWriter", xml);
               int dataLen = xml.getBytes().length;
               if(dataLen > this.maxChunkSize) {
                  LogUtils.logInfo("PacketWriter", "have large packet");
                  int totalLength = xml.length();
                  int remainingLength = totalLength;

                  for(int offset = 0; offset < totalLength; remainingLength = totalLength - offset) {
                     String msgPart;
                     if(remainingLength > this.maxChunkSize) {
                        LogUtils.logInfo("PacketWriter", "offset:" + offset);
                        msgPart = xml.substring(offset, offset + this.maxChunkSize);
                        LogUtils.logInfo("PacketWriter", msgPart);
                     } else {
                        LogUtils.logInfo("PacketWriter", "offset:" + offset + " TotalLength:" + totalLength);
                        msgPart = xml.substring(offset, totalLength);
                        LogUtils.logInfo("PacketWriter", msgPart);
                     }

                     this.outputStream.write(msgPart.getBytes());
                     this.outputStream.flush();
                     offset += this.maxChunkSize;
                  }
               } else {
                  this.outputStream.write(xml.getBytes());
                  this.outputStream.flush();
               }

               // Traffic counts the byte length in the default encoding plus a fixed 80 per
               // packet, and the send time is recorded as the last heartbeat send time.
               LaBiService.addTraffic(dataLen + 80);
               this.lastSendTime = System.currentTimeMillis();
               LaBiService.lastHeartBeatSendTime = this.lastSendTime;
               LogUtils.logInfo("PacketWriter", "last send packet time: " + this.lastSendTime);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         // Cleared so the next sendPacket starts a new writer. A request already marked sent
         // stays queued until it is answered or times out.
         this.writerThread = null;
      }

      LogUtils.logInfo("PacketWriter", "PacketWriter writePackets() end");
   }

   /**
    * Called by the reader for each incoming iq. Removes and returns the first entry with that
    * packet ID, or null when none matches, for example after a timeout has already failed it. The
    * notify wakes a writer waiting on a pending request's deadline so it polls again.
    */
   public QueueEntry removeSentPacket(String messageID) {
      QueueEntry packetEntry = null;
      LogUtils.logInfo("PacketWriter", "removeSendSuccessPacket() start");
      LogUtils.logInfo("PacketWriter", "remove packet ID:" + messageID);
      synchronized (this.queue) {
         Iterator iterator = this.queue.iterator();

         while(iterator.hasNext()) {
            QueueEntry thisEntry = (QueueEntry) iterator.next();
            if(thisEntry.getPacket().getPacketID().equals(messageID)) {
               LogUtils.logInfo("PacketWriter", "find the packet in write queue");
               packetEntry = thisEntry;
               iterator.remove();
               break;
            }
         }

         this.queue.notify();
      }

      LogUtils.logInfo("PacketWriter", "removeSendSuccessPacket() end");
      return packetEntry;
   }

   /**
    * Writes the closing stream tag first, then fails the pending entries; notifyAll wakes the
    * writer, whose next poll finds the queue empty and ends its thread.
    */
   public void shutdown() {
      LogUtils.logInfo("PacketWriter", "PacketWriter shutdown() start");
      this.sendCloseStream();
      synchronized (this.queue) {
         this.failPendingOnShutdown();
         this.queue.notifyAll();
      }

      LogUtils.logInfo("PacketWriter", "PacketWriter shutdown() end");
   }

   /**
    * The entry's timestamp is its queue time and starts its 90-second answer window. Adding,
    * notifying and checking writerThread happen under the same lock nextPacket uses, so a writer
    * that is just ending either sees the new entry or has already cleared writerThread and a new
    * one is started.
    */
   public void sendPacket(BaseRequest packet, SyncCallback listener, String sessionKey) {
      LogUtils.logInfo("PacketWriter", "PacketWriter sendPacket() start");
      LaBiService.acquirePartialWakeLock("sendPacket");
      QueueEntry packetEntry = new QueueEntry();
      packetEntry.setPacket(packet);
      packetEntry.setTimestamp(Long.valueOf(System.currentTimeMillis()));
      packetEntry.setListener(listener);
      packetEntry.setSessionKey(sessionKey);
      synchronized (this.queue) {
         this.queue.add(packetEntry);
         this.queue.notify();
         if(this.writerThread == null) {
            this.startWriter();
         }
      }

      LaBiService.releasePartialWakeLock("sendPacket");
      LogUtils.logInfo("PacketWriter", "PacketWriter sendPacket() end");
   }

   /**
    * Opens the XML stream; this write also counts as the last heartbeat send.
    */
   public void sendStreamHeader() throws IOException {
      this.outputStream.write("<stream:stream to=\"push.example\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\" >".getBytes());
      this.outputStream.flush();
      this.lastSendTime = System.currentTimeMillis();
      LaBiService.lastHeartBeatSendTime = this.lastSendTime;
   }

   /**
    * Writes a single space under the outputStream lock, so it falls between packets rather than
    * inside a chunked one; it also updates the connection's heartbeat time.
    */
   public void sendHeartbeat() throws IOException {
      synchronized (this.outputStream) {
         this.outputStream.write(" ".getBytes());
         this.outputStream.flush();
      }

      this.lastSendTime = System.currentTimeMillis();
      this.connection.lastHeartbeatTime = this.lastSendTime;
      LaBiService.lastHeartBeatSendTime = this.lastSendTime;
      LogUtils.logInfo("PacketWriter", "last send heatbeat time: " + this.lastSendTime);
   }
}
