// Stand-in for the host program's account feature (sky id + session).
package org.quavoto.matrix.plugin.api;

import com.tk.mpchat.data.observer.AsyncDataObserver.Observer;

public interface IAccount {

	boolean isLoginSuccess();

	long getSkyId();

	String getSession();

	String getBindPhone();

	String getPassWord();

	void loginout();

	/** type 1 注册, 2 找回密码 */
	void getCode(Observer o, String phone, int type);

	void phoneRegist(Observer o, String phone, String pwdMd5, String smsCode);

	void phoneModifyPwd(Observer o, String phone, String smsCode, String newPwdMd5);

	void modifyPwd(Observer o, String oldPwdMd5, String newPwdMd5);

	void weiChatRegist(Observer o, String wxOpenId);

	void login(Observer o, String phone, String pwdMd5);

	void removeGetCodeObserver(Observer o);

	void removePhoneRegistObserver(Observer o);

	void removePhoneModifyPwdObserver(Observer o);

	void removeModifyPwdObserver(Observer o);

	void removeweiChatRegistObserver(Observer o);

	void removeLoginObserver(Observer o);
}
