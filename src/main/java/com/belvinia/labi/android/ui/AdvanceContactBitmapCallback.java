/*
 * Takes a bitmap through the BitmapCallback interface and, when one arrives, encodes it as PNG
 * bytes and hands them to the held contact.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;

import com.belvinia.labi.android.push.handler.BitmapCallback;
import com.belvinia.labi.android.sync.contact.Contact;

import java.io.ByteArrayOutputStream;

class AdvanceContactBitmapCallback implements BitmapCallback {
    final AdvanceContactUpdateHistory history;
    final Contact card;

    AdvanceContactBitmapCallback(AdvanceContactUpdateHistory advancecontactupdatehistory, Contact contact) {
        this.history = advancecontactupdatehistory;
        this.card = contact;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. The whole bitmap is
            // encoded into the in-memory stream. A null bitmap skips this, so setPhotoBytes is not
            // called.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
            card.setPhotoBytes(bytearrayoutputstream.toByteArray());
        }
    }
}
