/*
 * Reports operation results from onEvent1039 on AdvanceGroupContactCardActivity. msg.obj, an
 * Integer equal to 1 on success, picks the success or failure branch, and msg.arg1 picks which
 * operation is reported. It writes the activity's fields (lastNoteView, contact) directly and
 * calls its initTitleViews and bindContact.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.TeamManager;

class CardActivityHandler extends BaseMessageHandler {
	// Enclosing AdvanceGroupContactCardActivity
	final AdvanceGroupContactCardActivity activity;

	CardActivityHandler(AdvanceGroupContactCardActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onEvent1039(Message msg) {

		// msg.obj must be an Integer; a null or other type throws here before any branch runs.
		if (((Integer) msg.obj).intValue() == 1) {
			if (msg.arg1 == 11) {
				Toast.makeText(
						activity,
						PushOpener
								.getString(R.string.title_rename_contact_success),
						Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (msg.arg1 == 13) {
				// The note row is inflated once and kept in lastNoteView; later successes only
				// update its text, so repeated notes never add a second row.
				if (activity.lastNoteView == null) {
					View lastNoteLayout = LayoutInflater.from(activity)
							.inflate(R.layout.card_text_item, null);
					TextView leftText = (TextView) lastNoteLayout
							.findViewById(R.id.left_text);
					leftText.setText(PushOpener
							.getString(R.string.title_last_note));
					activity.lastNoteView = (TextView) lastNoteLayout
							.findViewById(R.id.right_text);
					activity.lastNoteView.setText(activity.statusText);
					RelativeLayout arrow = (RelativeLayout) lastNoteLayout
							.findViewById(R.id.text_item_arrow);
					arrow.setVisibility(View.GONE);
					activity.infoContainer.addView(lastNoteLayout);
				} else {
					activity.lastNoteView.setText(activity.statusText);
				}
				// The toast starts with phoneHeaderView's current text, so it has to be built
				// before the header is reset just below.
				Toast.makeText(
						activity,
						activity.phoneHeaderView.getText()
								.toString()
								+ PushOpener
										.getString(R.string.title_add_note_success),
						Toast.LENGTH_SHORT).show();
				activity.phoneHeaderView.setText(PushOpener
						.getString(R.string.title_unknown));

			} else {
				// Any other success code reloads the contact from TeamManager's team map by
				// contactGuid and rebinds the screen; a missing key yields null.
				activity.contact = (Contact) TeamManager.getInstance().getTeamMap()
						.get(activity.contactGuid);
				activity.initTitleViews();
				activity.bindContact();
			}
		} else {
			// On failure only codes 11 and 13 show a toast; other codes are ignored.
			if (msg.arg1 == 11) {
				Toast.makeText(
						activity,
						PushOpener
								.getString(R.string.title_rename_contact_failed),
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 13) {
				Toast.makeText(
						activity,
						activity.phoneHeaderView.getText()
								.toString()
								+ PushOpener
										.getString(R.string.title_add_note_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
