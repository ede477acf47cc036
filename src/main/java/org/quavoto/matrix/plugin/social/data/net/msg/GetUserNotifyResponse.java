/*
 * Response bean holding the notifies list of UserNotify entries. It adds nothing to BeanResponse
 * beyond this list's getter and setter.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;

/**
 *  获取用户消息
 */

public class GetUserNotifyResponse extends BeanResponse {

    /**
     * notifies : [{"accesstime":"2016-04-12 20:19:15","createtime":"2016-04-12 20:35:15","giftInfo":{"giftid":"1","skyid":30000175,"toskyid":30000152},"indexs":1,"nkey":"notify1","notifyID":"1","status":0,"typeid":0,"userInfo":{"headurl":"https://www.baidu.com/img/bdlogo.png","nickname":"用户2","sex":0,"signature":"hello world!","skyid":30000152},"visible":1},{"accesstime":"2016-04-12 20:19:15","createtime":"2016-04-12 20:35:15","giftInfo":{"giftid":"2","skyid":30000175,"toskyid":30000152},"indexs":1,"nkey":"notify2","notifyID":"2","status":0,"typeid":0,"userInfo":{"headurl":"https://www.baidu.com/img/bdlogo.png","nickname":"用户1","sex":0,"signature":"hello world!","skyid":30000152},"visible":1},{"accesstime":"0000-00-00 00:00:00","createtime":"2016-04-12 20:35:15","indexs":1,"nkey":"notify3","notifyID":"3","status":0,"typeid":0,"userInfo":{"headurl":"https://www.baidu.com/img/bdlogo.png","nickname":"用户3","sex":0,"signature":"hello world!","skyid":30000152},"visible":1}]
     * actioninfo : {"actioncode":1,"actioninfo":"ok","p":{}}
     */

    private ArrayList<UserNotify> notifies;

    /**
     * Returns the stored list itself, not a copy, so a caller that sorts or removes entries in
     * place changes what every later reader of this response sees. The value is null until set, so
     * check it before iterating.
     */
    public ArrayList<UserNotify> getNotifies() {
        return notifies;
    }

    /**
     * Replaces the reference wholesale. No entries are merged with the list held before.
     */
    public void setNotifies(ArrayList<UserNotify> notifies) {
        this.notifies = notifies;
    }


}
