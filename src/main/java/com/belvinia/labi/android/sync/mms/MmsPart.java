package com.belvinia.labi.android.sync.mms;

/**
 * Mms part部分的抽象，字段对应content://mms/part的各列，由MmsUtils.loadParts填充
 *
 */
public class MmsPart {
	public int id;				//_id
	public int messageId;		//mid
	public int sequence;		//seq
	public String contentType;	//ct
	public int name;			//name
	public int charset;			//chset
	public String contentDisposition;	//cd
	public String fileName;		//fn
	public String contentId;	//cid
	public String contentLocation;	//cl
	public int contentTypeStart;	//ctt_s
	public String contentTypeType;	//ctt_t
	public String dataPath;		//_data
	public byte[] data;			//bytes read from content://mms/part/<id>
	public String text;			//text
}
