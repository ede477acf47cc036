// Stand-in for the company SDK's com.tk.mpchat.data.observer.AsyncDataObserver (account callbacks).
package com.tk.mpchat.data.observer;

public class AsyncDataObserver {

	public enum STATUS {
		FINISH, FAIL
	}

	public interface Observer {
		void dataChanged(Object data, STATUS status);
	}
}
