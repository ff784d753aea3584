/*
 * Shows a swipeable pager of one photo group and offers share, download and delete actions from a
 * title-bar popup. The photo list comes from a shared group map that the intent extras select.
 * onCreate runs initViews and computeScreenSize before the pager adapter is set, because
 * createPhotoView asks getSizedPhotoUrl, which embeds screenSize into every URL. showPosition
 * starts from the "position" extra and is read by downloadPhoto and onActivityResult to pick the
 * photo. The popup lives in one field so that dismissPopup and onStop can close it.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.http.RetryHttpClient;
import com.belvinia.labi.android.ui.widget.PhotoViewItem;
import com.belvinia.labi.android.ui.widget.Singlebutton;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends LabiActivity {
	private final String tag = "PhotoViewActivity";
	private ArrayList items = new ArrayList() ;
	private int screenSize ;
	RelativeLayout titleBar;
	/**
	 * getSizedPhotoUrl inserts this before the extension with screenSize for both numbers, so 720
	 * yields "=720x720)".
	 */
	private static String sizeFormat = "=%dx%d)" ;


	int showPosition ;
	private ViewPager viewPager;
	private TextView pageIndicator;
	String source ;
	String groupKey;

	ImageView nextButton;
	public ArrayList photos;
	private PopupWindow popupWindow;

	/**
	 * onActivityResult handles only results that come back with this code.
	 */
	int requestCode = 98760;
	public LinearLayout backLayout;


	/**
	 * 创建图片view方法
	 * @param showPosition
	 * @return
	 */
	PhotoViewItem createPhotoView(int showPosition) {
		// Builds one pager page for the photo at the given index: a loading state, the photo name,
		// and a Picasso load of the screen-sized URL into the bottom image. The load falls back to
		// img_default on error and reports to PhotoPicassoCallback. The parameter shadows the
		// field, which is only logged here.
		LogUtils.logInfo(tag, "getCurrentPhotoView:" + showPosition + " showPosition:" + this.showPosition);
		PhotoViewItem photoView = new PhotoViewItem(this) ;

		String url = getSizedPhotoUrl(showPosition) ;
		photoView.loading();

		photoView.setShowName(((PhotoItem)photos.get(showPosition)).getName());
		Picasso
			.with(this)
			.load(url)
			.error(R.drawable.img_default)
			.noFade()
			.into(photoView.getBottomImage(), new PhotoPicassoCallback(this, photoView));

		photoView.setClickable(true) ;
		photoView.setOnClickListener(new PhotoItemClickListener(this));
		return photoView;
	}

	/**
	 * 准备分享图片
	 * @param bitmap
	 */
	void shareBitmap(Bitmap bitmap){
		// Writes the bitmap as a quality-100 JPEG to share.jpg under labi/temp in external
		// storage, replacing any earlier share, then opens a chooser for an ACTION_SEND intent
		// that streams that file. Any exception is only printed, so on failure no chooser appears.
		try {
			Analytics.trackEvent("photo_share", "start", "manual");
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sendFriend));

			String tempDir = DeviceUtils.getExternalStoragePath() + "/labi/temp";

			File file = new File(tempDir);
			// mkdirs also creates missing parents; without the folder the FileOutputStream below
			// would throw.
			if (!file.exists()) {
				file.mkdirs();
			}

			file = new File(tempDir, "share.jpg");

			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
			
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			share.setType("image/*");
			startActivity(Intent.createChooser(share, getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载图片方法
	 * @return
	 */
	final boolean downloadPhoto(String url, String filePath){
		// Streams the body of a GET on url into filePath, naming the file after the current
		// photo's name or, when that is empty, its title. Returns true only after the whole body
		// is copied. It returns false on an invalid result, on a name that resolves outside
		// filePath, or on any exception. The finally releases the response on every path,
		// including the early returns inside the try.
		HttpResult result = null;
		boolean ok;
		try{
			result = RetryHttpClient.executeGet(url, (List) null);
			if(HttpResult.isInvalid(result))
				return false;
			
			InputStream is = result.getEntity().getContent() ;

			String fileName = ((PhotoItem)photos.get(this.showPosition)).getName() ;
			if (TextUtils.isEmpty(fileName)) {
				fileName = ((PhotoItem)photos.get(this.showPosition)).getTitle() ;
			}
			
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG ;
			if (url.toLowerCase().endsWith(".png")) {
				format = Bitmap.CompressFormat.PNG ;
			}

			File picFile = new File(filePath, fileName) ;

			// A name such as "../x.jpg" resolves outside filePath, so the download stops and the
			// input is closed before anything is written.
			if (!isInsideDir(new File(filePath, "."), picFile)) {
				is.close() ;
				return false;
			}

			// An existing file with the same name is deleted, so the copy starts from an empty
			// file.
			if(picFile!=null && picFile.exists())
				picFile.delete();
			
			OutputStream os = new BufferedOutputStream(new FileOutputStream(picFile)) ;

			try {
				byte[] buf = new byte[1024] ;
				int numRead ;
				// read returns -1 at end of stream, which ends the loop; a 0 read also ends it.
				while ((numRead = is.read(buf)) > 0) {
					os.write(buf, 0, numRead) ;
				}
			} finally {
				// The nested finally closes the input even when closing the output throws.
				try {
					os.close() ;
				} finally {
					is.close() ;
				}
			}
			
			ok = true;
		}catch(Exception e){
			e.printStackTrace();
			ok = false;
		}finally{
			RetryHttpClient.releaseResponse(result);
		}
		return ok;
	}


	/**
	 * Walks up the parents of the file's canonical path and returns true at the first one equal to
	 * dir's canonical path. Because canonical paths resolve "." and "..", dir/a/../b.jpg counts as
	 * inside and dir/../b.jpg does not. It returns false after passing the root with no match, and
	 * IOException from canonicalizing propagates.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		File base = dir.getCanonicalFile();
		for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base))
				return true;
		}
		return false;
	}

	/**
	 * Prefixes the stored path with the fixed image host, adding a leading "/" when it is missing.
	 * No size marker is added, so this gives the full image that onActivityResult hands to
	 * PhotoShareTask.
	 */
	private String getOriginalUrl(int showPosition){
		String url = ((PhotoItem)photos.get(showPosition)).getUrl() ;
		return "http://img.photohost.example"+(url!=null && !url.startsWith("/")?"/"+url : url );
	}

	/**
	 * 获取指定大小的图片url
	 * @param selectedPosition
	 * @return
	 */
	final String getSizedPhotoUrl(int selectedPosition){
		// Normalizes the path to start with "/", then inserts the size marker before the last dot.
		// Example: "a/b.jpg" with screenSize 720 becomes "/a/b=720x720).jpg" after the host. A
		// path with no dot gets no marker.
		String url = ((PhotoItem)photos.get(selectedPosition)).getUrl() ;
		url = url!=null && !url.startsWith("/")?"/"+url : url ;


		if (url != null) {
			int index = url.lastIndexOf(".") ;
			if (index != -1) {
				String prefix = url.substring(0, index) ;
				String postfix = url.substring(index, url.length()) ;
				url = prefix+String.format(sizeFormat, screenSize, screenSize)+postfix ;
			}
		}
		return "http://img.photohost.example" + url;
	}
	
	/**
	 * 计算屏幕大小，决定显示图片大小
	 */
	private void computeScreenSize(){
		// Keeps the shorter display side, so a square size request fits either orientation; a
		// 720x1280 display gives 720.
		DisplayMetrics metrics = new DisplayMetrics() ;
        getWindowManager().getDefaultDisplay().getMetrics(metrics) ;

        int height = metrics.heightPixels ;
        int width  = metrics.widthPixels  ;

        screenSize = height >= width ? width : height ;
	}
	
	
	private void initViews(){
		// Connects the title-bar buttons: the back area, the "right" image (made visible with the
		// more icon) to the save listener, and "right2" (made visible with the edit icon) to the
		// action listener.
		titleBar = (RelativeLayout)findViewById(R.id.phto_view_layout_titlebar);
		((TextView)findViewById(R.id.titleTv)).setText(getString(R.string.at_labi)) ;

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new PhotoViewFinishListener(this));

        ImageView saveButton = (ImageView)findViewById(R.id.right);
        saveButton.setVisibility(View.VISIBLE) ;
        saveButton.setImageResource(R.drawable.photo_more_icon) ;
		
        nextButton = (ImageView)findViewById(R.id.right2);
        nextButton.setVisibility(View.VISIBLE) ;
        nextButton.setImageResource(R.drawable.icon_edit);
		saveButton.setOnClickListener(new PhotoSaveClickListener(this));
		
		nextButton.setOnClickListener(new PhotoViewActionListener(this));
		
	}

	final void dismissPopup() {
		
		// Nulling the field after dismissing makes later checks treat the popup as closed and lets
		// showPopup create a new one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void showPopup() {
		// Reuses the settings-menu layout as a photo action menu: it hides the exit, clear-cache,
		// change-server and push rows, wires the about row, and styles download and delete
		// buttons. The content is measured unconstrained so its width is known when the popup is
		// placed.
		View layoutView = getLayoutInflater().inflate(R.layout.layout_setmore, null);
		LinearLayout viewLayout = (LinearLayout) layoutView.findViewById(R.id.popup_view);

		LinearLayout about_layout  = (LinearLayout)layoutView.findViewById(R.id.about_layout);

		about_layout.setOnClickListener(new PhotoViewEditListener(this));
		popupWindow = new PopupWindow(viewLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
		
		LinearLayout exit_layout = (LinearLayout)layoutView.findViewById(R.id.exit_layout);
		exit_layout.setVisibility(View.GONE);
		
		LinearLayout clearcahelayout = (LinearLayout)layoutView.findViewById(R.id.clearcache_layout);
		clearcahelayout.setVisibility(View.GONE);
		
		LinearLayout changeserver_layout = (LinearLayout)layoutView.findViewById(R.id.changeserver_layout);
		changeserver_layout.setVisibility(View.GONE);
		
		LinearLayout push_layout = (LinearLayout)layoutView.findViewById(R.id.push_layout);
		push_layout.setVisibility(View.GONE);
		
		Singlebutton downloadButton = (Singlebutton)viewLayout.findViewById(R.id.downloadButton);
		downloadButton.setLeftImage(R.drawable.icon_smile);
		downloadButton.setRightText(getResources().getString(R.string.at_photo_download));
		downloadButton.setTextColorSize(getResources().getColor(R.color.text_black), 22);
		downloadButton.setClickStyle();

		downloadButton.setOnClickListener(new PhotoChoosePhotoListener(this));

		Singlebutton deleteButton = (Singlebutton)viewLayout.findViewById(R.id.deleteButton);

		deleteButton.setLeftImage(R.drawable.icon_delete);
		deleteButton.setRightText(getString(R.string.delete));
		deleteButton.setTextColorSize(getResources().getColor(R.color.text_black), 22);
		deleteButton.setClickStyle();

		deleteButton.setOnClickListener(new PhotoDeleteClickListener(this));
		
		viewLayout.setFocusableInTouchMode(true);
		viewLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Giving the PopupWindow a background together with focusable is what lets it close on an
		// outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setContentView(viewLayout);
		View v = findViewById(R.id.phto_view_layout_titlebar);
        

        // Right-aligns the popup under the title bar: a 1080-pixel display and a 400-pixel
        // measured width give x = 1080 - 400 - 10 = 670.
        int x = getWindowManager().getDefaultDisplay().getWidth();
        x = x - viewLayout.getMeasuredWidth() - 10;
        popupWindow.showAsDropDown(v, x, 0); 

		popupWindow.setOnDismissListener(new PhotoViewDismissListener(this));

	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only a successful result for requestCode that carries data starts PhotoShareTask, with
		// the full-size URL of the current photo and the returned "path" extra.
		if (resultCode == RESULT_OK && reqCode == requestCode && data != null) {
			String path = data.getStringExtra("path");

			Toast.makeText(getApplicationContext(), R.string.shareTips, Toast.LENGTH_LONG).show();
			new PhotoShareTask(this).execute(new String[] {getOriginalUrl(showPosition), path});			
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phto_view_layout);

		initViews();

		computeScreenSize();

		Intent intent = getIntent() ;
		// A missing "position" extra gives -1, which leaves the pager on its first page below.
		showPosition = intent.getIntExtra("position", -1) ;
		source = intent.getStringExtra(DatePhotoGroupList.SHOW_TYPE) ;
		groupKey = intent.getStringExtra(DatePhotoGroupList.SHOW_KEY) ;
		// The SHOW_TYPE extra picks the shared source: the main sync model for SHOW_TYPE_IN_MAIN,
		// otherwise the search list. groupKey then selects one group from it.
		if (source.equals(DatePhotoGroupList.SHOW_TYPE_IN_MAIN)) {
			photos = (ArrayList)LaBiPhotoSyncActivity.syncModel.getGroups().get(groupKey); 
		}else {
			photos = (ArrayList)PhotoSearchListActivity.photoGroupList.getGroups().get(groupKey);
		}
		
		viewPager = (ViewPager) findViewById(R.id.my_viewpager);
		
		pageIndicator = (TextView) findViewById(R.id.airtisan_indicator);
		
		PhotoViewPagerAdapter adapter = new PhotoViewPagerAdapter(this);
	
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

		if (this.showPosition != -1) {
			viewPager.setCurrentItem(this.showPosition);
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open popup when the activity stops, so it does not outlive the visible
		// window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
