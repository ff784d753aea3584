package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of items from a mark-as-read request.
 */
public class SmsReadResult extends ChangeBundle {

	private List items = new ArrayList();

	@Override
	public String toXml() {
		// Items only, with no enclosing element; an empty list gives "".
		StringBuilder xml = new StringBuilder();
		if (items != null) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				SmsReadItem ct = (SmsReadItem) (it.next());
				xml.append("<item>");
				xml.append("<luid>").append(ct.getLuid()).append("</luid>");
				xml.append("<ir>").append(ct.getIr()).append("</ir>");
				xml.append("</item>");
				
			}
		}
		return xml.toString();
	}
	
	/**
	 * Null items are dropped, so getItems never holds null.
	 */
	public void addItem(SmsReadItem item) {
		if (item != null) {
			items.add(item);
		}
	}
	
	public List getItems() {
		return items;
	}


}
