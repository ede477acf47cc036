// Stand-in for the IM plugin (RongCloud wrapper): connects with the rongtoken, sends and polls through the backend stand-in, keeps a local store.
package org.quavoto.matrix.plugin.imsg.manager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JavaBeanSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.cb.MyResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageHeadImp;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.tools.StreamTools;

public class MsgManager {

	public interface IMsgManager {
		void onTokenError();

		void onConnectSucc(String userId);

		void onConnectError(EventCode.MyErrorCode e);

		void onReceiveData(MyMessageImp m, int left);

		void onPushReceive(String data);

		void onChangeConnect(int type);
	}

	private static final MsgManager INSTANCE = new MsgManager();
	private static final long POLL_MS = 1000;

	private IMsgManager listener;
	private String token;
	private long me, ids;
	private Thread poller;
	/** owner skyId -> local messages in id order */
	private final Map<Long, List<MyMessageImp>> store = new HashMap<Long, List<MyMessageImp>>();
	private final Map<Long, Long> lastServerId = new HashMap<Long, Long>();
	private final Set<Long> unread = new HashSet<Long>();
	private final Set<String> hidden = new HashSet<String>();

	public static MsgManager getInstance() {
		return INSTANCE;
	}

	public void init(IMsgManager l) {
		listener = l;
	}

	public static void ConnectIM(final String token) {
		new Thread(new Runnable() {
			public void run() {
				INSTANCE.connect(token);
			}
		}).start();
	}

	public static void DisconnectIM() {
		synchronized (INSTANCE) {
			INSTANCE.poller = null;
			INSTANCE.token = null;
		}
	}

	private void connect(String t) {
		JSONObject r = post("im/connect", "token", t);
		if (r == null || r.getIntValue("respCode") != 200) {
			if (listener != null) {
				if (r == null)
					listener.onConnectError(null);
				else
					listener.onTokenError();
			}
			return;
		}
		final Thread p = new Thread(new Runnable() {
			public void run() {
				while (Thread.currentThread() == poller) {
					poll();
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "im-poll");
		synchronized (this) {
			me = r.getLongValue("skyId");
			token = t;
			poller = p;
		}
		p.setDaemon(true);
		p.start();
		if (listener != null)
			listener.onConnectSucc(String.valueOf(me));
	}

	private void poll() {
		long owner;
		Long after;
		synchronized (this) {
			owner = me;
			after = lastServerId.get(owner);
		}
		JSONObject r = post("im/poll", "token", token, "afterId", after == null ? 0 : after);
		JSONArray a = r == null ? null : r.getJSONArray("messages");
		for (int k = 0; a != null && k < a.size(); k++) {
			MyMessageImp m = a.getJSONObject(k).toJavaObject(MyMessageImp.class);
			synchronized (this) {
				if (owner != me)
					return;
				lastServerId.put(owner, m.getId());
				add(m);
				unread.add(m.getId());
			}
			if (listener != null)
				listener.onReceiveData(m, a.size() - k - 1);
		}
	}

	/** Gives the message a local id and keeps it in the current user's store. */
	private synchronized void add(MyMessageImp m) {
		m.setId(++ids);
		mine().add(m);
		hidden.remove(key(m.getMsgType(), m.getTalkWithId()));
	}

	private List<MyMessageImp> mine() {
		if (!store.containsKey(me))
			store.put(me, new ArrayList<MyMessageImp>());
		return store.get(me);
	}

	private String key(int type, long target) {
		return me + ":" + type + ":" + target;
	}

	public void sendMessage(final MyMessageImp m, final DBResultCallback cb) {
		final String t;
		synchronized (this) {
			add(m);
			t = token;
		}
		main(new Runnable() {
			public void run() {
				cb.cb.onActivte(1, m);
			}
		});
		new Thread(new Runnable() {
			public void run() {
				SerializeConfig c = new SerializeConfig();
				c.put(m.getClass(), new JavaBeanSerializer(MyMessageImp.class));
				final JSONObject r = t == null ? null : post("im/send", "token", t, "msg", JSON.parseObject(JSON.toJSONString(m, c)));
				final boolean ok = r != null && r.getIntValue("respCode") == 200;
				m.setSendType(ok ? 0 : 1);
				main(new Runnable() {
					public void run() {
						if (ok)
							cb.cb.onActivte(2, m);
						cb.cb.onResult(ok, m, r != null && r.getIntValue("respCode") == 313 ? EventCode.MyErrorCode.REJECTED_BY_BLACKLIST : null);
					}
				});
			}
		}).start();
	}

	public void insertMessage(MyMessageImp m, DBResultCallback cb) {
		add(m);
		cb.cb.onActivte(1, m);
		cb.cb.onResult(true, m, null);
	}

	public synchronized void deleteMessage(long id, MyResultCallback<Boolean> cb) {
		boolean found = false;
		for (int k = mine().size() - 1; k >= 0; k--)
			if (mine().get(k).getId() == id) {
				mine().remove(k);
				found = true;
			}
		cb.onResult(found, found, null);
	}

	/** Newest first, older than beforeId (-1: from the newest), at most count. */
	public synchronized void getOneMesList(MyResultCallback<ArrayList<MyMessageImp>> cb, int type, long targetId, long beforeId, int count) {
		ArrayList<MyMessageImp> out = new ArrayList<MyMessageImp>();
		for (int k = mine().size() - 1; k >= 0 && out.size() < count; k--) {
			MyMessageImp m = mine().get(k);
			if (m.getMsgType() == type && m.getTalkWithId() == targetId && (beforeId < 0 || m.getId() < beforeId))
				out.add(m);
		}
		cb.onResult(true, out, null);
	}

	public synchronized void setOneTalkListIsReadAll(int type, long targetId, MyResultCallback<Boolean> cb) {
		for (MyMessageImp m : mine())
			if (m.getMsgType() == type && m.getTalkWithId() == targetId)
				unread.remove(m.getId());
		cb.onResult(true, true, null);
	}

	/** One head per conversation (last message, unread count), newest first. */
	public synchronized void getMesHeadList(MyResultCallback<ArrayList<MyMessageHeadImp>> cb) {
		Map<String, MyMessageHeadImp> heads = new LinkedHashMap<String, MyMessageHeadImp>();
		for (MyMessageImp m : mine()) {
			String k = key(m.getMsgType(), m.getTalkWithId());
			if (hidden.contains(k))
				continue;
			MyMessageHeadImp h = heads.remove(k);
			int n = (h == null ? 0 : h.getUnReadCnt()) + (unread.contains(m.getId()) ? 1 : 0);
			h = new MyMessageHeadImp();
			h.setId(m.getId());
			h.setSendSkyId(m.getSendSkyId());
			h.setSendNickName(m.getSendNickName());
			h.setSendHeadUrl(m.getSendHeadUrl());
			h.setMsgType(m.getMsgType());
			h.setSendTime(m.getSendTime());
			h.setContent(m.getContent());
			h.setTargetId(m.getTalkWithId());
			h.setUnReadCnt(n);
			h.setCircleName(m.getCircleName());
			h.setCircleImg(m.getCircleImg());
			h.setContentType(m.getContentType());
			heads.put(k, h);
		}
		ArrayList<MyMessageHeadImp> out = new ArrayList<MyMessageHeadImp>(heads.values());
		Collections.reverse(out);
		cb.onResult(true, out, null);
	}

	/** Deletes the conversation and its messages. */
	public synchronized void deleteMesHead(MyMessageHeadImp head, MyResultCallback<Boolean> cb) {
		for (int k = mine().size() - 1; k >= 0; k--) {
			MyMessageImp m = mine().get(k);
			if (m.getMsgType() == head.getMsgType() && m.getTalkWithId() == head.getTargetId())
				unread.remove(mine().remove(k).getId());
		}
		cb.onResult(true, true, null);
	}

	/** Hides the conversation until its next message. */
	public synchronized void removeMesHead(MyMessageHeadImp head, MyResultCallback<Boolean> cb) {
		hidden.add(key(head.getMsgType(), head.getTargetId()));
		setOneTalkListIsReadAll(head.getMsgType(), head.getTargetId(), cb);
	}

	public synchronized void getUnReadMessageTotal(MyResultCallback<Integer> cb) {
		int n = 0;
		for (MyMessageImp m : mine())
			if (unread.contains(m.getId()))
				n++;
		cb.onResult(true, n, null);
	}

	private static void main(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** POSTs {k: v, ...} to the backend stand-in; null on a network failure. */
	private static JSONObject post(String action, Object... kv) {
		try {
			JSONObject body = new JSONObject();
			for (int k = 0; k + 1 < kv.length; k += 2)
				body.put((String) kv[k], kv[k + 1]);
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("social.server.url") + action).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			OutputStream o = c.getOutputStream();
			o.write(body.toJSONString().getBytes("UTF-8"));
			o.close();
			return JSON.parseObject(StreamTools.streamToStr(c.getInputStream()));
		} catch (Exception e) {
			return null;
		}
	}
}
