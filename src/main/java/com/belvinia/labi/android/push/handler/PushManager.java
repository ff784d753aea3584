/*
 * Central handler for push messages, used as a single shared instance. It dispatches incoming
 * messages by action bits and category, queues file downloads, and turns download progress into a
 * numeric channel type on each message. It also persists messages and posts list notifications to
 * the service. pushMessages holds the in-memory copies that the download callback and lookups read
 * by id. handleStatus is the hub: dispatchMessage, onDownloadChanged and deleteMessage all set a
 * channel type and then call it to save and notify. refreshStatus recalculates that type from disk
 * and installed packages when the list displays a message.
 */
package com.belvinia.labi.android.push.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.download.DownloadInfo;
import com.belvinia.labi.android.download.DownloadListener;
import com.belvinia.labi.android.download.DownloadManager;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/*******************************************************************************
 * 消息推送处理类
 *          处理消息与消息实体模型的转换、消息下载等操作
 */

public class PushManager implements DownloadListener {
	public static String ACTION_ADD = "notify_add";
	public static String ACTION_ADD_OLDER = "notify_add_older";
	public static String ACTION_DELETE = "notify_del";
	public static String ACTION_UPDATE = "notify_updata";
	
	/**
	 * Created eagerly when the class loads, so LaBiApp.getInstance must already return the
	 * application at that point.
	 */
	private static PushManager instance = new PushManager();
	/**
	 * In-memory cache keyed by message id. Download callbacks find their message here, so a
	 * message must be put before its download task reports progress.
	 */
	private HashMap pushMessages = new HashMap();
	private NotificationCenter dbHelper = NotificationCenter.getInstance(LaBiApp.getInstance());
	private PushEntity currentTask = null;
	/**
	 * Refers to the same NotificationCenter instance as dbHelper; startDownload adds notices
	 * through this one.
	 */
	private NotificationCenter cacheStorage = NotificationCenter.getInstance(LaBiApp.getInstance());
	private PushStore pushStore;
	/**
	 * Package-visible so ManagerRunnable can call syncPushMessages on it.
	 */
	PushHandler scheduler;
	private Context context;
	/**
	 * Sync-in-progress flag, read and written only under this object's monitor by ManagerRunnable.
	 */
	boolean running = false;
	private DownloadManager configManager;

	private PushManager() {
		context = LaBiApp.getInstance();
		pushStore = PushStore.getInstance(context);
		configManager = DownloadManager.getInstance();
		dbHelper = NotificationCenter.getInstance(context);
		scheduler = new PushHandler();
	}
	
	public static PushManager getInstance() {
		return instance;
	}
	
	/**
	 * 检查本地缓存的文件是否完整，文件是否可操作
	 */

	public static PushMessage refreshStatus(PushMessage message){
		 
		// URL and text categories have no file, so they are always treated as complete, with
		// channel type 8.
		if ("/labi/push/url".equals(message.getCategory())){
			message.setChannelType(8);
		}else if("/labi/push/text".equals(message.getCategory())){
			message.setChannelType(8);
		}else{
		
			// A message without a file path gets channel type 7; otherwise the type is chosen from
			// the file on disk and the recorded progress.
			if(message.getFilePath() != null){
				File file = new File(message.getFilePath());
				if(file.exists()){
					// With progress or size at 0, the type is taken from the file length. For
					// example, a size of 1000 bytes with a 400-byte file gives 2, and 1000 bytes
					// gives 8.
					if(message.getProgress() == 0 || message.getFileSize() == 0){ //未开始下载或者出错
						// Channel type 4 is left unchanged in this case.
						if(message.getChannelType() == 4)
							; 
						else{
							if(message.getFileSize() == 0)	//未取得消息头
								message.setChannelType(7);	
							else if(file.length() < message.getFileSize())//未收到完成通知，从头下载 或者断点续传
								message.setChannelType(2);
							else if(file.length() == message.getFileSize()) //已经下载完成
								message.setChannelType(8);
							else //转换为标准下载状态
								message.setChannelType(2);
						}
					}else if(message.getProgress() == message.getFileSize()){
						// Recorded progress equal to the size means the download finished, so the
						// type becomes 8.
						message.setChannelType(8);
					}else if(message.getProgress() > 0l){ //表示下载过程中被杀死
						message.setProgress(0l);
						message.setChannelType(1);
					}
				}else{
					// When the file is gone, any partial progress is cleared.
					if(message.getProgress() > 0 && 
							message.getProgress() != message.getFileSize()){ //表示下载过程中被杀死
						message.setProgress(0l);
						message.setChannelType(1);
					}
					// A missing file always ends with type 1, whatever the progress was.
					message.setChannelType(1);//改为从头开始下载
				}
			}else
				message.setChannelType(7);
		 
			// For software and theme items, the type chosen above may still be overridden to 9 by
			// the installation check below.
			if("/labi/push/theme".equals(message.getCategory()) 
				|| "/labi/push/software".equals(message.getCategory())){
			
				// A blank summary is filled with the archive's package name and its version is
				// stored in note; any failure while reading the archive is ignored.
				if(message.getSummary() == null || "".equals(message.getSummary().trim())){
					try{
						//读取包名
						if(message.getFilePath() != null){
							PackageInfo archiveInfo = LaBiApp.getInstance().getPackageManager().getPackageArchiveInfo(message.getFilePath(), 0);
							if (archiveInfo != null){
								message.setSummary(archiveInfo.packageName);
								message.setNote(archiveInfo.versionName);
							}
						}
					}catch(Exception e){
	                
					}
				}
			
				//检查package是否安装
				if(message.getSummary() != null){
					LogUtils.logInfo("PushManager","check installation start");
					try{
						// getPackageInfo throws NameNotFoundException when the package is not
						// installed, which leaves the type as computed.
						PackageInfo installInfo = LaBiApp.getInstance().getPackageManager().getPackageInfo(message.getSummary(), 0 );
						if (installInfo != null){
							// Only an installed version name equal to the message note, such as
							// both reading "2.1", marks the item as installed, type 9.
							if((installInfo.versionName != null) && installInfo.versionName.equals(message.getNote()))
								message.setChannelType(9);
						}
					}catch(PackageManager.NameNotFoundException e){
					}
					LogUtils.logInfo("PushManager","check installation finished");
				}
			}  
		}
		      
        return message;
	}
	
	public int saveMessage(PushMessage push){
		// Any positive row id from the store counts as success and maps to 0; anything else gives
		// -1.
		long id = pushStore.insert(push);
		return id>0 ? 0:-1;
	}
	
	/**
	 * 根据标识查询消息
	 * id ：消息标识
	 */
	public PushMessage getMessageById(long id){
		// Reads only the in-memory cache, not the store.
		return (PushMessage) pushMessages.get(id);
	}
	
	/**
	 * 根据包名查询消息
	 * packageName ：包名
	 */
	public PushMessage findByPackage(String packageName) {
		// Linear scan of the cache by package name held in summary. With more than one match,
		// which one is returned depends on HashMap order.
		Iterator keys = pushMessages.keySet().iterator();  
        while(keys.hasNext()){    
	        PushMessage pmMessage = (PushMessage)pushMessages.get(keys.next());
	        if(pmMessage.getSummary()!=null && pmMessage.getSummary().equals(packageName))
	        	return pmMessage;
		}
		return null;
	}

	/**
	 * 在新线程中执行推送消息同步
	 */
	public void startScheduler(int syncType) {
		// Each call starts a new thread. ManagerRunnable's running flag keeps overlapping calls
		// from syncing twice.
		new Thread(new ManagerRunnable(this,syncType)).start();
	}
	
	
	@Override
	public void onDownloadChanged(DownloadInfo info) {
		// The download id is used to find the cached message it belongs to.
		PushMessage message = (PushMessage) pushMessages.get(info.getId());
		// Download states 0 and 1 become channel type 4, state 2 becomes 6, state 3 becomes 8, and
		// state 4 becomes 7.
		if(info.state == 1||info.state == 0){
			message.setChannelType(4);
		}else if(info.state == 2){
			message.setChannelType(6);
		}else if(info.state == 3){
			message.setChannelType(8);
		}else if(info.state == 4){
			message.setChannelType(7);
			// For a failed download, the error code picks the message's text: codes 0 and 1 both
			// give the download-failed string, and other codes not listed leave the text
			// unchanged.
			if(info.errorCode==4){
				message.setState(R.string.push_state_canceled);
			}else if(info.errorCode==2){
				message.setState(R.string.push_state_no_space);
			}else if(info.errorCode==0){
				message.setState(R.string.push_state_download_failed);
			}else if(info.errorCode==1){
				message.setState(R.string.push_state_download_failed);
			}else if(info.errorCode==3){
				message.setState(R.string.push_state_no_sdcard);
			}else if(info.errorCode==5){
				message.setState(R.string.push_state_url_error);
			}else if(info.errorCode==6){
				message.setState(R.string.push_state_file_error);
			}
		}
		// File details and byte counts are copied from the download on every callback, so progress
		// and size always follow the downloader.
		message.setFileName(info.fileName);
		message.setFolderPath(info.saveDir);
		message.setFilePath(info.filePath);
		message.setProgress(info.downloadedBytes);
		message.setFileSize(info.totalBytes);
		// The category may change once the real file name is known, which later decides how the
		// item is opened.
		message.setCategory(PushOpener.resolvePushType(info.fileName,message.getCategory()));
		// handleStatus saves and notifies according to the channel type just set.
		handleStatus(message);
	}

	/**
	 * 分发一条消息
	 * @message ：消息实体
	 * @syncMode ：同步模式
	 */
	public void dispatchMessage(PushMessage message,int syncMode){
		// syncMode -1 marks messages from an older sync and switches the list action to
		// ACTION_ADD_OLDER.
		String notifyAction = ACTION_ADD;
		if(syncMode==-1){
			notifyAction = ACTION_ADD_OLDER;
		}
		
		// An action type of 0 defaults to 256 (0x100), the file-download value.
		int messageType = message.getActionType() == 0?256:message.getActionType();
		// The web bit is tested first, so 0x110 takes this branch even though the 0x100 bit is
		// also set.
		if((messageType & 0x10)!=0){//打开网页接口或者跳转到网页
			// Mode 0 is a live message; only live messages open the link in the browser.
			if(message.getMode() == 0){//实时消息
				cacheMessage(message);
				notifyService(notifyAction,message.getId());
				PushOpener.openInBrowser(message.getLink());
			}else{//过期消息
				cacheMessage(message);
				notifyService(notifyAction,message.getId());
			}
			
		}else if("/labi/push/url".equals(message.getCategory())
			|| "/labi/push/text".equals(message.getCategory())){//文本消息
			// URL and text messages are cached and announced without any download.
			pushMessages.put(message.getId(), message);
			notifyMessage(notifyAction,message);
		}else if((messageType == 0x00100)||(messageType == 0x01000)){
        	// Action types 0x100 and 0x1000 are file messages. They are cached before the download
        	// is queued so that onDownloadChanged can find them by id.
        	pushMessages.put(message.getId(),message);
        	if(message.getMode() == 0){//实时消息
        		handleStatus(message);
        		// Messages already complete, with type 8 or 11, are not downloaded again;
        		// otherwise the download reports back to this object through onDownloadChanged.
        		if(message.getChannelType()!=8 && message.getChannelType()!=11){
	        		DownloadInfo info =new DownloadInfo(message);
	        		info.setListener(this);
	        		configManager.addTask(info);
        		}
        	}else{//历史消息
        		notifyMessage(notifyAction,message);
        	}
        }else{
        	// Every other action type is cached and announced. Here notifyService is called after
        	// notifyMessage, which has already posted the same action once.
        	cacheMessage(message);
        	notifyMessage(notifyAction,message);
			notifyService(notifyAction,message.getId());
        }
	}
	
	public void deleteMessage(PushMessage message,boolean deleteFile){
		// Type 10 makes handleStatus post ACTION_DELETE before the record leaves the store.
		message.setChannelType(10);
		handleStatus(message);
		pushStore.delete(message);//删除记录
		// The download task is paused and then cancelled.
		configManager.pauseTask(message.getId());
		configManager.cancelTask(message.getId());
		// The local file is removed only when asked and only if a path is recorded.
		if(deleteFile && message.getFilePath() != null){
    		File toDelete = new File(message.getFilePath());
    		if(toDelete.exists())
    			toDelete.delete();
    	}
	}
	
	public void notifyService(String action,long id){
	     // The service receives notifyList with the action under "type" and the message id under
	     // "luid".
	     Message msg = Message.obtain();
	     msg.obj = PushEventNames.notifyList;
	     Bundle bundle = new Bundle();
	     bundle.putString("type", action);
	     bundle.putLong("luid", id);
	     msg.setData(bundle);
	     LaBiService.postMessage(msg);
	}

	/**
	 * 通知界面分发一条消息
	 * @message ：消息实体
	 * @syncType ：同步类型
	 */
	public void notifyMessage(String syncType,PushMessage message){
		// The service is told about every message; live messages also get a notice and, when
		// complete, a possible sound.
		notifyService(syncType,message.getId());
		if(message.getMode() == 0){
			startDownload(message);
			if(message.getChannelType() == 8){
				// An unset voice setting is treated as on and saved, so the next read returns the
				// value.
				String voicePush = LaBiSettings.getVoicePush();
		        if(voicePush == null)
		        {
		          voicePush = LaBiService.VOICE_PUSH_ON;
		          LaBiSettings.setVoicePush(LaBiService.VOICE_PUSH_ON);
		        }
				// The default ringtone plays only when voice push is on and the keyguard is
				// locked.
				if((voicePush.equals(LaBiService.VOICE_PUSH_ON))&&(PushOpener.isKeyguardLocked())){
					Context context = LaBiApp.getInstance();
				    PushOpener.playDefaultRingtone(context);
				}
			}
		}
	}
	
	/**
	 * 判断下载完的文件是否可被操作
	 */
	public boolean checkFileMatch(String filePath,String category){
		// The result is whatever PushOpener.openLocalFile returns for this path and category.
		return PushOpener.openLocalFile(filePath,category);
	}
	
	/**
	 * 根据消息UID查询消息
	 * UID ：消息UID
	 */
	public PushMessage getMessageByUid(String uid){
		// Looks the message up in the store by URL rather than in the in-memory cache.
		return pushStore.getByUrl(uid);
	}
	
	public void deleteById(long id){
		// Only pauses the download task; the record and the cached message stay.
		configManager.pauseTask(id);
	}
	
	public void resend(PushMessage message){
		// Resending forces a file download: action 256 when unset, type 2, live mode, and dispatch
		// with syncMode 1, so the action is ACTION_ADD. URL and text categories still take the
		// text branch in dispatchMessage.
		if(message.getActionType() == 0){
			message.setActionType(256);
		}
		message.setChannelType(2);
		message.setMode(0);
		dispatchMessage(message,1);
	}
	
	/**
	 * 根据消息兼容键查询消息
	 * messageKey ：消息兼容键
	 */
	public PushMessage getMessageByKey(String messageKey){
		// Queries the store by its notify-message key.
		return pushStore.getByNotifyMsg(messageKey);
	}
	
	public boolean verifyDownloadedFile(PushMessage message){
		// Only live messages, mode 0, are checked; every other mode returns false.
		if(message.getMode() == 0){
			return checkFileMatch(message.getFilePath(),message.getCategory());
		}
		
		return false;
	}
	
	public void cacheMessage(PushMessage message){
		// A null message is ignored rather than cached.
		if(message != null){
			pushMessages.put(message.getId(), message);
		}
	}
	
	public void autoInstall(PushMessage message){
		// Runs only for complete file messages whose action type is 4096 (0x1000); the check's
		// boolean result is not used.
		if(message.getChannelType() == 8 
			&& 4096 == message.getActionType()){
			PushManager.getInstance().verifyDownloadedFile(message);
		}
	}
	
	public void startDownload(PushMessage message){
		// Keeps the most recent entity in currentTask and adds it as a notice through
		// NotificationCenter.
		currentTask = new PushEntity(message);
		cacheStorage.addNotice(currentTask);
	}
	
	public void saveToStore(PushMessage notifyMsg){
		// The store is fetched again if it has been cleared, so updates are not lost to a null
		// reference.
		if(pushStore == null)
			pushStore = PushStore.getInstance(context);
		
		if(pushStore != null)
			pushStore.update(notifyMsg);
	}
	
	public void handleStatus(PushMessage message){
		// Each channel type leads to its own save and notify step: 1 saves and adds, 6 saves and
		// updates, and 8 or 11 completes. Types 7 and 2 save and check the link, 10 posts a
		// delete, and 4 only updates. Any other type does nothing.
		if(message.getChannelType() == 1){
			saveToStore(message);
			notifyMessage( ACTION_ADD, message );
		}else if(message.getChannelType() == 6){
			saveToStore(message);
			notifyMessage( ACTION_UPDATE, message );
		}else if(message.getChannelType() == 8 
			|| message.getChannelType() == 11){
			
			//prepare extra info
			if(("/labi/push/theme".equals(message.getCategory()) 
		            || "/labi/push/software".equals(message.getCategory()))
		    		&& (message.getSummary() == null || "".equals(message.getSummary().trim()))){
				// Completed software or theme files without a summary get their package name and
				// version read from the archive, with errors ignored.
				try{
						//读取包名
					if(message.getFilePath() != null){
						PackageInfo archiveInfo = LaBiApp.getInstance().getPackageManager().getPackageArchiveInfo(message.getFilePath(), 0);
						if (archiveInfo != null){
							message.setSummary(archiveInfo.packageName);
							message.setNote(archiveInfo.versionName);
						}
					}
				}catch(Exception e){

				}
			}
			
			// Type 11 is announced as an add and type 8 as an update; both are then stored as 8.
			if(message.getChannelType() == 11){
				notifyMessage( ACTION_ADD, message );
			}else{
				notifyMessage( ACTION_UPDATE, message );
			}
			
			//完成情况下应直接转换状态，并toast通知
			PushOpener.sendToast(message.getFileName() + PushOpener.getString(R.string.save_push_message_to)+message.getFilePath());
			// Normalizing to 8 and clearing hidden makes the list adapter run refreshStatus for
			// this message on its next bind.
			message.setChannelType(8);
			message.setHidden(false);
			saveToStore(message);
			
			// Auto-install is tried only for live messages.
			if(message.getMode() == 0)
				autoInstall(message);
		}else if(message.getChannelType() == 7 || message.getChannelType() == 2){
			saveToStore(message);
			// Works out whether the link host is a dotted IPv4 address with an explicit port.
			boolean isIPAD = false;
			try{
				URL url = new URL(message.getLink());
				String host = url.getHost();
				int portInUrl = url.getPort();
				
				// split takes a regular expression, so the dot must be escaped to split on literal
				// dots.
				String[] ips = host.split("\\.");
				isIPAD = (ips.length==4);
				if(isIPAD){
					for(int i=0;i<4;i++){
						int ip = Integer.parseInt(ips[i]);
						if(ip>255){
							isIPAD =false;
							break;
						}
					}
				}
				
				// A URL without a port has getPort -1, so even a dotted IPv4 host is rejected
				// here.
				isIPAD = isIPAD&&(portInUrl!=-1);
				
			}catch(Exception e){
				// A malformed URL, or a non-numeric part such as "a" from "a.b.c.d", throws and
				// leaves the flag false.
				isIPAD = false;
			}finally{
				// The state text is set only when the flag holds, and this runs after the record
				// was already saved above.
				if(isIPAD)
					message.setState(R.string.push_state_pc_download);
			}
			notifyMessage( ACTION_UPDATE, message );
		}else if(message.getChannelType() == 10 ){
			// Type 10 is set by deleteMessage; here it only posts ACTION_DELETE.
			notifyMessage( ACTION_DELETE, message );
			
		}else if(message.getChannelType() == 4){
			// Type 4 covers an active download and only refreshes the list.
			notifyMessage( ACTION_UPDATE, message );
		}
	}
	

}
