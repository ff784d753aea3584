package com.belvinia.labi.android.sync.mms;

/**
 * Mms信息的抽象，字段对应content://mms的各列，由MmsUtils.loadMessage填充
 *
 */
public class MmsMessage {
	public int id;				//_id
	public int threadId;		//thread_id
	public int date;			//date, in seconds
	public int msgBox;			//msg_box
	public int read;			//read
	public String messageId;	//m_id
	public String subject;		//sub
	public int subjectCharset;	//sub_cs
	public String contentType;	//ct_t
	public String contentLocation;	//ct_l
	public int expiry;			//exp
	public String messageClass;	//m_cls
	public int messageType;		//m_type
	public int mmsVersion;		//v
	public int messageSize;		//m_size
	public int priority;		//pri
	public int readReport;		//rr
	public int reportAllowed;	//rpt_a
	public int responseStatus;	//resp_st
	public int status;			//st
	public String transactionId;	//tr_id
	public String retrieveStatus;	//retr_st
	public int retrieveText;	//retr_txt
	public int retrieveTextCharset;	//retr_txt_cs
	public int readStatus;		//read_status
	public int contentClass;	//ct_cls
	public String responseText;	//resp_txt
	public int deliveryTime;	//d_tm
	public int deliveryReport;	//d_rpt
	public int locked;			//locked
	public MmsPart[] parts;		//content://mms/part rows of this message
	/**
	 * The first text/plain part, set by MmsUtils.buildHtml.
	 */
	public String text;
}
