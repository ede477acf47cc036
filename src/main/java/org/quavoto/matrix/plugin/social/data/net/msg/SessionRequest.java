/*
 * Base request bean holding the logged-in skyId and session string. Each request here that extends
 * it inherits both through these accessors.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

/**
 * 需要验证session的请求类的基类
 */
public class SessionRequest {

    /**
     * 登陆的skyId
     */
    private long skyId;

    /**
     * 产生的session
     */
    private String session;

    /**
     * Returns 0 if setSkyId was never called, because skyId is a primitive long.
     */
    public long getSkyId() {
        return skyId;
    }

    public void setSkyId(long skyId) {
        this.skyId = skyId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
