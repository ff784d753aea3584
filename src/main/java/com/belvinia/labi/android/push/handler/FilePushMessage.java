/*
 * Push message that also holds a File and a type string; setting the category derives the type
 * from it, so the two stay in step.
 */
package com.belvinia.labi.android.push.handler;

import java.io.File;

/**
 * 文件推送消息
 *
 */

public class FilePushMessage extends PushMessage{
	
	public File file;
	
	public String type;
	
	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType(){
		return type;
	}

	@Override
	public void setCategory(String category){
		this.category = category;
		
		// Only the exact text and url paths get their own type; any other path becomes "file", and
		// a null category throws NullPointerException.
		if(category.equals("/labi/push/text"))
			setType("text");
		else if(category.equals("/labi/push/url"))
			setType("url");
		else
			setType("file");
	}
}
