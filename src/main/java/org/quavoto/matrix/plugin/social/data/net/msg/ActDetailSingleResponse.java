/*
 * Response that bundles one activity's details: a curtime string, the ActDetailSingle itself, a
 * list of ActDSRegister entries and an ActDSBindCircle. ActDetailSingle is also the element type
 * of ActListSelectActivityResponse, ActCanGetMoneyListResponse and Act_myActManageResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSBindCircle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

public class ActDetailSingleResponse extends BeanResponse {

	private String curtime;
	private ActDetailSingle activity;
	/**
	 * Each reference field stays null until set, so a response with no circle returns null from
	 * getCircle.
	 */
	private ArrayList<ActDSRegister> registration;
	private ActDSBindCircle circle;
	
	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}

	public ActDetailSingle getActivity() {
		return activity;
	}

	public void setActivity(ActDetailSingle activity) {
		this.activity = activity;
	}

	public ArrayList<ActDSRegister> getRegistration() {
		return registration;
	}

	public void setRegistration(ArrayList<ActDSRegister> registration) {
		this.registration = registration;
	}

	public ActDSBindCircle getCircle() {
		return circle;
	}

	public void setCircle(ActDSBindCircle circle) {
		this.circle = circle;
	}

}
