package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

/**
 * Asks the labi.surl.add API to shorten a URL. On success the short form goes into the message
 * data under key "tinySurl", and failure sends arg -1.
 */
class ShortUrlTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
    ApiResult result;
    String longUrl;

    ShortUrlTask(TeamManager manager) {
        this.manager = manager;
    }

    protected Void requestSurl(String... arg0) {
        longUrl = arg0[0];
        ShortUrlRequest sr = new ShortUrlRequest();
        sr.setUrl(longUrl);
        result = LabiApi.sendPacket(sr.toXml(), "labi.surl.add", new ShortUrlParser());
        return null;
    }

    @Override
    protected Void doInBackground(String... arg0) {
        return requestSurl(arg0);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ShortUrlResult pkg = (ShortUrlResult) result.getPayload();
            manager.sendMessageWithData(1, 109, "tinySurl", pkg.getTinySurl());
        } else {
            manager.sendMessageWithArg(2, 109, -1);
        }
        super.onPostExecute(v);
    }
}
