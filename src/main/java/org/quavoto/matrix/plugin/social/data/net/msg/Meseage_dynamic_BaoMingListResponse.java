/*
 * Response bean holding a curtime value and a messlist of Message_dynamic_BaoMing entries. It has
 * no logic beyond getters and setters.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;

public class Meseage_dynamic_BaoMingListResponse extends BeanResponse {

    /**
     * curtime : 1470848977990
     * messlist : [{"activittitle":"话剧","activityintro":"动态简介","activitycont":"content","imgurl1":"url1","imgurl2":"url2","imgurl3":"url3","imgurl4":"url4","imgurl5":"url5","headurl":"","nickname":"","comnum":9,"nownum":0,"hostskyid":0}]
     */

    private String curtime;
    private ArrayList<Message_dynamic_BaoMing> messlist;

    /**
     * curtime is kept as a String, so a reader that needs a number must parse it. It is null until
     * set.
     */
    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    /**
     * Null until set. Returns the stored list itself, so in-place changes are shared with other
     * readers.
     */
    public ArrayList<Message_dynamic_BaoMing> getMesslist() {
        return messlist;
    }

    public void setMesslist(ArrayList<Message_dynamic_BaoMing> messlist) {
        this.messlist = messlist;
    }
}
