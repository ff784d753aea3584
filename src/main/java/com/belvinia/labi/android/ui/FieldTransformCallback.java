/*
 * Converts the birthday text between the solar and lunar calendars when the user picks a calendar
 * type. It then stores the converted date and the chosen type label in the birthday field.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.SelectionListener;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.TextConverter;

class FieldTransformCallback implements SelectionListener {
    final FieldEditClickListener owner;

    FieldTransformCallback(FieldEditClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(String key, int position) {
        // Set before the conversion, so the flag is true even when the conversion fails.
        owner.activity.genderChanged = true;
        owner.activity.birthdayEdit.getText();
        String d2 = null;
        try {
            // Any key other than the solar label converts to lunar. The result is HTML-unescaped
            // before it is shown.
            if (key.equals(PushOpener.getString(R.string.solar))) {
                d2 = FormatUtils.unescapeHtml(TextConverter.toSolar(owner.activity.birthdayEdit.getText()));
            } else {
                d2 = FormatUtils.unescapeHtml(TextConverter.toLunar(owner.activity.birthdayEdit.getText()));
            }
        } catch (Exception e) {
            // On a conversion error the field keeps its old text and type.
            PushOpener.showToast(PushOpener.getString(R.string.date_format_error));
            return;
        }

        owner.activity.birthdayEdit.setText(d2);
        owner.activity.birthdayEdit.setSelectionText(key);
    }
}
