/*
 * Receives push messages live and through paged sync, checks the sender, acknowledges,
 * deduplicates, stores and dispatches them, and reports progress codes to `LaBiService`.
 * Construction registers this object as push listener, adds parsers for the ack, push-data and
 * syncPush extensions, and subscribes to their namespaces. Live pushes enter through
 * `onPushMessage`; sync-URL requests enter through `handlePacket`, which hands the URL to a
 * `PushAckThread`; `syncPushMessages` pulls one page from "sync.Push.get". Live and synced
 * messages converge on `processPushMessage`. The last sync outcome is persisted in `LaBiSettings`
 * under `PUSH_LAST_IS_FAILED`.
 */
package com.belvinia.labi.android.push.handler;

import static com.belvinia.labi.android.utility.LogUtils.logInfo;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.service.SyncCallback;
import com.belvinia.labi.android.transaction.TransactionDispatch;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ExtensionRegistry;
import com.belvinia.labi.android.utility.iq.MessagePacket;
import com.belvinia.labi.android.utility.iq.PacketType;

import java.util.ArrayList;

public class PushHandler implements SyncCallback {

	private final String TAG = "PushService";
	private final int pageSize = 20;
	/**
	 * Set in `init` before `registerSyncListeners` runs; registering earlier would pass null as
	 * the callback.
	 */
	private PushHandler self;

	/**
	 * Stored as an int, 1 for failed and 0 otherwise, so `isPushFailed` compares against 1.
	 */
	public static void setPushFailed(boolean failed) {
		LaBiSettings.putInt("PUSH_LAST_IS_FAILED", (failed ? 1 : 0));
	}

	public static boolean isPushFailed() {
		return (LaBiSettings.getInt("PUSH_LAST_IS_FAILED") == 1);
	}

	public PushHandler() {

		init();
	}

	private void registerSyncListeners() {
		TransactionDispatch.getInstance().registerCallback(
				"http://push.example/protocol/push#data", self);
		TransactionDispatch.getInstance().registerCallback(
				"jabber:iq:syncPush", self);
	}

	private void registerPacketHandlers() {
		// Ack
		ExtensionRegistry.getInstance().addExtensionProvider("x", "jabber:x:ack",
				new AckProvider());

		// Push
		ExtensionRegistry.getInstance().addExtensionProvider("data",
				"http://push.example/protocol/push#data", new PushDataParser());

		// SyncUrl
		ExtensionRegistry.getInstance().addIqProvider("query",
				"jabber:iq:syncPush",
				new UrlQueryParser());

	}

	private void init() {
		// Must precede `registerSyncListeners`, which reads `self`.
		self = this;
		TransactionDispatch.getInstance().setPushListener(this);
		registerPacketHandlers();
		registerSyncListeners();
	}

	/**
	 * With opMode 1 it asks for messages newer than the stored max time (prev=maxTime); any other
	 * value asks for messages older than the stored min time (last=minTime). Only page 1 with
	 * pageSize 20 is requested. It returns 0 on success, 65536 when the IQ fails and 65544 on an
	 * exception. `synchronized` keeps overlapping syncs from interleaving their reads and writes
	 * of the stored time bounds.
	 */
	public synchronized int syncPushMessages(int opMode) {
		int lastOpFlag = 65536;

		if (opMode == 1) {
			// opMode 1 reports status 17 before the request; the other modes send nothing at the
			// start.
			sendStatusCode(17);
		}

		long minTime, maxTime;
		maxTime = LaBiSettings.getPushLastSvr();
		minTime = LaBiSettings.getPushUnOlderSvr();

		ApiResult result;

		try {
			PageProgressItem progressItem = new PageProgressItem();
			progressItem.setPage(1);
			progressItem.setPages(pageSize);

			if (opMode == 1) {
				progressItem.setPrev(maxTime);
				progressItem.setLast(0l);
			} else {
				progressItem.setLast(minTime);
				progressItem.setPrev(0l);
			}

			result = LabiApi.sendPacket(progressItem.toXml(),
					"sync.Push.get",
					new PushQueryParser());
			if (!ApiResult.isIqFailure(result)) {
				PushQueryResult queryResult = (PushQueryResult) result
						.getPayload();
				ArrayList<MessagePacket> pushLists = queryResult.getMessages();
				if (pushLists != null && pushLists.size() > 0) {
					// Widens the synced time window: max only grows, and min only shrinks or is
					// set when still 0 (unset). For example, stored max 100 and result max 150
					// store 150, and stored min 0 takes the result's min.
					if (queryResult.getMaxTime() > LaBiSettings
							.getPushLastSvr()) {
						LaBiSettings.setPushLastSvr(queryResult.getMaxTime());
					}
					if ((queryResult.getMinTime() < LaBiSettings
							.getPushUnOlderSvr())
							|| (0 == LaBiSettings.getPushUnOlderSvr())) {
						LaBiSettings.setPushUnOlderSvr(queryResult.getMinTime());
					}
					// receiptConfirmation 1 marks these as synced, so no ack is sent and a failed
					// save sends no error reply.
					for (MessagePacket messagePacket : pushLists) {
						processPushMessage(messagePacket,
								1, queryResult
										.getOpFlag(), opMode);
					}

				} else {
					// Only opMode -1 reports an empty page as 65804. With opMode 1, an empty page
					// still ends as success with code 0.
					if (opMode == -1) {
						sendStatusCode(65804);
					}
				}

			} else {
				// Writes the same flag value that `setPushFailed(true)` would.
				LaBiSettings.putInt("PUSH_LAST_IS_FAILED", 1);
				if (opMode == 1) {
					sendStatusCode(65536);
				} else {
					sendStatusCode(257);
				}
				return lastOpFlag;
			}

		} catch (Exception e) {
			e.printStackTrace();
			PushHandler.setPushFailed(true);
			if (opMode == 1) {
				sendStatusCode(65544);
			} else {
				sendStatusCode(257);
			}
			return 65544;

		}
		// Reached whenever the IQ succeeded, including an empty page. opMode 1 reports 0; other
		// modes report 28.
		PushHandler.setPushFailed(false);
		if (opMode == 1) {
			sendStatusCode(0);
		} else {
			sendStatusCode(28);
		}
		return 0;

	}

	@Override
	public Boolean onPushMessage(BaseRequest pubMessage) {
		logInfo(TAG, "PushService::ProcessReceivedMessagePacket enter");
		MessagePacket messagePacket = (MessagePacket) pubMessage;
		if (!"push".equals(messagePacket.getType().toString())) {
			logInfo(TAG,
					"PushService::ProcessReceivedMessagePacket is not push message, return false");
			return false;
		}
		if (!isTrustedJid(pubMessage.getFrom())) {
			logInfo(TAG,
					"PushService::ProcessReceivedMessagePacket has not Permission, return false");

			MessagePacket response = messagePacket
					.createResponse(PacketType.error);

			try {
				LaBiConnection.getInstance().sendPacket(
						response, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
		processPushMessage(messagePacket, 0,
				0,
				1);
		return true;
	}

	@Override
	public Boolean onPacket(BaseRequest msg,
			String fromLaBiId) {

		// Declines every packet.
		return false;
	}

	public boolean isTrustedJid(String jid) {
		boolean ok = false;

		if (jid != null) {
			int index = jid.indexOf("@");

			if (index > 0) {
				String domain = jid.substring(index + 1);
				int slash = domain.indexOf("/");
				if (slash >= 0) {
					domain = domain.substring(0, slash);
				}
				jid = jid.substring(0, index);

				if ((jid != null) && jid.equals(LaBiSettings.getUsername())
						&& domain.equals("push.example")) {
					ok = true;
				}
			} else {
				ok = isTrustedDomain(jid);
			}
		}

		return ok;

	}

	private static boolean isTrustedDomain(String host) {
		return host.equals("vendor.example")
				|| host.endsWith(".vendor.example");
	}

	@Override
	public Boolean handlePacket(BaseRequest iq) {
		// 处理推送
		if (iq.getNamespace().equals("jabber:iq:syncPush")) {
			if (!isTrustedJid(iq.getFrom())) {
				logInfo(TAG,
						"PushService::onSyncPushIq has not Permission, return false");
				return false;
			}
			// 是否是wifi
			if (!DeviceInfo.isWifiConnected()) {
				PushStatusItem pushStatusItem = new PushStatusItem();
				pushStatusItem.setTo(iq.getFrom());
				pushStatusItem.setPacketID(iq.getPacketID());
				pushStatusItem.setStatus("-1");
				try {
					LaBiConnection.getInstance().sendPacket(
							pushStatusItem, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PushUrlItem urlItem = (PushUrlItem) iq;
				String downUri = urlItem.getUrl();
				String jid = iq.getFrom();
				String id = iq.getPacketID();
				// 在单独线程中访问url并回报状态
				if (!TextUtils.isEmpty(downUri)) {
					PushAckThread ackThread = new PushAckThread(this, downUri,
							jid, id);
					ackThread.start();
				}

			}

		}
		return false;
	}

	/**
	 * receiptConfirmation 0 marks a live message: an ack goes out when the message is enabled, and
	 * an error goes out if the save fails. The ack is sent before the category filter, so an acked
	 * message can still be dropped. Only the eight listed categories are stored; others, such as
	 * "/labi/push/multimedia" or "/labi/push/file", end here silently.
	 */
	private void processPushMessage(MessagePacket messagePacket,
			int receiptConfirmation, int serviceOpFlag, int opMode) {
		logInfo(TAG, "proccessPushMessage start");

		if (!"push".equals(messagePacket.getType().toString())) {
			logInfo(TAG,
					"is not push message, return false");
			return;
		}

		
		// 取得信息内容
		PushMessage message = new PushMessage(messagePacket);
		// 解析xmlns和ext的情况，得到正确的组织
		message.setCategory(PushOpener.resolvePushType(message.fileName,
				message.getCategory()));
		message.setMode(serviceOpFlag);
	
		if (receiptConfirmation == 0) {
			if (message.isEnabled()) {
				MessagePacket packet = messagePacket
						.createResponse(PacketType.ack);

				AckElement ack = new AckElement();
				ack.setId(messagePacket.getPacketID());
				packet.addExtension(ack);

				try {
					LaBiConnection.getInstance().sendPacket(packet,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String category = message.getCategory();

		if (null != category && 
				(category.equals("/labi/push/text") || 
				category.equals("/labi/push/url") || 
				category.equals("/labi/push/ring") || 
				category.equals("/labi/push/theme") || 
				category.equals("/labi/push/software") || 
				category.equals("/labi/push/picture") || 
				category.equals("/labi/push/novel") || 
				category.equals("/labi/push/document"))) {
			// 重复性的控制
			if (category.equals("/labi/push/text")) {
				// A text message without content is dropped. An older message with the same
				// content key is deleted (flag true) before the new one is saved.
				if (null == message.getContent()
						|| 0 == message.getContent().length()) {
					return;
				}
				PushMessage messageOldItem = PushManager.getInstance()
						.getMessageByKey(message.getContent());
				if (null != messageOldItem) {
					PushManager.getInstance().deleteMessage(
							messageOldItem, true);
				} 
				 
			}

			else if (category.equals("/labi/push/url") || 
					(category.equals("/labi/push/ring") || 
					category.equals("/labi/push/theme") || 
					category.equals("/labi/push/software") || 
					category.equals("/labi/push/picture") || 
					category.equals("/labi/push/novel") || 
					category.equals("/labi/push/document"))) {
				// Every non-text category needs a link; without one the message is dropped.
				if (null == message.getLink()
						|| 0 == message.getLink().length()) {
					return;
				}
			}


            //重推的处理逻辑
			if (null!=message.getLink()) {
				PushMessage messageOld = PushManager.getInstance().getMessageByUid(message.getLink());
				if (null!=messageOld) {
					message.setFileName(messageOld.getFileName());
					message.setFolderPath(messageOld.getFolderPath());
					message.setFilePath(messageOld.getFilePath());
					PushManager.getInstance().deleteMessage(messageOld,false);
				}
			}
			
			long id = PushManager.getInstance()
					.saveMessage(message);

			// A negative id means the save failed; in that case nothing is dispatched.
			if (id < 0) {
				if (receiptConfirmation == 0) {
					MessagePacket response = messagePacket
							.createResponse(PacketType.error);
					try {
						LaBiConnection.getInstance().sendPacket(
								response, null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				PushManager.getInstance().dispatchMessage(
						message, opMode);
			}
		}
	}

	/**
	 * Wraps the code in a `Bundle` under "code", tags the message with
	 * `PushEventNames.getPushInfo` and posts it through `LaBiService`.
	 */
	public void sendStatusCode(int statusCode) {
		Message msg = Message.obtain();
		msg.obj = PushEventNames.getPushInfo;
		Bundle bundle = new Bundle();
		bundle.putInt("code", statusCode);
		msg.setData(bundle);
		LaBiService.sendMessage(msg);
	}

}
