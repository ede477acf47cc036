/*
 * Adds only its own listener type, so the messages screen gets exactly the data and callbacks of
 * FriendDynamicController.
 */
package org.quavoto.matrix.plugin.social.controller;

/**
 * 消息页的好友动态：与FriendDynamicController相同的数据和接口。
 */
public class Message_newFriendDynController extends FriendDynamicController {

	/**
	 * Declares no methods, so any IFriendDynamicControllerListener behaviour fits here.
	 */
	public interface IMessage_newFriendDynController extends IFriendDynamicControllerListener {
	}

	public Message_newFriendDynController(IMessage_newFriendDynController listener) {
		super(listener);
	}
}
