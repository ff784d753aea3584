/*
 * Dialog button listener that opens this app's store listing through a market scheme URI.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketClickListener implements DialogInterface.OnClickListener {

    final MainPageFragment owner;

    MarketClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If nothing handles the market scheme, startActivity throws ActivityNotFoundException.
        // The catch turns that, or any other exception, into a long error toast.
        try {
            Uri uri = Uri.parse("market://details?id=com.belvinia.labi.android");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            owner.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(owner.context, com.belvinia.labi.android.R.string.open_market_error, Toast.LENGTH_LONG).show();
        }

    }

}
