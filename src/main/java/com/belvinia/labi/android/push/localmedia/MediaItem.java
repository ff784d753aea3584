package com.belvinia.labi.android.push.localmedia;

public class MediaItem {

	private String path;

	private String mimeType;

	private int width;

	private String thumbnail;

	private long lastModified;
	
	private String album;
	private String artist;
	private String title;
	private String duration;
	private String date;
	private String latitude;
	private String longitude;
	private String md5;

	public MediaItem() {

	}

	public String getPath() {
		return path;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType == null ? "" : mimeType;

	}

	public int getWidth() {
		return width;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}


	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}
}
