/*
 * Holds the numeric command ids of a socket protocol and the login and chat server addresses, as
 * interface constants that Java makes implicitly public, static and final. Most commands form a
 * request/response pair, and many notifications stand alone with no request id. CmdValue gathers a
 * set of these ids, mostly responses and notifications. CmdNotTlv marks the two ids whose body is
 * not TLV-encoded; TLVParser's isNotTlv path handles such a body by keeping it whole under tag 0.
 * Several names share one number, as noted where they occur.
 */
package org.quavoto.matrix.plugin.social.socket;

public interface ProtocolDef {
	/** 是否启用socket层debug模式 */
	boolean SOCKET_DEBUG = false;

	/**
	 * Equals 2^16, one more than the largest 16-bit unsigned value; every command id below is
	 * smaller (the highest is 33333).
	 */
	int CMDNO_CLIENT_MAX_CMDID = 65536;

	/**
	 * The login and chat servers use separate ports (5196 here, 5200 for chat) with the same host
	 * string.
	 */
	int LOGIN_SERVER_PORT = 5196;
	String LOGIN_SERVER_IP = "203.0.113.10";

	/**
	 * Here and in most pairs below, the response id is the request id plus one, e.g. 260 -> 261.
	 */
	int CMDNO_CLIENT_CHECK_UPGRADE_REQ = 260;                //	检查升级
	int CMDNO_CLIENT_CHECK_UPGRADE_RESP = 261;

	int CMDNO_ACCOUNT_CHECK_REQ = 4104;                    //	帐号检测
	int CMDNO_ACCOUNT_CHECK_RESP = 4105;

	/**
	 * Unlike most pairs, this response is the request plus 4096 (4357 + 4096 = 8453). The PC
	 * keep-alive, switch-login, join/leave room, subscribe, message, song and JSON pairs use the
	 * same offset.
	 */
	int CMDNO_CLIENT_QUICK_LOGIN_REQ = 4357;                //	快速进入
	int CMDNO_CLIENT_QUICK_LOGIN_RESP = 8453;



	int CMDNO_QUICK_REGISTER_REQ = 4099;                    //	快速注册，生成游客帐号
	int CMDNO_QUICK_REGISTER_RESP = 4100;

	int CMDNO_REGISTER_REQ = 4103;                            //	注册帐号

	/**
	 * 帐号登陆
	 */
	int CMDNO_CLIENT_LOGIN_REQ = 4097;                        //	帐号登陆
	/**
	 * 4097 and 4098 are also the values of CMDNO_PC_MEDIA_CLIENT_LOGIN_REQ and
	 * CMDNO_PC_MEDIA_CLIENT_SUB_REQ.
	 */
	int CMDNO_CLIENT_LOGIN_RESP = 4098;




	/**
	 * 4096 and 8192 also appear as CMDNO_PC_MEDIA_CLIENT_REQSIMPLE_RESP and
	 * CMDNO_PC_MEDIA_CLIENT_DATAX_NOTIFY.
	 */
	int CMDNO_PC_KEEP_LIVE_REQ = 4096;                    //	PC版保活
	int CMDNO_PC_KEEP_LIVE_RESP = 8192;


	/**
	 * PC端切换用户登陆
	 */
	int CMDNO_PC_CLIENT_LOGIN_REQ = 4353;                    //	切换帐号登陆
	int CMDNO_PC_CLIENT_LOGIN_RESP = 8449;




	/**
	 * 游客注册
	 */
	int CMDNO_CLIENT_VISITOR_REQ = 8259;                    // 	游客登陆
	int CMDNO_CLIENT_VISITOR_RESP = 8260;




	/**
	 * 重新登陆
	 */
	int CMDNO_CLIENT_RELOGIN_REQ = 4110;                    //	重新登陆


	/**
	 * A notification with no matching request id; CmdValue includes it.
	 */
	int CMDNO_PC_USERSELF_BYKICKOFF_NOTIFY = 12548;        //	踢人（自己被挤下线）


	int CMDNO_CLIENT_ONLINE_REQ = 8193;                    //	用户上线
	int CMDNO_CLIENT_ONLINE_RESP = 8194;

	int CMDNO_CLIENT_OFFLINE_REQ = 8195;                    //	用户离线

	int CMDNO_CLIENT_OFFLINE_RESP = 8196;

	/**
	 * The offline request, its response and this notification have three distinct ids; CmdValue
	 * lists the response and the notification.
	 */
	int CMDNO_CLIENT_OFFLINE_NOTIFY = 8225;                //	用户离线通知


	int CMDNO_USER_DETAIL_REQ = 8241;                        //	获取用户详情
	int CMDNO_USER_DETAIL_RESP = 8242;

	int CMDNO_SET_USERINFO_REQ = 8243;                    //	设置用户信息
	int CMDNO_SET_USERINFO_RESP = 8244;

	int CMDNO_MODIFY_PWD_REQ = 8245;                        //	修改密码
	int CMDNO_MODIFY_PWD_RESP = 8246;




	int CHAT_SERVER_PORT = 5200;
	String CHAT_SERVER_IP = "203.0.113.10";

	int CMDNO_CHAT_FEE_QUERYBALANCE_REQ = 8705;                //	查询余额
	int CMDNO_CHAT_FEE_QUERYBALANCE_RESP = 8706;

	int CMDNO_AVROOM_GROUPINFO_REQ = 33328;
	int CMDNO_AVROOM_GROUPINFO_RESP = 33329;

	int CMDNO_AVROOM_LIST_REQ = 33330;                        //	获取房间列表
	int CMDNO_AVROOM_LIST_RESP = 33331;

	int CMDNO_AVROOM_QUERY_REQ = 33332;                    //	查询房间内人数
	int CMDNO_AVROOM_QUERY_RESP = 33333;

	int CMDNO_CHATROOM_SUBSCRIBE_REQ = 33044;                //	订阅房间（公开）
	int CMDNO_CHATROOM_SUBSCRIBE_RESP = 33045;

	int CMDNO_CHATROOM_QUERY_SUBSCRIBE_REQ = 33050;        //	查询订阅状态
	int CMDNO_CHATROOM_QUERY_SUBSCRIBE_RESP = 33051;

	/**
	 * The balance and recharge notifications (8741, 8742) sit between the recharge order pair and
	 * the recharge log pair, so this id range is not one plain run of request/response pairs.
	 */
	int CMDNO_BALANCE_NOTIFY = 8742;                        //	余额同步通知

	int CMDNO_CHAT_SERVER_SYS_NOTICE_NOTIFY = 8700;        //	聊天服务器系统通知消息

	int CMDNO_RECHARGE_ORDER_REQ = 8739;                    //	充值
	int CMDNO_RECHARGE_ORDER_RESP = 8740;
	int CMDNO_RECHARGE_RESULT_NOTIFY = 8741;                //	充值结果通知

	int CMDNO_QUERY_RECHARGE_LOG_REQ = 8745;                //	充值记录查询
	int CMDNO_QUERY_RECHARGE_LOG_RESP = 8746;

	int CMDNO_CHATROOM_FEE_GENERATEFEES_REQ = 33304;        // 生成房间入场费
	int CMDNO_CHATROOM_FEE_GENERATEFEES_RESP = 33305;

	int CMDNO_CHATROOM_FEE_GENERATEFEES_NOTIFY = 33306;    //	房间入场费通知


	/*
	 * 聊天房间相关
	 */
	int CMDNO_CHATROOM_LOGIN_REQ = 32768;                    // 	登陆聊天房间
	/**
	 * The chat-room login request is 32768 (2^15), and this response is one above it.
	 */
	int CMDNO_CHATROOM_LOGIN_RESP = 32769;    //	登录房间，回复

	int CMDNO_CHATROOM_ONLINEUSER_NOTIFY = 32774;            // 	房间在线用户列表通知

	/**
	 * The enter and leave notifications have no request constant; CmdValue lists both, along with
	 * the VIP entry notification.
	 */
	int CMDNO_CHATROOM_USERENTER_NOTIFY = 32776;
	int CMDNO_CHATROOM_USERLEAVE_NOTIFY = 32778;
	int CMDNO_CHATROOM_VIPENTER_NOTIFY = 32798;                //	vip用户进入房间

	int CMDNO_CHATROOM_TEXT_REQ = 32780;
	int CMDNO_CHATROOM_TEXT_RESP = 32781;
	int CMDNO_CHATROOM_TEXT_NOTIFY = 32782;                // 	聊天消息群发通知

	int CMDNO_CHATROOM_CHAIRLIST_NOTIFY = 32792;
	int CMDNO_CHATROOM_MEDIACHANNEL_NOTIFY = 32794;


	/**
	 * Opening and closing a media channel use ids from 33793 up, away from the other chat-room ids
	 * near 32768.
	 */
	int CMDNO_CHATROOM_OPEN_MEDIACHANNEL_REQ = 33793;        //	打开麦位
	int CMDNO_CHATROOM_OPEN_MEDIACHANNEL_RESP = 33794;

	int CMDNO_CHATROOM_CLOSE_MEDIACHANNEL_REQ = 33795;        //	关闭麦位
	int CMDNO_CHATROOM_CLOSE_MEDIACHANNEL_RESP = 33796;

	int CMDNO_QUERY_GIFTLOG_REQ = 33318;                    //	礼物赠送查询
	int CMDNO_QUERY_GIFTLOG_RESP = 33319;


	int CMDNO_CHATROOM_FRAMERATE_NOTIFY = 33322;            //	帧率通知

	int CMDNO_CHATROOM_SET_VIDEO_QUALITY_REQ = 33324;
	int CMDNO_CHATROOM_SET_VIDEO_QUALITY_RESP = 33325;

	int CMDNO_AVBRODCAST_NOTIFY = 32786;                    //	房间内滚动公屏通知

	/**
	 * One of the two ids in CmdNotTlv, so its body is handled as raw bytes rather than as
	 * tag-length-value elements.
	 */
	int CMDNO_AVBRODCAST_DATA_NOTIFY = 32793;


	/**
	 * The media client ids 4097–4103 reuse numbers defined above, e.g. 4099 is also
	 * CMDNO_QUICK_REGISTER_REQ and 4103 is also CMDNO_REGISTER_REQ.
	 */
	int CMDNO_PC_MEDIA_CLIENT_LOGIN_REQ = 4097;
	int CMDNO_PC_MEDIA_CLIENT_SUB_REQ = 4098;
	int CMDNO_PC_MEDIA_CLIENT_UNSUB_REQ = 4099;
	int CMDNO_PC_MEDIA_CLIENT_KEYFRAME_REQ = 4100;
	int CMDNO_PC_MEDIA_CLIENT_HEARTBEAT_REQ = 4101;
	int CMDNO_PC_MEDIA_CLIENT_MEDIAINFO_REQ = 4102;
	int CMDNO_PC_MEDIA_CLIENT_SET_RECVTYPE_REQ = 4103;

	/**
	 * The other id in CmdNotTlv.
	 */
	int CMDNO_PC_MEDIA_CLIENT_DATAX_NOTIFY = 8192;
	/**
	 * Stream (8194) and reset-PTS (8193) share their numbers with CMDNO_CLIENT_ONLINE_RESP and
	 * CMDNO_CLIENT_ONLINE_REQ.
	 */
	int CMDNO_PC_MEDIA_CLIENT_STREAM_NOTIFY = 8194;
	int CMDNO_PC_MEDIA_CLIENT_RESETPTS_NOTIFY = 8193;
	//通用
	int CMDNO_PC_MEDIA_CLIENT_REQSIMPLE_RESP = 4096;



	int CMDNO_PC_JOIN_ROOM_REQ = 4354;                    //	进入房间
	int CMDNO_PC_JOIN_ROOM_RESP = 8450;

	int CMDNO_PC_LEAVE_ROOM_REQ = 4361;                    //	离开房间
	int CMDNO_PC_LEAVE_ROOM_RESP = 8457;



	/**
	 * The PC room notifications take ids from 12548 to 12560. None has a request constant, and
	 * CmdValue lists each of them.
	 */
	int CMDNO_PC_CHANNELLIST_NOTIFY = 12551;                //	频道信息更新
	int CMDNO_PC_USERLIST_NOTIFY = 12549;                    //	观众列表更新
	int CMDNO_PC_USERUPDATE_NOTIFY = 12550;                //	用户信息单个更新


	int CMDNO_PC_SUB_CHANNEL_REQ = 4355;                    //	订阅频道（演唱）
	int CMDNO_PC_SUB_CHANNEL_RESP = 8451;

	int CMDNO_PC_UNSUB_CHANNEL_REQ = 4356;                //	退订频道（演唱）
	int CMDNO_PC_UNSUB_CHANNEL_RESP = 8452;


	int CMDNO_PC_IFUSERONLINE_REQ = 4370;                    //	用户是否在房间内
	int CMDNO_PC_IFUSERONLINE_RESP = 8466;


	int CMDNO_PC_MSG_SEND_REQ = 4368;                        //	房间内发命令
	int CMDNO_PC_MSG_SEND_RESP = 8464;
	/**
	 * Equals the send request plus 8192 (4368 + 8192 = 12560), while the response is the request
	 * plus 4096.
	 */
	int CMDNO_PC_MSG_SEND_NOTIFY = 12560;                    //	房间内用户发消息收到的命令


	int CMDNO_PC_ORDER_SONG_REQ = 4378;                    //	点歌（演唱）
	int CMDNO_PC_ORDER_SONG_RESP = 8474;


	int CMDNO_PC_LIVESTATUS_NOTIFY = 12552;                //	频道直播类型中最新推流的播放地址  

	int CMDNO_PC_SHOW_SCOREUSER_NOTIFY = 12553;            //	显示演唱成功用户的相关信息    


	int CMDNO_PC_SONG_INFO_NOTIFY = 12556;                //	推送新点歌信息


	/**
	 * The notification has the low id 4369, and the request has the high id 8465 (4369 + 4096).
	 * Only the notification is in CmdValue.
	 */
	int CMDNO_PC_VIRTUALUSERLIST_NOTIFY = 4369;            //虚拟用户列表通知
	int CMDNO_PC_VIRTUALUSERLIST_REQ = 8465;

	int CMDNO_PC_APPAUSE_POINT_NOTIFY = 12559;            //合唱暂停点通知


	/**心跳包*/
	int CMDNO_CLIENT_HEART_BEAT_REQ = 8442;                //	socket 心跳检测
	/**
	 * CmdValue lists the heartbeat response 8443 but not the request 8442.
	 */
	int CMDNO_CLIENT_HEART_BEAT_RESP = 8443;                //	socket 心跳回复


	/**
	 * Follows the plus-4096 offset (4381 -> 8477); CmdValue lists this request as well as its
	 * response.
	 */
	int NIUNIU_CMDNO_JSON_INFO_REQ = 4381;
	int NIUNIU_CMDNO_JSON_INFO_RESP = 8477;
	/**
	 * Shares 12559 with CMDNO_PC_APPAUSE_POINT_NOTIFY, and CmdValue lists both names.
	 */
	int NIUNIU_CMDNO_JSON_INFO_NOTIFY = 12559;

	/**
	 * socket命令号取值
	 */
	int[] CmdValue = {
			CMDNO_CLIENT_CHECK_UPGRADE_RESP, CMDNO_QUICK_REGISTER_RESP, CMDNO_ACCOUNT_CHECK_RESP, CMDNO_CLIENT_RELOGIN_REQ, CMDNO_CLIENT_LOGIN_RESP, CMDNO_CLIENT_ONLINE_RESP, CMDNO_CLIENT_OFFLINE_RESP,
			CMDNO_CLIENT_OFFLINE_NOTIFY, CMDNO_USER_DETAIL_RESP, CMDNO_SET_USERINFO_RESP, CMDNO_MODIFY_PWD_RESP, CMDNO_CLIENT_VISITOR_RESP, CMDNO_CHAT_FEE_QUERYBALANCE_RESP, CMDNO_AVROOM_GROUPINFO_RESP, CMDNO_AVROOM_LIST_RESP,
			CMDNO_AVROOM_QUERY_RESP, CMDNO_CLIENT_HEART_BEAT_RESP, CMDNO_CHATROOM_SUBSCRIBE_RESP, CMDNO_CHATROOM_QUERY_SUBSCRIBE_RESP, CMDNO_CHAT_SERVER_SYS_NOTICE_NOTIFY, CMDNO_QUERY_GIFTLOG_RESP,
			CMDNO_RECHARGE_ORDER_RESP, CMDNO_RECHARGE_RESULT_NOTIFY, CMDNO_BALANCE_NOTIFY, CMDNO_QUERY_RECHARGE_LOG_RESP, CMDNO_CHATROOM_LOGIN_RESP, CMDNO_CHATROOM_ONLINEUSER_NOTIFY,
			CMDNO_CHATROOM_USERENTER_NOTIFY, CMDNO_CHATROOM_VIPENTER_NOTIFY, CMDNO_CHATROOM_USERLEAVE_NOTIFY, CMDNO_CHATROOM_TEXT_RESP, CMDNO_CHATROOM_TEXT_NOTIFY,
			CMDNO_CHATROOM_CHAIRLIST_NOTIFY, CMDNO_CHATROOM_MEDIACHANNEL_NOTIFY, CMDNO_CHATROOM_OPEN_MEDIACHANNEL_RESP, CMDNO_CHATROOM_CLOSE_MEDIACHANNEL_RESP, CMDNO_AVBRODCAST_NOTIFY,
			CMDNO_CHATROOM_FRAMERATE_NOTIFY, CMDNO_CHATROOM_SET_VIDEO_QUALITY_RESP, CMDNO_AVBRODCAST_DATA_NOTIFY, CMDNO_CHATROOM_FEE_GENERATEFEES_RESP, CMDNO_CHATROOM_FEE_GENERATEFEES_NOTIFY,
			CMDNO_PC_MEDIA_CLIENT_DATAX_NOTIFY, CMDNO_CLIENT_QUICK_LOGIN_RESP, CMDNO_PC_CLIENT_LOGIN_RESP, CMDNO_PC_JOIN_ROOM_RESP, CMDNO_PC_LEAVE_ROOM_RESP, CMDNO_PC_CHANNELLIST_NOTIFY,
			CMDNO_PC_USERLIST_NOTIFY, CMDNO_PC_USERUPDATE_NOTIFY,
			CMDNO_PC_APPAUSE_POINT_NOTIFY, CMDNO_PC_SONG_INFO_NOTIFY, CMDNO_PC_SUB_CHANNEL_RESP, CMDNO_PC_UNSUB_CHANNEL_RESP, CMDNO_PC_IFUSERONLINE_RESP, CMDNO_PC_MSG_SEND_RESP, CMDNO_PC_ORDER_SONG_RESP,
			CMDNO_PC_LIVESTATUS_NOTIFY, CMDNO_PC_SHOW_SCOREUSER_NOTIFY, CMDNO_PC_USERSELF_BYKICKOFF_NOTIFY, CMDNO_PC_VIRTUALUSERLIST_NOTIFY, CMDNO_PC_MSG_SEND_NOTIFY, CMDNO_PC_MEDIA_CLIENT_REQSIMPLE_RESP,
			CMDNO_PC_MEDIA_CLIENT_RESETPTS_NOTIFY, CMDNO_PC_MEDIA_CLIENT_STREAM_NOTIFY, CMDNO_PC_MEDIA_CLIENT_DATAX_NOTIFY, NIUNIU_CMDNO_JSON_INFO_REQ, NIUNIU_CMDNO_JSON_INFO_RESP,
			NIUNIU_CMDNO_JSON_INFO_NOTIFY
	};
	/** 数据体不是TLV格式的命令号 */
	int[] CmdNotTlv = {CMDNO_AVBRODCAST_DATA_NOTIFY, CMDNO_PC_MEDIA_CLIENT_DATAX_NOTIFY};
}
