/*
 * Lays out one group of duplicate contacts as a column of DuplicateContactItem rows above a pair
 * of merge and keep-separate buttons. setDuplicateContactData stores the group and rebuilds the
 * rows from its contacts, using the group key as the duplicate type. A key of
 * "duplicate_merge_finished" gives plain rows and hides the buttons. Other keys show the buttons,
 * and rows become selectable only when the group has more than two contacts.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.ui.LaBiApp;

import java.util.List;

public class DuplicateContactView extends LinearLayout {

	private Button merge_button;
	private Button not_merge_button;
	private LinearLayout content;
	private RelativeLayout merge_buttons;
	ContactGroup duplicateContact;

	public DuplicateContactView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View mBarView = inflater.inflate(R.layout.duplicate_contact_view, this, true);

		content = (LinearLayout)mBarView.findViewById(R.id.duplicate_contact_view_contents);

		//系统建议合并 和 不合并
		merge_buttons = (RelativeLayout) mBarView.findViewById(R.id.duplicate_contact_view_merge_buttons);

		// 合并
		merge_button = (Button) mBarView.findViewById(R.id.duplicate_contact_view_merge_button);
		// Both button listeners receive this view, so they can reach the group currently held in
		// duplicateContact.
		merge_button.setOnClickListener(new DuplicateContactPrimaryListener(this));
		// 不合并
		not_merge_button = (Button) mBarView.findViewById(R.id.duplicate_contact_view_not_merge_button);
		not_merge_button.setOnClickListener(new DuplicateContactSecondaryListener(this));
		setClickable(false);
	}
	/**
	 * 相似联系人 未删除的数量 get
	 */
	final int getNotRemovedCount(List<Contact> contacts) {
		if(null == contacts){
			return -1;
		}
		if(contacts.size() == 0){
			return 0;
		}
		int count = 0;
		for(Contact info : contacts) {
			if(info != null && !info.isDirty()){
				count++;
			}
		}
		return count;
	}
	private void initialUI() {
		if(duplicateContact == null){
			return;
		}
		String type = duplicateContact.getKey();
		List<Contact> contacts = duplicateContact.getContacts();
		// A group with no contacts returns before removeAllViews, so rows and button visibility
		// from an earlier group stay on screen.
		if(contacts == null || contacts.size() == 0 || content ==null){
			return;
		}
		DuplicateContactItem item;
		content.removeAllViews();

		View.OnClickListener duplicateContactListener;
		for(Contact contact : contacts){
			// Null contacts get no row, but they still count toward the size check that decides
			// selectability.
			if(contact == null)
				continue;
			if("duplicate_merge_finished".equals(type)){
				item = new DuplicateContactItem(LaBiApp.getInstance(), true, false);
			} else {
				// Rows get a select listener only when the group has more than two contacts; with
				// two or fewer, each row is plain.
				if(2 < contacts.size()) {
					item = new DuplicateContactItem(LaBiApp.getInstance(), false, true);
					duplicateContactListener = new DuplicateContactSelectListener(this, contact, item, contacts);
					item.setOnClickListener(duplicateContactListener);
				} else {
					item = new DuplicateContactItem(LaBiApp.getInstance(), false, false);
				}
			}

			// The group key is passed as the type, so it also decides which line each row tints.
			item.setContactData(contact, type);
			// 相似联系人添加
			content.addView(item);
		}
		if("duplicate_merge_finished".equals(type)){
			// 合并完成  则按钮是看不见的
			merge_buttons.setVisibility(View.GONE);
		} else {
			merge_buttons.setVisibility(View.VISIBLE);
		}

	}

	public void setDuplicateContactData(ContactGroup groupInfo){
		duplicateContact = groupInfo;
		initialUI();
	}
}
