package com.belvinia.labi.android.utility.iq;

/**
 * Builds the iqs that answer a remote-control request (send SMS, place a call): addressed back to
 * the request's sender under the request's id, so the server can match them.
 */
public class SmsMessageFactory {

    /**
     * Error code for a request that could not be carried out.
     */
    private static final String CODE_FAILED = "101";

    private SmsMessageFactory() {
    }

    /**
     * An iq with no child element.
     */
    private static class Reply extends ChangeBundle {
    }

    private static ChangeBundle createReply(String to, String id, IqType type) {
        Reply reply = new Reply();
        reply.setTo(to);
        reply.setPacketID(id);
        reply.setType(type);
        return reply;
    }

    /**
     * The error answer with the given code, e.g. "101" (failed) or "405" (not allowed).
     */
    public static ChangeBundle createErrorPacket(String to, String id, String code) {
        ChangeBundle reply = createReply(to, id, IqType.ERROR);
        reply.setError(new ErrorCode(Integer.parseInt(code), ErrorCondition.CANCEL, null, null, null));
        return reply;
    }

    /**
     * The error answer to a request, with the code "101" (failed).
     */
    public static ChangeBundle createErrorPacket(ChangeBundle request) {
        ChangeBundle reply = createErrorPacket(request.getFrom(), request.getPacketID(), CODE_FAILED);
        reply.setFrom(request.getTo());
        return reply;
    }

    public static ChangeBundle createSuccessPacket(String to, String id) {
        return createReply(to, id, IqType.RESULT);
    }

    public static ChangeBundle createSuccessPacket(ChangeBundle request) {
        ChangeBundle reply = createSuccessPacket(request.getFrom(), request.getPacketID());
        reply.setFrom(request.getTo());
        return reply;
    }

    /**
     * The interim answer that the request was taken and is being carried out; the result or error
     * answer follows.
     */
    public static ChangeBundle createProcessingPacket(ChangeBundle request) {
        ChangeBundle reply = createReply(request.getFrom(), request.getPacketID(), IqType.REPLY);
        reply.setFrom(request.getTo());
        return reply;
    }
}
