package com.belvinia.labi.android.push.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.belvinia.labi.android.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * SMS commands from the web, sent by the server over the c2s stream to the logged-on phone: send an
 * SMS (the phone answers "processing", then the result the radio reports, and files it in the sent
 * box), put an SMS into the inbox or sent box, mark SMS read. A box the phone cannot file into, or
 * an SMS with no number, is answered with the error packet and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSmsTest {
	private static final String WEB = CloudTestSupport.USER + "@push.example/web";
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		// A phone with a SIM that can send SMS (its SMS service answers with defaults).
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
		cloud = CloudTestSupport.start();
		cloud.startService();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/** Sends the command and waits for this many answers from the phone; their types. */
	private List<String> command(String namespace, String items, int answers) {
		String id = cloud.server.command(CloudTestSupport.USER, WEB, namespace, items);
		assertNotNull("the service is logged on", id);
		CloudTestSupport.waitFor(answers + " answers to " + namespace, () -> replies(id).size() >= answers, 20000);
		return replies(id);
	}

	private List<String> replies(String id) {
		synchronized (cloud.server.store) {
			return new ArrayList<String>(cloud.user().commandReplies.get(id));
		}
	}

	/** "type address body read" of each SMS on the phone, sorted. */
	private static List<String> phoneSms() {
		return CloudTestSupport.phoneRows(Uri.parse("content://sms"), "type", "address", "body", "read");
	}

	/** The radio's report on the last send: the sent PendingIntent fired with this result code. */
	private static ShadowSmsManager.TextMultipartParams radioReports(int resultCode) throws Exception {
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		PendingIntent pi = sent.getSentIntents().get(0);
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(pi).getSavedIntent(), null, null, null,
				resultCode, null, null);
		return sent;
	}

	@Test
	public void smsFromTheWebIsSentAndFiledInTheSentBox() throws Exception {
		String id = cloud.server.command(CloudTestSupport.USER, WEB, "jabber:iq:smsSend",
				"<item><addr>13900000001</addr><msg>See you at 8 &amp; bring the map</msg><alias>Bob</alias></item>");
		CloudTestSupport.waitFor("the send", () -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null, 20000);
		ShadowSmsManager.TextMultipartParams sent = radioReports(Activity.RESULT_OK);
		assertEquals("13900000001", sent.getDestinationAddress());
		assertEquals("[See you at 8 & bring the map]", sent.getParts().toString());
		CloudTestSupport.waitFor("the result", () -> replies(id).size() >= 2, 20000);
		assertEquals("[reply, result]", replies(id).toString());

		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		String id2 = cloud.server.command(CloudTestSupport.USER, WEB, "jabber:iq:smsSend",
				"<item><addr>13900000002</addr><msg>Running late</msg><alias>Carol</alias></item>");
		CloudTestSupport.waitFor("the second send", () -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null, 20000);
		assertEquals("13900000002", radioReports(Activity.RESULT_OK).getDestinationAddress());
		CloudTestSupport.waitFor("the second result", () -> replies(id2).size() >= 2, 20000);
		assertEquals("[reply, result]", replies(id2).toString());
		assertEquals("[2 13900000001 See you at 8 & bring the map 1, 2 13900000002 Running late 1]", phoneSms().toString());
	}

	@Test
	public void smsFromTheWebIsPutInItsBoxAndMarkedRead() {
		assertEquals("[result]", command("jabber:iq:smsCreate",
				"<item><addr>13900000003</addr><type>1</type><ir>0</ir><msg>Your parcel is here</msg><dt>1700000000</dt></item>", 1).toString());
		assertEquals("[result]", command("jabber:iq:smsCreate",
				"<item><addr>13900000004</addr><type>2</type><ir>0</ir><msg>Thanks!</msg><dt>1700000100</dt></item>", 1).toString());
		assertEquals("[1 13900000003 Your parcel is here 0, 2 13900000004 Thanks! 0]", phoneSms().toString());

		List<String> ids = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"),
				new String[] { "_id", "date" }, null, null, "_id");
		while (c.moveToNext()) {
			ids.add(c.getString(0));
			assertEquals(c.getPosition() == 0 ? 1700000000L : 1700000100L, c.getLong(1) / 1000);
		}
		c.close();
		assertEquals("[result]", command("jabber:iq:smsRead", "<item><luid>" + ids.get(0) + "</luid><ir>1</ir></item><item><luid>"
				+ ids.get(1) + "</luid><ir>1</ir></item>", 1).toString());
		assertEquals("[1 13900000003 Your parcel is here 1, 2 13900000004 Thanks! 1]", phoneSms().toString());
	}

	@Test
	public void aDraftOrAnSmsWithoutANumberIsRefused() {
		assertEquals("[error 101]", command("jabber:iq:smsCreate",
				"<item><addr>13900000005</addr><type>3</type><ir>0</ir><msg>Draft</msg><dt>1700000000</dt></item>", 1).toString());
		assertEquals("[error 101]", command("jabber:iq:smsSend", "<item><addr></addr><msg>Hello</msg></item>", 1).toString());
		assertEquals("[error 101]", command("jabber:iq:smsCreate",
				"<item><addr></addr><type>1</type><ir>0</ir><msg>No number</msg><dt>1700000000</dt></item>", 1).toString());
		CloudTestSupport.idle(300);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals("[]", phoneSms().toString());
	}
}
