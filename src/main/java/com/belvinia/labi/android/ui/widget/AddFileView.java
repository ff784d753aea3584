/*
 * Composes the push area: a head image, text entry, buttons, and a preview region for an attached
 * picture or file. The type field holds one of the five constants and decides which parts show,
 * while setType switches their visibility. Both constructors inflate the same layout, look up the
 * parts and start in TEXT mode. setResultImage and setResultFile move the view into PIC or VIDEO
 * mode and fill in the preview.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.MimeRouteMap;

import java.io.File;

public class AddFileView extends LinearLayout {

	/**
	 * Public so other code can read the current mode; setType keeps it in step with the visible
	 * parts.
	 */
	public int type = TEXT;
	public static final int TEXT = 0;
	public static final int PIC = 1;
	public static final int VIDEO = 2;
	public static final int FILE = 3;
	public static final int DOC = 4;
	public ImageView btn_select = null;//头像按钮
	public Button btn_push_text = null;//推送文本内容按钮
	public Button btn_push_file = null;//推送文件按钮
	public Button btn_cancel = null;//取消推送按钮
	private EditText typeText = null;//推送的文本content
	
	private LinearLayout headViewLayout;
	private ImageView pushTypeIcon;
	private ImageView pushTypeIcon2;
	private TextView pushFilePath;
	private TextView pushFileSize;
	private LinearLayout pushTextview;
	private LinearLayout pushNoTextview;
	
	//添加文件布局
	private LinearLayout pushImageShowArea;
	private LinearLayout mBarView = null;//总布局
	private LayoutInflater mInflater;// 转换layout
	private LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT);

	public AddFileView(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so lp supplies the fill-parent size when the bar is added as
		// the only child.
		mBarView = (LinearLayout) mInflater.inflate(R.layout.addfileview, null);
		this.addView(mBarView, lp);

		btn_select = (ImageView) mBarView.findViewById(R.id.addfileview_head);
		btn_push_text = (Button) mBarView.findViewById(R.id.addfileview_btn_push_text);
		btn_push_file = (Button) mBarView.findViewById(R.id.addfileview_btn_push_file);
		btn_cancel = (Button) mBarView.findViewById(R.id.addfileview_btn_cancel);
		headViewLayout = (LinearLayout) mBarView.findViewById(R.id.addfileview_headlayout);
		
		typeText = (EditText) mBarView.findViewById(R.id.pushViewEdit);
		//图片按钮
		pushTypeIcon = (ImageView) mBarView.findViewById(R.id.addfileview_pic);
		pushImageShowArea = (LinearLayout) mBarView.findViewById(R.id.pushImageShowArea);
		
		pushFilePath = (TextView) mBarView.findViewById(R.id.addfileview_file_path);//文件路径
		pushNoTextview = (LinearLayout) mBarView.findViewById(R.id.addfileview_text);
		pushTextview = (LinearLayout) mBarView.findViewById(R.id.pushTextView);
		pushTypeIcon2 = (ImageView) mBarView.findViewById(R.id.addfileview_file_icon);
		pushFileSize = (TextView) mBarView.findViewById(R.id.addfileview_file_size);
		
		// Starting in TEXT makes the text entry and head image visible and hides the preview area.
		setType(TEXT);
	}

	/**
	 * Same lookups as the one-argument constructor, in a different order; a change to either must
	 * be made in both.
	 */
	public AddFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout) mInflater.inflate(R.layout.addfileview, null);
		this.addView(mBarView, lp);

		btn_select = (ImageView) mBarView.findViewById(R.id.addfileview_head);
		btn_push_text = (Button) mBarView.findViewById(R.id.addfileview_btn_push_text);
		btn_push_file = (Button) mBarView.findViewById(R.id.addfileview_btn_push_file);
		btn_cancel = (Button) mBarView.findViewById(R.id.addfileview_btn_cancel);
		headViewLayout = (LinearLayout) mBarView.findViewById(R.id.addfileview_headlayout);
		
		typeText = (EditText) mBarView.findViewById(R.id.pushViewEdit);
		pushTypeIcon = (ImageView) mBarView.findViewById(R.id.addfileview_pic);
		pushTypeIcon2 = (ImageView) mBarView.findViewById(R.id.addfileview_file_icon);
		pushImageShowArea = (LinearLayout) mBarView.findViewById(R.id.pushImageShowArea);
		
		pushFilePath = (TextView) mBarView.findViewById(R.id.addfileview_file_path);//文件路径
		pushNoTextview = (LinearLayout) mBarView.findViewById(R.id.addfileview_text);
		pushTextview = (LinearLayout) mBarView.findViewById(R.id.pushTextView);
		pushFileSize = (TextView) mBarView.findViewById(R.id.addfileview_file_size);//文件大小
		
		setType(TEXT);
	}

	/**
	 * 获取推送文本信息框
	 */
	public EditText getEditText() {
		return typeText;
	}

	/**
	 * 获取推送头像
	 */
	public ImageView getHeadImage() {
		return btn_select;
	}
	
	public void setHeadImageVis(int visibleMode) {
		btn_select.setVisibility(visibleMode);
	}

	/**
	 * Click listeners go to the head image and its surrounding layout, not to this view or the
	 * inflated bar, so taps elsewhere don't reach the listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		btn_select.setOnClickListener(l);
		headViewLayout.setOnClickListener(l);
	}

	public void setPushType(int pushType)
	{
	}
	
	/**
	 * Every file type is shown in VIDEO mode, which hides the picture icon and shows the file row;
	 * fileType only picks the icon through MimeRouteMap. Size is whole kilobytes by integer
	 * division, so 1536 bytes shows 1kb and anything under 1024 bytes shows 0kb.
	 */
	public void setResultFile(File file,String fileType) {
		setType(AddFileView.VIDEO);
		pushFilePath.setText(file.getName());
		pushTypeIcon2.setImageDrawable(getResources().getDrawable(MimeRouteMap.iconFor(fileType)));	
		pushFileSize.setText((file.length()/1024) + "kb");
	}
	
	/**
	 * A null bitmap changes nothing, so the view stays in its current mode.
	 */
	public void setResultImage(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			setType(AddFileView.PIC);
			pushTypeIcon.setImageBitmap(imageBitmap);
		}
	}

	/**
	 * VIDEO, FILE and DOC share one layout that hides the picture icon, while PIC shows it. Only
	 * TEXT touches btn_select, making it visible, so other modes keep whatever visibility it had.
	 * Any other value hides both the text and preview areas and shows only the non-text row.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == TEXT) {
			btn_select.setVisibility(View.VISIBLE);
			pushImageShowArea.setVisibility(View.GONE);
			pushTextview.setVisibility(View.VISIBLE);
			pushNoTextview.setVisibility(View.GONE);
		} else if (type == PIC) {
			pushImageShowArea.setVisibility(View.VISIBLE);
			pushTextview.setVisibility(View.GONE);
			pushNoTextview.setVisibility(View.VISIBLE);
			pushTypeIcon.setVisibility(View.VISIBLE);
		} else if(type == VIDEO || type == FILE || type == DOC){
			pushImageShowArea.setVisibility(View.VISIBLE);
			pushTextview.setVisibility(View.GONE);
			pushNoTextview.setVisibility(View.VISIBLE);
			pushTypeIcon.setVisibility(View.GONE);
		} else {
			pushImageShowArea.setVisibility(View.GONE);
			pushTextview.setVisibility(View.GONE);
			pushNoTextview.setVisibility(View.VISIBLE);
		}
	}
}
