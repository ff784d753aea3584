/*
 * Reads the server's XML stream on a background thread and turns each top-level message, iq and
 * presence element into a packet object. startReader creates a PacketReaderThread and a fresh pull
 * parser over the connection's input stream, then starts the thread. That thread runs parsePacket
 * until shutdown, the end of the document, or its replacement by a newer thread. Each parsed
 * packet goes to TransactionDispatch; for an iq, the matching request is first taken out of the
 * PacketWriter queue by packet ID, so its callback and session key travel with the response. Child
 * elements with no branch of their own go through parseExtension and the ExtensionRegistry.
 */
package com.belvinia.labi.android.push.connection;

import android.util.Xml;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.transaction.TransactionDispatch;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.DefaultExtension;
import com.belvinia.labi.android.utility.iq.ErrorCode;
import com.belvinia.labi.android.utility.iq.ErrorCondition;
import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;
import com.belvinia.labi.android.utility.iq.ExtensionRegistry;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;
import com.belvinia.labi.android.utility.iq.MessagePacket;
import com.belvinia.labi.android.utility.iq.PacketType;
import com.belvinia.labi.android.utility.iq.PresenceMode;
import com.belvinia.labi.android.utility.iq.PresencePacket;
import com.belvinia.labi.android.utility.iq.PresenceType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class PacketReader {
   /**
    * The current reader thread; parsePacket compares its own thread against this on every token
    * and stops once startReader has replaced it.
    */
   private volatile Thread readerThread;
   private LaBiConnection connection;
   private volatile XmlPullParser parser;
   /**
    * Holds the packet built from the current start tag until it is dispatched and cleared later in
    * the same loop turn; it stays null for tags that produce no packet.
    */
   private BaseRequest currentPacket;
   private volatile boolean closed;

   /**
    * startReader reads connection.inputStream at once, so the connection must have its input
    * stream ready before this constructor runs.
    */
   protected PacketReader(LaBiConnection connection) {
      this.connection = connection;
      this.startReader();
   }

   /**
    * Called with the parser on the extension's start tag. A registered ExtensionProvider parses
    * the element itself; otherwise each child start tag becomes a name/value pair until the end
    * tag named elementName, so <x><a>1</a><b/></x> gives a="1" and b="". A child whose first event
    * after its start tag is not text gets no value.
    */
   public static ExtensionElement parseExtension(String elementName, String namespace, XmlPullParser parser) throws IOException, XmlPullParserException {
      Object provider = ExtensionRegistry.getInstance().getExtensionProvider(elementName, namespace);
      if(provider != null) {
         if(provider instanceof ExtensionProvider) {
            return ((ExtensionProvider)provider).parse(parser);
         }

         if(provider instanceof Class) {
            return null;
         }
      }

      // No registered provider: collect the simple child elements as name/value pairs
      DefaultExtension extension = new DefaultExtension(elementName, namespace);
      boolean done = false;

      while(!done) {
         int eventType = parser.next();
         String tagName;
         // 2 and 3 are XmlPullParser.START_TAG and END_TAG, and 4 below is TEXT.
         if(eventType == 2) {
            tagName = parser.getName();
            if(parser.isEmptyElementTag()) {
               extension.setValue(tagName, "");
            } else if(parser.next() == 4) {
               extension.setValue(tagName, parser.getText());
            }
         } else if(eventType == 3 && parser.getName().equals(elementName)) {
            done = true;
         }
      }

      return extension;
   }

   /**
    * Accepts both the raw name xml:lang and the local name lang with the xml prefix, so the
    * attribute is found whether or not the parser split off the prefix; returns null when neither
    * is present.
    */
   private static String getLanguage(XmlPullParser parser) {
      for(int i = 0; i < parser.getAttributeCount(); ++i) {
         String attributeName = parser.getAttributeName(i);
         if("xml:lang".equals(attributeName) || "lang".equals(attributeName) && "xml".equals(parser.getAttributePrefix(i))) {
            return parser.getAttributeValue(i);
         }
      }

      return null;
   }

   /**
    * Runs on the thread passed in. Any exception from the parser or from a packet parser is logged
    * and ends the loop, so reading stops until startReader runs again.
    */
   void parsePacket(Thread thread) {
      LogUtils.logInfo("PacketReader", "parsePacket() start");

      try {
         // Each reader thread keeps the parser it started with, so it never reads from a newer one.
         final XmlPullParser parser = this.parser;
         // Starts from the parser's current event; 1 is END_DOCUMENT.
         int eventType = parser.getEventType();

         // Runs until shutdown, end of document, or this thread is replaced by a newer reader thread
         while(!this.closed && eventType != 1 && thread == this.readerThread) {
            // Only top-level stanza start tags reach this check, because each parse method
            // consumes its element up to its matching end tag before nextToken moves on.
            if(eventType == 2) {
               LogUtils.logInfo("PacketReader", "a start tag:" + parser.getName());
               if(parser.getName().equals("message")) {
                  this.currentPacket = this.parseMessage(parser);
               } else if(parser.getName().equals("iq")) {
                  this.currentPacket = this.parseIq(parser);
               } else if(parser.getName().equals("presence")) {
                  this.currentPacket = this.parsePresence(parser);
               } else if(parser.getName().equals("error")) {
                  LogUtils.logInfo("PacketReader", "parse error");
               } else if(parser.getName().equals("features")) {
                  this.connection.setStreamReady(true);
               }
            } else if(eventType == 7) {
               LogUtils.logInfo("Heart", "receive a heartbeat");
               LaBiConnection.getInstance().handleHeartBeat();
            }

            if(this.currentPacket != null) {
               LogUtils.logInfo("PacketReader", this.currentPacket.toXML());
               SyncCallback listener = null;
               String sessionKey = null;
               // Only iq packets are matched against the write queue; when no pending request has
               // this ID, listener and sessionKey stay null.
               if(this.currentPacket instanceof ChangeBundle) {
                  LogUtils.logInfo("PacketReader", "remove send packet from send queue");
                  QueueEntry packetEntry = this.connection.packetWriter.removeSentPacket(this.currentPacket.getPacketID());
                  if(packetEntry != null) {
                     listener = packetEntry.getListener();
                     sessionKey = packetEntry.getSessionKey();
                  }
               }

               LogUtils.logInfo("PacketReader", "add read packet into read queue");
               TransactionDispatch.getInstance().addPacket(this.currentPacket, listener, sessionKey);
               // Cleared so that a later token without a stanza does not dispatch the same packet
               // again.
               this.currentPacket = null;
            }

            // nextToken, unlike next, reports whitespace as its own event, which the heartbeat
            // branch relies on; any token received also refreshes the receive time.
            eventType = parser.nextToken();
            LaBiService.lastHeartBeatReceiveTime = System.currentTimeMillis();
         }
      } catch (XmlPullParserException e) {
         LogUtils.logError("PacketReader", "parse exception:" + e.toString());
         e.printStackTrace();
      } catch (Exception e) {
         LogUtils.logError("PacketReader", "parse exception:" + e.toString());
         e.printStackTrace();
      }

      LogUtils.logInfo("PacketReader", "parsePacket() end ");
   }

   /**
    * Called on the message start tag and returns after its end tag. A missing id becomes
    * ID_NOT_AVAILABLE, and the language is set only when it is non-blank.
    */
   private BaseRequest parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
      LogUtils.logInfo("PacketReader", "parseMessage() start");
      MessagePacket message = new MessagePacket();
      String id = parser.getAttributeValue("", "id");
      if(id == null) {
         id = "ID_NOT_AVAILABLE";
      }

      message.setPacketID(id);
      message.setTo(parser.getAttributeValue("", "to"));
      message.setFrom(parser.getAttributeValue("", "from"));
      message.setType(PacketType.fromString(parser.getAttributeValue("", "type")));
      String defaultLanguage = getLanguage(parser);
      if(defaultLanguage != null && !"".equals(defaultLanguage.trim())) {
         message.setLanguage(defaultLanguage);
      }

      String subject = null;
      String thread = null;
      boolean done = false;

      while(!done) {
         int eventType = parser.next();
         if(eventType == 2) {
            String elementName = parser.getName();
            String namespace = parser.getNamespace();
            // Only the first subject and the first thread are kept, while every body is added with
            // its own language.
            if(elementName.equals("subject")) {
               if(subject == null) {
                  subject = parser.nextText();
               }
            } else if(elementName.equals("body")) {
               message.addBody(getLanguage(parser), parser.nextText());
            } else if(elementName.equals("thread")) {
               if(thread == null) {
                  thread = parser.nextText();
               }
            } else if(elementName.equals("error")) {
               message.setError(this.parseError(parser));
            } else {
               // parseExtension reads up to this child's end tag, so the child's inner elements
               // are not seen by this loop.
               message.addExtension(parseExtension(elementName, namespace, parser));
            }
         } else if(eventType == 3 && parser.getName().equals("message")) {
            done = true;
         }
      }

      message.setSubject(subject);
      message.setThread(thread);
      LogUtils.logInfo("PacketReader", "parseMessage() end");
      return message;
   }

   /**
    * Collects the iq attributes, walks every start tag inside the element and lets a registered
    * IQProvider build the packet body. If several children have providers, the last one parsed
    * wins. With none, an UnknownIqPacket still carries the id, addresses, type and error, so the
    * response can be matched and dispatched.
    */
   private ChangeBundle parseIq(XmlPullParser parser) throws IOException, XmlPullParserException {
      LogUtils.logInfo("PacketReader", "parseIQ() start");
      ChangeBundle iqPacket = null;
      String id = parser.getAttributeValue("", "id");
      String to = parser.getAttributeValue("", "to");
      String from = parser.getAttributeValue("", "from");
      IqType iqType = IqType.fromString(parser.getAttributeValue("", "type"));
      String t = parser.getAttributeValue("", "timestamp");
      long timestamp = 0L;
      ErrorCode errorPacket = null;
      String namespace = null;
      if(t != null) {
         // A non-numeric timestamp throws NumberFormatException, which reaches the catch in
         // parsePacket and ends the read loop; parsePresence behaves the same.
         timestamp = Long.parseLong(t);
      }

      boolean done = false;

      while(!done) {
         int eventType = parser.next();
         if(eventType == 2) {
            String elementName = parser.getName();
            namespace = parser.getNamespace();
            if(elementName.equals("error")) {
               LogUtils.logInfo("PacketReader", "parse error IQ packet");
               errorPacket = this.parseError(parser);
            } else {
               Object provider = ExtensionRegistry.getInstance()
                                         .getIqProvider(elementName, namespace);
               if(provider != null && provider instanceof IQProvider) {
                  iqPacket = ((IQProvider)provider).parse(parser);
               }
            }
         } else if(eventType == 3 && parser.getName().equals("iq")) {
            done = true;
         }
      }

      if(iqPacket == null) {
         iqPacket = new UnknownIqPacket(this);
      }

      iqPacket.setPacketID(id);
      iqPacket.setTo(to);
      iqPacket.setFrom(from);
      iqPacket.setType(iqType);
      iqPacket.setError(errorPacket);
      // 0 means there was no timestamp attribute, so the packet's own timestamp is left as it is.
      if(timestamp != 0L) {
         iqPacket.setTimestamp(timestamp);
      }

      if(namespace != null) {
         iqPacket.setNamespace(namespace);
      }

      LogUtils.logInfo("PacketReader", "packet type:" + iqType);
      LogUtils.logInfo("PacketReader", "packet to:" + to);
      LogUtils.logInfo("PacketReader", "packet from:" + from);
      LogUtils.logInfo("PacketReader", "packet namespace:" + namespace);
      LogUtils.logInfo("PacketReader", "packet timestamp:" + timestamp);
      LogUtils.logInfo("PacketReader", "parseIQ() end");
      return iqPacket;
   }

   /**
    * The type defaults to available, also when the attribute is empty or names no PresenceType
    * constant.
    */
   private PresencePacket parsePresence(XmlPullParser parser) throws IOException, XmlPullParserException {
      LogUtils.logInfo("PacketReader", "parsePresence() start");
      PresencePacket presence = new PresencePacket();
      PresenceType presenceType = PresenceType.available;
      String typeString = parser.getAttributeValue("", "type");
      if(typeString != null && !typeString.equals("")) {
         try {
            presenceType = PresenceType.valueOf(typeString);
         } catch (IllegalArgumentException e) {
            LogUtils.logError("PacketReader", "Found invalid presence type " + typeString);
         }
      }

      String to = parser.getAttributeValue("", "to");
      String from = parser.getAttributeValue("", "from");
      long timestamp = 0L;
      String t = parser.getAttributeValue("", "timestamp");
      if(t != null) {
         timestamp = Long.parseLong(t);
      }

      boolean done = false;
      String namespace = null;

      while(!done) {
         int eventType = parser.next();
         if(eventType == 2) {
            String elementName = parser.getName();
            namespace = parser.getNamespace();
            if(elementName.equals("status")) {
               presence.setStatus(parser.nextText());
            } else if(elementName.equals("priority")) {
               // NumberFormatException is a subclass of IllegalArgumentException, so a non-numeric
               // priority lands in the first catch and leaves the priority unset. An
               // IllegalArgumentException thrown by setPriority sets it to 0.
               try {
                  int priority = Integer.parseInt(parser.nextText());
                  presence.setPriority(priority);
               } catch (NumberFormatException e) {
                  // an unparsable priority is ignored
               } catch (IllegalArgumentException e) {
                  presence.setPriority(0);
               }
            } else if(elementName.equals("show")) {
               String modeString = parser.nextText();

               try {
                  presence.setMode(PresenceMode.valueOf(modeString));
               } catch (IllegalArgumentException e) {
                  LogUtils.logError("PacketReader", "Found invalid presence mode " + modeString);
               }
            } else if(elementName.equals("error")) {
               presence.setError(this.parseError(parser));
            } else if(!elementName.equals("properties")) {
               presence.addExtension(parseExtension(elementName, namespace, parser));
            }
         } else if(eventType == 3 && parser.getName().equals("presence")) {
            done = true;
         }
      }

      presence.setType(presenceType);
      presence.setTo(to);
      presence.setFrom(from);
      // This is the namespace of the last start tag inside the presence, or null if it had no
      // children.
      presence.setNamespace(namespace);
      presence.setTimestamp(timestamp);
      LogUtils.logInfo("PacketReader", "packet type:" + presenceType);
      LogUtils.logInfo("PacketReader", "packet to:" + to);
      LogUtils.logInfo("PacketReader", "packet from:" + from);
      LogUtils.logInfo("PacketReader", "packet namespace:" + namespace);
      LogUtils.logInfo("PacketReader", "packet timestamp:" + timestamp);
      LogUtils.logInfo("PacketReader", "parsePresence() end");
      return presence;
   }

   /**
    * Called on an error start tag and reads to its end tag. The code defaults to -1 when absent.
    * The type is upper-cased and looked up in ErrorCondition, so type="cancel" gives CANCEL, and a
    * missing or unmatched type keeps CANCEL. The last text child becomes the message.
    */
   private ErrorCode parseError(XmlPullParser parser) throws IOException, XmlPullParserException {
      LogUtils.logInfo("PacketReader", "parseError() start");
      ArrayList errorMessages = new ArrayList();
      String errorCode = "-1";
      String message = null;
      String type = null;

      for(int i = 0; i < parser.getAttributeCount(); ++i) {
         errorCode = parser.getAttributeName(i).equals("code") ? parser.getAttributeValue("", "code") : errorCode;
         if(parser.getAttributeName(i).equals("type")) {
            type = parser.getAttributeValue("", "type");
         }
      }

      boolean done = false;

      while(!done) {
         int eventType = parser.next();
         if(eventType == 2) {
            if(parser.getName().equals("text")) {
               message = parser.nextText();
            }
         } else if(eventType == 3 && parser.getName().equals("error")) {
            done = true;
         }
      }

      ErrorCondition condition = ErrorCondition.CANCEL;

      try {
         if(type != null) {
            condition = ErrorCondition.valueOf(type.toUpperCase());
         }
      } catch (IllegalArgumentException e) {
         // unknown error types keep the default condition
      }

      LogUtils.logInfo("PacketReader", "parseErrro() end");
      // A non-numeric code attribute makes Integer.parseInt throw out of this method and on into
      // parsePacket's catch.
      return new ErrorCode(Integer.parseInt(errorCode), condition, null, message, errorMessages);
   }

   /**
    * closed is reset and readerThread replaced before the new thread starts, so an older thread
    * still in parsePacket fails its thread check at its next token. initParser runs before start
    * so the new thread captures the new parser.
    */
   protected void startReader() {
      this.closed = false;
      this.readerThread = new PacketReaderThread(this);
      this.readerThread.setName("LaBi Packet Reader");
      this.initParser();
      this.readerThread.start();
   }

   /**
    * Namespace processing makes getNamespace return element namespaces for the registry lookups;
    * errors are only printed.
    */
   public void initParser() {
      try {
         this.parser = Xml.newPullParser();
         this.parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
         // A Reader, not the stream: Android's parser reads ahead on setInput(InputStream, ...),
         // which would block here until the server speaks, before the client sends its header.
         this.parser.setInput(new java.io.InputStreamReader(this.connection.inputStream, "UTF-8"));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only sets the flag, which the loop reads after its current token, so a thread blocked waiting
    * for input keeps waiting until data arrives or the stream fails.
    */
   public void shutdown() {
      LogUtils.logInfo("PacketReader", "PacketReader shutdown() start");
      this.closed = true;
      LogUtils.logInfo("PacketReader", "PacketReader shutdown() end");
   }

}
