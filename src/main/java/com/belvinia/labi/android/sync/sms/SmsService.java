/*
 * Synchronizes the phone's received and sent SMS messages with the server in both directions
 * through the BaseSyncTask hooks. For upload, prepareSync compares the message rows with the
 * revisions in the tbl_sms map store and collects changed ids into items. buildUploadRequest is
 * then called repeatedly to page those rows into SmsPayload batches while filling smsList in the
 * same order, and saveItems pairs the server's reply with smsList by index. buildXml and
 * saveMapping turn a server change list into local deletions. restore downloads server messages
 * page by page, inserts them and reports their new local ids back.
 */
package com.belvinia.labi.android.sync.sms;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.sync.engine.BaseSyncTask;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncEvent;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.PhoneDataUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SmsService extends BaseSyncTask {

	private static final Uri SMS_URI = Uri.parse("content://sms/");

	/**
	 * Result set of the ids being uploaded; it stays open across buildUploadRequest calls so each
	 * call continues at currentPage, and is closed once every row is read or in clearState.
	 */
	private Cursor cursor;
	/**
	 * Identity of each message put into the current payload, in payload order; saveItems depends
	 * on that order.
	 */
	private ArrayList smsList = null;
	/**
	 * Contact names keyed by the toCallerIDMinMatch form of the number; built only for batches of
	 * more than 20 ids, otherwise names are looked up one message at a time.
	 */
	private Hashtable addrNameMap;

	private final String syncType = "4";
	private final String addMethod = "sync.Sms.add";
	private final String syncMethod = "sync.Sms.sync";
	private final String countMethod = "sync.SmsCount.get";
	private final String getMethod = "sync.Sms.get";
	private final String setLuidMethod = "sync.SmsLuid.set";

	public SmsService() {
		mapStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_sms");
	}

	/**
	 * Looks up the contact display name for an address through the PhoneLookup filter URI and
	 * takes the first matching row. Returns null for a null address, when nothing matches, or on
	 * any error, and closes the cursor in every case.
	 */
	public static String queryNameByAddress(String address) {
		String result = null;
		if (address != null) {
			Cursor pCur = null;
			try {
				Uri uri = Uri.withAppendedPath(
						PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
				pCur = LaBiApp.getInstance().getContentResolver()
						.query(uri, new String[] { Phone.DISPLAY_NAME }, null,
								null, null);
				if (pCur != null && pCur.moveToNext()) {
					result = pCur.getString(pCur
							.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logError("SmsService", "QueryNamebyAddress error:"
						+ e.toString());
				LogUtils.logError("SmsService", e.toString());
			} finally {
				if (pCur != null) {
					pCur.close();
				}
			}
		}
		return result;
	}

	/**
	 * Reads every phone-number row of the contacts data table into a number-to-name table. Plus
	 * signs and dashes are removed and the number is reduced with toCallerIDMinMatch, so
	 * formatting differences collapse to one key; when two rows share a key the later one wins.
	 * Returns null if the query fails or no row has both a number and a name.
	 */
	private Hashtable initAddrNameMap() {
		Hashtable addrNameMap = null;
		Cursor phones = LaBiApp.getInstance().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER,
						CommonDataKinds.Phone.DISPLAY_NAME },
				"mimetype='vnd.android.cursor.item/phone_v2'", null, null);
		if (phones == null) {
			LogUtils.logError("SmsService", "initAddrNameMap init failed");
		} else {

			int phonesIndex = phones
					.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			int namesIndex = phones
					.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);

			for (phones.moveToFirst(); !phones.isAfterLast(); phones
					.moveToNext()) {
				String phoneNumber = phones.getString(phonesIndex);
				String contactsName = phones.getString(namesIndex);

				if ((contactsName != null) && (phoneNumber != null)) {

					if (addrNameMap == null) {
						addrNameMap = new Hashtable();
					}
					if (phoneNumber.contains("+")) {
						phoneNumber = phoneNumber.replace("+", "");
					}
					if (phoneNumber.contains("-")) {
						phoneNumber = phoneNumber.replace("-", "");
					}

					phoneNumber = PhoneNumberUtils.toCallerIDMinMatch(phoneNumber);

					addrNameMap.put(phoneNumber, contactsName);
				}
			}

			phones.close();
		}
		return addrNameMap;
	}

	@Override
	public void saveLastSyncTime(long lastSyncTime) {
		LaBiSettings.setSmsTime(lastSyncTime);
	}

	@Override
	public void prepareSync() {
		// Reuses the inherited items list; afterwards it holds the ids, as strings, of messages
		// that need uploading.
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}

		final String _luid = "_id";
		final String pnum = "address";
		final String dt = "date";

		// Only received (type 1) and sent (type 2) messages take part, and ordering by _id is what
		// the merge walk below depends on.
		String SMS_SQL = "type=1 OR type=2";
		String SMS_ODERBY = "_id ASC";

		String[] projection = new String[] { _luid, pnum, dt };
		Cursor phoneLocalIdCursor = LaBiApp.getInstance()
				.getContentResolver()
				.query(SMS_URI, projection, SMS_SQL, null, SMS_ODERBY);

		if (phoneLocalIdCursor == null) {
			LogUtils.logError("SmsService",
					"filteLocalDataChange(), cursor==null");
		} else {

			int localIdIndex = phoneLocalIdCursor
					.getColumnIndexOrThrow(_luid);
			int addrIndex = phoneLocalIdCursor
					.getColumnIndexOrThrow(pnum);
			int dateIndex = phoneLocalIdCursor.getColumnIndexOrThrow(dt);

			phoneLocalIdCursor.moveToFirst();
			Cursor IDmap = mapStore.queryRevisions();

			if (IDmap != null) {

				int ID_lUID = IDmap.getColumnIndexOrThrow("_luid");
				int ID_REVISON = IDmap.getColumnIndexOrThrow("_revision");

				Boolean phoneitem = false;
				IDmap.moveToFirst();

				// Walk both id-ordered cursors in step to find new or changed messages.
				while (!phoneLocalIdCursor.isAfterLast()) {
					String luid = phoneLocalIdCursor.getString(localIdIndex);
					String addr = phoneLocalIdCursor.getString(addrIndex);
					String date = phoneLocalIdCursor.getString(dateIndex);

					if (addr != null) {

						if (addr.contains("+")) {
							addr = addr.replace("+", "");
						}
						if (addr.contains("-")) {
							addr = addr.replace("-", "");
						}
					}

					// The revision key is the address without plus signs or dashes followed by the
					// date, e.g. +86-1380 and 1700000000000 give 8613801700000000000; a null
					// address gives the text null followed by the date.
					String guid = addr + date;

					// Each pass advances at least one cursor and breaks, so the two cursors move
					// in step. With phone ids 5, 7, 9 and map ids 5, 9: 5 matches with the same
					// key and both advance; 7 is below 9 and is queued as new; 9 matches, and if
					// its key differs it is queued and its map record removed. Rows pair correctly
					// only when the map cursor is also in ascending luid order.
					while (!IDmap.isAfterLast()) {
						phoneitem = true;
						String map_luid = IDmap.getString(ID_lUID);
						String map_guid = IDmap.getString(ID_REVISON);
						if (luid.equals(map_luid)) {
							if ((guid != null) && guid.equals(map_guid)) {
								IDmap.moveToNext();
								phoneLocalIdCursor.moveToNext();
							} else {
								items.add(luid);
								mapStore.removeRecord(luid);
								phoneLocalIdCursor.moveToNext();
								IDmap.moveToNext();
							}
							break;
						} else {
							// Ids are compared as integers, so both must parse; a map id with no
							// phone row is stepped over without being reported.
							if (Integer.parseInt(luid) < Integer
									.parseInt(map_luid)) {
								items.add(luid);
								phoneLocalIdCursor.moveToNext();
								break;
							} else if (Integer.parseInt(luid) > Integer
									.parseInt(map_luid)) {
								IDmap.moveToNext();
								break;
							}
						}
					}
					// phoneitem stays false only when the map cursor was already exhausted; the
					// walk then stops and the loop below queues every remaining phone row as new.
					if (phoneitem)
						phoneitem = false;
					else
						break;
				}
				if (!phoneLocalIdCursor.isAfterLast()) {
					while (!phoneLocalIdCursor.isAfterLast()) {
						String luid = phoneLocalIdCursor.getString(localIdIndex);
						items.add(luid);
						phoneLocalIdCursor.moveToNext();
					}
				}
				phoneLocalIdCursor.close();
				IDmap.close();
			}else{
				phoneLocalIdCursor.close();
				LogUtils.logError("SmsService",
				"filteLocalDataChange(), IDmap==null");
			}
		}
	}

	@Override
	public int getUploadPageSize() {
		// Batches 80 messages on Wi-Fi and 40 otherwise; downloads use the same size.
		return DeviceInfo.isWifiConnected() ? 80
				: 40;
	}

	@Override
	public int getDownloadPageSize() {
		return getUploadPageSize();
	}

	@Override
	public ChangeBundle buildUploadRequest() {
		SmsPayload payload = new SmsPayload();

		if (smsList == null) {
			smsList = new ArrayList();
		} else {
			smsList.clear();
		}

		// The id query runs only at the start of a batch sequence; later calls reuse the open
		// cursor.
		if (cursor == null) {
			int listSize = items.size();
			StringBuffer sqlWhere = new StringBuffer();
			sqlWhere.append("(");
			// Joins the queued ids into an IN list, e.g. 12, 15 and 20 become (12,15,20).
			for (int i = 0; i < listSize; i++) {
				if (i < (listSize - 1)) {
					sqlWhere.append((String) items.get(i) + ",");
				} else
					sqlWhere.append((String) items.get(i));
			}
			sqlWhere.append(")");
			LogUtils.logInfo("SmsService", "SMS sqlWhere:"
					+ sqlWhere.toString());

			String[] projection = new String[] { "_id", "address", "person",
					"date", "read", "type", "body" };
			cursor = LaBiApp.getInstance().getContentResolver().query(
					SMS_URI, projection, "_id" + " in " + sqlWhere,
					null, null);

			// For more than 20 ids, one bulk read of all contacts replaces a lookup per message.
			if (listSize > 20) {
				addrNameMap = initAddrNameMap();
			}
		}

		if (cursor != null) {
			int idColumn = cursor.getColumnIndex("_id");
			int addressColumn = cursor.getColumnIndex("address");
			int personColumn = cursor.getColumnIndex("person");
			int bodyColumn = cursor.getColumnIndex("body");
			int typeColumn = cursor.getColumnIndex("type");
			int readColumn = cursor.getColumnIndex("read");
			int dateColumn = cursor.getColumnIndex("date");

			// currentPage is used as a row position. Rows are read from it until it reaches a
			// multiple of pageSize or equals totalCount, e.g. with pageSize 40 the first call
			// reads rows 0 to 39 and the next starts at 40. The loop also ends when the position
			// lies past the last row.
			while (cursor.moveToPosition(currentPage)) {
				String id = cursor.getString(idColumn);
				String address = cursor.getString(addressColumn);
				cursor.getString(personColumn);
				String body = cursor.getString(bodyColumn);
				String type = cursor.getString(typeColumn);
				String isread = cursor.getString(readColumn);
				Long sms_date = cursor.getLong(dateColumn);

				SmsItem smsItem = new SmsItem();
				smsItem.setLuid(id);
				// The local id is also sent as the client stamp.
				smsItem.setExtra(id);
				if (address != null) {
					if (address.contains("-")) {
						address = address.replace("-", "");
					}
					smsItem.setPnum(address);
				}
				smsItem.setType(type);
				// The message type doubles as the box number, so it must be numeric text.
				smsItem.setBox(Integer.valueOf(type).intValue());
				smsItem.setContent(FormatUtils.escapeHtml(body));
				smsItem.setRemark(isread);
				smsItem.setDt(sms_date);

				String query_name = null;
				// The alias falls back to the address when no contact name is found; a message
				// with an empty address gets no alias.
				if (!TextUtils.isEmpty(address)) {
					if (addrNameMap != null) {
						LogUtils.logInfo(
								"SmsService",
								"query sms name by number: "
										+ address
										+ " short: "
										+ DuplicateContactFinder
												.normalizePhone(address));

						// This key must be reduced with toCallerIDMinMatch, as in the map built by
						// initAddrNameMap.
						query_name = FormatUtils.escapeHtml((String) addrNameMap.get(PhoneNumberUtils.toCallerIDMinMatch(address)));
					} else if (true) {
						query_name = FormatUtils.escapeHtml(queryNameByAddress(address));
					}

					if (query_name == null) {
						smsItem.setAlias(address);
					} else {
						smsItem.setAlias(query_name);
					}
				}

				payload.add(smsItem);

				// The identity keeps the address with both dashes and plus signs removed and the
				// time in milliseconds; saveItems builds the stored key from these values.
				SmsIdentity sId = new SmsIdentity();
				sId.setLuid(id);
				if (address != null) {
					if (address.contains("+")) {
						address = address.replace("+", "");
					}
					sId.setAddress(address);
				}
				sId.setTime(sms_date);

				smsList.add(sId);

				syncedCount++;
				currentPage++;
				if (currentPage % pageSize == 0 || currentPage == totalCount) {
					break;
				}
			}

			// Once the last row is read, the cursor is released so the next sync queries again.
			if (currentPage == totalCount) {
				cursor.close();
				cursor = null;
			}

		}

		// Returns null when no rows were produced, e.g. when the query failed or no rows remained.
		if (payload.size() <= 0)
			return null;
		return payload;
	}

	@Override
	public String getUploadMethod() {
		return addMethod;
	}

	@Override
	public String getDownloadMethod() {
		return syncMethod;
	}

	@Override
	public long getLastSvrTime() {
		return LaBiSettings.getSmsLastSvr();
	}

	@Override
	public void onLastTimeUpdated() {
		LaBiSettings.setSmsLastSvr(lastSvrTime);
	}

	@Override
	public long getLocalTime() {
		return LaBiSettings.getTmSms();
	}

	@Override
	public void notifyStatusChanged() {
		ServiceMessenger.sendToService(PushEventNames.smsNotify);
	}

	@Override
	public void onSyncFinished(boolean succ) {
		LaBiSettings.setMsgSyncResult(succ);
	}

	@Override
	public String getUserId() {
		return syncType;
	}

	/**
	 * Collects, from a server change list, the local ids whose server guid equals the guid held in
	 * the map store, giving a list such as (3,8); entries whose guid differs are left out. It also
	 * raises newestStamp to the latest timestamp seen. Returns null for an empty list or when
	 * nothing matches.
	 */
	@Override
	public String buildXml(@SuppressWarnings("rawtypes") ArrayList list) {
		if (list == null || list.size() == 0)
			return null;
		int size = list.size();
		String xml = null;
		SyncItem change = null;
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		Boolean flag = false;
		for (int i = 0; i < size; i++) {
			change = (SyncItem) list.get(i);
			Long time = change.getTimestamp();
			if (time > newestStamp)
				newestStamp = time;
			String luid = change.getLuid();
			String guid = change.getGuid();

			String IDmap_guid = mapStore.getGuid(luid);

			if (guid != null && guid.equals(IDmap_guid)) {
				sb.append(luid);
				sb.append(",");
				flag = true;
			}

		}
		if (flag) {
			// Removes the trailing comma before closing the list.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			LogUtils.logInfo("SmsService", "delete sms id:" + sb.toString());
			xml = sb.toString();
		} else
			LogUtils.logInfo("SmsService", "delete sms id: null");
		return xml;
	}

	/**
	 * Stores the server's ids for the batch just uploaded. Entry i of list is paired with entry i
	 * of smsList, so list must not be longer than smsList. The key is server id, a dash, address
	 * and time, e.g. 77, 13800138000 and 1700000000000 give 77-138001380001700000000000. Does
	 * nothing once smsList is cleared.
	 */
	@Override
	public void saveItems(@SuppressWarnings("rawtypes") ArrayList list) {
		if (list == null || smsList == null)
			return;
		LogUtils.logInfo("SmsService", "SMS batch write guid start");
		final List<String> localIds = new ArrayList();
		final List<String> guids = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			localIds.add(((SmsIdentity) smsList.get(i)).getLuid());
			guids.add((String) list.get(i) + "-"
					+ ((SmsIdentity) smsList.get(i)).getAddress()
					+ ((SmsIdentity) smsList.get(i)).getTime());

		}
		mapStore.replaceRecords(localIds, guids);
		LogUtils.logInfo("SmsService", "SMS batch write guid finish");
	}

	/**
	 * Deletes from the SMS provider every row whose _id is in a list such as (3,8), binding each
	 * id as a ? argument rather than splicing it into the selection.
	 */
	@Override
	public void saveMapping(String ids) {
		String[] args = splitIdList(ids);
		StringBuilder selection = new StringBuilder("_id in (");
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				selection.append(",");
			}
			selection.append("?");
		}
		selection.append(")");
		LaBiApp
				.getInstance()
				.getContentResolver().delete(SMS_URI, selection.toString(), args);
	}

	/**
	 * Strips one leading ( and one trailing ), splits on commas and trims each part; (3, 8) gives
	 * 3 and 8, while () gives a single empty string.
	 */
	private static String[] splitIdList(String ids) {
		String list = ids.trim();
		if (list.startsWith("(")) {
			list = list.substring(1);
		}
		if (list.endsWith(")")) {
			list = list.substring(0, list.length() - 1);
		}
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Closing and nulling the cursor makes the next buildUploadRequest query again; a null smsList
	 * makes saveItems return early.
	 */
	@Override
	public void clearState() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (smsList != null) {
			smsList.clear();
			smsList = null;
		}
		if (addrNameMap != null) {
			addrNameMap.clear();
			addrNameMap = null;
		}
	}

	/**
	 * Downloads server messages into the phone. Returns 0 on success, 16 when the scheduler
	 * reports pending work and the restore is cancelled, and 65536 on a failed request or a null
	 * payload.
	 */
	public int restore(SyncEvent evt) {
		SmsPageInfo pageInfo = (SmsPageInfo) evt.getPayload();

		if (pageInfo != null) {
			setAccount(SyncStatus.SYNC_START);
			currentPage = 0;
			pageSize = getDownloadPageSize();
			syncedCount = 0;
			totalCount = pageInfo.getPages();
			setStatusWithCounts(SyncStatus.SYNC_IN_S2C, syncedCount, totalCount);
			RecoverSmsRequest request = new RecoverSmsRequest();

			// The page info fields are used as they stand: page as recovery type, pages as count
			// and starting total, items as numbers, count as latest days.
			request.setRecoveryType(pageInfo.getPage());
			request.setCount(pageInfo.getPages());
			request.setPnums(pageInfo.getItems());
			request.setLatestDays(pageInfo.getCount());

			ArrayList srcLuids = new ArrayList();
			DeleteSmsRequest deleteRequest = new DeleteSmsRequest();
			final String boxIn = "content://sms/inbox";
			final String boxOut = "content://sms/sent";
			request.setPages(pageSize);

			// Pages are requested from 1 upward until syncedCount reaches totalCount or the server
			// returns an empty page.
			do {
				currentPage += 1;
				request.setPage(currentPage);
				try {
					if (SyncScheduler.getInstance().isPending()) {
						throw new NestedException("restore() SMS restore cancel");
					}
					ApiResult apiResult = LabiApi.sendPacket(request.toXml(),
							getMethod, new SyncSmsIqProvider());
					if (!ApiResult.isIqFailure(apiResult)) {
						SyncSmsResult result = (SyncSmsResult) apiResult
								.getPayload();
						List items = result.getItems();
						if (items != null && items.size() != 0) {
							// Only the first reply may replace the total: for recovery type 0 or 2
							// any positive server count is taken, for type 1 only a smaller one.
							if (currentPage == 1) {
								if (result.getCount() > 0
										&& ((pageInfo.getPage() == 1
												&& result.getCount() < totalCount)
												|| pageInfo.getPage() == 0 || pageInfo
												.getPage() == 2)) {
									totalCount = result.getCount();
									setStatusWithCounts(SyncStatus.SYNC_IN_S2C, 0,
											totalCount);
								}
							}

							for (int i = 0; i < items.size(); i++) {
								SmsItem item = (SmsItem) items.get(i);

								syncedCount++;

								// Items past the total are dropped; every item counts toward
								// syncedCount, including ones already present or not stored.
								if (syncedCount > totalCount)
									break;

								int box = item.getBox();
								// Box 1 goes to the inbox and box 2 to sent; any other box is
								// counted but not stored.
								if (box == 1) {
									if (!this.isSmsExist(item, Uri.parse(boxIn))) {
										// Server dates are in seconds and the provider stores
										// milliseconds, hence the multiplication by 1000.
										long rowId = PhoneDataUtils.insertSmsWithDate(
												LaBiApp.getInstance(),
												item.getPnum(), "1",
												item.getContent(), "1",
												item.getDt() * 1000);
										LogUtils.logInfo("SmsService",
												"new insert sms uri is: " + rowId);
										if (rowId > 0) {
											// Only rows the provider actually inserted are
											// reported back and mapped.
											SmsIdentity sId = new SmsIdentity();
											sId.setLuid(rowId + "");
											sId.setGuid(item.getGuid());
											String address = item.getPnum();
											if (address != null) {
												if (address.contains("+")) {
													address = address.replace(
															"+",
															"");
												}
												if (address.contains("-")) {
													address = address.replace(
															"-", "");
												}
												sId.setAddress(address);
											}
											sId.setTime(item.getDt() * 1000);
											deleteRequest.addItem(sId);
											srcLuids.add(sId);
										}
									}
								} else if (box == 2) {
									if (!this.isSmsExist(item, Uri.parse(boxOut))) {
										long rowId = PhoneDataUtils.insertSmsWithDate(
												LaBiApp.getInstance(),
												item.getPnum(), "2",
												item.getContent(), "1",
												item.getDt() * 1000);

										LogUtils.logInfo("SmsService",
												"new insert sms uri is: " + rowId);
										if (rowId > 0) {
											SmsIdentity sId = new SmsIdentity();
											sId.setLuid(rowId + "");
											sId.setGuid(item.getGuid());
											String address = item.getPnum();
											if (address != null) {
												if (address.contains("+")) {
													address = address.replace(
															"+",
															"");
												}
												if (address.contains("-")) {
													address = address.replace(
															"-", "");
												}
												sId.setAddress(address);
											}
											sId.setTime(item.getDt() * 1000);
											deleteRequest.addItem(sId);
											srcLuids.add(sId);
										}
									}
								}
							}

							// Tells the server the new local ids of this page; only when that
							// succeeds are the map records updated, with the same
							// guid-dash-address-time key that saveItems uses.
							if (srcLuids != null && srcLuids.size() > 0) {
								ApiResult luidResult = LabiApi.sendPacket(
										deleteRequest.toXml(), setLuidMethod,
										new SyncQueryProvider());
								if (!ApiResult.isIqFailure(luidResult)) {

									final List localIds = new ArrayList();
									final List guids = new ArrayList();
									for (int j = 0; j < srcLuids.size(); j++) {
										localIds.add(((SmsIdentity) srcLuids
												.get(j)).getLuid());
										guids.add(((SmsIdentity) srcLuids.get(j))
												.getGuid()
												+ "-"
												+ ((SmsIdentity) srcLuids.get(j))
														.getAddress()
												+ ((SmsIdentity) srcLuids.get(j))
														.getTime());
									}
									mapStore.updateRecords(localIds, guids);
									// The item loop can push the count one past the total before
									// breaking, so it is clamped here.
									if (syncedCount > totalCount)
										syncedCount = totalCount;

								} else {
									getStatus().updateFromResponse(luidResult);
									LogUtils.logError("SmsService",
											"restore() apiResult2 error:"
													+ luidResult.getErrorCode());
									throw new Exception(
											"SyncSmsLuidIQ set fail");
								}
							}

							// Both per-page collections are emptied so the next page starts fresh.
							srcLuids.clear();
							deleteRequest.clear();

							setStatusWithCounts(SyncStatus.SYNC_IN_S2C, syncedCount,
									totalCount);

						} else {
							// An empty first page means there was nothing to restore; an empty
							// later page ends the restore successfully.
							if (currentPage == 1)
								setAccount(SyncStatus.RESTORE_NOTHING);
							else
								setAccount(SyncStatus.SYNC_SUCCESS);
							return 0;
						}
					} else {
						// IQ error responses.
						getStatus().updateFromResponse(apiResult);
						LogUtils.logError("SmsService",
								"restore() apiResult error:"
										+ apiResult.getErrorCode());
						throw new Exception("SyncSmsFromSvrIQ get fail");
					}
				} catch (NestedException e) {
					e.printStackTrace();
					LogUtils.logError("SmsService", "restore() LaBiException :"
							+ e.toString());
					LogUtils.logError("SmsService", e.toString());
					// A cancellation sets SYNC_END rather than a failure state.
					setAccount(SyncStatus.SYNC_END);
					return 16;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logError("SmsService", "restore() Exception :"
							+ e.toString());
					LogUtils.logError("SmsService", e.toString());
					// A failure becomes SYNC_FAIL_BUT_WAIT when the event allows a retry,
					// otherwise SYNC_FAIL.
					if (evt.canRetry())
						setAccount(SyncStatus.SYNC_FAIL_BUT_WAIT);
					else
						setAccount(SyncStatus.SYNC_FAIL);
					return 65536;
				}

			} while (totalCount > syncedCount);
			setAccount(SyncStatus.SYNC_SUCCESS);
			return 0;
		}

		return 65536;
	}

	/**
	 * Reports whether the given box already has a row with the item's luid whose address and body
	 * equal the item's number and content. A missing row, a null item or any error gives false.
	 */
	public boolean isSmsExist(SmsItem item, Uri uri) {
		boolean exist = false;
		if (item != null) {
			try {
				String smsId = item.getLuid();
				Cursor cursor = LaBiApp
						.getInstance().getContentResolver()
						.query(uri, new String[] { "_id", "address", "body" },
								"_id = ?", new String[] { smsId }, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String smsAddr = cursor.getString(cursor
								.getColumnIndex("address"));
						String smsContent = cursor.getString(cursor
								.getColumnIndex("body"));
						if (smsAddr != null && smsContent != null
								&& smsAddr.equals(item.getPnum())
								&& smsContent.equals(item.getContent()))
							exist = true;
						else
							exist = false;
					}
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logError("SmsService", "isSMSExist() Exception:"
						+ e.toString());
				LogUtils.logError("SmsService", e.toString());
			}
		}
		return exist;
	}

}
