/*
 * Backs up photos from the device's media store to the server as one sync task, and removes local
 * copies of photos the server lists for deletion. prepareSync matches MediaStore images in the
 * chosen folders against the local mapping table and fills items (ids) and photoMap (id to
 * PhotoItem). The engine then calls buildUploadRequest once per id. Each call asks the server
 * about the photo's MD5 and then links to the server copy, records the mapping, or uploads the
 * file in resumable 1 MiB pieces before a merge call. saveItems stores the returned guid for the
 * photo last handled. buildXml picks the photos to delete and saveMapping deletes them, in that
 * order.
 */
package com.belvinia.labi.android.sync.photo;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.card.AppRequest;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.engine.BaseSyncTask;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.engine.SyncTableStore;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.NestedException;
import com.belvinia.labi.android.utility.ParseUtil;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class PhotoSyncTask extends BaseSyncTask {
	/**
	 * Per-photo store of uploaded pieces. It is created in the constructor and closed and nulled
	 * by clearState, so every upload and mapping path needs it still open.
	 */
	private SegmentStore photoDao;
	/**
	 * Keyed by the photo id string; prepareSync fills it and buildUploadRequest reads from it.
	 */
	private Hashtable photoMap;
	private final String checkMethod = "sync.Photo.check";
	private final String addMethod = "sync.Photo.add";
	private final String mergeSetMethod = "sync.PhotoMerge.set";
	private final String syncMethod = "sync.Photo.sync";
	private final String setMethod = "sync.photo.set";
	private final String capacityMethod = "sync.capacity.get";
	private final String pageSizeText = "10";

	private final String countPerMonthMethod = "sync.Photo.get_count_per_month";

	private final String getPerMonthMethod = "sync.Photo.get_per_month";

	/**
	 * Set by buildUploadRequest so that the following saveItems call knows which photo the
	 * returned guid belongs to.
	 */
	private PhotoItem currentPhoto;
	private final long maxCapacity = 100 * 1024 * 1024;
	/**
	 * 1,048,576 bytes, returned by syncFromServer as the size of each upload piece.
	 */
	private final long pieceSize = 1 * 1024 * 1024;
	private final long defaultPieceSize = 1 * 1024 * 1024;
	/**
	 * Local file paths selected by the last buildXml call; saveMapping deletes exactly these.
	 */
	private ArrayList deletedPaths;

	/**
	 * mapStore on table "tbl_mda" holds the luid/guid/url/md5/date/compress mapping for each
	 * photo; photoDao is a shared instance of the segment store.
	 */
	public PhotoSyncTask() {
		this.mapStore = new SyncTableStore(LaBiApp.getInstance(),
				"tbl_mda");
		this.photoDao = SegmentStore.getInstance(LaBiApp.getInstance());
	}

	/**
	 * Once photoDao is null, any later call that touches segments fails, so no sync should run on
	 * this instance after this.
	 */
	@Override
	public void clearState() {
		if (this.photoDao != null) {
			this.photoDao.close();
			this.photoDao = null;
		}
	}

	/**
	 * Uploads one photo and returns it with its merged server URL. It returns null only when
	 * compressing fails, and throws on every other failure. Pieces already saved for this photo id
	 * are reused, so a retry sends only the missing ones.
	 */
	private PhotoItem uploadPhoto(PhotoItem photo) throws Exception {
		LogUtils.logInfo("PhotoService", "uploadPhoto() start");
		// Local path, display name and MIME type (kept in extra) must all be present, and the file
		// must be non-empty; File.length() also gives 0 for a missing file.
		if (TextUtils.isEmpty(photo.getLocalPath())
				|| TextUtils.isEmpty(photo.getName())
				|| TextUtils.isEmpty(photo.getExtra())) {
			throw new Exception(PushOpener.getString(R.string.picinfo_fail));
		} else if (new File(photo.getLocalPath()).length() == 0L) {
			throw new Exception(PushOpener.getString(R.string.pic_missing));
		} else {
			Hashtable uploadMap = new Hashtable();
			ArrayList segments = this.photoDao.querySegments(photo.getPhotoId());

			File file = new File(photo.getLocalPath());
			File tmpFile = null;
			// Compression is used only when earlier pieces exist for this photo and its stored
			// compress flag (category) is "1".
			boolean isCompressed = segments != null && segments.size() != 0
					&& "1".equals(photo.getCategory());
			// A first attempt has no pieces: the photo is marked uncompressed and a mapping row is
			// inserted before any piece is sent.
			if (segments == null || segments.size() == 0) {
				photo.setCategory("0");
				this.mapStore.insertMediaItem(photo);
				isCompressed = false;
			}

			if (isCompressed) {
				String outputPath = Environment.getExternalStorageDirectory()
						.getPath() + "/labi/temp";
				String outputFileName = photo.getName();
				tmpFile = new File(outputPath, outputFileName);
				file = tmpFile;
				// A temp file of at least 10240 bytes from an earlier attempt is kept. A smaller
				// or absent one is rebuilt. Either way the compressed file replaces the file that
				// is measured and uploaded.
				if (!tmpFile.exists() || tmpFile.length() < 10240) {
					try {
						// Writes a copy at most 800 wide at quality 95 under <external
						// storage>/labi/temp, passing the orientation held in caption as parsed by
						// ParseUtil.parseIntOrZero.
						tmpFile = PhotoCompressor.compressToFile(
								photo.getLocalPath(), 800, outputPath,
								outputFileName, 95, ParseUtil.parseIntOrZero(photo.getCaption()));
						file = tmpFile;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.logError("PhotoService",
								" error happened when compresspic:"
										+ e.toString());
						LogUtils.logError("PhotoService", e.toString());
						return null;
					}
				} 

			}

			// lastResetTime and lastCheckTime hold the current and maximum capacity from the check
			// call, in 1024-byte units. Example: current 1000, maximum 1500 and a 600,000-byte
			// file give 1,024,000 + 600,000 > 1,536,000, so the upload stops with result code 257.
			// If no check ran, both are still -1, and any non-empty file fails this test.
			if (lastResetTime * 1024 + file.length() > lastCheckTime * 1024) {
				LogUtils.logError("PhotoService", "no photo capacity");
				getStatus().setResultCode(257);
				throw new NestedException(PushOpener.getString(R.string.no_photo_capacity));
			} else {
				photo.setSize(String.valueOf(file.length()));

				long blockSize = syncFromServer();
				// Ceiling division. Example: 2,500,000 bytes with 1,048,576-byte blocks gives 2
				// remainder 402,848, so 3 pieces covering 0–1,048,575, 1,048,576–2,097,151 and
				// 2,097,152–2,499,999. The last piece ends at length − 1.
				int segmentCount = file.length() % blockSize == 0L ? (int) (file
						.length() / blockSize) : (int) (file.length()
						/ blockSize + 1);
				LogUtils.logInfo("PhotoService", photo.getLocalPath()
						+ " is cut " + segmentCount + "  piece(s)");

				for (int i = 1; i <= segmentCount; ++i) {
					// Piece numbers start at 1. A piece found in the store keeps its saved server
					// URL and is not sent again.
					SegmentEntity segment = this.findPiece(segments, i);
					if (segment == null) {
						segment = new SegmentEntity();
						segment.setBlockSize(blockSize);
						segment.setFilePath(photo.getLocalPath());
						segment.setLuid(Long.parseLong(photo.getPhotoId()));
						segment.setFileName(photo.getAlbumName());
						segment.setNumber(i);
						segment.setStartPos((long) (i - 1) * blockSize);
						if (i != segmentCount) {
							segment.setEndPos((long) i * blockSize - 1L);
						} else {
							segment.setEndPos(file.length() - 1L);
						}
						// Checked before each new piece, so a pending scheduler stop interrupts an
						// upload between pieces.
						if (SyncScheduler.getInstance().isPending()) {
							throw new NestedException(PushOpener.getString(R.string.sync_close));
						}

						// With Wi-Fi-only sync enabled, the upload stops on a mobile network, or
						// on an unknown network (-1) when Wi-Fi is not connected, since && binds
						// tighter than ||. It sets result code 65537 and a fail status, and flags
						// that photos are still unsynced.
						if (LaBiSettings.isSyncPhotoOnWifi()) {
							if (DeviceInfo
									.getNetworkType(LaBiApp.getInstance()) == DeviceInfo.NETWORK_MOBILE
									|| DeviceInfo
											.getNetworkType(LaBiApp
													.getInstance()) == -1
									&& !DeviceInfo.isWifiConnected()) {
								getStatus().setResultCode(65537);
								setAccount(SyncStatus.SYNC_FAIL);
								LaBiSettings.setHaveNotSyncPhoto(true);
								throw new NestedException(PushOpener.getString(R.string.notwifi));
							}
						}

						// Sends the inclusive byte range startPos..endPos of the file actually
						// uploaded, which is the temp copy when compressed.
						ApiResult apiResult = LabiApi.uploadFileChunk(file
								.getAbsolutePath(),
								Long.valueOf(segment.getStartPos()),
								segment.getEndPos());
						if (ApiResult.isMissingRemoteUrl(apiResult)) {
							getStatus().updateFromResponse(apiResult);
							LogUtils.logInfo("PhotoService",
									"uploadPhoto() apiResult error:"
											+ apiResult.getErrorCode());
							throw new Exception(PushOpener.getString(R.string.network_error)
									+ ",错误码:" + apiResult.getErrorCode());
						}

						LogUtils.logInfo("PhotoService", "photo segment url:"
								+ apiResult.getRemoteUrl());
						segment.setSvrUrl(apiResult.getRemoteUrl());
						// Saving each piece as soon as it succeeds lets a later attempt resume
						// from the first missing piece.
						this.photoDao.saveSegment(segment);
						uploadMap.put(i, apiResult.getRemoteUrl());
					} else {
						uploadMap.put(i, segment.getSvrUrl());
					}
				}

				// uploadMap maps piece number to server URL; the merge request carries that list
				// and the extension taken from the original path.
				SegmentListItem listRequest = new SegmentListItem(uploadMap);
				String extension = this.getFileExtension(photo.getLocalPath());

				try {
					ApiResult mergeResult = LabiApi.mergeFile(
							listRequest.toXml(), extension);
					if (ApiResult.isMissingRemoteUrl(mergeResult)) {
						getStatus().updateFromResponse(mergeResult);
						int errorCode = mergeResult.getErrorCode();
						LogUtils.logInfo("PhotoService",
								"uploadPhoto() mergeFile apiResult error:"
										+ errorCode);
						// On merge error 3002 the saved pieces and mapping row are dropped, so the
						// next attempt starts from scratch; on other errors they are kept for a
						// resume.
						if (errorCode == 3002) {
							this.photoDao.deleteSegments(photo.getPhotoId());
							this.mapStore.removeRecord(photo.getPhotoId());
						}

						throw new Exception(PushOpener.getString(R.string.photo_upload_failed)
								+ ",错误码:" + errorCode);
					}

					String remoteUrl = mergeResult.getRemoteUrl();
					LogUtils.logInfo("PhotoService", "photo merge url:"
							+ remoteUrl);
					if (TextUtils.isEmpty(remoteUrl)) {
						LogUtils.logError("PhotoService",
								"photo merge url is invalid, merge Url is null");
						throw new Exception(PushOpener.getString(R.string.sorry_missing));
					}

					// The merged URL is written back to the mapping row before the guid is known;
					// saveItems later adds the guid.
					photo.setUrl(mergeResult.getRemoteUrl());
					this.mapStore.replaceMediaItem(photo);
				} catch (Exception e) {
					LogUtils.logInfo("PhotoService",
							"uploadPhoto() Exception:" + e.toString());
					LogUtils.logError("PhotoService", e.toString());
					throw e;
				}

				// The temp copy is deleted only after a successful merge; on any exception it
				// stays for the next attempt.
				if (tmpFile != null) {
					tmpFile.delete();
				}

				return photo;

			}
		}
	}

	/**
	 * Linear search by piece number. It returns null for a null list or no match, which tells
	 * uploadPhoto to send that piece.
	 */
	private SegmentEntity findPiece(ArrayList segments, int pieceNumber) {
		SegmentEntity found = null;
		if (segments != null) {
			Iterator iterator = segments.iterator();

			while (iterator.hasNext()) {
				SegmentEntity segment = (SegmentEntity) iterator.next();
				if (pieceNumber == segment.getNumber()) {
					found = segment;
					break;
				}
			}
		}

		return found;
	}

	private String getFileExtension(String filePath) {
		// Text after the last dot, for example "/a/b/img.png" gives "png"; with no dot it defaults
		// to "jpg".
		int pos = filePath.lastIndexOf(".");
		return pos != -1 ? filePath.substring(pos + 1) : "jpg";
	}

	// Size of each uploaded chunk.
	private long syncFromServer() {
		// Always the fixed pieceSize; no server call is made here.
		return pieceSize;
	}

	@Override
	public void saveLastSyncTime(long time) {
		LaBiSettings.setPicTime(time);
	}

	/**
	 * Takes the first entry as the photo's guid, saves it to the mapping row and clears its
	 * segment records, since the upload is complete. Null or empty input changes nothing.
	 */
	@Override
	public void saveItems(ArrayList items) {
		if (items != null && items.size() > 0) {
			currentPhoto.setGuid((String) items.get(0));
			this.mapStore.replaceMediaItem(currentPhoto);
			this.photoDao.deleteSegments(currentPhoto.getPhotoId());
		}

	}

	/**
	 * Stores the overall result and the accumulated error log, or an empty string when nothing was
	 * logged.
	 */
	@Override
	public void onSyncFinished(boolean result) {
		LaBiSettings.setPhotoSyncResult(result);
		if (TextUtils.isEmpty(errorLog)) {
			LaBiSettings.setPhotoError("");
		} else {
			LaBiSettings.setPhotoError(errorLog.toString());
		}

	}

	/**
	 * Builds the id list for deletion, such as "(12,15)", from the sync items. It returns null for
	 * null or empty input, or when no item qualifies. The matching local paths are collected in
	 * deletedPaths for saveMapping.
	 */
	@Override
	public String buildXml(ArrayList syncItems) {
		if (syncItems != null && syncItems.size() != 0) {
			if (deletedPaths == null) {
				deletedPaths = new ArrayList();
			} else {
				deletedPaths.clear();
			}
			boolean hasDelete = false;
			StringBuilder xml = new StringBuilder();
			xml.append("(");

			for (int i = 0; i < syncItems.size(); ++i) {
				SyncItem syncItem = (SyncItem) syncItems.get(i);
				Long timestamp = syncItem.getTimestamp();
				// Tracks the largest timestamp seen over all items, including those not selected.
				if (timestamp.longValue() > newestStamp) {
					newestStamp = timestamp.longValue();
				}

				String luid = syncItem.getLuid();
				String guid = syncItem.getGuid();
				String localPath = syncItem.getExtraInfo();
				PhotoItem mediaItem = this.mapStore.findMediaItem(luid);
				// An item qualifies only when a local mapping row exists for its luid with the
				// same guid and the same local path as the item's extra info.
				if (mediaItem != null && guid != null
						&& guid.equals(mediaItem.getGuid()) && localPath != null
						&& localPath.equals(mediaItem.getLocalPath())) {
					xml.append(luid).append(",");
					deletedPaths.add(localPath);
					hasDelete = true;
				}
			}

			if (hasDelete) {
				// Removes the trailing comma left by the loop before closing the parenthesis.
				xml.deleteCharAt(xml.length() - 1);
				xml.append(")");
				LogUtils.logInfo("PhotoService",
						"delete photo id:" + xml.toString());
				return xml.toString();
			} else {
				LogUtils.logInfo("PhotoService", "delete photo id: null");
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * The argument is not read; it works only from deletedPaths, so buildXml must have run first
	 * in the same cycle.
	 */
	@Override
	public void saveMapping(String items) {
		if (deletedPaths != null && deletedPaths.size() > 0) {

			for (Object o : deletedPaths) {
				String deletedPath = (String) o;
				File deleteFile = new File(deletedPath);
				if (deleteFile.exists()) {
					deleteFile.delete();
				}

				// Also removes the MediaStore row whose _data equals the path, even when the file
				// itself was already gone.
				LaBiApp.getInstance()
						.getContentResolver()
						.delete(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"_data = ?", new String[] { deletedPath });
			}
		}
	}

	@Override
	public void notifyStatusChanged() {
		ServiceMessenger.sendToService(PushEventNames.photoNotify);
	}

	/**
	 * Rebuilds items (ids to upload, in ascending id order) and photoMap from scratch on each
	 * call. If no folder selection can be formed, no query runs and both stay empty.
	 */
	@Override
	public void prepareSync() {
		LaBiSettings.setPhotoError("");
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}

		if (this.photoMap == null) {
			this.photoMap = new Hashtable();
		} else {
			this.photoMap.clear();
		}

		String[] projection = new String[] { "_id", "mime_type", "title",
				"orientation", "longitude", "latitude", "_display_name",
				"datetaken", "_data", "_size", "date_modified", "date_added" };
		String selection = "";
		ArrayList<String> selectionArgs = new ArrayList<String>();
		String folders = LaBiSettings.getSelectPicFolder();
		// With no saved folders, it falls back to <external storage>/DCIM, only if that folder
		// exists, and saves it as the selection.
		if (TextUtils.isEmpty(folders)) {
			String defaultFolder = DeviceUtils.getExternalStoragePath();
			if (!TextUtils.isEmpty(defaultFolder)) {
				String dcimPath = defaultFolder + "/DCIM";
				File destFolder = new File(dcimPath);
				if (destFolder != null && destFolder.exists()) {
					selection = "_data LIKE  ?";
					selectionArgs.add(defaultFolder + "/DCIM/%");
					LaBiSettings.setSelectPicFolder(dcimPath);
				}
			}
		} else {
			// Example: "/sdcard/A;/sdcard/B/" gives "_data LIKE  ? OR _data LIKE  ?" with
			// arguments "/sdcard/A/%" and "/sdcard/B/%". The added slash keeps "/sdcard/A" from
			// matching "/sdcard/AB".
			String[] picFolders = folders.split(";");
			if (picFolders != null && picFolders.length > 0) {
				int folderCount = picFolders.length;

				for (int i = 0; i < folderCount; ++i) {
					String folder = picFolders[i];
					LogUtils.logInfo("PhotoService", "folder path:" + folder);
					if (!TextUtils.isEmpty(folder) && !folder.endsWith("/")) {
						folder = folder + "/";
					}

					if (!TextUtils.isEmpty(folder)) {
						if (i == 0) {
							selection = "_data LIKE  ?";
						} else {
							selection = selection + " OR _data LIKE  ?";
						}
						selectionArgs.add(folder + "%");
					}
				}
			}
		}

		LogUtils.logInfo("PhotoService", "photo selection:" + selection);
		if (!TextUtils.isEmpty(selection)) {
			Cursor photoCursor = LaBiApp
					.getInstance()
					.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, selection,
							selectionArgs.toArray(new String[selectionArgs.size()]),
							"_id ASC");
			if (photoCursor == null) {
				LogUtils.logError("PhotoService",
						"filteLocalDataChange() photoCursor==null");
			} else {
				int idxId = photoCursor.getColumnIndexOrThrow("_id");
				int idxTitle = photoCursor.getColumnIndexOrThrow("title");
				int idxOrientation = photoCursor.getColumnIndexOrThrow("orientation");
				int idxLongitude = photoCursor.getColumnIndexOrThrow("longitude");
				int idxLatitude = photoCursor.getColumnIndexOrThrow("latitude");
				int idxDisplayName = photoCursor.getColumnIndexOrThrow("_display_name");
				int idxData = photoCursor.getColumnIndexOrThrow("_data");
				int idxdatated = photoCursor.getColumnIndexOrThrow("datetaken");
				int idxmodify = photoCursor.getColumnIndexOrThrow("date_modified");
				int idxdadd = photoCursor.getColumnIndexOrThrow("date_added");
				int idxmime = photoCursor.getColumnIndexOrThrow("mime_type");
				int idxsize = photoCursor.getColumnIndexOrThrow("_size");
				photoCursor.moveToFirst();
				Cursor mapCursor = this.mapStore.queryAll();
				// Without the mapping cursor nothing is queued, and the photo cursor is closed
				// here.
				if (mapCursor == null) {
					photoCursor.close();
					LogUtils.logError("PhotoService",
							"filteLocalDataChange() mapCursor==null");
				} else {
					int idxMapLuid = mapCursor.getColumnIndexOrThrow("_luid");
					int idxMapGuid = mapCursor.getColumnIndexOrThrow("_guid");
					int idxMapUrl = mapCursor.getColumnIndexOrThrow("url");
					int idxMapMd5 = mapCursor.getColumnIndexOrThrow("md5");
					int idxMapDate = mapCursor.getColumnIndexOrThrow("datetaken");
					int idxMapCompress = mapCursor.getColumnIndexOrThrow("is_compress");
					mapCursor.moveToFirst();

					// Both cursors are ordered by id; walk them together to find new or changed photos.
					while (!photoCursor.isAfterLast()) {
						boolean matchFlag = false;
						long id = photoCursor.getLong(idxId);
						String dateTaken = photoCursor.getString(idxdatated);
						String fallbackDate = photoCursor.getString(idxmodify);
						// datetaken is in milliseconds, while date_modified and date_added are
						// used as seconds, so "000" is appended; for example "1234" becomes
						// "1234000". date_added is used only when both are empty.
						if (TextUtils.isEmpty(dateTaken)
								&& !TextUtils.isEmpty(fallbackDate)) {
							LogUtils.logError("PhotoService",
									"datetoken is null, replaced by datemodify");
							dateTaken = fallbackDate + "000";
						} else if (TextUtils.isEmpty(dateTaken)
								&& TextUtils.isEmpty(fallbackDate)) {
							LogUtils.logError("PhotoService",
									"datetoken is null, replaced by dateadd");
							fallbackDate = photoCursor.getString(idxdadd);
							dateTaken = fallbackDate + "000";
						}

						String path = photoCursor.getString(idxData);
						String title = photoCursor.getString(idxTitle);
						String caption = photoCursor.getString(idxOrientation);
						String longitude = photoCursor.getString(idxLongitude);
						String latitude = photoCursor.getString(idxLatitude);
						String displayName = photoCursor.getString(idxDisplayName);
						String mime = photoCursor.getString(idxmime);
						String size = photoCursor.getString(idxsize);

						while (!mapCursor.isAfterLast()) {
							matchFlag = true;
							long mapId = mapCursor.getLong(idxMapLuid);
							String mapGuid = mapCursor.getString(idxMapGuid);
							String mapUrl = mapCursor.getString(idxMapUrl);
							String mapDate = mapCursor.getString(idxMapDate);
							String md5 = mapCursor.getString(idxMapMd5);
							String is_compress = mapCursor.getString(idxMapCompress);
							if (id == mapId) {
								// Same id and the same date: the photo is queued only if its
								// mapping lacks a guid or URL, which means an earlier upload did
								// not finish. Its stored MD5 (in albumName) and compress flag (in
								// category) are carried over so that it resumes.
								if (dateTaken != null
										&& dateTaken.equals(mapDate)) {
									if (TextUtils.isEmpty(mapGuid)
											|| TextUtils.isEmpty(mapUrl)) {
										items.add(String.valueOf(mapId));
										PhotoItem photo = new PhotoItem();
										photo.setPhotoId(String.valueOf(mapId));
										photo.setUrl(mapUrl);
										photo.setDateTaken(dateTaken);
										photo.setAlbumName(md5);
										photo.setTimestamp(dateTaken);
										photo.setLocalPath(path);
										photo.setLatitude(latitude);
										photo.setLongitude(longitude);
										photo.setName(displayName);
										photo.setCaption(caption);
										photo.setTitle(title);
										photo.setCategory(is_compress);
										photo.setExtra(mime);
										photo.setSize(size);
										photoMap.put(String.valueOf(mapId), photo);
									}
								} else {
									this.mapStore.removeRecord(String
											.valueOf(mapId));
									this.photoDao.deleteSegments(String
											.valueOf(mapId));
									items.add(String.valueOf(id));
									PhotoItem photo = new PhotoItem();
									photo.setPhotoId(String.valueOf(mapId));
									photo.setDateTaken(dateTaken);
									photo.setTimestamp(dateTaken);
									photo.setLocalPath(path);
									photo.setLatitude(latitude);
									photo.setLongitude(longitude);
									photo.setName(displayName);
									photo.setCaption(caption);
									photo.setTitle(title);
									photo.setExtra(mime);
									photo.setSize(size);
									photoMap.put(String.valueOf(mapId), photo);
								}

								photoCursor.moveToNext();
								mapCursor.moveToNext();
								break;
							}

							// A photo id lower than the current mapping id has no mapping row, so
							// it is new; only the photo cursor advances.
							if (id < mapId) {
								items.add(String.valueOf(id));
								PhotoItem photo = new PhotoItem();
								photo.setPhotoId(String.valueOf(id));
								photo.setDateTaken(dateTaken);
								photo.setTimestamp(dateTaken);
								photo.setLocalPath(path);
								photo.setLatitude(latitude);
								photo.setLongitude(longitude);
								photo.setName(displayName);
								photo.setCaption(caption);
								photo.setTitle(title);
								photo.setExtra(mime);
								photo.setSize(size);
								photoMap.put(String.valueOf(id), photo);
								photoCursor.moveToNext();
								break;
							}

							// A mapping row with no matching photo is skipped by advancing only
							// the mapping cursor.
							if (id > mapId) {
								mapCursor.moveToNext();
								break;
							}
						}

						// matchFlag stays false only when the mapping cursor is exhausted; the
						// photos still left are handled below.
						if (!matchFlag) {
							break;
						}
					}

					// Photos left after the mapping runs out have no mapping row, so every one is
					// queued as new.
					if (!photoCursor.isAfterLast()) {
						while (!photoCursor.isAfterLast()) {
							long id = photoCursor.getLong(idxId);
							items.add(String.valueOf(id));
							String dateTaken = photoCursor.getString(idxdatated);
							String fallbackDate = photoCursor
									.getString(idxmodify);
							if (TextUtils.isEmpty(dateTaken)
									&& !TextUtils.isEmpty(fallbackDate)) {
								LogUtils.logError("PhotoService",
										"datetoken is null, replaced by datemodify");
								dateTaken = fallbackDate + "000";
							} else if (TextUtils.isEmpty(dateTaken)
									&& TextUtils.isEmpty(fallbackDate)) {
								LogUtils.logError("PhotoService",
										"datetoken is null, replaced by dateadd");
								fallbackDate = photoCursor.getString(idxdadd);
								dateTaken = fallbackDate + "000";
							}

							String path = photoCursor.getString(idxData);
							String title = photoCursor.getString(idxTitle);
							String caption = photoCursor.getString(idxOrientation);
							String longitude = photoCursor.getString(idxLongitude);
							String latitude = photoCursor.getString(idxLatitude);
							String displayName = photoCursor.getString(idxDisplayName);
							String mime = photoCursor.getString(idxmime);
							String size = photoCursor.getString(idxsize);
							PhotoItem photo = new PhotoItem();
							photo.setPhotoId(String.valueOf(id));
							photo.setDateTaken(dateTaken);
							photo.setTimestamp(dateTaken);
							photo.setLocalPath(path);
							photo.setLatitude(latitude);
							photo.setLongitude(longitude);
							photo.setName(displayName);
							photo.setCaption(caption);
							photo.setTitle(title);
							photo.setExtra(mime);
							photo.setSize(size);
							photoMap.put(String.valueOf(id), photo);
							photoCursor.moveToNext();
						}
					}

					if (photoCursor != null) {
						photoCursor.close();
					}

					if (mapCursor != null) {
						mapCursor.close();
					}

				}
			}
		}
	}

	@Override
	public int getUploadPageSize() {
		return 1;
	}

	@Override
	public int getDownloadPageSize() {
		// Larger pages are fetched over Wi-Fi (80) than otherwise (40).
		return DeviceInfo.isWifiConnected() ? 80 : 40;
	}

	/**
	 * Handles items[syncedCount] and returns an add request, or null when there is nothing to add.
	 * Failures are logged to errorLog and rethrown.
	 */
	@Override
	public ChangeBundle buildUploadRequest() throws Exception {
		PhotoItem photo = null;

		try {
			// Resetting both capacity values means a photo without an MD5 check never reuses the
			// previous photo's figures.
			this.lastCheckTime = -1L;
			this.lastResetTime = -1L;
			String photoId = (String) this.items.get(this.syncedCount);
			if (TextUtils.isEmpty(photoId)) {
				LogUtils.logError("PhotoService",
						"getbackupPacket() id is empty");
				return null;
			} else {
				// Counters advance before any work, so a photo that throws is not retried in the
				// next call of this run.
				++this.currentPage;
				++this.syncedCount;
				AddMediaIQ addIq = new AddMediaIQ();
				photo = (PhotoItem) this.photoMap.get(photoId);
				String md5 = photo.getAlbumName();
				// The MD5 is computed lazily and cached in albumName; it stays empty if the file
				// is missing.
				if (TextUtils.isEmpty(md5)) {
					String localPath = photo.getLocalPath();
					if (!TextUtils.isEmpty(localPath)) {
						File file = new File(localPath);
						if (file.exists()) {
							md5 = Md5Util.md5OfFile(file);
							photo.setAlbumName(md5);
						}
					}
				}

				boolean urlExists = false;
				boolean guidExists = false;
				boolean deviceIdExists = false;
				boolean actionSet = false;
				String action = null;
				// Check response: a server URL and guid if the content is already stored, the
				// capacities, a list of ids compared with this device's id, and an action flag.
				if (!TextUtils.isEmpty(md5)) {
					Md5KeyIQ md5Request = new Md5KeyIQ();
					md5Request.setMd5Key(md5);
					ApiResult checkResult = LabiApi.sendPacket(md5Request.toXml(),
							"sync.Photo.check", new CheckMediaQueryProvider());
					if (ApiResult.isIqFailure(checkResult)) {
						getStatus().updateFromResponse(checkResult);
						LogUtils.logError("PhotoService",
								"getbackupPacket() apiResult error:"
										+ checkResult.getErrorCode() + "  "
										+ PushOpener.getString(R.string.check_capacity));
						throw new Exception(PushOpener.getString(R.string.check_capacity)
								+ ",错误码:" + checkResult.getErrorCode());
					}

					try {
						CheckMediaIQ mediaInfo = (CheckMediaIQ) checkResult.getPayload();
						String urlinSvr = mediaInfo.getUrl();
						LogUtils.logInfo("PhotoService", "urlinSvr:" + urlinSvr);
						if (!TextUtils.isEmpty(urlinSvr)) {
							photo.setUrl(urlinSvr);
							urlExists = true;
						}

						String guid = mediaInfo.getGuid();
						LogUtils.logInfo("PhotoService", "guid :" + guid);
						if (!TextUtils.isEmpty(guid)) {
							photo.setGuid(guid);
							guidExists = true;
						}

						this.lastCheckTime = mediaInfo.getMaxCapacity();
						this.lastResetTime = mediaInfo.getCurrentCapacity();
						String deviceId = DeviceInfo.getDeviceId();
						ArrayList urls = mediaInfo.getUrls();
						if (urls != null && urls.size() > 0) {
							Iterator iterator = urls.iterator();

							while (iterator.hasNext()) {
								String id = (String) iterator.next();
								if (deviceId.equals(id)) {
									deviceIdExists = true;
									break;
								}
							}
						}

						action = mediaInfo.getAction();
					} catch (Exception e) {
						LogUtils.logError("PhotoService",
								"check photo exist by MD5 error:"
										+ e.toString());
						throw new Exception(PushOpener.getString(R.string.add_capacity_fail)
								+ "\n" + e.toString());
					}
				}

				// Known guid and this device listed: if the action flag is "0" it is set to "1" on
				// the server. A mapping with the same MD5 and path is then rewritten without
				// adding; otherwise the photo is added only if the action was not set.
				if (guidExists) {
					LogUtils.logInfo("PhotoService", " guid exist");
					if (deviceIdExists) {
						LogUtils.logInfo("PhotoService", " deviceIDExist");
						LogUtils.logInfo("PhotoService", " action:" + action);
						// A failed set is recorded in the status but not thrown; actionSet stays
						// false, so the photo falls back to a normal add.
						if ("0".equals(action)) {
							SyncActionIQ actionRequest = new SyncActionIQ();
							actionRequest.setAction("1");
							actionRequest.setGuid(photo.getGuid());
							ApiResult setResult = LabiApi.sendPacket(
									actionRequest.toXml(), "sync.photo.set",
									new SyncQueryProvider());
							if (ApiResult.isIqFailure(setResult)) {
								getStatus().updateFromResponse(setResult);
								LogUtils.logError("PhotoService",
										"set Photo action apiResult error:"
												+ setResult.getErrorCode());
								actionSet = false;
							} else {
								actionSet = true;
							}
						}

						// Clears pieces and every mapping row with this MD5, then inserts the
						// checked photo, so only one row per MD5 remains.
						if (this.mapStore
								.hasMediaItem(photo.getAlbumName(),
										photo.getLocalPath())) {
							LogUtils.logInfo("PhotoService",
									" md5 and filepath exist");
							this.photoDao.deleteSegments(photo.getPhotoId());
							this.mapStore.removeRecord(photo.getPhotoId());
							this.mapStore.deleteMediaByMd5(photo
									.getAlbumName());
							this.mapStore.insertMediaItem(photo);
						} else {
							LogUtils.logInfo("PhotoService",
									" md5 and filepath not exist");
							if (!actionSet) {
								addIq.addItem(photo);
							}
						}
					} else {
						// The guid is known but this device is not listed, so the server copy is
						// linked by an add without uploading.
						addIq.addItem(photo);
					}
				} else if (urlExists) {
					LogUtils.logInfo("PhotoService", " url exist");
					addIq.addItem(photo);
				} else {
					// Nothing on the server, so the file is uploaded; a null return from a failed
					// compression means nothing is added.
					photo = this.uploadPhoto(photo);
					if (photo != null) {
						addIq.addItem(photo);
					}
				}

				// currentPhoto may be null here after a failed compression.
				this.currentPhoto = photo;
				return addIq.getItemCount() > 0 ? addIq : null;
			}
		} catch (Exception ex) {
			if (photo != null) {
				photo.setSourceTag(ex.getMessage());
			}

			if (photo != null) {
				String localPath = photo.getLocalPath();
				if (!TextUtils.isEmpty(localPath)) {
					this.errorLog.append(this.syncStep++).append(" ");
					if (localPath != null) {
						this.errorLog.append(localPath);
					} else {
						this.errorLog
								.append(PushOpener.getString(R.string.path_empty))
								.append(",");
					}

					this.errorLog
							.append(PushOpener
									.getString(R.string.backup_fail));
					String reason = photo.getSourceTag();
					if (!TextUtils.isEmpty(reason)) {
						this.errorLog.append(PushOpener.getString(R.string.fail_reason));
						this.errorLog.append(reason).append(".(")
								.append(FormatUtils.formatDateMinutes(System.currentTimeMillis())).append(")");
						this.errorLog.append("\n");
					} else {
						this.errorLog.append(".(").append(FormatUtils.formatDateMinutes(System.currentTimeMillis())).append(")");
						this.errorLog.append("\n");
					}
				}
			}

			throw ex;
		}
	}

	@Override
	public String getUploadMethod() {
		return "sync.Photo.add";
	}

	@Override
	public String getDownloadMethod() {
		return "sync.Photo.sync";
	}

	@Override
	public long getLastSvrTime() {
		return LaBiSettings.getPicLastSvr();
	}

	@Override
	public void onLastTimeUpdated() {
		LaBiSettings.setPicLastSvr(this.lastSvrTime);
	}

	@Override
	public long getLocalTime() {
		return LaBiSettings.getTmPic();
	}

	@Override
	public String getUserId() {
		return "10";
	}

	/**
	 * Sends the year and month to the per-month method; the reply is parsed by PhotoQueryParser.
	 */
	public ApiResult getPerMonthPhotos(String year, String month) {
		MonthYearItem yearpacket = new MonthYearItem();
		yearpacket.setYear(year);
		yearpacket.setMonth(month);
		return LabiApi.sendPacket(yearpacket.toXml(), getPerMonthMethod, new PhotoQueryParser());
	}

	/**
	 * Returns null without any request when no username is stored.
	 */
	public ApiResult getCountPerMonth() {
		AppRequest httpRequest = new AppRequest();
		String userName = LaBiSettings.getUsername();
		if (TextUtils.isEmpty(userName))
			return null;

		// The destination is built from the stored username plus the fixed "@im.example" domain.
		httpRequest.setDestJid(userName + "@im.example");
		return LabiApi.sendPacket(httpRequest.toXml(), countPerMonthMethod,
				new GetPhotoIQProvider());
	}
}
