/*
 * Wraps a single nested Auth record, which holds an authentication status code, a name, an
 * identity card string and a failure reason. The outer object only carries the Auth reference.
 * Callers go through getAuth and must handle null when no record was set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply with the user's real-name authentication record.
 */
public class CheckUserAuthResponse extends BeanResponse {
	private Auth auth;

	public Auth getAuth() {
		return auth;
	}

	public void setAuth(Auth auth) {
		this.auth = auth;
	}

	/**
	 * Plain holder. Its status is an int code whose values are not interpreted here, and its three
	 * strings default to null.
	 */
	public static class Auth {
		private int status;
		private String authname;
		private String identitycard;
		private String failreason;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getAuthname() {
			return authname;
		}

		public void setAuthname(String authname) {
			this.authname = authname;
		}

		public String getIdentitycard() {
			return identitycard;
		}

		public void setIdentitycard(String identitycard) {
			this.identitycard = identitycard;
		}

		public String getFailreason() {
			return failreason;
		}

		public void setFailreason(String failreason) {
			this.failreason = failreason;
		}
	}
}
