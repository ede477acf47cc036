/*
 * Shortens a URL by posting it as a form field to a remote service on a background thread, then
 * hands the outcome to a listener through a Handler. generateShortUrl starts a thread that runs
 * ShortRunnable. ShortRunnable does the POST and sets resId to 1 with the body on a 200 response,
 * or to 0 on any other status or an exception. In either case it posts a RespClass message. The
 * Handler made in the constructor parses that body as JSON and reports failure with empty strings
 * whenever anything is missing or wrong.
 */
package org.quavoto.matrix.plugin.social.util.shared;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.quavoto.matrix.plugin.imsg.tools.StreamTools;

public class GetShortUrl {
	public static final String TAG = "GetShortUrl ";

	public static final String LOGIN_HTTP_TEXT_ENCODED = "UTF-8";
	public static final int LOGIN_CONNECTION_TIMEOUT = 5000;
	public static final int LOGIN_SO_TIMEOUT = 5000;

	void LOGD(String msg) {
		Log.d("GetShortUrl", TAG+": "+msg);
	}

	void LOGE(String msg) {
		Log.e("GetShortUrl", TAG+": "+msg);
	}

	/**
	 * Message code that tags this class's results, so handleMessage ignores any other message sent
	 * to the same Handler.
	 */
	private static final int LOGIN_HANDLE_WHAT = 888888;
	private IGetShortUrl mLister = null;
	private Handler mRespHandler = null;

	public interface IGetShortUrl {
		void onResponse(boolean result, String srcUrl, String tinyUrl);
	}
	
	public GetShortUrl(IGetShortUrl lister) {
		mLister = lister;
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// that thread must have one, and onResponse runs there rather than on the worker thread.
		mRespHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == LOGIN_HANDLE_WHAT && mLister != null) {
					try {
						if (msg.obj instanceof RespClass) {
							RespClass respInfo = (RespClass)msg.obj;
							// A resId of 0 means the request threw or got a non-200 status, and
							// result is null then, so it is not parsed.
							if (respInfo.resId == 0) {
								mLister.onResponse(false, respInfo.srcUrl, "");
							} else {
								JSONObject parseObject = JSON.parseObject(respInfo.result);
								String tinyurl = parseObject.getString("short_url");
								int status = parseObject.getIntValue("status");
								// Success needs both status 0 and a non-empty short_url; a body
								// with status 0 but an empty short_url still reports false.
								if (status == 0 && tinyurl != null && !"".equals(tinyurl)) {
									mLister.onResponse(true, respInfo.srcUrl, tinyurl);
								} else {
									mLister.onResponse(false, respInfo.srcUrl, "");
								}
							}
						} else {
							mLister.onResponse(false, "", "");
						}
					} catch(Exception ex) {
						LOGE("GetShortUrl -- error = "+ex);
						mLister.onResponse(false, "", "");
					}
				}
			}
		};
	}

	/**
	 * 请求结果的类
	 */
	class RespClass {
		public String srcUrl = "";
		public int resId = 0;
		public String result = "";
		public long res_f_id = 0;

		public RespClass(int resId, String result, String url, long res_f_id) {
			this.resId = resId;
			this.result = result;
			this.srcUrl = url;
			this.res_f_id = res_f_id;
		}
	}

	class ShortRunnable implements Runnable {
		private String url = "";

		public ShortRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			int resId = 0;
			String result = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("url", url));
			try {
				String path = "https://qqurl.com/create/";
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(path);
				if(params != null && params.size() != 0) {
					HttpEntity entity = new UrlEncodedFormEntity(params, LOGIN_HTTP_TEXT_ENCODED);
					post.setEntity(entity);
				}

				// Both limits are in milliseconds: 5000 to connect and 5000 between reads.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, LOGIN_CONNECTION_TIMEOUT);  
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, LOGIN_SO_TIMEOUT);

				LOGD("postData 开始连接地址："+path);
				LOGD("-------- 参数为："+JSON.toJSONString(params));

				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				LOGD("postData code = "+code);
				// Only 200 counts as success; a redirect or error code leaves resId at 0.
				if(code==200){
					InputStream is = response.getEntity().getContent();
					resId = 1;
					result = StreamTools.streamToStr(is);
					LOGD("网络访问成功--------");
					LOGD("result = " + result);
				}else{
					LOGD("网络访问失败");
					resId = 0;
					result = null;
				}
			} catch(Exception e) {
				LOGE("ShortRunnable -- 网络访问失败   e = " +e.toString());
				resId = 0;
				result = null;
			} finally {
				LOGD("线程结束  抛出 handler : 123");
				RespClass info = new RespClass(resId, result, url, 123L);
				Message msg = new Message();
				msg.what = LOGIN_HANDLE_WHAT;
				msg.obj = info;
				mRespHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Each call starts its own thread, so several requests can finish in any order; the srcUrl
	 * passed back lets the listener match each reply to its request.
	 */
	public void generateShortUrl(String url) {
		new Thread(new ShortRunnable(url)).start();
	}

}
