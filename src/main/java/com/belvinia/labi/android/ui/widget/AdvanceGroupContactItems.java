/*
 * Shows one contact row, bound from a ContactFilter: the name, a secondary line, a checkbox and a
 * local-contact icon. setLayoutValue and setLayoutValueWeb both hide the row when the filter text
 * doesn't match. Otherwise they set the checkbox by mode, then the name, the secondary line and
 * the icon. They differ in click handling: the first gives the caller's listener to both the row
 * and the checkbox. The second, in select mode, wraps the filter entry and adapter in listener
 * objects of its own. Visibility and click calls on this view are forwarded to the inflated row.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.team.ContactFilter;

public class AdvanceGroupContactItems extends LinearLayout {

	/**
	 * Values for the i argument of both binding methods; any other value leaves the checkbox and
	 * tip color as they were.
	 */
	public static final int selectMode = 2;
	public static final int ListMode = 1;

	private LayoutParams lp = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private LayoutInflater mInflater;
	public ImageView group_image;
	public TextView group_name;
	public TextView group_tips;
	public ToggleButton group_checkbox;
	public LinearLayout mBarView = null;
	public int mode;

	public AdvanceGroupContactItems(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout) mInflater.inflate(
				R.layout.group_contact_items, null);
		this.addView(mBarView, lp);
		group_image = (ImageView) mBarView.findViewById(R.id.group_image);
		group_name = (TextView) mBarView.findViewById(R.id.group_name);
		group_tips = (TextView) mBarView.findViewById(R.id.group_tips);
		group_checkbox = (ToggleButton) mBarView
				.findViewById(R.id.group_checkbox);
	}

	public AdvanceGroupContactItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout) mInflater.inflate(
				R.layout.group_contact_items, null);
		this.addView(mBarView, lp);
		group_image = (ImageView) mBarView.findViewById(R.id.group_image);
		group_name = (TextView) mBarView.findViewById(R.id.group_name);
		group_tips = (TextView) mBarView.findViewById(R.id.group_tips);
		group_checkbox = (ToggleButton) mBarView
				.findViewById(R.id.group_checkbox);
	}

	/**
	 * 通讯录联系人列表
	 */
	public void setLayoutValue(ContactFilter cf, int i,
			OnClickListener onClickListener, BaseAdapter adapter,
			String Filter_constraint) {
		// An empty constraint shows every row. Otherwise a row that fails matchesKeyword is hidden
		// and nothing else is bound, so its views keep earlier values.
		final Contact contact = cf.entity;
		if (Filter_constraint.equals("")) {
			mBarView.setVisibility(View.VISIBLE);
		} else {
			if (cf.matchesKeyword(Filter_constraint)) {
				mBarView.setVisibility(View.VISIBLE);
			} else {
				mBarView.setVisibility(View.GONE);
				return;
			}
		}
		// 编辑联系人中成员选择状态
		if (i == ListMode) {
			group_checkbox.setVisibility(View.GONE);
			group_tips.setTextColor(getResources().getColor(R.color.gray3));
		} else if (i == selectMode) {
			group_checkbox.setVisibility(View.VISIBLE);
			group_checkbox.setChecked(cf.isMatched());
			if (cf.isMatched()) {
				group_tips.setTextColor(getResources().getColor(R.color.gray2));
			} else {
				group_tips.setTextColor(getResources().getColor(R.color.gray3));
			}
		}
		// Here the same caller listener serves both the checkbox and the row in every mode.
		group_checkbox.setOnClickListener(onClickListener);
		mBarView.setOnClickListener(onClickListener);
		// A missing name object or an empty full name both fall back to the no_title string in the
		// no-title color.
		if (contact.getName() != null) {
			if (TextUtils.isEmpty(contact.getName().getFullName())) {
				group_name.setText(PushOpener
						.getString(R.string.no_title));
				group_name.setTextColor(getResources().getColor(
						R.color.no_contact_title_color));
			} else {
				group_name.setText(contact.getName().getFullName());
				group_name.setTextColor(getResources().getColor(
						R.color.black_title));
			}
		} else {
			group_name.setText(PushOpener
					.getString(R.string.no_title));
			group_name.setTextColor(getResources().getColor(
					R.color.no_contact_title_color));
		}

		// The tip line uses the first non-empty source in this order: first phone, first note,
		// company, department, job title. With none of them, setText isn't called and the tip
		// keeps its previous text.
		if (contact.getPhones() != null && contact.getPhones().size() > 0) {
			group_tips.setText(contact.getPhones().get(0)
					.getValue());
		} else if (contact.getNotes() != null && contact.getNotes().size() > 0) {
			group_tips.setText(contact.getNotes().get(0).getValue());
		} else if (TextUtils.isEmpty(contact.getCompany()) == false) {
			group_tips.setText(contact.getCompany());
		} else if (TextUtils.isEmpty(contact.getDepartment()) == false) {
			group_tips.setText(contact.getDepartment());
		} else if (TextUtils.isEmpty(contact.getJobTitle()) == false) {
			group_tips.setText(contact.getJobTitle());
		}

		// A sync state of "1" shows the local-contact icon; any other value hides it.
		if (contact.getSyncState().equals("1")) {
			group_image.setVisibility(View.VISIBLE);
			group_image.setImageResource(R.drawable.icon_contact_local);
		} else {
			group_image.setVisibility(View.GONE);
		}

	}

	/**
	 * 编辑通讯录联系人
	 */
	public void setLayoutValueWeb(ContactFilter cf, int i,
			OnClickListener onClickListener, BaseAdapter adapter,
			String Filter_constraint) {
		final Contact contact = cf.entity;

		if (Filter_constraint == "") {

			mBarView.setVisibility(View.VISIBLE);
		} else {
			if (cf.matchesKeyword(Filter_constraint)) {
				mBarView.setVisibility(View.VISIBLE);
			} else {
				mBarView.setVisibility(View.GONE);
				return;
			}
		}
		// List mode sets only the row listener; the checkbox is hidden and gets none.
		if (i == ListMode) {
			group_checkbox.setVisibility(View.GONE);
			group_tips.setTextColor(getResources().getColor(R.color.gray3));
			mBarView.setOnClickListener(onClickListener);
		} else if (i == selectMode) {
			group_checkbox.setVisibility(View.VISIBLE);

			group_checkbox.setChecked(cf.isMatched());
			if (cf.isMatched()) {
				group_tips.setTextColor(getResources().getColor(R.color.gray2));
			} else {
				group_tips.setTextColor(getResources().getColor(R.color.gray3));
			}

			// Select mode gives the caller's listener to neither view directly. The checkbox gets
			// AdvanceGroupCheckListener, built from this row, the filter entry and the adapter.
			// The row gets AdvanceGroupClickListener, which also receives the caller's listener.
			group_checkbox
					.setOnClickListener(new AdvanceGroupCheckListener(this, cf,
							adapter));
			mBarView.setOnClickListener(new AdvanceGroupClickListener(this,
					onClickListener, cf, adapter));
		}

		if (contact.getName() != null) {
			if (TextUtils.isEmpty(contact.getName().getFullName())) {
				group_name.setText(PushOpener
						.getString(R.string.no_title));
				group_name.setTextColor(getResources().getColor(
						R.color.no_contact_title_color));
			} else {
				group_name.setText(contact.getName().getFullName());
				group_name.setTextColor(getResources().getColor(
						R.color.black_title));
			}
		} else {
			group_name.setText(PushOpener
					.getString(R.string.no_title));
			group_name.setTextColor(getResources().getColor(
					R.color.no_contact_title_color));
		}

		if (contact.getPhones() != null && contact.getPhones().size() > 0) {
			group_tips.setText(contact.getPhones().get(0)
					.getValue());
		} else if (contact.getNotes() != null && contact.getNotes().size() > 0) {
			group_tips.setText(contact.getNotes().get(0).getValue());
		} else if (TextUtils.isEmpty(contact.getCompany()) == false) {
			group_tips.setText(contact.getCompany());
		} else if (TextUtils.isEmpty(contact.getDepartment()) == false) {
			group_tips.setText(contact.getDepartment());
		} else if (TextUtils.isEmpty(contact.getJobTitle()) == false) {
			group_tips.setText(contact.getJobTitle());
		}

		if (contact.getSyncState().equals("1")) {
			group_image.setVisibility(View.VISIBLE);
			group_image.setImageResource(R.drawable.icon_contact_local);
		} else {
			group_image.setVisibility(View.GONE);
		}

	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mBarView.setOnClickListener(l);

	}

	/**
	 * Changes only the inflated row, not this outer layout, so outside callers hide the same view
	 * the binding methods hide.
	 */
	@Override
	public void setVisibility(int visibility) {
		mBarView.setVisibility(visibility);
	}
}
