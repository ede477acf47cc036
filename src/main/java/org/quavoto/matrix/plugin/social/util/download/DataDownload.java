/*
 * Downloads files from URLs into per-id, per-type folders under a base temp path, keeping at most
 * two downloads running at once. saveHttpData starts a download on a new thread when fewer than
 * two are running, and queues it otherwise. Each worker posts a message to the Handler made in
 * init(). The handler calls the listener, lowers the running count and calls autoLoadNewData to
 * start the next queued item. Listeners get LOAD_START, then LOAD_OK or LOAD_ERROR, or FILE_NOFIND
 * when the folder cannot be prepared.
 */
package org.quavoto.matrix.plugin.social.util.download;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.util.MyLogUtils;

/**
 * 数据下载服务， 对于音频和图片的数据下载。
 */
public class DataDownload {
	private static final String TAG = "DataDownload ";
	public static final String LOGIN_HTTP_TEXT_ENCODED = "UTF-8";
	/** 连接超时 */
	public static final int LOGIN_CONNECTION_TIMEOUT = 5000;
	/** 响应超时 */
	public static final int LOGIN_SO_TIMEOUT = 5000;
	   
	private static String savePath = ConnectionConstant.baseDataTempPath;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully initialised object
	 * to other threads.
	 */
	private static volatile DataDownload instance = null;
	private Handler mHandler = null;	   
	   
	//---功能内部基本成员
	public static final int MSG_HANDLER_LOAD_OK = 10086;
	public static final int MSG_HANDLER_LAOD_ERROR = 10087;
	public static final int MSG_HANDLER_START_LOAD = 10088;
	public static final int MSG_HANDLER_DELETE_ONE = 10010;
	// 下载的数据列表
	private static ArrayList<ADataLoad> mADataLoadList = null;
	// 当前下载的线程数
	private static int mCurLoadThreadCnt = 0;
	
	/**
	 * 下载的数据类型
	 */
	public enum ADataLoad_DataType{
		Sound,
		Image,
		Other
	}

	/**
	 * 数据下载需要的数据结构
	 */
	public static class ADataLoad{
		private long skyId;
		/**
		 * Status text set by this class: "loading" when started from the queue, "loadover" on
		 * success, "loaderror" on failure, otherwise null.
		 */
		private String loadType;
		private String fileUri;	  //本地存储的路径
		private String url;
		private IDataDownload lister;
		private ADataLoad_DataType dataType;
		
		public void setUrl(String url){
			this.url = url;
		}
		
		public String getUrl(){
			return url;
		}
		
		public void setLoadType(String type){
			loadType = type;
		}
		
		public String getLoadType(){
			return loadType;
		}
		
		public String getFileUri() {
			return fileUri;
		}

		public void setFileUri(String uri) {
			fileUri = uri;
		}
		
		public IDataDownload getLister(){
			return lister;
		}
		
		public void setLister(IDataDownload listener){
			lister = listener;
		}
		
		public long getSkyId(){
			return skyId;
		}
		
		public void setSkyId(long id ){
			skyId = id;
		}

		public ADataLoad_DataType getDataType() {
			return dataType;
		}

		public void setDataType(ADataLoad_DataType dataType) {
			this.dataType = dataType;
		}
	}
	
	public enum RES_CODE{
		LOAD_START,
		LOAD_OK,
		LOAD_ERROR,
		FILE_NOFIND
	}
	
	public interface IDataDownload{
		void onResult(RES_CODE res_code, String url, String fileUri);
	}
	
	private DataDownload(){
	}
	
	public static DataDownload getInstance() {
		if (instance == null) {
			synchronized (DataDownload.class) {
				if (instance == null) {
					DataDownload created = new DataDownload();
					// init() runs before the field is set, so no thread can see an instance whose
					// handler or list is still null.
					created.init();
					instance = created;
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 初始化， 创建保存的文件夹
	 */
	public void init(){
		File file = new File(savePath);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(!file.exists() || !file.isDirectory()){
			file.mkdirs();
		}
		
		// A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
		// all listener results except LOAD_START, FILE_NOFIND and empty-URL errors arrive on that
		// thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == MSG_HANDLER_LOAD_OK){
					//---加载完成一个
					if(msg.obj != null && msg.obj instanceof ADataLoad){
						ADataLoad loadData = (ADataLoad)msg.obj;
						loadData.setLoadType("loadover");
						mADataLoadList.remove(loadData);
						
						if(loadData != null && loadData.getLister() != null){
							loadData.getLister().onResult(RES_CODE.LOAD_OK, loadData.getUrl(), loadData.getFileUri());
						}
						//---开始加载下一个
						mCurLoadThreadCnt = Math.max(0, mCurLoadThreadCnt - 1);
						autoLoadNewData();
					}
				}
				else if(msg.what == MSG_HANDLER_START_LOAD){
					//---开始加载下一个
					mCurLoadThreadCnt = Math.max(0, mCurLoadThreadCnt - 1);
					autoLoadNewData();
				}
				else if(msg.what == MSG_HANDLER_LAOD_ERROR){
					if(msg.obj != null && msg.obj instanceof ADataLoad){
						ADataLoad loadData = (ADataLoad)msg.obj;
						loadData.setLoadType("loaderror");
						
						if(loadData != null && loadData.getLister() != null){
							loadData.getLister().onResult(RES_CODE.LOAD_ERROR, loadData.getUrl(), loadData.getFileUri());
						}
						//---开始加载下一个
						mCurLoadThreadCnt = Math.max(0, mCurLoadThreadCnt - 1);
						autoLoadNewData();
					}
				}
				else if(msg.what == MSG_HANDLER_DELETE_ONE && 
						msg.obj != null && msg.obj instanceof ADataLoad){
					ADataLoad loadData = (ADataLoad)msg.obj;
					mADataLoadList.remove(loadData);
				}
			}
		};
		
		//---增加队列
		mADataLoadList = new ArrayList<DataDownload.ADataLoad>();
	}
   
	/**
	 * 销毁服务
	 */
	public void destory(){
		// After this, workers of this instance find mHandler null and post nothing; the next
		// getInstance builds a new instance and list.
		if(mADataLoadList != null && mADataLoadList.size() != 0){
			mADataLoadList.clear();
		}
		mCurLoadThreadCnt = 0;
		instance = null;
		mHandler = null;
	}
	
	private void autoLoadNewData(){
		//---当加载队列不为空时自动加载
		if(mCurLoadThreadCnt < 2){
			if(mADataLoadList == null || mADataLoadList.size() == 0){
				//---不需要加载，直接返回
				return ;
			}
			ADataLoad nextLoad = mADataLoadList.get(0);
			mADataLoadList.remove(nextLoad);
			//没有加载
			if(!"loading".equals(nextLoad.getLoadType())){
				//---重新设置状态并加载
				nextLoad.setLoadType("loading");
				loadOneData(nextLoad);
				mCurLoadThreadCnt++;
			}
			//---加入到队尾
			mADataLoadList.add(nextLoad);
		}
	}
	
	/**
	 * 获取文件储存的文件夹，不存在则创建
	 * @param skyId
	 * @param dataType
	 * @return 是否获取成功
	 */
	public boolean getFileDirectoryBySkyId(long skyId, ADataLoad_DataType dataType ){
		// Returns false only when building or creating the path throws; mkdirs results are not
		// checked.
		File file = null;
		try {
			file = new File(getFileDirectoryPath(skyId, dataType));
			//---判断文件是否存在
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(!file.exists() || !file.isDirectory()){
				file.mkdirs();
			}
		} catch (Exception e) {
			MyLogUtils.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			file = null;
		}
		return file != null;
	}
	
	/**
	 * 获取文件夹的路径
	 * @param skyId
	 * @param dataType
	 * @return 文件夹路径
	 */
	public String getFileDirectoryPath(long skyId, ADataLoad_DataType dataType){
		// For skyId 42 and Sound this gives savePath followed by 42/sounds/ using the platform
		// separator; any type other than Sound or Image goes to other/.
		String fileDirectory = savePath + skyId + File.separator;
		if(dataType == ADataLoad_DataType.Sound){
			//---语音
			fileDirectory += "sounds" + File.separator;
		}
		else if(dataType == ADataLoad_DataType.Image){
			//---图片
			fileDirectory += "imgs" + File.separator;
		}
		else{
			//---其他
			fileDirectory += "other" + File.separator;
		}
		return fileDirectory;
	}
	
	/**
	 * 下载数据, 从网络上加载数据，保存到本地，并将文件的uri通过回调返回去 
	 * @param skyId
	 * @param url
	 * @param dataType
	 * @param lister
	 */
	public static void saveHttpData(long skyId, String url, ADataLoad_DataType dataType, IDataDownload lister){
		//---封装下数据
		ADataLoad loadData = new ADataLoad();
		loadData.setSkyId(skyId);
		loadData.setUrl(url);
		loadData.setLister(lister);
		loadData.setDataType(dataType);
		//---开始加载，最多2条线程
		if(mCurLoadThreadCnt < 2){
			getInstance().loadOneData(loadData);
			mCurLoadThreadCnt++;
		}
		//---已经有线程在进行，队列不存在时创建队列并加入
		else{
			// Creates the list when saveHttpData runs before any getInstance call has run init().
			if(mADataLoadList == null){
				mADataLoadList = new ArrayList<DataDownload.ADataLoad>();
			}
			mADataLoadList.add(loadData);
		}
	}
	
	private void loadOneData(ADataLoad loadData){
		//---新建本地的文件夹
		boolean bHas = DataDownload.getInstance().getFileDirectoryBySkyId(loadData.getSkyId(), loadData.getDataType());
		if(bHas){
			if(loadData != null){
				//---返回去通知文件已经开始加载
				if(loadData != null && loadData.getLister() != null){
					// The worker sets the file path, so a new item reports LOAD_START with a null
					// fileUri.
					loadData.getLister().onResult(RES_CODE.LOAD_START, 
							loadData.getUrl(), loadData.getFileUri());
				}
				
				//---将AData移到末尾
				bHas = false;
				// A queued item is moved to the tail so the next one comes to the head for
				// autoLoadNewData.
				if(mADataLoadList != null && 
						mADataLoadList.contains(loadData)){
					bHas = true;
					mADataLoadList.remove(loadData);
				}
				
				//---开始启动线程
				try{
					if(bHas){
						mADataLoadList.add(loadData);
					}
					//---开始加载数据
					Thread loadThread = new Thread(new DataRunnable(loadData));
					loadThread.start();
				}
				catch(Exception e){
					if(loadData != null && loadData.getLister() != null){
						loadData.getLister().onResult(RES_CODE.LOAD_ERROR, 
								loadData.getUrl(), loadData.getFileUri());
					}
				}
			}
		}
		else{
			//---返回去通知，找不到文件夹
			if(loadData != null && loadData.getLister() != null){
				loadData.getLister().onResult(RES_CODE.FILE_NOFIND, 
						loadData.getUrl(), loadData.getFileUri());
			}
			MyLogUtils.LOGW(MyBaseLog.Source.Position1() + "文件保存路径获取失败");
		}
	}
	
	//---定义数据下载线程
	class DataRunnable implements Runnable{
		private ADataLoad loadData = null;
		
		public DataRunnable(ADataLoad loadData){
			this.loadData = loadData;
		}
		
		@Override
		public void run() {
			// One message per run carries the item, and the handler reads only what and obj.
			Message msg = new Message();
			msg.obj = loadData;
			
			MyLogUtils.LOGD(TAG + "---------------开始缓存数据----------------");
			if(loadData != null && loadData.getUrl() != null && !"".equals(loadData.getUrl())){
				//---确定好存放的路径
				String sFileName = loadData.getUrl();
				// The file name is the text after the last slash, so a/b/c.png becomes c.png. Two
				// URLs ending in the same name under the same id and type share one file, and the
				// later one is seen as already downloaded.
				int lastId = sFileName.lastIndexOf("/");
				if(lastId > 0){
					sFileName = sFileName.substring(lastId + 1);
				}
				MyLogUtils.LOGD(TAG + "存到本地的文件路径为: " + sFileName);
				
				//---设定文件保存的路径
				loadData.setFileUri(getFileDirectoryPath(
						loadData.getSkyId(), loadData.getDataType()) + sFileName);
				
				//---判断文件是否存在
				File file = new File(loadData.getFileUri());
				// An existing regular file counts as finished, so LOAD_OK is sent without any
				// network request.
				if(file.exists() && !file.isDirectory()){
					//---表示文件已经被下载, 直接返回
					msg.what = MSG_HANDLER_LOAD_OK;
					if(mHandler != null){
						mHandler.sendMessage(msg);
					}
				}
				else{
					//---文件不存在，开始加载数据到文件
					try {
						//---开始加载网络数据
						URL url = new URL(loadData.getUrl());
						URLConnection conn = url.openConnection();
						int length = conn.getContentLength();
						MyLogUtils.LOGI(TAG + "当前下载的文件" + loadData.getUrl() + 
								"长度 :" + length);
						//---加载文件数据
						InputStream input = conn.getInputStream();
						// The content length is only logged; copying reads 1024-byte chunks until
						// read returns -1.
						byte[] buffer = new byte[1024];
						OutputStream output = new FileOutputStream(loadData.getFileUri());
						int len = -1;
						while((len = input.read(buffer)) != -1){
							output.write(buffer, 0, len);
						}
						//---关闭资源
						output.close();
						input.close();
						//---通知主线程
						msg.what = MSG_HANDLER_LOAD_OK;
						if(mHandler != null){
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						MyLogUtils.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
						// The partial file is deleted so the existence check above does not treat
						// it as a finished download next time.
						file.delete();
						msg.what = MSG_HANDLER_LAOD_ERROR;
						if(mHandler != null){
							mHandler.sendMessage(msg);
						}
					}
				}
			}
			else{
				// An empty or null URL is reported on this worker thread, not the handler thread,
				// and START_LOAD is sent instead of an error message; the handler lowers the running
				// count for it.
				if(loadData != null && loadData.getLister() != null){
					loadData.getLister().onResult(RES_CODE.LOAD_ERROR, 
							loadData.getUrl(), loadData.getFileUri());
				}
				
				//---通知主线程有错误发生
				msg.what = MSG_HANDLER_START_LOAD;
				if(mHandler != null){
					mHandler.sendMessage(msg);
				}
			}
			
		}
    }
    
}
