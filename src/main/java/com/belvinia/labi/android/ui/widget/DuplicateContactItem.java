/*
 * Shows one contact from a group of likely duplicates: its name, its joined phone numbers and, for
 * clickable rows, a checkbox image whose state follows the contact's dirty flag. The
 * three-argument constructor inflates one of two layouts and finds the views. setContactData then
 * stores the contact and duplicate type and fills the views. The type string decides whether the
 * name line or the phone line is tinted as the matching field. When the contact's state is 1, an
 * avatar load task is started for this item.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.utility.DeviceInfo;

import java.util.List;

public class DuplicateContactItem extends LinearLayout {
	Contact contact;
	ImageView iv_head;
	private TextView tv_name;
	private TextView tv_phone;
	private String duplicateType;

	/**
	 * Inflates nothing, so the view fields stay null; only the three-argument constructor prepares
	 * the item for setContactData.
	 */
	public DuplicateContactItem(Context context) {
		super(context); 
	}

	/** 
	 * @param context
	 * @param noPadding 是否消除一些默认的padding
	 * @param clickable 是否可以点击
	 */
	public DuplicateContactItem(Context context, boolean noPadding, boolean clickable) {
		super(context);

		LayoutInflater inflater = null;
		if(noPadding) {
			inflater = LayoutInflater.from(context);
			// Inflated into this view with attachToRoot true, so the layout's views become direct
			// children of this item.
			inflater.inflate(R.layout.duplicate_contact_item_nopadding, this, true);
		} else {
			inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.duplicate_contact_item, this, true);
		}
		iv_head = (ImageView) findViewById(R.id.sync_single_contact_iv_head);
		tv_name = (TextView) findViewById(R.id.sync_single_contact_tv_name);
		tv_phone = (TextView) findViewById(R.id.sync_single_contact_tv_phone);
		// The checkbox image and the item frame are looked up only for clickable items; otherwise
		// they stay null and the two background setters do nothing.
		if(clickable) {
			cover_image = (ImageView) findViewById(R.id.duplicate_contact_item_choose);
			cover_image.setVisibility(View.VISIBLE);
			duplicate_contact_item = (FrameLayout) findViewById(R.id.duplicate_contact_item);
		}
		setClickable(clickable);
	
	}
	private ImageView cover_image;
	private FrameLayout duplicate_contact_item;
	/**
	 * Returns null for a null array. Otherwise it decodes the bytes and, on SDK 14 or later, crops
	 * and scales the result to a 60 by 60 thumbnail.
	 */
	final Bitmap byteToDrawable(byte[] img){  
		if(img == null)
			return null;
		Bitmap icon = BitmapFactory.decodeByteArray(img, 0, img.length);
		if(DeviceInfo.getSdkVersion() >= 14){
			icon = ThumbnailUtils.extractThumbnail(icon, 60, 60);
		}
		return icon;
	}

	private void initialUI(){
		if(contact == null){
			return;
		}
		// A dirty contact gets the checked box and primary background; any other contact gets the
		// unchecked box and secondary background.
		if(isClickable()) {
			if(contact.isDirty()) {
				setCoverImageBackground(R.drawable.square_checkbox_checked);
				setItemBackground(R.drawable.selector_duplicate_contact_item_primary);
			} else {
				setCoverImageBackground(R.drawable.square_checkbox_unchecked);
				setItemBackground(R.drawable.selector_duplicate_contact_item_secondary);
			}
		} 
		// 显示联系人的图像
		if (1 == contact.getState()) {
			// Starts a ContactHeadLoadTask for this item only when the contact state equals 1.
			new ContactHeadLoadTask(this).execute();
		} 
		//联系人姓名
		String name = "";
		if(contact.getName()!=null){
			name = contact.getName().getFullName();
		}

		//联系人号码
		List<HomePhoneField> phones = contact.getPhones();
		String phone = "";
		if(phones != null && phones.size() > 0) {
			int size = phones.size();
			// Numbers are joined with ";" and no trailing separator, so "123" and "456" give
			// "123;456".
			for(int index = 0; index < size; index ++) {
				String number = phones.get(index).getValue();
				phone = index < (size - 1) ? phone + number + ";" : phone + number;
			}
		}

		// An empty name or phone leaves that text view unchanged, so it keeps its previous text.
		if(!TextUtils.isEmpty(name)) { 
			tv_name.setText(String.format(getResources().getString(R.string.duplicate_contact_name), name));
		}
		if(!TextUtils.isEmpty(phone)) {
			tv_phone.setText(String.format(getResources().getString(R.string.duplicate_contact_phone), phone));	
		}
		// Only the exact strings "duplicate_name" and "duplicate_phone" tint a line; a null or any
		// other type tints neither.
		if("duplicate_name".equals(duplicateType)) {
			tv_name.setTextColor(getResources().getColor(R.color.duplicate_content_color));;
		} else if("duplicate_phone".equals(duplicateType)) {
			tv_phone.setTextColor(getResources().getColor(R.color.duplicate_content_color));
		} 
	}

	/**
	 * Must run after the three-argument constructor. A null contact stores the type but leaves the
	 * views untouched.
	 */
	public void setContactData(Contact info, String type){
		this.contact = info;
		this.duplicateType = type;
		initialUI();
	}
	public void  setCoverImageBackground(int resid){
		if(cover_image!=null)
			cover_image.setBackgroundResource(resid);
	}
	
	public void  setItemBackground(int resid){
		if(duplicate_contact_item!=null)
			duplicate_contact_item.setBackgroundResource(resid);
	}
}
