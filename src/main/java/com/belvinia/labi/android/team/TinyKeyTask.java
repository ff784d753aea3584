/*
 * Requests a tiny key for one target string, given as the first parameter, through
 * "tiny.labiTeam.add". On success it hands the key to the TeamManager as string data under
 * "tinykey" with message (1, 108); on failure it sends (2, 108) with argument -1. The request and
 * reply types are the same ones used for short URLs, but this task fills the tiny target and reads
 * the tiny key.
 */
package com.belvinia.labi.android.team;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class TinyKeyTask extends AsyncTask<String, Void, Void> {
    final TeamManager manager;
    ApiResult result;
    String longUrl;

    TinyKeyTask(TeamManager manager) {
        this.manager = manager;
    }

    protected Void requestTinyKey(String... params) {
        longUrl = params[0];
        ShortUrlRequest request = new ShortUrlRequest();
        request.setTinyTarget(longUrl);
        result = LabiApi.sendPacket(request.toXml(), "tiny.labiTeam.add", new ShortUrlParser());
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return requestTinyKey(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (!ApiResult.isIqFailure(result)) {
            ShortUrlResult reply = (ShortUrlResult) result.getPayload();
            manager.sendMessageWithData(1, 108, "tinykey", reply.getTinyKey());
        } else {
            manager.sendMessageWithArg(2, 108, -1);
        }
        super.onPostExecute(v);
    }
}
