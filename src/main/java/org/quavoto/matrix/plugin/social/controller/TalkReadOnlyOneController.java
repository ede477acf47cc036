/*
 * Decides whether the current user may open one limited-read message, identified by the msgId,
 * nickname and url given at construction. isRead and addBreakMsgList check and record msgId in
 * CacheDAO's local list of read messages. readBreakMsg asks the server who has read the message,
 * works out canRead from the reply, then calls the listener. The local list and the server check
 * are independent, and the caller decides how to combine them. onDestroy clears the listener, and
 * the callbacks skip a null listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ReadBreakMsgRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReadBreakMsgResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class TalkReadOnlyOneController extends SController {

    public interface ITalkReadOnlyOneControllerListener {

        public void onReadBreakMsg(boolean result, String errorMsg, boolean canRead);

        public void onNetFailed();
    }

    private ITalkReadOnlyOneControllerListener listener = null;
    private long msgId;
    private String nickname;
    private String url;


    public TalkReadOnlyOneController(ITalkReadOnlyOneControllerListener listener, long msgId, String nickname, String url) {
        this.listener = listener;
        this.msgId = msgId;
        this.nickname = nickname;
        this.url = url;
    }

    /**
     * Scans the locally stored read ids one by one; a null or empty list means the message counts
     * as not read.
     */
    public boolean isRead() {
        ArrayList<Long> readBreakMsg = CacheDAO.instance().getReadBreakMsgList();
        if (readBreakMsg == null || readBreakMsg.size() == 0) {
            return false;
        }
        for (int i = 0; i < readBreakMsg.size(); i++) {
            if (msgId == readBreakMsg.get(i).longValue()) {
                return true;
            }
        }
        return false;
    }

    public void addBreakMsgList() {
        CacheDAO.instance().addReadBreakMsgList(msgId);
    }

    public void readBreakMsg() {
        ReadBreakMsgRequest r = new ReadBreakMsgRequest();
        // Needs a cached user, since getUser() is dereferenced without a check. Only url and
        // nickname identify the message in the request; msgId is not sent.
        r.setSkyId(CacheManager.instance().getUser().getSkyId());
        r.setSession(PrefManager.instance().getSession());
        r.setUrl(url);
        r.setNickName(nickname);

        NetManager.i().postMsgWithAsync(r, new NRL<ReadBreakMsgResponse>(ReadBreakMsgResponse.class) {
			@Override
			public void onReceive(ReadBreakMsgResponse msg) {
                boolean canRead = true;
                ArrayList<String> skyIds = msg.getSkyIds();
                // A missing list is treated as no readers, so only limitNum decides.
                if(skyIds==null) {
                    skyIds = new ArrayList<String>();
                }
                // Reading is refused when readers already exceed the limit or the limit is 0. For
                // example, a limit of 3 with 3 readers still allows reading, but 4 readers do not.
                if (skyIds.size() > msg.getLimitNum()||msg.getLimitNum()==0) {
                    canRead = false;
                }
                // a named message cannot be read again by a user who already read it
                if(nickname!=null&&!"".equals(nickname)){
                    for(String n:skyIds) {
                        // The current user's numeric sky id is turned into a string to match the
                        // server's string ids.
                        if(n.equals(CacheManager.instance().getUser().getSkyId()+"")) {
                            canRead = false;
                            break;
                        }
                    }
                }
			
                if (listener != null) {
                    // canRead is computed and passed even when the response code is not 200.
                    listener.onReadBreakMsg(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()), canRead);
                }
			}

			@Override
			public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
			}
        });
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        this.listener = null;
    }

}
