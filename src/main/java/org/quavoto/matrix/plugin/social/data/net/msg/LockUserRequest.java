/*
 * Session request tagged with the action lockuser. It names a user by lockSkyId and carries an int
 * opt code; both default to 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "lockuser")
public class LockUserRequest extends SessionRequest {

    /**
     * lockSkyId : 1
     * opt : 1
     */

    private long lockSkyId;
    /**
     * Passed through as set. No range check is applied to it here.
     */
    private int opt;

    public long getLockSkyId() {
        return lockSkyId;
    }

    public void setLockSkyId(long lockSkyId) {
        this.lockSkyId = lockSkyId;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }
}
