package com.belvinia.labi.android.utility.iq;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message stanza: type, subject, bodies by language, thread and extensions.
 */
public class MessagePacket extends BaseRequest {

    private PacketType type = PacketType.normal;
    private String language;
    private String subject;
    private String thread;
    private final Map<String, String> bodies = new LinkedHashMap<String, String>();

    public MessagePacket() {
    }

    public PacketType getType() {
        return type;
    }

    /**
     * Null sets normal.
     */
    public void setType(PacketType type) {
        this.type = type == null ? PacketType.normal : type;
    }

    /**
     * The default xml:lang of the message.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    /**
     * A body per language; a null language is the message's default one. A later body for the
     * same language replaces the earlier one.
     */
    public synchronized void addBody(String language, String body) {
        if (body != null) {
            bodies.put(language, body);
        }
    }

    /**
     * A message of the given type back to this one's sender, with the same id and thread.
     */
    public MessagePacket createResponse(PacketType type) {
        MessagePacket response = new MessagePacket();
        response.setPacketID(getPacketID());
        response.setTo(getFrom());
        response.setFrom(getTo());
        response.setType(type);
        response.setThread(thread);
        return response;
    }

    @Override
    public synchronized String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        if (language != null) {
            buf.append(" xml:lang=\"").append(escape(language)).append("\"");
        }
        appendAttributes(buf);
        if (type != PacketType.normal) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        if (subject != null) {
            buf.append("<subject>").append(escape(subject)).append("</subject>");
        }
        for (Map.Entry<String, String> entry : bodies.entrySet()) {
            String lang = entry.getKey();
            buf.append("<body");
            if (lang != null && !lang.equals(language)) {
                buf.append(" xml:lang=\"").append(escape(lang)).append("\"");
            }
            buf.append(">").append(escape(entry.getValue())).append("</body>");
        }
        if (thread != null) {
            buf.append("<thread>").append(escape(thread)).append("</thread>");
        }
        appendErrorAndExtensions(buf);
        buf.append("</message>");
        return buf.toString();
    }
}
