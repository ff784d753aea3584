/*
 * Renders one contact-change feed entry as a clickable row: a head image, the source name, a
 * relative timestamp, a status tip and a list of per-field change rows. The FeedItem arrives
 * through the feed-taking constructor or through setFeedData. Both call initialUI, which fills the
 * header and then calls initialDynamicContent; that method clears the content container and calls
 * initialFeedItem once per ChangeItem. Avatar bitmaps come from getBitmap, which checks the static
 * ContactDynamicActivity.bitmapCache, then tries a file under FeedUtils.getFeedDir(), and
 * otherwise hands the URL to ContactDynamicActivity.loadAvatar. Each constructor looks up the
 * views before initialUI writes to them.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.feed.ChangeItem;
import com.belvinia.labi.android.push.feed.FeedItem;
import com.belvinia.labi.android.push.feed.FeedUtils;
import com.belvinia.labi.android.ui.ContactDynamicActivity;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DynamicItem extends LinearLayout {
	private final String TAG = "DynamicItem";
	
	private ImageView srcHead;
	private TextView srcName;
	private TextView updateTime;
	
	private LinearLayout content;
	
	private TextView dynamicTips;
	
	private ImageView arrow;
	private TextView dynamic_updated;
	
	/**
	 * Entry currently shown. It stays null until the feed-taking constructor or setFeedData sets
	 * it, and initialUI does nothing while it is null.
	 */
	private FeedItem feed;
	
	private LinearLayout wholeDynimicContent;
	
	/**
	 * Hold the views of the most recently built avatar row. Each avatar-type ChangeItem replaces
	 * them, so after a multi-item feed they point at the last one.
	 */
	private Singlebutton avatarSinglebutton;
	private ImageView avatar;
	
	/**
	 * Builds the row without data, so the content stays empty until setFeedData is called.
	 */
	public DynamicItem(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dynamic_item, this, true);
		
        srcHead = (ImageView) rootView.findViewById(R.id.icon);
		srcName = (TextView) rootView.findViewById(R.id.title);
		updateTime = (TextView) rootView.findViewById(R.id.updateTime);
		
		content = (LinearLayout) rootView.findViewById(R.id.content);
		
		dynamicTips = (TextView) rootView.findViewById(R.id.dynamic_tips);
        // These lookups go through this view rather than rootView. Because inflate attached the
        // layout here and returned the root, rootView is this layout, and both find the same
        // children.
        arrow = (ImageView) findViewById(R.id.arrow);
		dynamic_updated = (TextView) findViewById(R.id.dynamic_updated);
		
		wholeDynimicContent = (LinearLayout)findViewById(R.id.wholeDynimicContent);
		// Rows are clickable whichever constructor built them.
		setClickable(true);
    }
	
	/**
	 * Layout-inflation constructor. Like the single-argument one it leaves feed null, so
	 * setFeedData must follow before anything is shown.
	 */
	public DynamicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dynamic_item, this, true);
		
        srcHead = (ImageView) rootView.findViewById(R.id.icon);
		srcName = (TextView) rootView.findViewById(R.id.title);
		updateTime = (TextView) rootView.findViewById(R.id.updateTime);
		
		content = (LinearLayout) rootView.findViewById(R.id.content);
		
		dynamicTips = (TextView) rootView.findViewById(R.id.dynamic_tips);
        arrow = (ImageView) findViewById(R.id.arrow);
		dynamic_updated = (TextView) findViewById(R.id.dynamic_updated);
		
		wholeDynimicContent = (LinearLayout)findViewById(R.id.wholeDynimicContent);
		setClickable(true);
	}
	
	/**
	 * Binds the entry at construction. The views are found first because initialUI writes to them
	 * right away.
	 */
	public DynamicItem(Context context, FeedItem feed){
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dynamic_item, this, true);
		
        srcHead = (ImageView) rootView.findViewById(R.id.icon);
		srcName = (TextView) rootView.findViewById(R.id.title);
		updateTime = (TextView) rootView.findViewById(R.id.updateTime);
		content = (LinearLayout) rootView.findViewById(R.id.content);
		
		dynamicTips = (TextView) rootView.findViewById(R.id.dynamic_tips);
        arrow = (ImageView) findViewById(R.id.arrow);
		dynamic_updated = (TextView) findViewById(R.id.dynamic_updated);
		
		wholeDynimicContent = (LinearLayout)findViewById(R.id.wholeDynimicContent);
		setClickable(true);
		
		this.feed = feed;
		this.initialUI();
	}

	/**
	 * Returns the avatar for a URL from the shared cache and loads it from local storage on a
	 * miss. Only a successful decode is cached, so a missing file is retried on every call. An
	 * empty or null URL yields null without touching the cache.
	 */
	private Bitmap getBitmap(String avatarUrl) {
		Bitmap defaultBitmap = null;
		if(!TextUtils.isEmpty(avatarUrl)){
			defaultBitmap = (Bitmap) ContactDynamicActivity.bitmapCache.get(avatarUrl);
			if(defaultBitmap == null){
				defaultBitmap = getBitmapFromFile(avatarUrl);
				if(defaultBitmap != null){
					ContactDynamicActivity.bitmapCache.put(avatarUrl, defaultBitmap);
				}
			}
		}
		
		return defaultBitmap;
	}
	
	/**
	 * The local copy is named by the MD5 of the whole URL inside FeedUtils.getFeedDir(), as
	 * AvatarDownloadThread writes it. A URL ending in "/" gives an empty last segment and returns
	 * null. A zero-length file is treated as absent.
	 */
	private Bitmap getBitmapFromFile(String avatarUrl) {
		Bitmap headImg = null;
		if(DeviceUtils.isExternalStorageAvailable() && !TextUtils.isEmpty(avatarUrl)){
			String name = avatarUrl.substring(avatarUrl.lastIndexOf("/") + 1);
			if(!TextUtils.isEmpty(name)){
				File headFile = new File(FeedUtils.getFeedDir(), Md5Utils.md5Hex(avatarUrl));
				if(headFile != null && headFile.exists() && headFile.length() > 0){
					LogUtils.logInfo(TAG, "avatar file exist in local:" + avatarUrl);
					headImg = BitmapFactory.decodeFile(headFile.getAbsolutePath());
				}
			}
		}
		
		return headImg;
	}

	/**
	 * Maps a change op code to a status drawable. The set of drawables depends on
	 * feed.isUpdateAvailable(), except that op "1" yields follow_status_change in both cases.
	 * Codes other than "0", "1" and "2" give -1.
	 */
	private int getOPResourceID(String op){
		if(feed.isUpdateAvailable()){
			if("0".equals(op)){
				return R.drawable.follow_status_add;
			}else if("1".equals(op)){
				return R.drawable.follow_status_change;
			}else if("2".equals(op)){
				return R.drawable.follow_status_delete;
			}
		}else {
			if("0".equals(op)){
				return R.drawable.status_add;
			}else if("1".equals(op)){
				return R.drawable.follow_status_change;
			}else if("2".equals(op)){
				return R.drawable.status_delete;
			}
		}
		return -1;
	}
	
	/**
	 * Turns a field tag and its subtype into the label put in front of a change row. Tags with
	 * subtypes fall back to a generic label when the subtype is unknown: tag "em" with type "XX"
	 * gives labi_em, while tag "ph" with "FX" gives feed_ph_df. IM subtypes produce fixed service
	 * names instead of string resources. An unrecognised tag returns an empty string, and
	 * initialFeedItem then shows the value without a prefix.
	 */
	private String getTag(String tag, String type){
		String tagName = "";
		
		if("com".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.feed_com);
		}
		else if("name".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.labi_name);
		}
		else if("jt".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.feed_jt);
		}
		else if("birth".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.feed_birth);
		}
		else if("em".equals(tag)){
			if("WE".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_em_we);
			}
			else if("HE".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_em_he);
			}
			else if("ME".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_em_me);
			}
			else if("OE".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_em_oe);
			}
			else {
				tagName = LaBiApp.getInstance().getString(R.string.labi_em);
			}
		}
		else if("im".equals(tag)){
			if("GTA".equals(type)){
				tagName = "Google Talk";
			}
			else if("SKY".equals(type)){
				tagName = "Skype";
			}
			else if("QQ".equals(type)){
				tagName = "QQ";
			}
			else if("MSN".equals(type)){
				tagName = "MSN";
			}
			else if("ICQ".equals(type)){
				tagName = "ICQ";
			}
			else if("AIM".equals(type)){
				tagName = "AIM";
			}
			else if("YAH".equals(type)){
				tagName = "YAHOO";
			}
			else if("JAB".equals(type)){
				tagName = "JABBER";
			}
			else {
				tagName = LaBiApp.getInstance().getString(R.string.labi_im);
			}
		}
		else if("ph".equals(tag)){
			if("PH".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.labi_cell);
			}
			else if("HP".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_hp);
			}
			else if("WP".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_wp);
			}
			else if("MP".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_mp);
			}
			else if("HM".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_hm);
			}
			else if("WM".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_wm);
			}
			else if("FX".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_df);
			}
			else if("HF".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_hf);
			}
			else if("WF".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_wf);
			}
			else if("OP".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_op);
			}
			else if("PP".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_ph_pp);
			}
			else {
				tagName = LaBiApp.getInstance().getString(R.string.labi_cell);
			}
		}
		else if("wp".equals(tag)){
			if("WW".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_wp_ww);
			}
			else if("HW".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_wp_hw);
			}
			else {
				tagName = LaBiApp.getInstance().getString(R.string.labi_website);
			}
		}
		else if("nts".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.labi_pref_notes);
		}
		else if("addr".equals(tag)){
			if("WA".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_addr_wa);
			}
			else if("HA".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_addr_ha);
			}
			else if("OA".equals(type)){
				tagName = LaBiApp.getInstance().getString(R.string.feed_addr_oa);
			}
			else {
				tagName = LaBiApp.getInstance().getString(R.string.feed_addr);
			}
		}
		else if("nickName".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.labi_nickname);
		}
		else if("dep".equals(tag)){
			tagName = LaBiApp.getInstance().getString(R.string.labi_department);
		}
		
		return tagName;
	}
	
	/**
	 * Clearing first lets setFeedData rebind a reused row without stacking the previous feed's
	 * change rows.
	 */
	private void initialDynamicContent(){
		if(content != null){
			content.removeAllViews();
		}
		
		// A feed with null data or an empty change list leaves the content area empty.
		if(feed.getData() != null){
			ArrayList<ChangeItem> itemList = feed.getData().getChanges();
			if(itemList != null && itemList.size() > 0){
				for(ChangeItem item : itemList){
					initialFeedItem(item, feed.getType());
				}
			}
		}
	}
	
	/**
	 * Builds one change row and adds it to content. Rows whose update status is "1" are inserted
	 * at index 0 and the others are appended, so status-"1" rows lead the list in reverse arrival
	 * order: items A(1), B(0), C(1) end up as C, A, B. Feed types "010010002" and "100010005" get
	 * an image row, type "010010001" gets a text row, and other types add nothing.
	 */
	private void initialFeedItem(ChangeItem item, String feedType){
		int itemIcon = -1;
		// A status-"1" item whose op is not "1" gets the warning icon instead of its op icon.
		if(("1".equals(item.getUpdateStatus()) && !"1".equals(item.getOp()))){
			itemIcon = R.drawable.status_waring;
		}
		else {
			itemIcon = getOPResourceID(item.getOp());
		}
		
		if("010010002".equals(feedType) || "100010005".equals(feedType)){
			avatarSinglebutton = new Singlebutton(LaBiApp.getInstance());
			avatarSinglebutton.setRightViewPadding(5, 10, 5, 0);
			avatarSinglebutton.setLeftViewPadding(0, 10, 0, 0);
			avatarSinglebutton.setBottomLineVisible(false);
			avatarSinglebutton.setLeftImage(itemIcon);
			
			LayoutInflater inflater = LayoutInflater.from(LaBiApp.getInstance());
			// Inflated with no parent so the Singlebutton can take it as its right view.
			View rightView = inflater.inflate(R.layout.feed_avatar_right_view, null, false);
			avatarSinglebutton.setRightView(rightView);
			avatar = (ImageView)rightView.findViewById(R.id.avatar);
			// Op "1" shows the old value and any other op shows the new one. On a cache and file
			// miss the image stays unset here and loadAvatar is asked for it.
			if ("1".equals(item.getOp())) {
				String avatarUrl = item.getOdata();
				if (!TextUtils.isEmpty(avatarUrl)) {
					Bitmap avatarBitmap = getBitmap(avatarUrl);
					if (avatarBitmap != null) {
						avatar.setImageBitmap(avatarBitmap);
					}
					else {
						ContactDynamicActivity.loadAvatar(avatarUrl);
					}
				}
			}
			else {
				String avatarUrl = item.getNdata();
				if (!TextUtils.isEmpty(avatarUrl)) {
					Bitmap avatarBitmap = getBitmap(
							avatarUrl);
					if (avatarBitmap != null) {
						avatar.setImageBitmap(avatarBitmap);
					}
					else {
						ContactDynamicActivity.loadAvatar(avatarUrl);
					}
				}
			}
			
			if("1".equals(item.getUpdateStatus())){
				content.addView(avatarSinglebutton, 0);
			}
			else {
				content.addView(avatarSinglebutton);
			}
		}
		else if("010010001".equals(feedType)){
			// Items without a tag produce no row.
			if(!TextUtils.isEmpty(item.getTag())){
				Singlebutton singleButton = new Singlebutton(LaBiApp.getInstance());
				singleButton.setRightViewPadding(5, 10, 0, 0);
				singleButton.setLeftViewPadding(0, 10, 0, 0);
				singleButton.setBottomLineVisible(false);
				singleButton.setLeftImage(itemIcon);
				
				String tag = getTag(item.getTag(), item.getType());
				String text = "";
				// Same old-versus-new choice as the avatar row: op "1" shows getOdata and other
				// ops show getNdata.
				if("1".equals(item.getOp())){
					text = item.getOdata();
					// Birthdays are stored as epoch seconds and scaled to milliseconds, so "86400"
					// becomes Date(86400000), one day after the epoch. If parsing fails, the stack
					// trace is printed and the raw string is kept.
					if("birth".equals(item.getTag()) && !TextUtils.isEmpty(text)){
						try {
							text = FormatUtils.formatDateOnly(new Date(Long.parseLong(text) * 1000));
							LogUtils.logInfo(TAG, "birthday is:" + text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				else {
					text = item.getNdata();
					if("birth".equals(item.getTag()) && !TextUtils.isEmpty(text)){
						try {
							text = FormatUtils.formatDateOnly(new Date(Long.parseLong(text) * 1000));
							LogUtils.logInfo(TAG, "birthday is:" + text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Rows with no value are dropped even when a label exists. A non-empty label
				// becomes a prefix, giving label:value.
				if(!TextUtils.isEmpty(text)){
					if(!TextUtils.isEmpty(tag)){
						text = tag + ":" + text;
					}
					singleButton.setRightText(text);
					
					// Both branches apply the same rule: status-"1" rows get the red text colour
					// and go first, and the others use feed_bg_pressed and are appended, all at
					// size 18.
					if(feed.isUpdateAvailable()){
						if("1".equals(item.getUpdateStatus())){
							singleButton.setTextColorSize(getResources().getColor(R.color.text_red_color), 18);
							content.addView(singleButton, 0);
						}
						else {
							singleButton.setTextColorSize(getResources().getColor(R.color.feed_bg_pressed), 18);
							content.addView(singleButton);
						}
					}
					else {
						if("1".equals(item.getUpdateStatus())){
							singleButton.setTextColorSize(getResources().getColor(R.color.text_red_color), 18);
							content.addView(singleButton, 0);
						}
						else {
							singleButton.setTextColorSize(getResources().getColor(R.color.feed_bg_pressed), 18);
							content.addView(singleButton);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fills the header from feed, then the change rows, then the arrow, the updated marker and the
	 * background.
	 */
	private void initialUI(){
		if(feed != null){
			String avatarUrl = feed.getAvatar();
			// A feed-level avatar wins. On a miss the default head is shown at once while
			// loadAvatar is requested.
			if(!TextUtils.isEmpty(avatarUrl)){
				Bitmap headBitmap = getBitmap(avatarUrl);
				if(headBitmap != null){
					setIcon(headBitmap);
				}
				else{
					setIcon(R.drawable.default_head);
					ContactDynamicActivity.loadAvatar(avatarUrl);
				}
			}
			else {
				// Without a feed avatar, type "010010002" takes the picture from its first change.
				// Status "0" uses the old value unless it is empty or the op is "1"; status "1"
				// uses the new value. Any exception here, such as null data or an empty change
				// list, falls back to the default head.
				if("010010002".equals(feed.getType())){
					try {
						ChangeItem item = (ChangeItem) feed.getData().getChanges().get(0);
						String updateStatus = item.getUpdateStatus();
						if("0".equals(updateStatus)){
							avatarUrl = item.getOdata();
							if(TextUtils.isEmpty(avatarUrl) || "1".equals(item.getOp())){
								setIcon(R.drawable.default_head);
							}
							else {
								Bitmap headBitmap = getBitmap(avatarUrl);
								if(headBitmap != null){
									setIcon(headBitmap);
								}
								else{
									ContactDynamicActivity.loadAvatar(avatarUrl);
								}
							}
						}
						else if("1".equals(updateStatus)){
							avatarUrl = item.getNdata();
							if(!TextUtils.isEmpty(avatarUrl)){
								Bitmap headBitmap = getBitmap(avatarUrl);
								if(headBitmap != null){
									setIcon(headBitmap);
								}
								else{
									ContactDynamicActivity.loadAvatar(avatarUrl);
								}
							}
							else {
								setIcon(R.drawable.default_head);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						setIcon(R.drawable.default_head);
					}
					
				}
				else {
					setIcon(R.drawable.default_head);
				}
			}
			
			// Name order is the feed name first, then the source id up to any "@", so "user@host"
			// shows "user". An empty id, or one equal to the literal below, shows "Unknown".
			String activeName;
			if(!TextUtils.isEmpty(activeName = feed.getName())){
				setSrcName(activeName);
			}
			else if(TextUtils.isEmpty(feed.getSrcJid()) || "\u4eba\u4eba\u7f51".equals(feed.getSrcJid())){
				setSrcName("Unknown");
			}
			else {
				activeName = feed.getSrcJid();
				int atIndex = activeName.indexOf("@");
				if(atIndex != -1){
					setSrcName(activeName.substring(0, atIndex));
				}
				else {
					setSrcName(feed.getSrcJid());
				}
			}
			
			String time = FormatUtils.formatRelativeTime(feed.getCreateTime(), LaBiApp.getInstance());
			LogUtils.logInfo(TAG, "feed time is:" + time);
			updateTime.setText(time);
			
			// Flags 1 and 2 append the feed_contact_updated text, filled with the sync-ok or the
			// receiving status. Any other flag leaves the base tip alone.
			int feedFlag = feed.getDataFlag();
			String tips = LaBiApp.getInstance().getString(R.string.feed_contact_dynamic_tips);
			if(feedFlag == 1){
				tips += String.format(LaBiApp.getInstance().getString(R.string.feed_contact_updated), LaBiApp.getInstance().getString(R.string.status_sync_ok));
			}
			else if(feedFlag == 2){
				tips += String.format(LaBiApp.getInstance().getString(R.string.feed_contact_updated), LaBiApp.getInstance().getString(R.string.status_receiving));
			}
			dynamicTips.setText(tips);
			
			initialDynamicContent();
			
			// When updates are available, the arrow shows only while a change is pending, and the
			// updated marker and highlighted background show only when everything is synced.
			// Otherwise both are hidden and the plain background is used.
			if(feed.isUpdateAvailable()){
				if(feed.hasPendingChange()){
					arrow.setVisibility(View.VISIBLE);
				}
				else {
					arrow.setVisibility(View.GONE);
				}
				
				if(feed.isAllSynced()){
					dynamic_updated.setVisibility(View.VISIBLE);
					wholeDynimicContent.setBackgroundResource(R.drawable.feed_list_item_select_bg);
				}
				else {
					dynamic_updated.setVisibility(View.GONE);
					wholeDynimicContent.setBackgroundResource(R.drawable.feed_list_item_bg);
				}
			}
			else {
				arrow.setVisibility(View.GONE);
				dynamic_updated.setVisibility(View.GONE);
				wholeDynimicContent.setBackgroundResource(R.drawable.feed_list_item_bg);
			}
		
		}
	}
	
	/**
	 * Rebinding replaces the shown entry. initialUI redraws everything and initialDynamicContent
	 * clears the old rows first, so one row can be reused for another feed.
	 */
	public void setFeedData(FeedItem feed){
		this.feed = feed;
		
		initialUI();
	}
	
	public void setIcon(Bitmap bitmap) {
		srcHead.setImageBitmap(bitmap);
	}
	
	public void setIcon(int res) {
		srcHead.setImageResource(res);
	}
	
	public void setSrcName(String name) {
	    this.srcName.setText(name);
	}
	
}
