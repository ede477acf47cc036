// Stand-in for the host program's sign-in service: accounts kept in memory, answers on the main looper.
package org.quavoto.matrix.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

import com.tk.mpchat.data.observer.AsyncDataObserver.Observer;
import com.tk.mpchat.data.observer.AsyncDataObserver.STATUS;

import org.quavoto.matrix.plugin.api.IAccount;

public class AccountStandIn implements IAccount {

	private static class Account {
		String phone = "";
		String pwdMd5 = "";
		long skyId;
	}

	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	private final Map<String, Account> byWx = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Observer> pending = new ArrayList<Observer>();
	private final Random random = new Random();
	private long nextSkyId = 100001;
	private Account current;
	private String session = "";

	/** 发给该手机号的最新验证码（测试读取） */
	public synchronized String getSentCode(String phone) {
		return codes.get(phone);
	}

	@Override
	public synchronized boolean isLoginSuccess() {
		return current != null;
	}

	@Override
	public synchronized long getSkyId() {
		return current == null ? 0 : current.skyId;
	}

	@Override
	public synchronized String getSession() {
		return session;
	}

	@Override
	public synchronized String getBindPhone() {
		return current == null ? "" : current.phone;
	}

	@Override
	public synchronized String getPassWord() {
		return current == null ? "" : current.pwdMd5;
	}

	@Override
	public synchronized void loginout() {
		current = null;
		session = "";
	}

	@Override
	public synchronized void getCode(Observer o, String phone, int type) {
		boolean known = byPhone.containsKey(phone);
		if (type == 1 && known) {
			answer(o, 50103);
		} else if (type == 2 && !known) {
			answer(o, 50107);
		} else {
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			answer(o, null);
		}
	}

	@Override
	public synchronized void phoneRegist(Observer o, String phone, String pwdMd5, String smsCode) {
		if (byPhone.containsKey(phone)) {
			answer(o, 50103);
		} else if (!checkCode(phone, smsCode)) {
			answer(o, 50106);
		} else {
			Account a = newAccount();
			a.phone = phone;
			a.pwdMd5 = pwdMd5;
			byPhone.put(phone, a);
			signIn(o, a);
		}
	}

	@Override
	public synchronized void login(Observer o, String phone, String pwdMd5) {
		Account a = byPhone.get(phone);
		if (a == null) {
			answer(o, 50101);
		} else if (!a.pwdMd5.equals(pwdMd5)) {
			answer(o, 50102);
		} else {
			signIn(o, a);
		}
	}

	@Override
	public synchronized void phoneModifyPwd(Observer o, String phone, String smsCode, String newPwdMd5) {
		Account a = byPhone.get(phone);
		if (a == null) {
			answer(o, 50107);
		} else if (!checkCode(phone, smsCode)) {
			answer(o, 50106);
		} else {
			a.pwdMd5 = newPwdMd5;
			answer(o, null);
		}
	}

	@Override
	public synchronized void modifyPwd(Observer o, String oldPwdMd5, String newPwdMd5) {
		if (current == null) {
			answer(o, 301);
		} else if (!current.pwdMd5.equals(oldPwdMd5)) {
			answer(o, 50109);
		} else {
			current.pwdMd5 = newPwdMd5;
			answer(o, null);
		}
	}

	@Override
	public synchronized void weiChatRegist(Observer o, String wxOpenId) {
		Account a = byWx.get(wxOpenId);
		if (a == null) {
			a = newAccount();
			byWx.put(wxOpenId, a);
		}
		signIn(o, a);
	}

	@Override
	public void removeGetCodeObserver(Observer o) {
		drop(o);
	}

	@Override
	public void removePhoneRegistObserver(Observer o) {
		drop(o);
	}

	@Override
	public void removePhoneModifyPwdObserver(Observer o) {
		drop(o);
	}

	@Override
	public void removeModifyPwdObserver(Observer o) {
		drop(o);
	}

	@Override
	public void removeweiChatRegistObserver(Observer o) {
		drop(o);
	}

	@Override
	public void removeLoginObserver(Observer o) {
		drop(o);
	}

	private boolean checkCode(String phone, String smsCode) {
		String code = codes.get(phone);
		if (code == null || !code.equals(smsCode)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private Account newAccount() {
		Account a = new Account();
		a.skyId = nextSkyId++;
		return a;
	}

	private void signIn(Observer o, Account a) {
		current = a;
		session = UUID.randomUUID().toString().replace("-", "");
		answer(o, a.skyId);
	}

	private synchronized void drop(Observer o) {
		pending.removeAll(Collections.singleton(o));
	}

	/** errorOrData 为 Integer 错误码时回调错误，否则回调 FINISH */
	private void answer(final Observer o, Object errorOrData) {
		if (o == null) {
			return;
		}
		pending.add(o);
		final boolean ok = !(errorOrData instanceof Integer);
		final Object data = errorOrData;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean stillWanted;
				synchronized (AccountStandIn.this) {
					stillWanted = pending.remove(o);
				}
				if (stillWanted) {
					o.dataChanged(data, ok ? STATUS.FINISH : STATUS.FAIL);
				}
			}
		});
	}
}
