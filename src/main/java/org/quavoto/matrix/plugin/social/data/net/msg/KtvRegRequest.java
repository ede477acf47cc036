/*
 * Session request tagged with the action ktvreg that holds a full Ktv record plus separate phone,
 * address and ktvName strings. Nothing here copies values between the Ktv object and those
 * strings, so each must be set on its own.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

@MessageAnnotation(action = "ktvreg")
public class KtvRegRequest extends SessionRequest {


    /**
     * ktv : {"ktvname":"KTV_test2","ktvaddress":"AU","phone":"10000000000","contact":"contact","ktvsex":1,"allnum":1000,"fulllevel":2,"midlevel":3,"idlelevel":4,"opentime":"1500,2000","recommendnum":20,"longitude":"123.345435","latitude":"35.345345","labels":"12,13,14","roomtype":"a1,b1,b3","coords":"1.2,2.12,3.45","ktvintro":"KTV简介","rules":"规则"}
     */

    private Ktv ktv;

    /** 用户编辑的电话 用户app编辑后，发送给自定义协议 ktvreg API使用*/
    private String phone;

    /**
     * Like phone, address and ktvName are independent of whatever the ktv object holds, and they
     * stay null unless set.
     */
    private String address;
    private String ktvName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKtvName() {
        return ktvName;
    }

    public void setKtvName(String ktvName) {
        this.ktvName = ktvName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored Ktv, not a copy, so changes made through it show on this request.
     */
    public Ktv getKtv() {
        return ktv;
    }

    public void setKtv(Ktv ktv) {
        this.ktv = ktv;
    }


}
