/*
 * Maintains an HTTP long-polling session shaped like BOSH between the client and a bind server.
 * connect() picks a random host and queues an opening body carrying a fresh request id. It then
 * blocks on firstConnectFlag until onResponse, handleTransportError or terminate notifies it, or
 * until the wait times out. Outgoing packets enter pendingRequests through sendPacket, and
 * dispatchPendingRequests hands eligible requests to HttpSendThread instances, capped by
 * maxRequests. onResponse parses each reply under LOCK, updates session parameters from the body
 * attributes, matches the ack against queued rid values and forwards stanzas to
 * TransactionDispatch, while a StationRunThread loop keeps redispatching and watches for
 * inactivity.
 */
package com.belvinia.labi.android.push.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.transaction.TransactionDispatch;
import com.belvinia.labi.android.ui.LaBiApp;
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
import com.belvinia.labi.android.utility.iq.PresenceProvider;
import com.belvinia.labi.android.utility.iq.PresenceType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: BoshSession
 * @Description: labi client于https server的http会话封装
 * @Note:(1)类似XMPP BOSH/HTTP-BIND Server Side Session. Encapsulate http session like BOSH.
 */
public class BoshSession {
    /**
     * Monitor shared by dispatchPendingRequests and the parsing section of onResponse; being
     * static, it serializes these sections across every session in the process, and a zero-length
     * array is enough because it serves only as a lock object.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Long-poll wait in seconds: connect resets it to 30, sends it as the wait attribute and uses
     * it to bound its own blocking wait, and any response body carrying a wait attribute
     * overwrites it.
     */
    public static int waitSeconds = 30;
    public final String logTag = "HttpConnect";

    /**
     * While false, onResponse ignores input, stationRun stops looping and dispatchPendingRequests
     * empties the queue; connect sets it true before queuing the first request so that request
     * survives dispatch.
     */
    private Boolean connected;
    /**
     * 会话连接是否正常结束
     */
    private Boolean terminated;
    /**
     * Holds HttpSendThread objects created lazily by createSendThread; terminate and
     * handleTransportError close each one, walking from the last index down.
     */
    private Vector sendThreads;                //HttpSendThread
    /**
     * BOSH请求队列
     */
    private Vector pendingRequests;            //HttpBindRequest
    /**
     * Concurrency cap that starts at 1 and is replaced by the requests attribute of a response
     * body; it limits both how many send threads exist and how far dispatchPendingRequests walks
     * the queue.
     */
    private int maxRequests;

    /**
     * 初始化http会话与初次连接的则进行connect()等待的锁
     */
    public Boolean firstConnectFlag = false;
    /**
     * http发包后，更新当前时间
     */
    private Long lastActiveTime;

    /**
     * Candidate server names; connect copies a randomly chosen entry into host, and
     * createSendThread builds each thread's URL from host, port and path.
     */
    private String[] hosts;    // 如果是https，则指定https服务器域名
    String host;                // 如果是https，则指定https服务器域名
    int port;                    // 如果是https，则指定https服务器端口
    String path;                // 如果是https，则为http路径
    /**
     * Static, so it is shared by every instance; filled from the sid attribute of a response body,
     * and terminate starts the terminate thread only while it is non-null.
     */
    static String sessionId;

    /**
     * Idle limit in seconds, default 30, replaced by the inactivity attribute; with 30, stationRun
     * reports the connection down once more than 30000 ms pass since lastActiveTime.
     */
    private int inactivitySeconds;

    /**
     * 已发送的ChangeBundle包，等待回包按ID移除
     */
    private Vector writeQueue;                //QueueEntry


    /**
     * Static, so setCompressed on any instance changes what isCompressed reports for all of them.
     */
    private static boolean compressed;

    /**
     * One parser is reused for every response: onResponse resets its input inside LOCK, and the
     * parse helpers must be entered while it sits on their element's start tag.
     */
    private XmlPullParser parser;

    /**
     * Filled from the preferred APN row by getApnSettings; connect sends this value as the IAP
     * attribute of the opening body.
     */
    private String apn;
    String proxyHost;                // 代理如果是https，则指定https服务器域名
    String proxyPort;                // 代理如果是https，则指定https服务器端口

    /**
     * Source of rid values; seeded in the constructor and advanced only through nextRequestId.
     */
    private static int requestCounter;

    /**
     * 构造http会话
     *
     * @param hosts https服务器域名
     * @param port  https服务器端口
     */
    public BoshSession(String[] hosts, int port) {
        terminated = false;
        // Seeds the counter with a value in 0..499; because the field is static, constructing
        // another session reseeds ids for all sessions.
        requestCounter = new Random(new Date().getTime()).nextInt(500);
        this.hosts = hosts;
        this.port = port;
        this.inactivitySeconds = 30;
        // Chooses the path before any send thread exists, since createSendThread fixes the URL
        // when a thread is built.
        setCompressed(true);
        sendThreads = new Vector();
        pendingRequests = new Vector();
        // Only one request may be in flight until the server announces a different requests value.
        maxRequests = 1;
        connected = false;
        lastActiveTime = System.currentTimeMillis();
        writeQueue = new Vector();
        // get apn setting
        apn = null;
        proxyHost = null;
        proxyPort = null;
        // build parse
        try {
            // Namespace processing is turned on so getNamespace returns real namespaces for the
            // provider lookups in the parse helpers.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        } catch (XmlPullParserException ex) {
        }

    }

    /**
     * 解析Message
     *
     * @param parser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    private BaseRequest parseMessage(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        LogUtils.logInfo(logTag, "parseMessage() start");
        MessagePacket message = new MessagePacket();

        // A missing id becomes a fixed placeholder, so the message always carries some packet id.
        message.setPacketID(parser.getAttributeValue("", "id") == null ? "ID_NOT_AVAILABLE" : parser.getAttributeValue("", "id"));
        message.setTo(parser.getAttributeValue("", "to"));
        message.setFrom(parser.getAttributeValue("", "from"));
        message.setType(PacketType.fromString(parser.getAttributeValue("", "type")));
        // Only a non-blank xml:lang becomes the message language; each body element passes its own
        // language to addBody instead.
        String defaultLanguage = parseLanguage(parser);
        if (defaultLanguage != null && !"".equals(defaultLanguage.trim())) {
            message.setLanguage(defaultLanguage);
        }
        String subject = null;
        String thread = null;

        boolean done = false;
        // 迭代
        while (!done) {
            // Pulls events until the closing message tag; children are consumed by nextText,
            // parseError or parseExtension so their end tags never end the loop early.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String namespace = parser.getNamespace();
                if (name.equals("subject")) {
                    {
                        // Only the first subject and first thread are kept; the text of later ones
                        // is not read and is skipped by the following next calls.
                        if (subject == null) {
                            subject = parser.nextText();
                        }
                    }
                } else if (name.equals("body")) {
                    {
                        message.addBody(parseLanguage(parser), parser.nextText());
                    }
                } else if (name.equals("thread")) {
                    {
                        if (thread == null) {
                            thread = parser.nextText();
                        }
                    }
                } else if (name.equals("error")) {
                    {
                        message.setError(parseError(parser));
                    }
                } else {
                    // Any unrecognized child is handed to parseExtension, which reads up to that
                    // child's end tag.
                    message.addExtension(parseExtension(name, namespace, parser));
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("message")) {
                    done = true;
                }
            }
        }
        message.setSubject(subject);
        message.setThread(thread);
        LogUtils.logInfo(logTag, "parseMessage() end");
        return message;
    }

    /**
     * @param elementName
     * @param namespace
     * @param parser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     * @Description: 解析<MessageExtension>节点.
     * @Note:(1)<PacketExtension>节点是在<Message>节点下，一般包含节点名或命名空间
     */
    private static ExtensionElement parseExtension(String elementName,
                                                   String namespace, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Ask the provider registry for an appropriate provider
        Object provider = ExtensionRegistry.getInstance().getExtensionProvider(
                elementName, namespace);

        // Looks the element up by name and namespace: a registered ExtensionProvider parses the
        // element itself, and a provider registered as a Class makes this return null right away.
        if (provider != null) {
            if (provider instanceof ExtensionProvider) {
                return ((ExtensionProvider) provider).parse(parser);
            } else if (provider instanceof Class) {
                return null;
            }
        }

        // No providers registered, so use a default extension.
        DefaultExtension extension = new DefaultExtension(elementName, namespace);
        // With no provider, a DefaultExtension maps each child name to its text until the end tag
        // named elementName; for example, <x><a>1</a><b/></x> yields a=1 and b="", and a child
        // whose first event is not text gets no value.
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // If an empty element, set the value to the empty string.
                if (parser.isEmptyElementTag()) {
                    extension.setValue(name, "");
                }
                // Otherwise, get the element text.
                else {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {
                        String value = parser.getText();
                        extension.setValue(name, value);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(elementName)) {
                    done = true;
                }
            }
        }

        return extension;
    }

    static String getSessionId() {
        return sessionId;
    }


    /**
     * 把请求串加入BOSH请求队列，然后派发待发请求
     *
     * @param body 请求串"jhb<body></body>"
     * @param rid  rid
     */
    private void addBindRequest(String body, int rid) {
        HttpBindRequest holdReq = null;

        // Merging rule: when the queue is at its cap and its newest entry (index 0) still has rid
        // -1, the body is appended to that entry; otherwise a new request is created, e.g. with
        // maxRequests 1 and queue [rid -1] the body is merged.
        if (pendingRequests.size() >= maxRequests && pendingRequests.size() > 0) {
            holdReq = (HttpBindRequest) pendingRequests.elementAt(0);
            if (-1 == holdReq.rid) {
                holdReq.append(body);
            } else {
                holdReq = null;
            }

        }
        if (holdReq == null) {
            holdReq = new HttpBindRequest(body);
            // The rid is set only when positive; queueBody passes -1, which leaves the request
            // open for later merging.
            if (rid > 0)
                holdReq.rid = rid;

            // Index 0 holds the newest request, and dispatchPendingRequests and onResponse both
            // walk from the last index, so the oldest is handled first.
            pendingRequests.insertElementAt(holdReq, 0);
        }

        // If we're under, generate a new BR and send it down.
        dispatchPendingRequests();
    }

    /**
     * 解析BOSH，分发BOSH包至Connector
     *
     * @param packetsOut 收到的包
     */
    private void dispatchPackets(Vector packetsOut) {

        // Forwards each non-null packet in arrival order; for a ChangeBundle the writeQueue entry
        // with the same packet id is removed and its listener and session key travel with the
        // packet, otherwise both are null.
        if (packetsOut != null) {
            for (int i = 0; i < packetsOut.size(); i++) {
                BaseRequest delivermsg = (BaseRequest) packetsOut.get(i);
                if (delivermsg != null) {

                    LogUtils.logInfo(logTag, delivermsg.toXML());
                    QueueEntry entry = null;
                    SyncCallback listener = null;
                    String sessionKey = null;
                    if (delivermsg instanceof ChangeBundle) {
                        LogUtils.logInfo(logTag, "remove send packet from send queue");
                        entry = removeQueueEntry(delivermsg.getPacketID());
                        if (entry != null) {
                            // 获取发送包监听者
                            listener = entry.getListener();
                            sessionKey = entry.getSessionKey();
                        }
                    }
                    LogUtils.logInfo(logTag, "add read packet into read queue");

                    TransactionDispatch.getInstance().addPacket(delivermsg, listener, sessionKey);
                }
            }
        }
    }

    /**
     * @Description: 返回XmlPullParser语言声明，且返回String类型的值
     * @Note:(1)Returns the String value of the <code>xml:lang</code> attribute,
     * or null if the attribute was not found.
     */
    private static String parseLanguage(XmlPullParser parser) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            // Accepts either the literal name xml:lang or the local name lang with prefix xml,
            // since the parser may report a prefixed attribute either way; the first match wins.
            if ("xml:lang".equals(attributeName) || ("lang".equals(attributeName) && "xml".equals(parser.getAttributePrefix(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * 解析Presence
     *
     * @param parser
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    private PresencePacket parsePresence(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        PresencePacket presence = new PresencePacket();
        // Type defaults to available; a non-empty but unknown type string is logged and leaves the
        // default.
        PresenceType type = PresenceType.available;

        String typeString = parser.getAttributeValue("", "type");
        if (typeString != null && !typeString.equals("")) {
            try {
                type = PresenceType.valueOf(typeString);
            } catch (IllegalArgumentException iae) {
                LogUtils.logInfo(logTag,
                        "Found invalid presence type " + typeString);

            }
        }

        // Parse sub-elements
        String to = parser.getAttributeValue("", "to");
        String from = parser.getAttributeValue("", "from");

        // A present timestamp must be numeric, because Long.parseLong throws NumberFormatException
        // out of this method to the caller.
        String timestamp = parser.getAttributeValue("", "timestamp");
        long timestampLong = 0;
        if (timestamp != null) {
            timestampLong = Long.parseLong(timestamp);
        }

        boolean done = false;
        // Ends up holding the namespace of the last child start tag seen, which is what
        // setNamespace records after the loop.
        String namespace = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                namespace = parser.getNamespace();
                if (name.equals("status")) {
                    presence.setStatus(parser.nextText());
                } else if (name.equals("priority")) {
                    // NumberFormatException is a subclass of IllegalArgumentException, so catching
                    // it first keeps non-numeric text from resetting the priority, while an
                    // out-of-range value rejected by setPriority falls to the second catch and
                    // becomes 0.
                    try {
                        int priority = Integer.parseInt(parser.nextText());
                        presence.setPriority(priority);
                    } catch (NumberFormatException nfe) {
                        // Ignore.
                    } catch (IllegalArgumentException iae) {
                        // Presence priority is out of range so
                        // assign priority to zero
                        presence.setPriority(0);
                    }
                } else if (name.equals("show")) {
                    String modeText = parser.nextText();
                    try {
                        presence.setMode(PresenceMode.valueOf(modeText));

                    } catch (IllegalArgumentException iae) {
                        LogUtils.logInfo(logTag,
                                "Found invalid presence mode " + modeText);

                    }

                } else if (name.equals("error")) {
                    presence.setError(parseError(parser));
                } else if (name.equals("properties")) {
                } else {
                    // A registered PresenceProvider replaces the whole presence object, so status,
                    // priority and mode read earlier are discarded; only the values applied after
                    // the loop carry over.
                    Object provider = ExtensionRegistry.getInstance().getPresenceProvider(
                            name, namespace);
                    // 如果provider不为空，并且是PresenceProvider的实例
                    if (provider != null) {
                        if (provider instanceof PresenceProvider) {
                            presence = ((PresenceProvider) provider)
                                    .parsePresence(parser);
                        }
                    }

                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("presence")) {
                    done = true;
                }
            }
        }

        // These are applied after the loop so they land on whichever object a provider may have
        // returned.
        presence.setType(type);
        presence.setTo(to);
        presence.setFrom(from);
        presence.setNamespace(namespace);
        presence.setTimestamp(timestampLong);
        return presence;
    }

    /**
     * 构造待发送队列并向stationThread线程头处理
     *
     * @param body 请求串"jhb<body></body>"
     */
    private void queueBody(String body) {
        // Null and empty bodies both queue an empty request with rid -1; onResponse calls
        // queueBody(null) to keep a poll open when nothing is pending.
        if (body != null && !"".equals(body))
            addBindRequest(body, -1);
        else {
            addBindRequest("", -1);
        }
    }

    /**
     * @Description: 原子类型的rid获取， 并加器递增
     */
    public static synchronized int nextRequestId() {
        // Static synchronized, so increments are serialized on the class; post-increment returns
        // the old value, e.g. a counter of 42 returns 42 and leaves 43.
        return requestCounter++;
    }

    /**
     * @return if use compression
     */
    static boolean isCompressed() {
        return compressed;
    }


    /**
     * 遍历所有写队列，匹配packetId，成功则删除<br/>
     * <br/>
     *
     * @param packetId 包ID
     */
    private QueueEntry removeQueueEntry(String packetId) {
        LogUtils.logInfo(logTag, "removeSendSuccessPacket() start");
        LogUtils.logInfo(logTag, "remove packet ID:" + packetId);
        QueueEntry entryDelete = null;
        // Uses the same writeQueue monitor that sendPacket holds when adding; only the first entry
        // with an equal packet id is removed, and null is returned when none matches.
        synchronized (writeQueue) {
            for (Iterator iter = writeQueue.iterator(); iter.hasNext(); ) {
                QueueEntry entry = (QueueEntry) iter.next();
                if (entry.getPacket().getPacketID().equals(packetId)) {
                    LogUtils.logInfo(logTag, "find the packet in write queue");
                    iter.remove();
                    entryDelete = entry;
                    break;
                }
            }
        }
        LogUtils.logInfo(logTag, "removeSendSuccessPacket() end");
        return entryDelete;
    }

    /**
     * Parses a IQ sub-document and returns the specific IQ instance based on
     * the sub-element contained in the IQ. If the IQ subelement is not
     * recognized by any of the registered IQProviders, a generic IQ object
     * is returned.
     *
     * @param parser the XML parser, positioned at the start of an IQ sub-document.
     * @return an IQ object built from the parsed XML.
     * @throws IOException
     * @throws XmlPullParserException
     */
    private ChangeBundle parseIq(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        ChangeBundle iqPacket = null;
        // Attributes are read before the loop because parser.next moves off the iq start tag.
        String id = parser.getAttributeValue("", "id");
        String to = parser.getAttributeValue("", "to");
        String from = parser.getAttributeValue("", "from");
        IqType type = IqType.fromString(parser
                .getAttributeValue("", "type"));
        String timestamp = parser.getAttributeValue("", "timestamp");
        long timestampLong = 0;
        if (timestamp != null) {
            timestampLong = Long.parseLong(timestamp);
        }

        ErrorCode error = null;
        ChangeBundle iqUpdate = null;
        String namespace = null;
        boolean done = false;
        while (!done) {
            // Each child other than error is looked up in the IQ provider registry; when several
            // children have providers, the last parsed result becomes the packet.
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                namespace = parser.getNamespace();
                if (name.equals("error")) {
                    LogUtils.logInfo(logTag, "parse error IQ packet");
                    error = parseError(parser);
                } else {
                    // Find the correct provider
                    Object provider = ExtensionRegistry.getInstance().getIqProvider(
                            name, namespace);
                    // 如果是IQProvider，那么创建IQ包
                    if (provider != null) {
                        if (provider instanceof IQProvider) {
                            iqUpdate = ((IQProvider) provider)
                                    .parse(parser);
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("iq")) {
                    done = true;
                }
            }
        }
        // Without any provider result, a SessionHolder created for this session becomes the packet
        // that receives the iq attributes.
        if (iqUpdate == null) {
            iqUpdate = new SessionHolder(this);
        }

        // 设置发包节点属性
        iqPacket = iqUpdate;
        iqPacket.setPacketID(id);
        iqPacket.setTo(to);
        iqPacket.setFrom(from);
        iqPacket.setType(type);
        iqPacket.setError(error);
        // Timestamp and namespace are set only when present, so values a provider filled in are
        // kept otherwise.
        if (timestampLong != 0L) {
            iqPacket.setTimestamp(timestampLong);
        }
        if (namespace != null) {
            iqPacket.setNamespace(namespace);
        }
        return iqPacket;
    }

    /**
     * @Description: 解析error节点
     */
    private ErrorCode parseError(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        LogUtils.logInfo(logTag, "parseError() start");

        ArrayList extensions = new ArrayList();
        // Defaults to -1 when no code attribute exists; the ternary keeps the previous value
        // unless the current attribute is named code.
        String errorCode = "-1";
        String errorType = null;
        int attrCount = parser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            errorCode = parser.getAttributeName(i).equals("code") ? parser.getAttributeValue("", "code") : errorCode;
            if (parser.getAttributeName(i).equals("type")) {
                errorType = parser.getAttributeValue("", "type");
            }
        }

        boolean done = false;
        String message = null;
        // Reads until the error end tag, keeping the text of a text child as the message.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("text")) {
                    message = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("error")) {
                    done = true;
                }
            }
        }

        // Defaults to CANCEL; a type attribute is upper-cased and must match an ErrorCondition
        // constant, e.g. cancel becomes CANCEL, and unknown names keep the default.
        ErrorCondition condition = ErrorCondition.CANCEL;
        try {
            if (errorType != null)
                condition = ErrorCondition.valueOf(errorType
                        .toUpperCase());
        } catch (IllegalArgumentException iae) {

        }
        LogUtils.logInfo(logTag, "parseErrro() end");
        // A non-numeric code makes Integer.parseInt throw out of this method, and the extensions
        // list passed on is always empty.
        return new ErrorCode(Integer.parseInt(errorCode),
                condition, null, message, extensions);
    }

    /**
     * @return null or new sendthread
     * @Description: sendThreads不大于maxRequests,
     * 如果大于，从中返回一个未发送中的，否则发挥null
     */
    private HttpSendThread createSendThread() {
        // If we're below max requests, try to create a new thread
        HttpSendThread nextThread = null;
        // Scans at most min(size, maxRequests) existing threads and returns the first without a
        // pending request; e.g. with maxRequests 2 and one busy thread a second thread is created,
        // and with two busy threads null is returned.
        int max = maxRequests;
        if (sendThreads.size() < maxRequests)
            max = sendThreads.size();
        for (int i = 0; i < max; i++) {
            nextThread = (HttpSendThread) sendThreads.elementAt(i);
            if (!nextThread.hasPending) {
                return nextThread;
            }
        }

        // A new thread is created only below the cap, and its URL is fixed from host, port and
        // path at that moment.
        if (sendThreads.size() < maxRequests) {
            // Create a new thread
            nextThread = new HttpSendThread("http://" + host + ":" + port
                    + "/" + path, this);

            sendThreads.addElement(nextThread);
        } else
            nextThread = null;

        return nextThread;
    }

    /**
     * @Description: pendingRequests中是否有未执行的写或读操作，有就派发给HttpSendThread对象线程
     */
    private void dispatchPendingRequests() {
        // Runs under LOCK so the queue walk cannot interleave with onResponse's ack handling; the
        // monitor is reentrant, so onResponse can call this while already holding it.
        synchronized (LOCK) {
        if (pendingRequests.size() == 0)
            return;
        // Go down the pending list, see if there is a request that is not
        // running, if allowed.
        HttpBindRequest nextRequest = null;
        boolean proceed = true;

        // Walks from the oldest request toward the newest; a request holding a listener or stored
        // packets is skipped, and rCount counts every visited entry, so with maxRequests 1 and an
        // oldest entry that is skipped, the next eligible entry hits the break at rCount 1 and
        // waits.
        int end = pendingRequests.size() - 1;
        for (int rCount = 0; proceed; rCount++) {
            // try to pick up the request
            nextRequest = (HttpBindRequest) pendingRequests.elementAt(end--);

            // get a thread for this request, either
            // reuse one or create a new one.
            // if allocating one fails, or more exist and active,
            // then we are done for now.
            if (nextRequest.getListener() == null && nextRequest.packets == null) {
                // pending写请求，如果rCount超出maxRequests，就可以退出了
                if (maxRequests <= rCount)
                    break;

                // When no idle thread can be obtained the walk stops, leaving the request queued
                // for the next pass.
                HttpSendThread nextRequestThread = createSendThread();
                if (nextRequestThread == null) {
                    proceed = false;
                } else {
                    // 启动该HttpSendThread进行发送
                    nextRequestThread.send(nextRequest);
                }
            }
            // Also stops once every queued request has been visited.
            proceed = proceed && end > -1;
        }

        // After a disconnect any dispatch attempt empties the queue, so requests queued while not
        // connected are discarded.
        if (!connected)
            pendingRequests.removeAllElements();
        }
    }

    private void startTerminateThread() {
        HttpTerminateThread terminateThread = new HttpTerminateThread(this);
        // terminate starts this at most once per session, and only when a session id exists.
        terminateThread.start();
    }


    /**
     * @param delivermsg
     * @param listener   发送消息监听者（来自发送请求）
     * @param sessionKey
     * @Description: 向服务器发送XML包
     */
    public void sendPacket(BaseRequest delivermsg, SyncCallback listener, String sessionKey) {
        // A ChangeBundle is recorded in writeQueue before its XML is queued, so a reply arriving
        // quickly can still be matched by packet id; other packet types are sent without tracking,
        // and every body is queued with rid -1.
        LogUtils.logInfo(logTag, "HttpConnect sendPacket() start");
        // 如果发送消息是异步请求<ChangeBundle>，则加入至发送队列
        if (delivermsg instanceof ChangeBundle) {
            // 发送包加入缓存队列后，由接收包携带其ID来移除
            QueueEntry entry = new QueueEntry();
            entry.setPacket(delivermsg);
            entry.setTimestamp(System.currentTimeMillis());
            entry.setListener(listener);
            entry.setSessionKey(sessionKey);

            synchronized (writeQueue) {
                writeQueue.add(entry);
            }
        }

        // 通过HTTP短连接来发送xml,不是长链接时需要计算是否有pending的requests，没有则新建
        queueBody(delivermsg.toXML());
        LogUtils.logInfo(logTag, "HttpConnect sendPacket() end");
    }


    /**
     * 更新最后活动时间
     */
    public synchronized void setLastActiveTime(Long lastConnectTime) {
        // Synchronized on this session; stationRun compares this value against the clock to decide
        // whether the link has gone idle.
        this.lastActiveTime = lastConnectTime;
    }


    /**
     * 首先设置连接标识，启动第一个HttpSendThread线程发送began XML，心跳包<br>
     * <br>
     *
     * @param string 请求的目标(to)
     */
    public boolean connect(String string) {
        LogUtils.logInfo(logTag, "connect() start");
        Random random = new Random();
        // Each call picks a fresh random host, so reconnects may target a different server.
        int i = random.nextInt(hosts.length);
        host = hosts[i];

        LogUtils.logInfo(logTag, "0 isConning:" + connected);
        // 让第一次发包能够进入发送线程
        connected = true;
        firstConnectFlag = true;
        // The opening body carries this rid both in its XML and on the request, so onResponse can
        // match the server's ack to it.
        int originBodyRid = nextRequestId();
        waitSeconds = 30;
        getApnSettings();
        // The wake lock is held across the blocking wait and released right after it.
        LaBiService.acquirePartialWakeLock("HttpConnect Connect");
        addBindRequest(
                "<body xmlns=\"http://jabber.org/protocol/httpbind\" rid=\""
                        + originBodyRid + "\" to=\"" + string + "\" wait=\""
                        + waitSeconds + "\" IAP=\"" + apn + "\"/>",
                originBodyRid);


        // Waits up to waitSeconds times 1000 ms on firstConnectFlag, e.g. 30 gives 30000 ms; after
        // one wait, notified or timed out, it breaks out, and only an exception repeats the wait.
        while (true && firstConnectFlag) {
            // wait for the return of other thread--interface Runnable.
            synchronized (firstConnectFlag) {
                try {
                    LogUtils.logInfo(logTag, "wait firstConnect");
                    firstConnectFlag.wait(waitSeconds * 1000L);
                    break;
                } catch (Exception e) {

                }
            }
        }
        // Cleared so later responses no longer notify; connected then decides the result, so a
        // plain timeout with connected still true returns true, while handleTransportError or
        // terminate having cleared it returns false.
        firstConnectFlag = false;
        LaBiService.releasePartialWakeLock("HttpConnect Connect");
        LogUtils.logInfo(logTag, "1 isConning:" + connected);
        if (connected) {
            LogUtils.logInfo(logTag, "start stationRun() Thread()");

            // 启动StationRunThread,会检查LastActiveTime的时间
            StationRunThread stationRunThread = new StationRunThread(this);
            stationRunThread.start();
        } else {
            return false;
        }
        return true;
    }

    /***
     * 来自HttpReadThread
     *
     * @param response 一个BOSH包
     */
    public void onResponse(String response) {

        // 同一BOSH串，只能同时处理一次，否则IOERROR

        Vector parseQueue = null;
        // Parsing and queue updates happen under LOCK; input arriving after a disconnect is
        // dropped here.
        synchronized (LOCK) {
            if (!connected) {
                return;
            }
            LogUtils.logInfo(logTag, "receive:" + response);
            String peerAck = null;
            Vector packets = null;
            try {
                // The parser is reset with the whole response; body attributes update ack,
                // inactivity, requests, sid and wait, and iq, presence and message children are
                // parsed in document order into packets.
                parser.setInput(new StringReader(response));
                int eventType;
                BaseRequest packet = null;
                eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("body")) {

                            int attributeCount = parser.getAttributeCount();
                            for (int i = 0; i < attributeCount; i++) {
                                String aName = parser.getAttributeName(i);

                                if (aName != null && aName.equals("ack")) {
                                    peerAck = parser.getAttributeValue(i);

                                } else if (aName != null
                                        && aName.equals("inactivity")) {
                                    // A non-numeric value here throws into the outer catch, ending
                                    // parsing with the packets collected so far.
                                    inactivitySeconds = Integer
                                            .parseInt(parser
                                                    .getAttributeValue(i));
                                } else if (aName != null
                                        && aName.equals("requests")) {
                                    maxRequests = Integer.parseInt(parser
                                            .getAttributeValue(i));
                                } else if (aName != null
                                        && aName.equals("sid")) {
                                    sessionId = parser.getAttributeValue(i);
                                } else if (aName != null
                                        && aName.equals("type")) {
                                    String av = parser.getAttributeValue(i);
                                    if (av != null
                                            && "terminate".equals(av)) {
                                        // A terminate type ends the session and returns at once,
                                        // skipping ack handling and the notify at the end;
                                        // terminate wakes a waiting connect itself.
                                        terminate();
                                        return;
                                    }
                                } else if (aName != null
                                        && aName.equals("wait")) {
                                    waitSeconds = Integer
                                            .parseInt(parser
                                                    .getAttributeValue(i));
                                }
                            }

                        } else if (parser.getName().equals("iq")) {
                            // Each helper advances the parser to its stanza's end tag before the
                            // outer next call resumes.
                            packet = parseIq(parser);
                            if (packets == null)
                                packets = new Vector();
                            packets.add(packet);

                        } else if (parser.getName().equals("presence")) {
                            packet = parsePresence(parser);
                            if (packets == null)
                                packets = new Vector();
                            packets.add(packet);

                        } else if (parser.getName().equals("message")) {
                            packet = this.parseMessage(parser);
                            if (packets == null)
                                packets = new Vector();
                            packets.add(packet);

                        }
                    }
                    eventType = parser.next();

                }

            } catch (Exception ioe) {
            }

            // 如果收包的rid不为-1,则表明是对发送请求的回复
            if (peerAck != null) {
                // Ack matching walks from the oldest request, with end tracking the current
                // oldest: a matching oldest request takes this response's packets and is removed;
                // a matching newer request gets them stored instead; a non-matching oldest request
                // with stored packets releases them and is removed.
                try {
                    int ackA = Integer.parseInt(peerAck);
                    boolean removeawaypatch = false;
                    int end = pendingRequests.size() - 1;
                    int eCount = end;
                    // 校验收包，返回check需要删除的请求
                    while (true) {
                        // Example with rids 10 then 11 queued: ack 11 arriving first is stored on
                        // request 11; when ack 10 arrives, request 10's packets go first, then
                        // request 11, now oldest, releases its stored packets, so delivery keeps
                        // request order.
                        if (eCount >= 0) {
                            HttpBindRequest check = (HttpBindRequest) pendingRequests
                                    .elementAt(eCount);

                            if (check.rid == ackA) {
                                // 请求有效出口
                                if (end == eCount) {
                                    if (parseQueue == null)
                                        parseQueue = new Vector();
                                    if (parseQueue != null && packets != null) {
                                        for (int i = 0; i < packets.size(); i++) {
                                            parseQueue.add(packets.get(i));
                                        }
                                    }
                                    pendingRequests.removeElementAt(eCount);
                                    end--;
                                    removeawaypatch = true;
                                    eCount--;
                                    continue;
                                }
                                // The out-of-order reply is parked on its request; clearing the
                                // listener and leaving packets set keeps dispatchPendingRequests
                                // from sending it again.
                                check.setListener((HttpSendThread) null);
                                check.packets = packets;
                            } else {
                                if (end != eCount) {
                                    eCount--;
                                    continue;
                                }
                                if (check.packets != null) {
                                    if (parseQueue == null)
                                        parseQueue = new Vector();
                                    if (check.packets != null) {
                                        for (int i = 0; i < check.packets.size(); i++) {
                                            parseQueue.add(check.packets.get(i));
                                        }
                                    }
                                    pendingRequests.removeElementAt(eCount);
                                    end--;
                                    eCount--;
                                    continue;
                                }
                                // A non-matching oldest request with nothing stored is stepped
                                // over only while nothing has been removed yet; after a removal,
                                // the walk stops and the collected packets are dispatched.
                                if (!removeawaypatch) {
                                    eCount--;
                                    continue;
                                }
                            }
                        }

                        // The collected packets are forwarded, then an empty queue gets a fresh
                        // empty request so a poll stays open, otherwise the remaining requests are
                        // redispatched.
                        if (parseQueue != null) {
                            try {
                                dispatchPackets(parseQueue);
                            } catch (Exception e) {

                            }
                            parseQueue.removeAllElements();
                        }

                        if (pendingRequests.size() == 0) {
                            queueBody(null);
                        } else {
                            // 寻找未执行的读写操作，在此执行
                            dispatchPendingRequests();
                        }
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
        // 当BoshSession.connect()调用时，会阻塞锁firstConnectFlag，同步返回结果
        synchronized (firstConnectFlag) {
            // Runs after LOCK is released and only while connect is still waiting, so the first
            // response of any kind wakes connect.
            if (!firstConnectFlag)
                return;
            LogUtils.logInfo(logTag, "notify firstConnect");
            firstConnectFlag.notify();
        }
    }

    /**
     * Only the first call while connected does the work: it clears connected, wakes a waiting
     * connect, closes send threads from the last index down and empties the queue; terminated
     * ensures the terminate thread starts at most once, and only when a session id exists.
     */
    public void terminate() {
        if (connected) {
            connected = false;
        } else
            return;
        synchronized (firstConnectFlag) {
            if (firstConnectFlag)
                firstConnectFlag.notify();
        }
        // Stop all sending threads
        for (int i = sendThreads.size() - 1; i >= 0; i--) {
            HttpSendThread sendThread = (HttpSendThread) sendThreads
                    .elementAt(i);
            sendThread.close();
        }
        // Clean up pending requests
        pendingRequests.removeAllElements();

        if (terminated == false) {
            terminated = true;
            if (sessionId != null) {
                this.startTerminateThread();
            }
        }
    }

    /**
     * handle send or receive error
     */
    void handleTransportError() {
        // Acts only while connected and while connect still waits for its first response; then it
        // disconnects, closes the send threads, clears the queue and wakes connect, which returns
        // false. After connect has finished, an error only logs here.
        LogUtils.logInfo(logTag, "send or rece error");
        if (!connected)
            return;
        synchronized (firstConnectFlag) {
            if (firstConnectFlag) {
                LogUtils.logInfo(logTag,
                        "notify firstConnect in sendOrReceError()");
                connected = false;
                for (int i = sendThreads.size() - 1; i >= 0; i--) {
                    HttpSendThread sendThread = (HttpSendThread) sendThreads
                            .elementAt(i);
                    sendThread.close();
                }
                // Clean up pending requests
                pendingRequests.removeAllElements();
                firstConnectFlag.notify();
            }
        }
    }

    public void stationRun() {

        // Holds a wake lock for the whole loop: every 10 seconds it redispatches pending requests
        // and checks idleness; e.g. with inactivity 30 and lastActiveTime 40000 ms ago, 30000 <
        // 40000, so message 1010 goes to LaBiService and the loop ends.
        if (connected) {
            //保持cpu唤醒
            LaBiService.acquirePartialWakeLock("HttpConnect stationRun");

            while (connected) {
                dispatchPendingRequests();

                long now = System.currentTimeMillis();

                LogUtils.logInfo(logTag, "lastConnectTime:"
                        + lastActiveTime);
                LogUtils.logInfo(logTag, "now:" + now);

                LogUtils.logInfo(logTag, "inactivity:"
                        + inactivitySeconds);
                if (inactivitySeconds * 1000 < now - lastActiveTime) {
                    LogUtils.logInfo(logTag, "connection is down");

                    Message msg = Message.obtain();
                    msg.what = 1010;
                    LaBiService.sendMessage(msg);
                    break;
                }

                try {
                    Thread.sleep(10000);
                } catch (Exception e) {

                    // An interrupted sleep also ends the loop, and the wake lock is released in
                    // either case.
                    break;
                }
            }

            //释放cpu唤醒
            LaBiService.releasePartialWakeLock("HttpConnect stationRun");

        }
    }


    /**
     * @Description: 从API中获取apn
     */
    public void getApnSettings() {
        // Queries only while any of the three values is null; the first row of the preferred-APN
        // provider fills them, and a null column keeps the previous value.
        if (apn == null || proxyHost == null || proxyPort == null) {
            Context context = LaBiApp.getInstance();
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor myreader = resolver.query(uri, null, null, null, null);
            if (myreader != null && myreader.moveToNext()) {
                String apnName = myreader.getString(myreader
                        .getColumnIndex("apn"));
                String pHost = myreader.getString(myreader
                        .getColumnIndex("proxy"));
                String pPort = myreader.getString(myreader
                        .getColumnIndex("port"));
                if (apnName != null)
                    apn = apnName;
                if (pHost != null)
                    proxyHost = pHost;
                if (pPort != null)
                    proxyPort = pPort;
            }
            if (myreader != null)
                myreader.close();
        }
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * Writes the static flag and the instance path together; threads already created keep the URL
     * they were built with.
     */
    public void setCompressed(boolean compressed){
    	this.compressed = compressed;
    	if (compressed)
			this.path = "JHB-COMPRESS/";
		else
			this.path = "JHB/";
    }

}
