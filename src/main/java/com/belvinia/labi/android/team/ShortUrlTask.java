/*
 * Asks the server to shorten one URL, given as the first parameter. On success it hands the short
 * form to the TeamManager as string data under the key "tinySurl" with message (1, 109); on
 * failure it sends (2, 109) with argument -1. doInBackground stores the ApiResult for
 * onPostExecute to read on the UI thread.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class ShortUrlTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
    ApiResult result;
    String longUrl;

    ShortUrlTask(TeamManager manager) {
        this.manager = manager;
    }

    protected Void requestSurl(String... params) {
        longUrl = params[0];
        ShortUrlRequest request = new ShortUrlRequest();
        // The URL goes in through setUrl; the tiny-key request sets setTinyTarget instead.
        request.setUrl(longUrl);
        result = LabiApi.sendPacket(request.toXml(), "labi.surl.add", new ShortUrlParser());
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return requestSurl(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ShortUrlResult reply = (ShortUrlResult) result.getPayload();
            manager.sendMessageWithData(1, 109, "tinySurl", reply.getTinySurl());
        } else {
            manager.sendMessageWithArg(2, 109, -1);
        }
        super.onPostExecute(v);
    }
}
