package com.belvinia.labi.android.sync.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvinia.labi.android.utility.Base64Codec;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Mms工具类，包括Mms和Address实体的提取和其他Mms实体之间的转换
 *
 */
public class MmsUtils {

	/**
	 * Cache folder for rendered messages. Files are named mms_<id>_<date>.html; writeHtml and
	 * deleteCachedHtml must build the same name.
	 */
	private static final String cacheDir = DeviceUtils.getExternalStoragePath() + "/labi/.mms/";	//Mms同步时，缓存到本地的Mms文件存放目录

	/**
	 * query address, need inner service pem
	 * 查询Mms的地址信息，本方法需要android内部权限
	 * @param context the context of caller
	 * @param messageId the messageId of the specific mms
	 * @param messageBox query received box(type=1) or sent box(type=2)
	 * @return MmsAddress
	 */
	public static MmsAddress queryAddress(Context context, String messageId, int messageBox) {
		MmsAddress mmsAddr = null;
		
		String where = null;
		if(messageBox == 2){		//sent to
			where = new String("type=151");
		}else{
			where = new String("type=137");
		}
		
		// query addr table
		Cursor cur = context.getContentResolver().query(Uri.parse("content://mms/" + messageId + "/addr"), null, where, null, null);
		
		if (cur != null) {
			if (cur.moveToFirst()) {
				mmsAddr = new MmsAddress();
				mmsAddr.id = cur.getInt(cur.getColumnIndex("_id"));
				mmsAddr.msgId = cur.getInt(cur.getColumnIndex("msg_id"));
				mmsAddr.contactId = cur.getString(cur.getColumnIndex("contact_id"));
				mmsAddr.address = cur.getString(cur.getColumnIndex("address"));
			}
			cur.close();
		}
		
		return mmsAddr;
	}
	
	
	/**
	 * 读取数据库，提取指定_id的Mms
	 * @param context
	 * @param messageId
	 * @return MMSMessage
	 */
	public static MmsMessage loadMessage(Context context, String messageId){

		   MmsMessage mms=null;
		   
		   String where=new String("_id="+messageId);
		   
		   
		   Cursor cur = context.getContentResolver().query(Uri.parse("content://mms"),
						null, where, null,
						null);

		   if (cur.moveToFirst()) {

			mms=new MmsMessage();
			
			mms.id = cur.getInt(cur.getColumnIndex("_id"));
			mms.threadId = cur.getInt(cur.getColumnIndex("thread_id"));
			// Read as an int; MmsSync treats it as seconds and multiplies by 1000.
			mms.date = cur.getInt(cur.getColumnIndex("date"));
			mms.msgBox = cur.getInt(cur.getColumnIndex("msg_box"));
			mms.read = cur.getInt(cur.getColumnIndex("read"));
			
			mms.messageId = cur.getString(cur.getColumnIndex("m_id"));
			mms.subject = cur.getString(cur.getColumnIndex("sub"));

			if(mms.subject != null) {
				// convertCharset returns null if conversion throws, so the subject can end up null
				// here.
				mms.subject = convertCharset(mms.subject);
			}
			
			mms.subjectCharset = cur.getInt(cur.getColumnIndex("sub_cs"));
			mms.contentType = cur.getString(cur.getColumnIndex("ct_t"));
			mms.contentLocation = cur.getString(cur.getColumnIndex("ct_l"));
			mms.expiry = cur.getInt(cur.getColumnIndex("exp"));
			mms.messageClass = cur.getString(cur.getColumnIndex("m_cls"));
			mms.messageType = cur.getInt(cur.getColumnIndex("m_type"));
			mms.mmsVersion = cur.getInt(cur.getColumnIndex("v"));
			mms.messageSize = cur.getInt(cur.getColumnIndex("m_size"));
			mms.priority = cur.getInt(cur.getColumnIndex("pri"));
			mms.readReport = cur.getInt(cur.getColumnIndex("rr"));		
			mms.reportAllowed = cur.getInt(cur.getColumnIndex("rpt_a"));
			mms.responseStatus = cur.getInt(cur.getColumnIndex("resp_st"));
			mms.status = cur.getInt(cur.getColumnIndex("st"));
			mms.transactionId = cur.getString(cur.getColumnIndex("tr_id"));
			mms.retrieveStatus = cur.getString(cur.getColumnIndex("retr_st"));
			mms.retrieveText = cur.getInt(cur.getColumnIndex("retr_txt"));
			mms.retrieveTextCharset = cur.getInt(cur.getColumnIndex("retr_txt_cs"));
			mms.readStatus = cur.getInt(cur.getColumnIndex("read_status"));
			mms.contentClass = cur.getInt(cur.getColumnIndex("ct_cls"));
			mms.responseText = cur.getString(cur.getColumnIndex("resp_txt"));
			mms.deliveryTime = cur.getInt(cur.getColumnIndex("d_tm"));
			mms.deliveryReport = cur.getInt(cur.getColumnIndex("d_rpt"));
			mms.locked = cur.getInt(cur.getColumnIndex("locked"));
			
			mms.parts = loadParts(context, messageId);
	   }
	  
	   cur.close();
	   
	   return mms;
	}
	
	/**
	 * MMS标题的字符编码转换，ISO-8859-1转为UTF-8
	 * @param temp
	 * @return String
	 */
	public static String convertCharset(String temp){
		
		String charset = null;
		
		try{
			byte[] barray = temp.getBytes("ISO-8859-1");
			charset = new String (barray, "UTF-8");
		}
		catch(Exception e){
			e.printStackTrace();
			LogUtils.logException("MMSUtils", e);
		}
		return charset;		
	}
	
	/**
	 * 删除本地缓存的Mms html文件
	 * @param mms
	 */
	public static void deleteCachedHtml(MmsMessage mms) {
		// Same name as in writeHtml, so the file written there is the one removed here.
		String htmlFile = cacheDir + "mms_" + mms.id + "_" + mms.date + ".html";
		File htmlName = new File(htmlFile);
		if (htmlName.exists()) {
			htmlName.delete();
		}
	}
	
	/**
	 * 为Mms文件内容添加html footer，包括头尾的结束标签和</table>元素
	 * @param sb
	 */
	private static void appendFooter(StringBuffer sb) {
		sb.append("</td></tr></table>").append("\r\n");
		sb.append("</body>").append("\r\n");
		sb.append("</html>").append("\r\n");
	}
	
	/**
	 * 为Mms文件内容添加html header，包括html文档和标题表格相关标签
	 * @param sb
	 * @param mms
	 */
	private static void appendHeader(StringBuffer sb, MmsMessage mms) {
		sb.append("<html>").append("\r\n");
		sb.append("<head>").append("\r\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />").append("\r\n");
		sb.append("<title>").append(mms.subject != null ? escapeText(mms.subject) : "").append("</title>").append("\r\n");	// prevent mms.subject is null
		sb.append("<link href=\"../css.css\" rel=\"stylesheet\" type=\"text/css\" />").append("\r\n");
		sb.append("</head>").append("\r\n");
		sb.append("<body>").append("\r\n");
		sb.append("<table width=\"600\" align=\"center\"><tr><td>").append("\r\n");
	}
	
	/**
	 * 添加Mms的文本部分
	 * @param sb
	 * @param part
	 */
	private static void appendTextPart(StringBuffer sb, MmsPart part) {
		// Escaping runs before the line breaks are added, so the inserted <br/> tags are not
		// escaped.
		String text = part.text != null ? escapeText(part.text) : "";	// prevent part.text is null
		text = text.replaceAll("\r\n", "<br/>\r\n");
		sb.append("<p>").append(text).append("</p>").append("\r\n");
	}
	
	/**
	 * 将纯文本转换为html实体形式
	 * @param s
	 * @return String
	 */
	private static String escapeText(String s) {
		// A null input passes through as null.
		return s == null ? null : FormatUtils.escapeHtml(s);
	}
	
	/**
	 * 读取Mms part部分的字节数组形式的数据，对其进行提取，可以图片或其他附件所用
	 * @param context activity context
	 * @param uri part uri
	 * @return byte array
	 */
	private static byte[] readBytes(Context context, Uri uri) {
		byte[] res = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[256];
			int len = is.read(buffer);
			// read returns -1 at end of stream.
			while (len >= 0) {
				os.write(buffer, 0, len);
				len = is.read(buffer);
			}
			res = os.toByteArray();
		}
		catch (IOException e) {
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
				}
			}
			try {
				os.close();
			}
			catch (IOException e) {
			}
		}
		return res;
	}
	
	/**
	 * 为一个Mms信息生成其内容的html描述，包括头尾标签
	 * @param mms
	 * @return html code
	 */
	public static String buildHtml(MmsMessage mms) {
		// build html
		StringBuffer sb = new StringBuffer();
		
		// append header
		appendHeader(sb, mms);

		// append body
		MmsPart[] parts = mms.parts;
		for (int i = 0; parts != null && i < parts.length; i++) {
			// Only these image types are inlined as <img>. text/plain becomes a paragraph, and
			// everything else becomes a download link.
			if ("image/jpeg".equals(parts[i].contentType) || "image/gif".equals(parts[i].contentType) || 
					"image/jpg".equals(parts[i].contentType) || "image/png".equals(parts[i].contentType) || 
					"image/bmp".equals(parts[i].contentType)) {	// image
				appendImagePart(sb, parts[i]);
			}
			else if ("text/plain".equals(parts[i].contentType)) {	// text
				appendTextPart(sb, parts[i]);
				// The first text part becomes mms.text, which MmsSync puts in the item content.
				if (mms.text == null) {
					mms.text = parts[i].text;	// set the content for sms column
				}
			}
			else {
				appendAttachmentLink(sb, parts[i]);
				LogUtils.logInfo("MMSUtils", "MMS Parts: " + parts[i].contentType);
			}
		}

		// append footer
		appendFooter(sb);
		return sb.toString();
	}
	
	/**
	 * 追加图片html代码，包括一个<img>元素，其图片内容进行了Base64方式的编码，以嵌入到html页面
	 * @param sb 用作存储html代码的StringBuffer
	 * @param part Mms part部分
	 */
	private static void appendImagePart(StringBuffer sb, MmsPart part) {
		if (part.data != null) {
			// Builds a data URI, e.g. "data:image/png;base64,...".
			byte[] b = Base64Codec.encode(part.data);
			if (b != null) {
				String imageContent = new String(b);
				if (imageContent != null) {
					sb.append("<img src=\"");
					sb.append("data:").append(part.contentType).append(";");
					sb.append("base64,").append(imageContent);
					sb.append("\" border=\"0\" /><br/>").append("\r\n");
				}
			}
		}
	}
	
	/**
	 * 提取Mms的所有part部分，保存到一个数组
	 * @param context activity context
	 * @param messageId MMS message id
	 * @return MmsPart array
	 */
	public static MmsPart[] loadParts(Context context, String messageId) {
		MmsPart[] part = null;

		String where = new String("mid='" + messageId + "'");
		Cursor cur = context.getContentResolver().query(Uri.parse("content://mms/part"), null, where, null, null);
		Vector<MmsPart> parts = new Vector<MmsPart>();
		
		if (cur.moveToFirst()) {
			do {
				MmsPart p = new MmsPart();
				p.id = cur.getInt(cur.getColumnIndex("_id"));
				p.messageId = cur.getInt(cur.getColumnIndex("mid"));
				p.sequence = cur.getInt(cur.getColumnIndex("seq"));
				p.contentType = cur.getString(cur.getColumnIndex("ct"));
				p.name = cur.getInt(cur.getColumnIndex("name"));
				p.charset = cur.getInt(cur.getColumnIndex("chset"));
				p.contentDisposition = cur.getString(cur.getColumnIndex("cd"));
				p.fileName = cur.getString(cur.getColumnIndex("fn"));
				p.contentId = cur.getString(cur.getColumnIndex("cid"));
				p.contentLocation = cur.getString(cur.getColumnIndex("cl"));
				p.contentTypeStart = cur.getInt(cur.getColumnIndex("ctt_s"));
				p.contentTypeType = cur.getString(cur.getColumnIndex("ctt_t"));
				p.dataPath = cur.getString(cur.getColumnIndex("_data"));
				// Every part's bytes are read into memory, text parts included.
				p.data = MmsUtils.readBytes(context, Uri.parse("content://mms/part/"+p.id));
				p.text = cur.getString(cur.getColumnIndex("text"));
				
				parts.add(p);
			} while (cur.moveToNext());
		}
		cur.close();

		// Returns null rather than an empty array when there are no parts. buildHtml accepts null.
		int size = parts.size();
		if (size > 0) {
			part = new MmsPart[size];
			for (int i = 0; i < size; i++) {
				part[i] = parts.elementAt(i);
			}
		}
		return part;
	}
	
	/**
	 * 将Mms的html描述写入文件
	 * @param mms
	 * @return html文件路径，写入失败时为null
	 */
	public static String writeHtml(MmsMessage mms) {
		// get file name
		String fileName = cacheDir + "mms_" + mms.id + "_" + mms.date + ".html";
		
		// Because the name depends on id and date, a message whose date changes gets a new file.
		// Any file already present is reused as is.
		if (new File(fileName).exists()) {	//已经生成过，可复用
			buildHtml(mms);	// sets mms.text for the item content
			return fileName;
		}
		
		// build html
		String html = buildHtml(mms);
		if (html == null) {
			return null;
		}
		
		LogUtils.logInfo("MMSUtils", html);
		
		// create html file & fill with content
		try {
			File dir = new File(cacheDir);
			if (dir.exists() == false) {
				// Creates the cache folder on first write.
				dir.mkdirs();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			if (bw != null) {
				try {
					bw.write(html);
				}
				finally {
					bw.close();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			LogUtils.logError("MMSUtils", e.toString());
			new File(fileName).delete();
			// Null makes MmsSync skip the upload for this message.
			return null;
		}
		return fileName;
	}
	
	/**
	 * 对附件进行提取和编码处理，并追加到html代码
	 * @param sb 用作存储html数据的StringBuffer
	 * @param part Mms part部分
	 */
	private static void appendAttachmentLink(StringBuffer sb, MmsPart part) {
		if (part.data != null) {
			byte[] b = Base64Codec.encode(part.data);
			if (b != null) {
				String embededContent = new String(b);
				if (embededContent != null) {
					sb.append("<a href=\"");
					sb.append("data:").append(escapeText(part.contentType)).append(";");
					sb.append("base64,").append(embededContent);
					sb.append("\" border=\"0\">");
					if (part.contentLocation != null) {
						sb.append(escapeText(part.contentLocation));
					}
					else {
						// Used as the link text when the part has no content location.
						sb.append("Unknown MMS File Name");
					}
					sb.append("</a><br/>").append("\r\n");
				}
			}
		}
	}
	
}
