package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.io.File;

/**
 * Avatar source menu of the person card: 0 the gallery, 1 the camera, 2 the default avatar (after
 * a confirmation handled by ClearUnderImageListener).
 */
class PhotoSourceHandler implements DialogInterface.OnClickListener {
    final SetPersonInfoActivity activity;

    PhotoSourceHandler(SetPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (which) {
        case 0:
            // Request code 2016 is the gallery branch of onActivityResult, which reads the
            // inline "data" bitmap or the picked URI.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 128);
            intent.putExtra("outputY", 128);
            intent.putExtra("return-data", true);
            activity.resumeFromPassword = true;
            activity.startActivityForResult(Intent.createChooser(intent,
                    activity.getResources().getString(R.string.choose_image)), 2016);
            break;
        case 1:
            // The camera writes to tempFile, which the default branch of onActivityResult reads
            // and passes on to the crop screen.
            activity.tempFile = new File(PersonCardManager.getPersonDir(), "personIconTemp.jpg");
            activity.tempFile.getParentFile().mkdirs();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempFile));
            activity.resumeFromPassword = true;
            activity.startActivityForResult(intent, 1);
            break;
        case 2:
            // buildDialog puts its "cancel" text in the first (positive) slot, so "ok" goes there.
            LaBiAlertDialog.buildDialog(activity, PushOpener.getString(R.string.post_cancel_title),
                    PushOpener.getString(R.string.post_cancel), PushOpener.getString(R.string.ok),
                    PushOpener.getString(R.string.cancel_button),
                    new ClearUnderImageListener(this, dialog)).show();
            break;
        default:
            break;
        }
    }
}
