/*
 * Holds one photo's metadata, all as strings, as filled by PhotoQueryParser and read by the
 * grouping and grid classes.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.FormatUtils;

public class PhotoItem {
	private String photoId;
	
	private String guid;

	private String albumName;// 相册名称

	/**
	 * Passed to PhotoGridAdapter.buildThumbUrl, which adds a leading slash if one is missing.
	 */
	private String url; // 在服务器上的URL

	private String localPath; // 本地路径

	/**
	 * Stays "1" unless setCategory is called; the parser in this package does not call it.
	 */
	private String category = "1";

	/**
	 * Numeric text. DatePhotoGroupList passes it to formatYearMonth unchanged when positive, and
	 * formatDateTaken parses it.
	 */
	private String dateTaken; // 拍摄日期

	/**
	 * Set from the item element's timestamp attribute; grouping divides it by 1000 before
	 * formatting.
	 */
	private String timestamp;

	private String name;

	private String title; // 照片标题

	private String size; // 照片大小

	private String latitude; // 纬度

	private String longitude; // 经度

	private String caption; // 字幕

	private String description; // 照片描述

	private String extra;

	/**
	 * Last fallback time for grouping, also divided by 1000, used when neither dateTaken nor
	 * timestamp is positive.
	 */
	private String createTime;

	private String sourceTag; // 原始标签
	
	public PhotoItem()
	{

	}

	public String getSourceTag()
	{
		return sourceTag;
	}

	public void setSourceTag(String sourceTag)
	{
		this.sourceTag = sourceTag;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

    public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public String getAlbumName()
	{
		return albumName;
	}

	public void setAlbumName(String albumName)
	{
		this.albumName = albumName;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getLocalPath()
	{
		return localPath;
	}

	public void setLocalPath(String localPath)
	{
		this.localPath = localPath;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getDateTaken()
	{
		return dateTaken;
	}

	public void setDateTaken(String dateTaken)
	{
		this.dateTaken = dateTaken;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getExtra()
	{
		return extra;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Converts dateTaken with FormatUtils.toLocalMillis and returns the number as text. If
	 * dateTaken is null or not a number, parsing throws and the raw dateTaken, possibly null, is
	 * returned instead.
	 */
	public String formatDateTaken()
	{
		String date;
		try
		{
			date = FormatUtils.toLocalMillis(Long.parseLong(this.dateTaken))+"";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			date = this.dateTaken;
		}
		return date;
				
	}
	public void setExtra(String extra)
	{
		this.extra = extra;
	}

}
