/*
 * Opens a choice dialog for field 71 when tapped, with the title and options both taken for that
 * same field number. A FieldTransformCallback, which reaches the activity through this listener,
 * handles the picked option.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.push.card.CardResourceMap;
import com.belvinia.labi.android.push.card.SelectionListener;

class FieldEditClickListener implements View.OnClickListener {

    final SetPersonInfoActivity activity;

    FieldEditClickListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The chosen option converts the birthday text between calendar types in
        // FieldTransformCallback.
        SelectionListener listener = new FieldTransformCallback(this);
        activity.showChoiceDialog(
                activity.getFieldTitle(71),
                CardResourceMap.getValueArray(71),
                listener
        );
    }
  }
