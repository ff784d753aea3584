package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.feed.FeedUtils;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The contact change feed: what other users changed in the cards of the user's contacts. Pulling
 * down loads newer feed items, "more" older ones; rows open ContactDynamicUpdateActivity. Avatars
 * are fetched one by one by AvatarDownloadThread, which pings updateHandler after each.
 */
public class ContactDynamicActivity extends LabiActivity {
	/** Avatar paths waiting for AvatarDownloadThread; producers notify on it. */
	static ArrayList avatarQueue = new ArrayList();
	static Handler updateHandler;
	/** Decoded avatars by path, filled by DynamicItem. */
	public static HashMap bitmapCache = new HashMap();
	private static AvatarDownloadThread avatarThread;

	ArrayList feedItems = new ArrayList();
	ArrayList loadedFeeds = new ArrayList();
	/** The load that is running ("refresh" or "more"), or null when none is. */
	String pagingToken;
	/** Set when an update was applied, so the next update check offers a contact sync. */
	boolean reloadPending;
	View listContainer;
	View loadingView;
	private View retryView;
	PullRefreshListView pullListView;
	private LaBiAlertDialog syncDialog;

	/** Queues an avatar download once per path. */
	public static void loadAvatar(String avatarPath) {
		synchronized (avatarQueue) {
			if (!avatarQueue.contains(avatarPath)) {
				avatarQueue.add(avatarPath);
				avatarQueue.notify();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contact_dynamic);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		ImageButton shareButton = new ImageButton(this);
		shareButton.setImageResource(R.drawable.tool_share_bkg);
		shareButton.setOnClickListener(new ShareClickListener(this));
		ImageButton helpButton = new ImageButton(this);
		helpButton.setImageResource(R.drawable.about);
		helpButton.setOnClickListener(new DynamicClickListener(this));
		bar.addView(shareButton);
		bar.addView(helpButton);
		root.addView(bar);

		loadingView = new ProgressBar(this);
		root.addView(loadingView);
		Button retryButton = new Button(this);
		retryButton.setText(R.string.retry_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
		retryButton.setVisibility(View.GONE);
		retryView = retryButton;
		root.addView(retryView);

		pullListView = new PullRefreshListView(this);
		LinearLayout container = new LinearLayout(this);
		container.addView(pullListView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.GONE);
		listContainer = container;
		root.addView(listContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		pullListView.setAdapter(new DynamicFeedAdapter(this));
		pullListView.setOnRefreshListener(new DynamicRefreshListener(this));
		pullListView.setGetMoreListener(new DynamicGetMoreListener(this));
		updateHandler = new DynamicUpdateHandler(this);
		if (avatarThread == null) {
			avatarThread = new AvatarDownloadThread();
			avatarThread.start();
		}
		refreshFeeds();
	}

	/** Loads the feed items newer than the newest one shown. */
	final void refreshFeeds() {
		loadFeeds("refresh", LaBiSettings.getDynamicLatestTime(), 0, false);
	}

	/** Loads the feed items older than the oldest one shown. */
	final void loadMoreFeeds() {
		loadFeeds("more", 0, LaBiSettings.getDynamicOldTime(), true);
	}

	final void retryRefresh() {
		retryView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		refreshFeeds();
	}

	final void showHelp() {
		startActivity(new Intent(this, LaBiHelpActivity.class));
	}

	/**
	 * Feed changes are newer than the last contact sync: offers to sync the contacts now, which
	 * closes the feed either way. Shown once while it is open.
	 */
	final void reloadFeeds() {
		reloadPending = false;
		if (syncDialog != null && syncDialog.isShowing()) {
			return;
		}
		syncDialog = new LaBiAlertDialog.Builder(this).setTitle(R.string.contact_dynamic)
				.setMessage(getString(R.string.sync_contact))
				.setPositiveButton(R.string.sync_options_sync_now, new DialogStatFinishListener(this))
				.setNegativeButton(R.string.cancel, new DialogFinishListener(this)).show();
	}

	/**
	 * Fetches one page off the UI thread. Newer items go before the loaded ones and older items
	 * after them; updateHandler then rebuilds the list. A first load that brings nothing shows
	 * the retry button.
	 */
	private void loadFeeds(final String token, final long prev, final long next, final boolean older) {
		if (pagingToken != null) {
			if (!token.equals(pagingToken)) {
				if (older) {
					pullListView.onGetMoreComplete(true);
				} else {
					pullListView.onRefreshComplete();
				}
			}
			return;
		}
		pagingToken = token;
		new Thread() {
			@Override
			public void run() {
				final ArrayList items = new FeedUtils().getFeed(prev, next, older);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pagingToken = null;
						if (items != null) {
							if (older) {
								loadedFeeds.addAll(items);
							} else {
								loadedFeeds.addAll(0, items);
							}
						}
						if (older) {
							pullListView.onGetMoreComplete(items != null);
						} else {
							pullListView.onRefreshComplete();
						}
						loadingView.setVisibility(View.GONE);
						if (loadedFeeds.isEmpty()) {
							retryView.setVisibility(View.VISIBLE);
						} else {
							listContainer.setVisibility(View.VISIBLE);
						}
						updateHandler.sendEmptyMessage(0);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ContactDynamicUpdateActivity answers RESULT_OK once it applied a change.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			reloadPending = true;
			refreshFeeds();
		}
	}
}
