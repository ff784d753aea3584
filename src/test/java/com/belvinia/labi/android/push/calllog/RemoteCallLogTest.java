package com.belvinia.labi.android.push.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.belvinia.labi.android.CloudTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call commands from the web, sent by the server over the c2s stream to the logged-on phone: put a
 * call into the phone's call log, and place a call (answered with the result packet). A call asked
 * for while the phone is already in one is answered with the error packet and not placed.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallLogTest {
	private static final String WEB = CloudTestSupport.USER + "@push.example/web";
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		cloud.startService();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	private String command(String namespace, String children) {
		String id = cloud.server.command(CloudTestSupport.USER, WEB, namespace, children);
		assertNotNull("the service is logged on", id);
		return id;
	}

	private List<String> replies(String id) {
		synchronized (cloud.server.store) {
			return new ArrayList<String>(cloud.user().commandReplies.get(id));
		}
	}

	/** "number type name duration date(s)" of each call in the phone's log, oldest first. */
	private static List<String> calls() {
		List<String> out = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION,
						CallLog.Calls.DATE }, null, null, CallLog.Calls._ID);
		try {
			while (c.moveToNext()) {
				out.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " "
						+ c.getLong(4) / 1000);
			}
		} finally {
			c.close();
		}
		return out;
	}

	@Test
	public void callsFromTheWebGoIntoTheCallLog() {
		command("jabber:iq:calllogCreate", "<item><pnum>13900000001</pnum><type>1</type><alias>Bob &amp; Co</alias>"
				+ "<datetime>1700000000</datetime><duration>65</duration></item>");
		command("jabber:iq:calllogCreate", "<item><pnum>13900000002</pnum><type>3</type><alias>Carol</alias>"
				+ "<datetime>1700000500</datetime><duration>0</duration></item>");
		CloudTestSupport.waitFor("both calls", () -> calls().size() == 2, 20000);
		assertEquals("[13900000001 1 Bob & Co 65 1700000000, 13900000002 3 Carol 0 1700000500]", calls().toString());
	}

	@Test
	public void aCallIsPlacedOnlyWhenThePhoneIsIdle() {
		String id = command("jabber:iq:callMake", "<item><pnum>13900000003</pnum><alias>Dave</alias></item>");
		CloudTestSupport.waitFor("the answer", () -> !replies(id).isEmpty(), 20000);
		assertEquals("[result]", replies(id).toString());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());

		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		String busy = command("jabber:iq:callMake", "<item><pnum>13900000004</pnum><alias>Erin</alias></item>");
		CloudTestSupport.waitFor("the answer", () -> !replies(busy).isEmpty(), 20000);
		assertEquals("[error 101]", replies(busy).toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
