/*
 * Syncs the phone's call log with the server through the BaseSyncTask hooks. prepareSync finds
 * call ids missing from the tbl_crc mapping table, buildUploadRequest pages those rows into
 * ItemList uploads, and saveItems stores the uploaded ids against the returned items. buildXml and
 * saveMapping together delete local rows whose luid still maps to the item's guid. restoreCallLogs
 * downloads records page by page, inserts the missing ones and reports their new row ids back. The
 * cursor and syncedIds fields carry state across upload pages, and clearState releases them.
 */
package com.belvinia.labi.android.sync.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.BaseSyncTask;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncEvent;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class CallLogSyncTask extends BaseSyncTask {
	private final static Uri callLogUri = Calls.CONTENT_URI;
	/**
	 * Row ids sent in the current upload page; buildUploadRequest fills it and saveItems consumes
	 * it, so each page needs that order.
	 */
	private ArrayList syncedIds;

	/**
	 * Stays open across upload pages so that successive buildUploadRequest calls read further rows
	 * of one query; it is closed after the last row or in clearState.
	 */
	private Cursor cursor = null;

	private final String addAction = "sync.Crc.add";
	private final String syncAction = "sync.Crc.sync";
	private final String countAction = "sync.CrcCount.get";
	private final String getAction = "sync.Crc.get";
	private final String setLuidAction = "sync.CrcLuid.set";
	private final String deleteAction = "sync.CrcSess.del";
	private final String version = "5";

	public CallLogSyncTask() {
		super();
		// tbl_crc maps call-log row ids (luid) to server ids (guid) for prepareSync, buildXml and
		// the restore path.
		this.mapStore = new SyncTableStore(LaBiApp.getInstance(), "tbl_crc");
	}

	/**
	 * Looks up the row whose _ID equals the item's luid. Returns true only if that row exists and
	 * both its number and its type equal the item's as text. A null item, a null cursor or any
	 * exception gives false.
	 */
	private boolean existsInPhone(SyncItem item) {
		try {
			if (item != null) {
				Cursor c = LaBiApp
						.getInstance()
						.getContentResolver()
						.query(callLogUri, new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER,
								CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME }, CallLog.Calls._ID
								+ " =?", new String[] { String.valueOf(item.getLuid()) }, null);
				if (c != null) {
					boolean isCallLogExist = false;
					if (c.moveToNext()) {
						String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
						String phoneType = c.getString(c.getColumnIndex(CallLog.Calls.TYPE));
						if (number != null && phoneType != null && number.equals(item.getNumber())
								&& phoneType.equals(item.getType())) {
							isCallLogExist = true;
						} else {
							isCallLogExist = false;
						}
					} else {
						isCallLogExist = false;
					}
					c.close();
					return isCallLogExist;
				}
			}

		} catch (Exception e) {
			LogUtils.logError("CallLogService", "isCallLogExist() Exception :" + e.toString());
			LogUtils.logError("CallLogService", e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Converts a server item into insert values. The item date is in seconds, so appending 000
	 * gives milliseconds, and a random 0 to 999 ms offset is added; date 1234 with rand1 42 gives
	 * 1234042. A null or non-numeric date makes parseLong throw.
	 */
	private ContentValues toContentValues(SyncItem item) {
		int rand1 = new Random().nextInt(1000);
		String type = item.getType();
		String number = item.getNumber();
		String name = item.getName();
		String date = item.getDate();
		String duration = item.getDuration();
		ContentValues values = new ContentValues();
		values.put(Calls.TYPE, type);
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.DATE, Long.parseLong(date + "000") + rand1);
		values.put(Calls.DURATION, duration);
		return values;
	}

	@Override
	public void saveLastSyncTime(long timeStamp) {
		LaBiSettings.setCallTime(timeStamp);
	}

	@Override
	public void saveItems(ArrayList saveItems) {
		// Does nothing until a page has been built since the last clearState, because syncedIds
		// supplies the row ids that pair with saveItems.
		if (saveItems != null && this.syncedIds != null) {
			mapStore.replaceRecords(syncedIds, saveItems);
		}
	}

	@Override
	public void onSyncFinished(boolean success) {
		LaBiSettings.setCallLogSyncResult(success);
	}

	/**
	 * Joins, as a parenthesised comma list, the luids whose item guid equals the guid stored for
	 * that luid; matching luids 5 and 9 give (5,9). It also raises newestStamp to the largest item
	 * timestamp. Returns null for empty input or when nothing matches.
	 */
	@Override
	public String buildXml(ArrayList syncedItems) {
		String xml = null;
		if (syncedItems != null && syncedItems.size() != 0) {
			StringBuilder guids = new StringBuilder();
			guids.append("(");
			boolean isEmpty = true;
			for (int i = 0; i < syncedItems.size(); i++) {
				// Fully qualified because the engine's SyncItem is a different class from this
				// package's SyncItem.
				com.belvinia.labi.android.sync.engine.SyncItem item = (com.belvinia.labi.android.sync.engine.SyncItem) syncedItems.get(i);
				Long ts = item.getTimestamp();
				if (ts > newestStamp) {
					newestStamp = ts;
				}
				String luid = item.getLuid();
				String guid = item.getGuid();
				String remoteId = mapStore.getGuid(luid);
				if (guid != null && guid.equals(remoteId)) {
					guids.append(luid).append(",");
					isEmpty = false;
				}
			}
			if (isEmpty == false) {
				// Drops the trailing comma before closing the list.
				guids.deleteCharAt(guids.length() - 1);
				guids.append(")");
				LogUtils.logInfo("CallLogService", "delete calllog id:" + guids.toString());
				xml = guids.toString();
			} else {
				LogUtils.logInfo("CallLogService", "delete calllog id: null");
			}
		}
		return xml;
	}

	/**
	 * Deletes the call-log rows whose _ID is in the list; the argument must already be a
	 * parenthesised list such as the one from buildXml.
	 */
	@Override
	public void saveMapping(String xml) {
		LaBiApp.getInstance().getContentResolver().delete(callLogUri, Calls._ID + " in " + xml, null);
	}

	/**
	 * Sends the given text as the pnum of a DeleteRequest with the session delete action and
	 * parses the reply with CallLogResponseParser.
	 */
	public ApiResult deleteSession(String xml) {
		DeleteRequest request = new DeleteRequest();
		request.setNumber(xml);
		ApiResult apiResult = LabiApi.sendPacket(request.toXml(), deleteAction,
				new CallLogResponseParser());

		return apiResult;
	}

	@Override
	public void clearState() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (syncedIds != null) {
			syncedIds.clear();
			syncedIds = null;
		}
	}

	@Override
	public void notifyStatusChanged() {
		ServiceMessenger.sendToService(PushEventNames.callLogNotify);
	}

	@Override
	public void prepareSync() {
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		Cursor cursor = LaBiApp
				.getInstance()
				.getContentResolver()
				.query(callLogUri, new String[] { Calls._ID }, Calls.TYPE + "=" + Calls.INCOMING_TYPE
						+ " OR " + Calls.TYPE + "=" + Calls.OUTGOING_TYPE + " OR " + Calls.TYPE + "="
						+ Calls.MISSED_TYPE, null, Calls._ID + " ASC");
		if (cursor != null) {
			int calllogIdIndex = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
			cursor.moveToFirst();

			Cursor cursor2 = mapStore.queryLuids();
			int crcluidIndex = cursor2.getColumnIndexOrThrow("_luid");
			cursor2.moveToFirst();
			// both cursors are sorted by id; walk them together to find ids not yet mapped
			while (!cursor.isAfterLast()) {
				// isAdd stays false only when the mapping cursor is used up; the outer loop then
				// stops, and the tail loop below adds every remaining call id.
				Boolean isAdd = false;
				String calllog_id = cursor.getString(calllogIdIndex);
				while (!cursor2.isAfterLast()) {
					isAdd = true;
					String crc_luid = cursor2.getString(crcluidIndex);

					if (calllog_id.equals(crc_luid)) {
						cursor2.moveToNext();
						cursor.moveToNext();
						break;
					} else if (Integer.parseInt(calllog_id) < Integer.parseInt(crc_luid)) {
						items.add(calllog_id);
						cursor.moveToNext();
						break;
					} else if (Integer.parseInt(calllog_id) > Integer.parseInt(crc_luid)) {
						cursor2.moveToNext();
						break;
					}

				}
				if (!isAdd) {
					break;
				}
			}

			if (!cursor.isAfterLast()) {
				while (!cursor.isAfterLast()) {
					String calllog_id = cursor.getString(calllogIdIndex);
					items.add(calllog_id);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		} else {
			LogUtils.logError("CallLogService", "filteLocalDataChange() cursor==null");
		}
	}

	@Override
	public int getUploadPageSize() {
		return DeviceInfo.isWifiConnected() ? 160 : 80;
	}

	@Override
	public int getDownloadPageSize() {
		return getUploadPageSize();
	}

	@Override
	public ChangeBundle buildUploadRequest() {
		ItemList itemList = new ItemList();
		if (syncedIds == null) {
			syncedIds = new ArrayList();
		} else {
			syncedIds.clear();
		}

		if (cursor == null) {
			// Builds the id list for the in clause; items 4 and 7 give (4,7).
			StringBuffer args = new StringBuffer();
			args.append("(");
			int size = items.size();
			for (int i = 0; i < size; i++) {
				if (i < size - 1) {
					args.append((String) items.get(i) + ",");
				} else {
					args.append((String) items.get(i) + ")");
				}
			}
			String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE };
			cursor = LaBiApp.getInstance().getContentResolver()
					.query(callLogUri, projection, Calls._ID + " in " + args, null, Calls.DATE + " DESC");
		}

		if (cursor != null) {
			String date;
			int pos = this.currentPage;
			int recordID_Id = cursor.getColumnIndex(CallLog.Calls._ID);
			int name_Id = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int date_Id = cursor.getColumnIndex(CallLog.Calls.DATE);
			int duration_Id = cursor.getColumnIndex(CallLog.Calls.DURATION);
			int number_Id = cursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type_Id = cursor.getColumnIndex(CallLog.Calls.TYPE);
			while (cursor.moveToPosition(pos)) {
				String recordId = cursor.getString(recordID_Id);
				String Name = cursor.getString(name_Id);
				try {
					// Stored dates are in milliseconds and are sent as seconds, so 1234567 becomes
					// 1234; an unreadable date falls back to the current time.
					String from_date = cursor.getString(date_Id);
					date = String.valueOf(Long.parseLong(from_date) / 1000);
				} catch (Exception e) {
					e.printStackTrace();
					date = String.valueOf(System.currentTimeMillis() / 1000);
				}
				String Duration = cursor.getString(duration_Id);
				String Number = cursor.getString(number_Id);
				String Type = cursor.getString(type_Id);
				SyncItem item = new SyncItem();
				item.setName(Name);
				item.setDate(date);
				item.setDuration(Duration);
				item.setLuid(recordId);
				// Every uploaded item carries guid 0 and uses its seconds date as its list stamp.
				item.setGuid("0");
				item.setNumber(Number);
				item.setType(Type);
				item.setListStamp(date);
				itemList.addItem(item);
				syncedIds.add(recordId);
				syncedCount++;
				pos++;
				currentPage++;
				// With pageSize 80 and totalCount 200, pages end at positions 80, 160 and 200.
				if (pos % pageSize == 0 || pos == totalCount) {
					break;
				}
			}
			// The cursor is closed only after all totalCount rows have been read; otherwise it
			// stays open for the next page.
			if (pos == totalCount) {
				cursor.close();
				cursor = null;
			}
		}
		return itemList.size() > 0 ? itemList : null;
	}

	@Override
	public String getUploadMethod() {
		return addAction;
	}

	@Override
	public String getDownloadMethod() {
		return syncAction;
	}

	@Override
	public long getLastSvrTime() {
		return LaBiSettings.getCrcLastSvr();
	}

	@Override
	public void onLastTimeUpdated() {
		LaBiSettings.setCrcLastSvr(lastSvrTime);
	}

	@Override
	public long getLocalTime() {
		return LaBiSettings.getTmCrc();
	}

	@Override
	public String getUserId() {
		return version;
	}

	public int restoreCallLogs(SyncEvent event) {
		// Downloads call records page by page and inserts the ones missing from the phone. Returns
		// 0 on success or when the first page is empty. Returns 16 when the scheduler has a
		// pending request, and 65536 on failure or a null payload. Every outcome except a null
		// payload also sets the account status.
		RestoreParams param = (RestoreParams) event.getPayload();
		if (param != null) {
			setAccount(SyncStatus.SYNC_START);
			this.currentPage = 0;
			this.pageSize = getDownloadPageSize();
			syncedCount = 0;
			totalCount = param.getCount();
			setStatusWithCounts(SyncStatus.SYNC_IN_S2C, syncedCount, totalCount);
			SyncRequest request = new SyncRequest();
			request.setMode(param.getMode());
			request.setTimestamp(param.getTime());
			request.setLimit(param.getCount());
			request.setValues(param.getItems());
			// The params page size is sent as the latest-days value, while the request's page size
			// comes from getDownloadPageSize.
			request.setLatestDays(param.getPageSize());

			LuidGuidList luidguidList = new LuidGuidList();
			ArrayList list_2 = new ArrayList();
			request.setPages(pageSize);
			// Pages are numbered from 1; the loop repeats while syncedCount is below totalCount.
			do {
				this.currentPage += 1;
				request.setPage(currentPage);
				try {
					// Checked before every page, so a pending scheduler request cancels the
					// restore between pages.
					if (SyncScheduler.getInstance().isPending()) {
						throw new NestedException("restore() calllog restore cancel");
					}
					LogUtils.logInfo("CallLogService", "callog restore send request");
					ApiResult apiresult = LabiApi.sendPacket(request.toXml(), getAction,
							new SyncCallLogFromSvrProvider());
					// A failed reply updates the status from the response and then fails the
					// restore through the general handler below.
					if (ApiResult.isIqFailure(apiresult)) {
						getStatus().updateFromResponse(apiresult);
						LogUtils.logError("CallLogService", "restore() apiResult error:" + apiresult.getErrorCode());
						throw new Exception("restore calllog fail");
					} else {
						SyncCallLogResult result = (SyncCallLogResult) apiresult.getPayload();
						LogUtils.logInfo("CallLogService", "callog restore recv response");
						ArrayList items = result.getItems();
						if (items == null || items.size() == 0) {
							// 没有记录
							if (currentPage == 1) {
								setAccount(SyncStatus.RESTORE_NOTHING);
								return 0;
							} else {
								break;
							}
						} else {
							// On the first page the server count may replace the requested total.
							// In modes 0 and 2 it always does. In mode 1 it does only when
							// smaller: a request for 500 with a server count of 300 gives 300.
							if (currentPage == 1 && result.getCount()>0
									&& ((param.getMode()==1 && result.getCount() < totalCount)||param.getMode()==0 || param.getMode()==2)) {
								totalCount = result.getCount();
								setStatusWithCounts(SyncStatus.SYNC_IN_S2C, 0, totalCount);
							}

							List list = new ArrayList<String>();
							List list2 = new ArrayList();
							ArrayList operationList = new ArrayList();
							SyncItem item;
							LogUtils.logInfo("CallLogService", "callog restore cv begin");
							for (int i = 0; i < items.size(); i++) {
								item = (SyncItem) items.get(i);
								syncedCount += 1;
								// Every received item counts, inserted or not, and the page stops
								// once the count exceeds totalCount.
								if (syncedCount > totalCount) {
									break;
								}
								String strguid;
								strguid = item.getVersion();
								// Only items whose version is add or set are restored.
								if ("add".equals(strguid) || "set".equals(strguid)) {
								} else {
									continue;
								}
								// An item whose luid row already has the same number and type is
								// not inserted again.
								if (existsInPhone(item)) {
									continue;
								} else {
									LogUtils.logInfo("CallLogService", "the calllog don't exist in phone");
									ContentValues values = toContentValues(item);
									if (values != null) {
										list2.add(values);
										list.add(item.getGuid());
										ContentProviderOperation.Builder builder = ContentProviderOperation
												.newInsert(callLogUri);
										ContentProviderOperation operation = builder.withValues(values)
												.withYieldAllowed(true).build();
										operationList.add(operation);
									}
								}
							}

							ContentProviderResult[] results = null;
							LogUtils.logInfo("CallLogService", "callog restore cv finish");
							if (operationList.size() > 0) {
								try {
									LogUtils.logInfo("CallLogService", "callog batch insert start");
									// insert
									results = LaBiApp.getInstance()
											.getContentResolver()
											.applyBatch(CallLog.AUTHORITY, operationList);
									LogUtils.logInfo("CallLogService", "callog batch insert finish");
								} catch (Exception ex) {
									ex.printStackTrace();
									LogUtils.logError("CallLogService", "callog restore batch insert Exception:" + ex.toString());
									LogUtils.logError("CallLogService", ex.toString());
									// A failed insert aborts the restore as a failure.
									throw new Exception("restore calllog batch insert fail");
								}
							}
							String luid;
							list_2.clear();
							for (int i = 0; i < list2.size(); i++) {
								// results[i] belongs to list2[i], because each operation was
								// queued together with its values and guid; parseId reads the new
								// row id from the end of the inserted row's uri.
								luid = String.valueOf(ContentUris.parseId(results[i].uri));
								HashMap map = new HashMap();
								map.put("luid", luid);
								map.put("guid", list.get(i));
								luidguidList.addEntry(map);
								list_2.add(map);
							}

							// The new luid and guid pairs are sent to the server first. They are
							// written to the mapping table only after the server accepts them, and
							// a rejection fails the restore.
							if (list_2 != null && list_2.size() > 0) {
								ApiResult apiresult2 = LabiApi.sendPacket(luidguidList.toXml(), setLuidAction,
										new SyncQueryProvider());
								if (ApiResult.isIqFailure(apiresult2)) {
									getStatus().updateFromResponse(apiresult2);
									LogUtils.logError("CallLogService", "restore() apiresult2 error:" + apiresult2.getErrorCode());
									throw new Exception("restore calllog set luid fail");
								}

								ArrayList luids = new ArrayList();
								ArrayList guids = new ArrayList();
								HashMap imp;
								for (int x = 0; x < list_2.size(); x++) {
									imp = (HashMap) list_2.get(x);
									luids.add(imp.get("luid"));
									guids.add(imp.get("guid"));
								}
								mapStore.updateRecords(luids, guids);
								// The page loop can push syncedCount one past totalCount, so it is
								// clamped for the status display.
								if (syncedCount > totalCount) {
									syncedCount = totalCount;
								}
							}
							// Cleared so the next page reports only its own pairs.
							list_2.clear();
							luidguidList.clear();
							setStatusWithCounts(SyncStatus.SYNC_IN_S2C, syncedCount, totalCount);
						}
					}
				} catch (NestedException e) {
					e.printStackTrace();
					LogUtils.logError("CallLogService", "restore() LaBiException:" + e.toString());
					LogUtils.logError("CallLogService", e.toString());
					setAccount(SyncStatus.SYNC_END);
					return 16;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logError("CallLogService", "restore() Exception:" + e.toString());
					LogUtils.logError("CallLogService", e.toString());
					// Retryable failures set a waiting status and others a final failure; both
					// return 65536.
					if (event.canRetry()) {
						// 未达到重试次数的失败
						setAccount(SyncStatus.SYNC_FAIL_BUT_WAIT);
					} else {
						// 超过重试次数的失败
						setAccount(SyncStatus.SYNC_FAIL);
					}
					return 65536;
				}
			} while (totalCount > syncedCount);
			setAccount(SyncStatus.SYNC_SUCCESS);
			return 0;
		} else {
			return 65536;
		}
	}
}
