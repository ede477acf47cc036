/*
 * Posts annotated request objects as JSON on a background pool and delivers the results on the UI
 * thread. i() lazily builds the single instance together with its executor. postMsgWithAsync
 * queues a task that appends the request's annotated action to the base URL and posts through the
 * container helper. When a listener is given, the parsed reply goes to it; when none is given, the
 * reply is discarded.
 */
package org.quavoto.matrix.plugin.social.data.net;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public final class NetManager {

	private volatile static NetManager instance = null;

	private static final String TAG = "UI_NetManager ";

	/**
	 * Numbers the worker threads from 1, so they appear as NetManager #1, NetManager #2 and so on.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "NetManager #" + mCount.getAndIncrement());
		}
	};

	Executor executor = null;

	/**
	 * Double-checked locking relies on instance being volatile. init runs inside the lock before
	 * the instance is assigned, so executor is set before any other thread can see the instance.
	 */
	public static NetManager i() {
		if (instance == null) {
			synchronized (NetManager.class) {
				if (instance == null) {
					NetManager manager = new NetManager();
					manager.init();
					instance = manager;
				}
			}
		}

		return instance;
	}

	private void init() {
		// The queue is unbounded, so the pool never grows past its one core thread and requests
		// run one at a time in submission order.
		executor = new ThreadPoolExecutor(1, 5, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), sThreadFactory);
	}

	public <T> int postMsgWithAsync(final Object request, final NRL<T> listener) {

		executor.execute(new Runnable() {

					@Override
					public void run() {
						// getAnnotation returns null when the request class lacks
						// MessageAnnotation, so every request class must carry the annotation.
						MessageAnnotation ma = request.getClass().getAnnotation(
								MessageAnnotation.class);
						
						// the action is appended to the base URL, so it must be set
						assert !ma.action().isEmpty();
						
						if (listener == null) {
							
							ContainerHelper.getIPostJsonMessage().postJsonString(request,
									new StringBuilder(String.valueOf(SocialConstants.BASE_URL))
										.append(ma.action()).toString(),
										BeanResponse.class);

							
						} else {
							// The cast is unchecked; the value is whatever postJsonString returns
							// when it is asked for listener.responseType.
							final T response = (T) ContainerHelper
									.getIPostJsonMessage().postJsonString(request,
											new StringBuilder(String.valueOf(SocialConstants.BASE_URL))
											.append(ma.action()).toString(),
									listener.responseType);
							
							
							UiThreadHelper.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A null response is treated as a network failure, so
									// onReceive never receives null.
									if(response == null){
										listener.onNetFailed();
									}
									else{
										listener.onReceive(response);
									}
									
								}
							});
						}
					}
				});

		// Always returns 0; the result reaches the caller only through the listener.
		return 0;
	}

}
