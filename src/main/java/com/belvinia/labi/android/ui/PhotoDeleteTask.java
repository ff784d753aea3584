/*
 * Deletes one synced photo on the server and, on success, removes it from the shared photo lists
 * and adapters before closing the viewer. The background step sends a delete packet for the
 * photo's guid, and onPostExecute unboxes the outcome and updates the UI. setName must be called
 * before execute, because the name keys the month page and the itemMap entry that are removed once
 * the viewer's list is empty.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.photo.CheckMediaResponseProvider;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.DeletePhotoIQ;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class PhotoDeleteTask extends AsyncTask {
	final PhotoViewActivity activity;
	private String url;
	private PhotoItem photo;
	private String name;

	PhotoDeleteTask(final PhotoViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true only when the reply message is "success". An empty guid, an IQ failure or any
	 * other message gives false, and an empty username gives null.
	 */
	protected Boolean deleteInBackground(PhotoItem... params) {
		photo = params[0];
		url = photo.getGuid();

		if (TextUtils.isEmpty(url)) {
			return false;
		}

		DeletePhotoIQ iq = new DeletePhotoIQ();
		String dest = LaBiSettings.getUsername();
		if (TextUtils.isEmpty(dest)) {
			return null;
		}

		CheckMediaResponseProvider restp = new CheckMediaResponseProvider();
		iq.setDestJid(dest + "@chat.example");
		iq.setGuid(url);

		ApiResult r = LabiApi.sendPacket(iq.toXml(),
				"sync.Photo.del", restp);

		if (ApiResult.isIqFailure(r)) {
			return false;
		}

		String info = restp.getMessage();

		if (info.equals("success")) {
			return true;
		} else {
			return false;
		}
	}

	protected void onDeleteResult(Boolean result) {
		super.onPostExecute(result);
		// null is handled like false, so a missing username shows the failure toast.
		if (result != null && result) {
			// remove the data
			PhotoItem item = LaBiPhotoSyncActivity.findPhotoItem(photo);
			if (item != null) {
				LaBiPhotoSyncActivity.syncModel.removePhoto(item);
				LaBiPhotoSyncActivity.photoList.remove(item);
			}

			if (activity.source.equals(DatePhotoGroupList.SHOW_BY_DATA)) {
				PhotoSearchListActivity.photoGroupList.removePhoto(photo);
			}

			// Once the viewer has no photos left, the group's itemMap entry and its pager page are
			// removed, and the pager moves to a valid page on its next title lookup.
			if (activity.photos.size() == 0) {
				LaBiPhotoSyncActivity.itemMap.remove(name);
				if (PhotoSearchListActivity.pagerAdapter != null) {
					PhotoSearchListActivity.pagerAdapter.removePage(name);
					PhotoSearchListActivity.pagerAdapter.markPendingSelect();
					PhotoSearchListActivity.pagerAdapter.notifyAllPages();
				}
			}

			if (null != LaBiPhotoSyncActivity.adapter)
				LaBiPhotoSyncActivity.adapter.notifyDataSetChanged();
			if (PhotoSearchListActivity.pagerAdapter != null)
				PhotoSearchListActivity.pagerAdapter.notifyPage(name);
			activity.finish();
			Toast.makeText(activity.getApplicationContext(), "删除成功",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "删除失败",
					Toast.LENGTH_LONG).show();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteInBackground((PhotoItem[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDeleteResult((Boolean) result);
	}

}
