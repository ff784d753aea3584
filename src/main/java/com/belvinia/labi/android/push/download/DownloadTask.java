/*
 * Holds one download's settings and progress (mode, state, sizes, progress, retries, limit,
 * interval, priority, type, timestamp, key) as plain settable fields. It derives two values from
 * `sizeText`, `totalSize` and `key`. `describeSize` formats both sizes as a "done/total" pair.
 * `computeChunks` divides `sizeText` by the unit size of the membership entry that `key` selects
 * in `LaBiService`'s shared table.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Hashtable;

public class DownloadTask {
	public void setMode(int mode) {
		this.mode = mode;
	}

	private int mode;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private int state;

	private long doneSize;

	public void setDoneSize(long doneSize) {
		this.doneSize = doneSize;
	}

	public long getDoneSize() {
		return doneSize;
	}

	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	private long totalSize;

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	private String savePath;

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	private int retries;

	public void setRetries(int retries) {
		this.retries = retries;
	}

	private int limit;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	private int interval;

	public void setInterval(int interval) {
		this.interval = interval;
	}

	private int priority;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private long timestamp;

	private String sizeText;

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}
	
	private String key;
	
	public String getKey() {
		return key;
	}

	
	public void setKey(String key) {
		this.key = key;
	}
	// 组装size
	public String describeSize() {
		// Returns an empty string when no key is set. Otherwise both values are taken as kilobytes
		// and multiplied by 1024 before formatting; for example, sizeText "2048" and totalSize
		// 4096 format 2097152 and 4194304 bytes. `sizeText` must parse as a long, or `parseLong`
		// throws `NumberFormatException`.
		if (key != null) {
			return new StringBuffer().append(
					FormatUtils.formatFileSize(Long.parseLong(this.sizeText) * 1024))
					.append("/").append(
							FormatUtils.formatFileSize(this.getTotalSize() * 1024))
					.toString();
		}
		else
			return "";
	}

	// sizeText除以key对应会员配置的单位大小
	public long computeChunks() {
		Hashtable<String, MembershipData> membershipFeatures = LaBiService.instance
				.getMembershipFeatures();
		long size = 0;
		// Stays 0 when the table or the key is null. A key absent from the table yields a null
		// entry, and the next line throws on it. Integer division truncates: sizeText "5000" with
		// a unit size of 1024 gives 4.
		if (membershipFeatures != null && key != null) {
			MembershipData membershipData = membershipFeatures.get(key);
			size = Long.parseLong(sizeText) / membershipData.getSize();
		}
		return size;
	}

}
