/*
 * Shows the user's photos as a date-grouped thumbnail list inside a pull-to-refresh view. onCreate
 * sizes thumbnails and page length from the display, builds the title bar and handler, and wires
 * the refresh listeners. It then replaces the static syncModel and photoList and binds a new
 * adapter to them. Unless LaBiService.secureStatus is set, it starts a PhotoClassLoadTask; later
 * pulls start a PhotoUrlThread, a refresh for the header and not for the footer. Sync status
 * callbacks and onResume show or hide the error tip based on LaBiSettings.getPhotoError.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 照片同步页面
 */
public class LaBiPhotoSyncActivity extends BackupActivity implements
		OnClickListener,  OnFooterRefreshListener,
		OnHeaderRefreshListener {
	
	LinearLayout contentLayout;
    private ListView listView;
	//最后一张图的时间
	long lastTime;
	//第一张图的时间
	private long firstTime;
	public static DatePhotoGroupList syncModel = new DatePhotoGroupList();
	private final String tag = "LaBiPhotoSyncActivity";
	public static ArrayList photoList = new ArrayList();
	public static Hashtable itemMap;
	public static PhotoClassAdapter adapter;
	ArrayList itemList;
	DateChoiceDialog loader;
	public static int photoSize; //照片显示的像素大小
	private static int imageSize; //照片显示的密度像素
	public static int columnCount = 3; //缩略图显示的列数
	private PhotoUrlThread loadTask;
	private int startPage = 1;
	int pageSize =10;
	private LinearLayout syncTipLayout;
	private TextView syncTipView;
	/**
	 * 请求后台服务id
	 */
	private final String requestAction = "sync.Photo.get";
	/**
	 * Each call builds a new thread and overwrites loadTask, so only the latest thread is
	 * referenced here.
	 */
	private void startLoad(boolean refresh) {
		loadTask = new PhotoUrlThread(this);
		loadTask.setRefresh(refresh);
		loadTask.start();

	}

	/**
	 * 在已加载的照片中查找与给定照片相同的项，找不到返回null
	 */
	public static PhotoItem findPhotoItem(PhotoItem item) {
		// First tries a match by equals, then falls back to the guid, which photos listed from the
		// cloud carry. It returns the instance stored in photoList, or null when no guid matches.
		if (photoList.contains(item)) {
			// An equals match returns the argument itself, not the copy held in the list.
			return item;
		}
		Iterator iterator = photoList.iterator();
		while (iterator.hasNext()) {
			PhotoItem current = (PhotoItem) iterator.next();
			// The argument's guid is dereferenced, so it must be non-null whenever the equals
			// check fails.
			if (item.getGuid().equals(current.getGuid())) {
				return current;
			}
		}
		return null;
	}

	private final String dateTakenKey = "datetaken";

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPopupAction() {
		// When secureStatus is off, the popup starts a header refresh; otherwise it opens the
		// sliding activity instead.
		if(!LaBiService.secureStatus){
			pullRefreshView.headerRefreshing();
		}else{
			openSlidingActivity();
		}
	}

	@Override
	public String getPopupText() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.labi_photo_sync);
		showNoticeProgress();  
		// Must run before the adapter is created so columnCount, photoSize and pageSize are
		// already set.
		updateSyncState(); 
		slideView = (LinearLayout) findViewById(R.id.sync_status);
		syncItem = (SyncStatusItem) findViewById(R.id.sync_status_item);
		initServiceHandler();
		syncItem.setService(256);
		
		contentLayout = (LinearLayout) findViewById(R.id.content_view);
        pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.main_list);
		showWarningProgress(); 
		 // 设置上拉刷新、下拉刷新监听事件
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
		syncTipLayout = (LinearLayout) findViewById(R.id.photo_sync_tip);
		syncTipView = (TextView) findViewById(R.id.tv_photo_sync_tip);
		// Depends on syncTipLayout and syncTipView having just been looked up; calling it earlier
		// would hit null views.
		showErrorProgress();
		// These are static and outlive this instance, so they are replaced on every creation to
		// start empty.
		syncModel = new DatePhotoGroupList();
		photoList = new ArrayList();
		if(!LaBiService.secureStatus){
			pullRefreshView.headerRefreshing(); 
		}
		adapter = new PhotoClassAdapter(this, syncModel);
		listView.setAdapter(adapter);
		listView.setDivider( getResources().getDrawable(R.color.title_back_color));
		listView.setDividerHeight(2);
		if(!LaBiService.secureStatus){
			PhotoClassLoadTask loader = new PhotoClassLoadTask(this);
			loader.execute();
		}
	}
	
	/**
	 * 更新显示列数和一次拉取图片数量
	 */
	private void updateSyncState(){
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int width=dm.widthPixels;
		 float density = dm.density;
		 // Width is converted to dp with rounding: 1080 px at density 3.0 gives 360 dp.
		 int widthDp = (int)(width/density+0.5f);
		 // Densities from 241 to 319 set nothing here, so the static columnCount keeps its prior
		 // value (3 by default).
		 if(dm.densityDpi<=240){
			 columnCount = 3; 
		 }
		 else if(dm.densityDpi >=320){
			 columnCount = 4;
		 }
		 if(columnCount==3){
			 // Provisional only; pageSize is recomputed from the row count further down.
			 pageSize = 3*6;
		 }
		 else if(columnCount==4){
			 pageSize = 4*5;
		 }
		 LogUtils.logInfo(tag, dm.toString());
		 LogUtils.logInfo(tag, "column is:"+columnCount);
		 widthDp=widthDp-5;
		 // Worked example at 1080x1920, density 3.0, 480 dpi: 4 columns, widthDp 355, imageSize
		 // (355-20)/4 = 83 dp, photoSize 249 px.
		 imageSize = (widthDp-columnCount*5)/columnCount;
		 LogUtils.logInfo(tag, "imageViewsize is:"+imageSize);
		 photoSize =(int) (imageSize*density+0.5f); //照片显示的像素大小
		 LogUtils.logInfo(tag, "photosize is:"+photoSize);
		int totalHeight = dm.heightPixels;
		int heightDp = (int) (totalHeight/density+0.5f);
		heightDp-=48;
		// Integer division rounds down and one row is added; with the example, (640-48)/83 = 7, so
		// row is 8 and pageSize 4*8 = 32.
		int row =heightDp/imageSize+1;
		LogUtils.logInfo(tag, "row is:"+row);
		if(columnCount==3){
			pageSize = 3*row;
		}
		 else if(columnCount==4){
			 pageSize = 4*row;
		 }
	}
	
	/**
	 * 初始化标题栏
	 */
	private void showNoticeProgress(){
		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);
		final TextView middleTitle = (TextView)findViewById(R.id.middle_title);
		middleTitle.setText(this.getString(R.string.photo_sync_title));
		syncContainer = (LinearLayout) findViewById(R.id.confirm_btn);
		syncContainer.setOnClickListener(new PhotoSyncRefreshListener(this));
		ImageView confirmButton = (ImageView)findViewById(R.id.title_confirm_button);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setImageResource(R.drawable.btn_sync);
		confirmButton.setOnClickListener(new PhotoSyncStartListener(this));
		
		ImageView rightButton = (ImageView)findViewById(R.id.right_icon);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.right_to_menu2);
		rightButton.setOnClickListener(new PhotoClassClickListener(this));
	}

	Handler handler;

	/**
	 * 创建界面消息处理器
	 */
	private void showWarningProgress(){
		handler = new PhotoSyncHandler(this);
		
	}
	
	/**
	 * 记录第一张和最后一张照片的时间
	 */
	final void showFinishedProgress(){
		long first = Long.MIN_VALUE;
		long last = Long.MAX_VALUE;;
		PhotoItem lastItem = (PhotoItem)photoList.get(photoList.size()-1);
		first=this.getPhotoTime((PhotoItem)photoList.get(0));
		last=this.getPhotoTime(lastItem);		
		this.firstTime = first;
		this.lastTime=last;
	}
	
	private void showErrorProgress(){
		String photoErr = LaBiSettings.getPhotoError();
		// Null or empty error text hides the tip; otherwise the tip click handler is built with
		// that text.
		if(TextUtils.isEmpty(photoErr)){
			syncTipLayout.setVisibility(View.GONE);
		}
		else{
			syncTipLayout.setVisibility(View.VISIBLE);
			syncTipView.setOnClickListener(new PhotoErrorClickListener(this, photoErr));
		}
	}

	/**
	 * 获得photo时间
	 */
	public long getPhotoTime(PhotoItem item){
		long time = 0;
		String timeString = "0";
		try{
			// Falls back to the timestamp when dateTaken is null, negative or "0"; a non-numeric
			// dateTaken throws and the method returns 0.
			if(item.getDateTaken()==null||Long.parseLong(item.getDateTaken())<0||item.getDateTaken().equals("0")){
				timeString=item.getTimestamp();
			}
			else{
				timeString = item.getDateTaken();
			}
			// Pads to 13 digits, turning seconds into milliseconds: "1400000000" becomes
			// 1400000000000, while 13-digit values pass unchanged. Input under nine characters,
			// such as a null timestamp ("null"), makes substring throw and yields 0.
			String millisString= (timeString+"0000").substring(0,13);
			time = Long.parseLong(millisString);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return time;
	}
	
	/**
	 * 处理同步状态变化回调
	 */
	@Override
	protected void onSyncStatusChanged(SyncStatus status) {
		String syncStatus = status.getAccount();
		// Any finished or failed state re-reads the stored error so the tip reflects the latest
		// result.
		if (SyncStatus.SYNC_FAIL.equals(syncStatus)
				|| SyncStatus.SYNC_FAIL_BUT_WAIT.equals(syncStatus)
				|| SyncStatus.SYNC_END.equals(syncStatus)
				|| SyncStatus.SYNC_SUCCESS.equals(syncStatus)
				|| SyncStatus.RESTORE_NOTHING.equals(syncStatus)
		) {
			showErrorProgress();
		}else if(SyncStatus.SYNC_START.equals(syncStatus)){
			//开始同步时隐藏错误提示
			syncTipLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// While secureStatus is set, neither pull direction loads anything.
		if(!LaBiService.secureStatus){
			startLoad(false);  
		}
	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!LaBiService.secureStatus){
			startLoad(true);
		}
	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored error each time the page returns to the foreground.
		showErrorProgress();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
