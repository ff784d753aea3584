package com.belvinia.labi.android.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.HeartbeatIntervalIQ;
import com.belvinia.labi.android.push.service.HeartbeatIntervalIQProvider;
import com.belvinia.labi.android.push.service.PushBean;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.push.service.SyncInfoIqProvider;
import com.belvinia.labi.android.push.service.SyncInfoResult;
import com.belvinia.labi.android.team.GetMembershipInfoIQProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.ExtensionRegistry;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * The protocol model (utility.iq and its providers): replies parse into values, a code other than
 * 200 is a failure, and an iq survives the trip through PacketWriter and PacketReader. It lives in
 * push.connection because PacketReader and PacketWriter are package-private.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolModelTest {

	/** The provider reads the reply from the start of the document, as LabiApi.sendPacket has it. */
	private static ChangeBundle parse(IQProvider provider, String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		return provider.parse(parser);
	}

	@Test
	public void syncInfoReplyParsesIntoCountsNumbersAndStamps() throws Exception {
		SyncInfoResult info = (SyncInfoResult) parse(new SyncInfoIqProvider(),
				"<query xmlns=\"jabber:iq:syncInfo\"><code>200</code><item><app>cnt</app><tmcnt>12</tmcnt>"
						+ "<pnum>13800000001</pnum><pnum>13900000002</pnum><platform>Android</platform>"
						+ "<stamp><imei>35693</imei><app>cnt</app><lastsvr>100</lastsvr><lastcli>90</lastcli>"
						+ "<state>1</state></stamp><cntStatus>1</cntStatus></item></query>");
		assertEquals(1, info.getResultCode());
		assertEquals("12", info.getContactCount());
		assertEquals("13800000001,13900000002", info.getPhoneNumbers());
		assertEquals("Android", info.getPlatform());
		assertEquals("1", info.getContactStatus());
		assertEquals(1, info.getStamps().size());
		PushBean stamp = (PushBean) info.getStamps().get(0);
		assertEquals("35693/cnt/100/90/1", stamp.getPushNum() + "/" + stamp.getName() + "/" + stamp.getType() + "/"
				+ stamp.getVersion() + "/" + stamp.getExtra());
	}

	@Test
	public void heartbeatReplyParsesIntoTheInterval() throws Exception {
		HeartbeatIntervalIQ iq = (HeartbeatIntervalIQ) parse(new HeartbeatIntervalIQProvider(),
				"<query xmlns=\"jabber:iq:heartbeat\"><interval>240</interval></query>");
		assertEquals(240, iq.getInterval());
	}

	@Test
	public void codeOtherThan200FailsAndTokenCodesClearTheAccessToken() throws Exception {
		IQProvider provider = new GetMembershipInfoIQProvider();
		LaBiSettings.setAccessToken("token-1");
		assertFalse(ApiResult.isIqFailure(ApiResult.ofPayload(parse(provider, reply("200")))));
		assertEquals("token-1", LaBiSettings.getAccessToken());

		ChangeBundle refused = parse(provider, reply("500"));
		assertTrue(ApiResult.isIqFailure(ApiResult.ofPayload(refused)));
		assertEquals("500", refused.getErrorCode());
		assertEquals("token-1", LaBiSettings.getAccessToken());

		for (String code : new String[] { "400013", "400015" }) {
			LaBiSettings.setAccessToken("token-1");
			assertTrue(code, ApiResult.isIqFailure(ApiResult.ofPayload(parse(provider, reply(code)))));
			assertEquals(code, "", LaBiSettings.getAccessToken());
		}
	}

	private static String reply(String code) {
		return "<result><query><code>" + code + "</code><item><guid>t1</guid><name>Team</name></item></query></result>";
	}

	/**
	 * PacketWriter writes the iq's XML into a loopback socket that PacketReader reads from; the
	 * reader matches the parsed iq to the queued request by id and TransactionDispatch hands it to
	 * the request's callback.
	 */
	@Test
	public void iqRoundTripsItsIdTypeAndChildThroughWriterAndReader() throws Exception {
		// As LaBiService.onCreate registers it.
		ExtensionRegistry.getInstance().addIqProvider("query", "jabber:iq:heartbeat", new HeartbeatIntervalIQProvider());
		LaBiConnection connection = LaBiConnection.newInstance();
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket writeEnd = new Socket(listener.getInetAddress(), listener.getLocalPort());
		Socket readEnd = listener.accept();
		connection.outputStream = writeEnd.getOutputStream();
		connection.inputStream = readEnd.getInputStream();
		PacketWriter writer = new PacketWriter(connection);
		connection.packetWriter = writer;
		PacketReader reader = new PacketReader(connection);
		try {
			writer.sendStreamHeader();
			HeartbeatIntervalIQ sent = new HeartbeatIntervalIQ();
			sent.setType(IqType.SET);
			sent.setInterval(240);
			BlockingQueue<BaseRequest> answers = new LinkedBlockingQueue<BaseRequest>();
			writer.sendPacket(sent, new SyncCallback() {
				public Boolean onPacket(BaseRequest req, String sessionKey) {
					answers.add(req);
					return true;
				}

				public Boolean handlePacket(BaseRequest req) {
					return true;
				}

				public Boolean onPushMessage(BaseRequest req) {
					return true;
				}
			}, "roundtrip");

			BaseRequest back = answers.poll(5, TimeUnit.SECONDS);
			assertNotNull("no packet came back", back);
			assertTrue(back instanceof HeartbeatIntervalIQ);
			assertEquals(sent.getPacketID(), back.getPacketID());
			assertEquals(IqType.SET, ((ChangeBundle) back).getType());
			assertEquals(240, ((HeartbeatIntervalIQ) back).getInterval());
			assertEquals("jabber:iq:heartbeat", back.getNamespace());
			assertEquals(sent.toXML(), back.toXML());
		} finally {
			writer.shutdown();
			reader.shutdown();
			writeEnd.close();
			readEnd.close();
			listener.close();
			LaBiConnection.instance = null;
		}
	}
}
