/*
 * Refreshes the user's person card in the background and downloads the avatar bitmap when needed.
 * Back on the UI thread it shows a rounded avatar, caches the icon and card, and records the fetch
 * time. doInBackground hands off to fetchCard, which fills the card and bitmap fields.
 * onPostExecute hands off to applyCard, which reads those fields, so they carry state between the
 * two steps.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.account.LaBiSettings;

class AvatarLoadTask extends AsyncTask<Void, Void, Integer> {

    final MainPageFragment owner;
    private Bitmap bitmap;
    private PersonInfo card;

    AvatarLoadTask(MainPageFragment fragment) {
        this.owner = fragment;
    }

    /**
     * 拉取名片信息，必要时下载头像
     */
    protected Integer fetchCard(Void... params) {
        card = PersonCardManager.fetchPersonCard();
        // 这个地方需要有两个判断，一个是本地没有信息，一个是服务器没有信息
        if (owner.cardHelper == null) {
            if (card != null) {
                String avatar = card.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    String avatarUrl = avatar.startsWith("/") ? "http://img.cardhost.example" + avatar : "http://img.cardhost.example/" + avatar;
                    bitmap = PersonCardManager.downloadBitmap(avatarUrl);

                }
            }
        } else {
            if (card != null) {
                String avatar = card.getAvatar();
                if (!TextUtils.isEmpty(avatar) && (!avatar.equals(owner.cardHelper.getAvatar()) || PersonCardManager.loadIcon() == null)) {
                    String avatarUrl = avatar.startsWith("/") ? "http://img.cardhost.example" + avatar : "http://img.cardhost.example/" + avatar;
                    bitmap = PersonCardManager.downloadBitmap(avatarUrl);
                }
            }
        }
        return null;
    }

    /**
     * 保存名片信息
     */
    protected void applyCard(Integer result) {
        super.onPostExecute(result);
        // bitmap stays null when nothing was downloaded, so the button keeps its current
        // background.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(owner.makeRoundAvatar(bitmap));
            owner.avatarButton.setBackgroundDrawable(drawable);
            PersonCardManager.saveIcon(bitmap);
        }
        if (card != null) {
            // Only a null avatar deletes the saved icon; an empty but non-null avatar leaves it in
            // place.
            if (card.getAvatar() == null) {
                PersonCardManager.deleteIcon();
            }
            owner.cardHelper = card;
            PersonCardManager.saveCardInfo(card);
            if (LaBiService.instance != null) {
                LaBiService.instance.setOnline(false);
            }
            // 更新拉取名片的时间
            LaBiSettings.setPersonCard(System.currentTimeMillis());
        }

    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fetchCard(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyCard(result);
    }

}
