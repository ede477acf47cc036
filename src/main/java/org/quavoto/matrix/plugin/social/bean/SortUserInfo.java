/*
 * Wraps a UserInfo together with a sequence id. equals compares only the wrapped users' getSkyId
 * values, so seqId has no effect on equality.
 */
package org.quavoto.matrix.plugin.social.bean;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class SortUserInfo {

    /**序列ID*/
    private long seqId;
    /**用户信息*/
    private UserInfo userInfo;
    
    
    public UserInfo getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public long getSeqId() {
        return seqId;
    }
    public void setSeqId(long id) {
        this.seqId = id;
    }
    
    /**
     * Two entries are equal only when both hold a non-null UserInfo whose getSkyId values compare
     * equal with ==. A null UserInfo on either side, a null argument or another type gives false.
     * For example, two entries with seqId 1 and 9 but the same sky id are equal.
     */
    @Override
    public boolean equals(Object object) {
        
        boolean ret = false;
        
        if (object != null) {
            
            if (object instanceof SortUserInfo) {
                
                SortUserInfo ui = (SortUserInfo)object;
                
                if (ui != null) {
                    UserInfo userInfo = ui.getUserInfo();
                    if (userInfo != null) {
                        if (this.userInfo != null) {
                            if (userInfo.getSkyId() == this.userInfo.getSkyId()) {
                                ret = true;
                            }
                            else {
                                ret = false;
                            }
                        }
                        else {
                            ret = false;
                        }
                    }
                    else {
                        ret = false;
                    }
                }
                else {
                    ret = false;
                }
            }
            else {
                ret = false;
            }
        }
        else {
            ret = false;
        }
        
        return ret;
    }


}
