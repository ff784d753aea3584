/*
 * Shows one push message as a list row. The constructors inflate the row layout into this view and
 * keep its parts in a view holder, and getOneButton then fills them from a PushMessage.
 * ShowFileIconName picks the title and icon. ShowFileButton picks the right-hand button and the
 * two info lines from the message's channel type, using the size, progress and time formatters
 * below. Click, long-click and background calls go to the inflated row instead of this outer
 * layout. showDeleteAlertDialog builds a delete confirmation whose form depends on the message
 * category, but does not show it.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.MimeRouteMap;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.LaBiPushActivity;
import com.belvinia.labi.android.utility.BitmapCache;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushListItemButton extends RelativeLayout {

	private LayoutInflater mInflater;
	private RelativeLayout mBarView;
	/**
	 * Public so adapters can reach the row's views directly; it is the same object getHoler
	 * returns.
	 */
	public PushListItemButton$ViewHolder holder;
	
	/**
	 * Id of the message last bound by getOneButton; passing a null message does not reset it.
	 */
	private long luid;
	/**
	 * Only stored and read through isClickOnce and setClickOnce; nothing in this class acts on it.
	 */
	private boolean clickOnce = false;

	/**
	 * Both constructors do the same work: inflate push_listitem_button with no parent, attach it
	 * as the only child, then look up the five row views into a fresh holder.
	 */
	public PushListItemButton(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so addView below attaches it with this layout's default
		// layout params.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.push_listitem_button, null);
		addView(mBarView);
		holder = new PushListItemButton$ViewHolder(this);
		holder.fileIcon = (PushCoverImage) mBarView.findViewById(R.id.item_icon);
		holder.fileName = (TextView) mBarView.findViewById(R.id.item_title);
		holder.fileDate = (TextView) mBarView.findViewById(R.id.item_date);
		holder.fileSize = (TextView) mBarView.findViewById(R.id.item_info);
		holder.fileButton = (ImageButton) mBarView.findViewById(R.id.item_right_btn);
	}

	/**
	 * Used when the row is declared in XML; it repeats the one-argument constructor step for step.
	 */
	public PushListItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.push_listitem_button, null);
		addView(mBarView);
		holder = new PushListItemButton$ViewHolder(this);
		holder.fileIcon = (PushCoverImage) mBarView.findViewById(R.id.item_icon);
		holder.fileName = (TextView) mBarView.findViewById(R.id.item_title);
		holder.fileDate = (TextView) mBarView.findViewById(R.id.item_date);
		holder.fileSize = (TextView) mBarView.findViewById(R.id.item_info);
		holder.fileButton = (ImageButton) mBarView.findViewById(R.id.item_right_btn);
	}

	public PushListItemButton$ViewHolder getHoler() {
		return holder;
	}

	/**
	 * Binds a message in a fixed order: its id first, then title and icon, then button and info
	 * lines. A null message leaves the row exactly as it was.
	 */
	public void getOneButton(PushMessage f) {
		if (null != f) {
			setLuid(f.getId());
			ShowFileIconName(f);
			ShowFileButton(f);
		}
	}

	/**
	 * Channel types not listed here, for example 0, change nothing, so the row keeps whatever an
	 * earlier bind set.
	 */
	private void ShowFileButton(PushMessage f) {
		
		int os = f.getChannelType();
		
		int channelType=os;

		// the channel state picks the right button icon and the two info lines
		if (1 == channelType || 2 == channelType) {

			holder.fileButton.setImageResource(R.drawable.downloads_btn);

			// Passing the int literal 0 selects the single-size overload with translate 0, so a
			// zero size shows the calculating label rather than "0 B".
			holder.fileDate.setText(formatFileSize(f.getFileSize(), 0));

			String info = PushOpener.getString(R.string.label_undownloads);
			holder.fileSize.setText(info);
		}
		else if (8 == channelType) {
    		// Types 8 and 9 fill the row the same way: no button, the size on the first line and
    		// the send time on the second.
    		holder.fileButton.setVisibility(View.INVISIBLE);
			holder.fileDate.setText(formatFileSize(f.getFileSize(), 0));
			holder.fileSize.setText(formatTime(f.getSendTime()));
		} 
		else if (5 == channelType || 6 == channelType) {
			holder.fileButton.setImageResource(R.drawable.downloads_btn);

			holder.fileDate.setText(formatFileSize(f.getFileSize(), 0));
			
			String info = PushOpener.getString(R.string.msg_uploaded_failed);
			holder.fileSize.setText(info);
		} 
		else if (7 == channelType) {
			holder.fileButton.setImageResource(R.drawable.downloads_btn);

			holder.fileDate.setText(formatFileSize(f.getFileSize(), 0));
		
			holder.fileSize.setText(R.string.label_failed);
		}
		else if (3 == channelType || 4 == channelType) {
			// Only this branch shows progress. The first line is done/total, or the calculating
			// label while the total is still 0. The second line is the downloading label plus a
			// percentage, so 150 of 400 bytes shows "37%".
			holder.fileButton.setImageResource(R.drawable.transfer_btn);
			if (0 == f.getFileSize())
				holder.fileDate.setText(PushOpener.getString(R.string.label_calculating));
			else
				holder.fileDate.setText(formatFileSize(f.getFileSize(), f.getProgress()));
			
			String downloading = PushOpener.getString(R.string.msg_downloading)+" ";
			holder.fileSize.setText(downloading+formatDownloadProgress(f.getFileSize(), f.getProgress()));
			
		}
		else if(9==os){
			
			holder.fileButton.setVisibility(View.INVISIBLE);
			holder.fileDate.setText(formatFileSize(f.getFileSize(), 0));
			holder.fileSize.setText(formatTime(f.getSendTime()));
		}
		
	}

	/**
	 * The name is the file name if present. Otherwise it is the text content for /labi/push/text
	 * messages, else the label, else the link.
	 */
	private void ShowFileIconName(PushMessage f) {

		String url = f.getLink();
		String title = f.getLabel();
		String name = title != null ? title : url;
		String fileName=f.getFileName();
		if (null == fileName) {
			if (f.getCategory().equals("/labi/push/text"))
				name = f.getContent();
		} else {
			name = fileName;
		}

		// The category icon is set first, so it stays as the fallback when the package lookup
		// below finds nothing.
		holder.fileIcon.setUnderImage(MimeRouteMap.iconFor(f.getCategory()));
		holder.fileIcon.forStateIcon(f.getChannelType());
		holder.fileIcon.setMaxHeight(LaBiPushActivity.maxImageSize);
		holder.fileName.setText(name);
		
		PackageInfo appInfo=null;
		if ("/labi/push/software".equals(f.getCategory())) {
		
			// For software messages in channel states 2, 8 or 9, the summary is used as a package
			// name. When that package is installed, the row shows its app label and icon instead.
			if ((f.getChannelType() == 2 || f.getChannelType() == 8 || f.getChannelType() == 9)
					&& f.getSummary() != null) {
				
				try {
					appInfo = getContext().getPackageManager().getPackageInfo(f.getSummary(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				};
				if( null != appInfo ){
				
				 holder.fileName.setText(appInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
				 holder.fileIcon.setUnderImage(appInfo.applicationInfo.loadIcon(getContext().getPackageManager()));
				}
			}
		} else if ("/labi/push/picture".equals(f.getCategory())) {

			// Pictures in state 8 get their image from the local file path, with
			// PushIconLoadCallback given this row. Any exception here is swallowed, leaving the
			// category icon.
			if (8 == f.getChannelType()) {

				String fName = null;

				try {
					fName = f.getFilePath();
					new BitmapCache(new PushIconLoadCallback(this)).loadLocalBitmap(fName);
				} catch (Exception e) {
				}
			}

		}
	}
	


	/**
	 * 计算下载进度百分比
	 * 
	 * @param total
	 *            总字节数
	 * @param current
	 *            已经完成下载字节数
	 */
	private CharSequence formatDownloadProgress(long total, long current) {

		// Integer percentage of current over total, capped at 100. A total of zero or less returns
		// "0%" before any division.
		String percent = "0%";

		if (0 >= total) {

			return "0%";
		} else {

			// Multiplying before dividing keeps whole percents: 150 of 400 gives 15000 / 400 = 37,
			// and 500 of 400 gives 125, cut to 100.
			long progress = current * 100 / total;
			if (progress > 100)
				progress = 100;
			percent = String.valueOf(progress) + "%";
		}

		return percent;
	}

	/**
	 * 把一个long型数据生成适合显示的字节描述
	 * 
	 * @param size
	 *            要进行格式的字节数
	 * 
	 * @return 格式化以后的字符串
	 */
	private CharSequence formatFileSize(long size, int translate) {

		// translate 0 marks a total size, where 0 means not yet known. The done count is passed
		// with 1 so that zero prints "0 B".
		if (0 == translate && 0 == size)
			return PushOpener.getString(R.string.label_calculating);

		// The long division runs before widening to float, so kilo holds whole KiB. For example,
		// 1536 bytes gives 1.0 and prints "1 K". 5000000 bytes gives 4882, mega about 4.77,
		// printed "4.8 M" after rounding to one decimal; gigabytes keep two decimals.
		float kilo = size / 1024L;
		if (kilo < 1.0f) {

			return size + " B";
		}

		float mega = kilo / 1024.0f;
		if (mega < 1.0f) {

			return (int) kilo + " K";
		}

		float giga = mega / 1024.0f;
		if (giga < 1.0f) {

			return Math.round(mega * 10.0f) / 10.0f + " M";
		}

		return Math.round(giga * 100.0f) / 100.0f + " G";
	}

	private CharSequence formatFileSize(long total, long current) {

		// Builds "done/total": 1048576 of 4194304 bytes gives "1.0 M/4.0 M".
		String info1 = this.formatFileSize(total, 0).toString();
		String info2 = this.formatFileSize(current, 1).toString();

		return new StringBuilder().append(info2).append("/").append(info1);
	}

	private CharSequence formatTime(long time) {

		// A value with 16 decimal digits is divided by 1000; any other length goes to Date
		// unchanged as milliseconds. The result is null if formatting throws.
		String value = Long.toString(time);
		if (value.length() == 16)
			time = time / 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String str = null;
		try {
			str = sdf.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Forwarded to the inflated row instead of being kept on this layout; long clicks and the
	 * background below are handled the same way.
	 */
	@Override
	public void setOnClickListener(OnClickListener mOnClickListener) {
		mBarView.setOnClickListener(mOnClickListener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener mOnLongClickListener) {
		mBarView.setOnLongClickListener(mOnLongClickListener);
	}

	/**
	 * Only the right-hand image button gets this listener; the row's own click listener is set
	 * separately.
	 */
	public void setOnRightButtonClickListener(OnClickListener mOnClickListener) {
		holder.fileButton.setOnClickListener(mOnClickListener);
	}

	public void hideRightButton() {
		holder.fileButton.setVisibility(View.INVISIBLE);
	}

	public void showRightButton() {
		holder.fileButton.setVisibility(View.VISIBLE);
	}

	public void setSelector(Drawable bgSelector) {
	}
	
	public long getLuid() {
		return luid;
	}

	public void setLuid(long luid) {
		this.luid = luid;
	}

	public boolean isClickOnce() {
		return clickOnce;
	}

	public void setClickOnce(boolean clickOnce) {
		this.clickOnce = clickOnce;
	}

	/**
	 * Initial checked state of the delete dialog's checkbox; it is read each time a dialog is
	 * built.
	 */
	boolean flag;

	/**
	 * Returns a builder that the caller must show. Text and URL messages get a plain message with
	 * PushDeleteConfirmListener. Every other category gets the two-line view with its checkbox and
	 * PushDeleteConfirmAltListener. The view is inflated and filled either way.
	 */
	public LaBiAlertDialog.Builder showDeleteAlertDialog(final PushMessage f) {
	
		LayoutInflater factory = LayoutInflater.from(getContext());
		final View DialogView = factory.inflate(R.layout.two_lines_confirm_dialog, null);
		
		TextView text1 = (TextView) DialogView.findViewById(R.id.confirm_dialog_textfirst);
		TextView text2 = (TextView) DialogView.findViewById(R.id.confirm_dialog_textsecond);
		CheckBox cb = (CheckBox) DialogView.findViewById(R.id.confirm_dialog_cbbox);
		cb.setChecked(flag);
		cb.setOnCheckedChangeListener(new PushCheckChangeListener(this));
		text1.setText(PushOpener.getString(R.string.label_cancelshareHint));
		text2.setText(PushOpener.getString(R.string.label_deletefailHint));

		if("/labi/push/text".equals(f.getCategory()) || "/labi/push/url".equals(f.getCategory()))
			return new LaBiAlertDialog.Builder(getContext()).setTitle(PushOpener.getString(R.string.menu_delete)).setMessage(R.string.label_cancelshareHint)
				.setPositiveButton(PushOpener.getString(R.string.button_alert_ok), new PushDeleteConfirmListener(this,f))
				.setNegativeButton(PushOpener.getString(R.string.button_alert_cancel), null);
		else
		   return new LaBiAlertDialog.Builder(getContext()).setTitle(PushOpener.getString(R.string.menu_delete)).setView(DialogView)
				.setPositiveButton(PushOpener.getString(R.string.button_alert_ok), new PushDeleteConfirmAltListener(this,f))
				.setNegativeButton(PushOpener.getString(R.string.button_alert_cancel), null);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable bgSelector){
		mBarView.setBackgroundDrawable(bgSelector);
	}
}
